package com.borland.primetime.util;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;

/**
 * Encodes characters in a charset, writing those the charset cannot represent as \\uXXXX escapes,
 * as Java source allows.
 */
public class CharToByteJava
{
  /** Thrown when the output buffer is full; nextCharIndex and nextByteIndex tell how far it got. */
  public static class ConversionBufferFullException extends CharConversionException
  {
  }

  private CharsetEncoder converter;
  private int charOff;
  private int byteOff;

  public boolean canConvert(char c)
  {
    return true;
  }

  public int nextByteIndex()
  {
    return byteOff;
  }

  public int nextCharIndex()
  {
    return charOff;
  }

  public int getMaxBytesPerChar()
  {
    return 6;
  }

  public void reset()
  {
    converter.reset();
  }

  /**
   * Writes what the encoder still holds (the end of a shift sequence) and makes it ready for new
   * text.
   */
  public int flush(byte bytes[], int byteStart, int byteEnd)
    throws MalformedInputException, ConversionBufferFullException
  {
    ByteBuffer out = ByteBuffer.wrap(bytes, byteStart, byteEnd - byteStart);
    CoderResult result = converter.encode(CharBuffer.allocate(0), out, true);
    if (!result.isOverflow())
      result = converter.flush(out);
    byteOff = out.position();
    if (result.isOverflow())
      throw new ConversionBufferFullException();
    converter.reset();
    return out.position() - byteStart;
  }

  public int convert(char chars[], int charStart, int charEnd, byte bytes[], int byteStart, int byteEnd)
    throws MalformedInputException, ConversionBufferFullException
  {
    charOff = charStart;
    byteOff = byteStart;
    // Unmappable characters are reported rather than substituted so they can be escaped here.
    converter.onUnmappableCharacter(CodingErrorAction.REPORT);
    converter.onMalformedInput(CodingErrorAction.REPORT);
    while (charOff < charEnd) {
      try {
        CharBuffer in = CharBuffer.wrap(chars, charOff, charEnd - charOff);
        ByteBuffer out = ByteBuffer.wrap(bytes, byteOff, byteEnd - byteOff);
        CoderResult coderResult = converter.encode(in, out, false);
        charOff = in.position();
        byteOff = out.position();
        if (coderResult.isOverflow())
          throw new ConversionBufferFullException();
        if (coderResult.isUnderflow())
          break;
        // Characters the encoding cannot represent (and lone surrogates) are written as a
        // \\uXXXX escape; charOff stands on the first of them.
        // The escape needs six bytes; stopping here leaves charOff on that character so a retry
        // with more room starts again from it.
        if (byteEnd - byteOff < 6)
          throw new ConversionBufferFullException();
        char c = chars[charOff++];
        bytes[byteOff++] = 92;
        bytes[byteOff++] = 117;
        bytes[byteOff++] = Hex.bytes[(c >> 12) & 0xf];
        bytes[byteOff++] = Hex.bytes[(c >> 8) & 0xf];
        bytes[byteOff++] = Hex.bytes[(c >> 4) & 0xf];
        bytes[byteOff++] = Hex.bytes[c & 0xf];
      } catch (ConversionBufferFullException _ex) {
        // charOff and byteOff tell the caller where to resume after the bytes already written.
        throw new ConversionBufferFullException();
      }
    }

    int result = byteOff - byteStart;
    return byteOff - byteStart;
  }

  public String getCharacterEncoding()
  {
    return converter.charset().name() + ":" + "Java";
  }

  private static CharsetEncoder getConverter(String encoding)
    throws UnsupportedEncodingException
  {
    try {
      return Charset.forName(encoding).newEncoder();
    }
    catch (IllegalArgumentException ex) {
      throw new UnsupportedEncodingException(encoding);
    }
  }

  private static CharsetEncoder getDefault()
  {
    return Charset.defaultCharset().newEncoder();
  }

  public CharToByteJava()
  {
    // Encoding choice falls back through the two compiler properties, then file.encoding, then the
    // platform default.
    String encoding = System.getProperty("latte.compiler.file.encoding.write");
    if (encoding == null)
      encoding = System.getProperty("latte.compiler.file.encoding");
    if (encoding == null)
      encoding = System.getProperty("file.encoding");
    if (encoding != null) try {
        converter = getConverter(encoding);
      } catch (UnsupportedEncodingException _ex) {
      }
    if (converter == null)
      converter = getDefault();
  }

  public CharToByteJava(String encoding)
    throws UnsupportedEncodingException
  {
    converter = getConverter(encoding);
  }

  public CharToByteJava(CharToByteJava baseConverter)
  {
    converter = baseConverter.converter.charset().newEncoder();
    converter.reset();
  }
}
