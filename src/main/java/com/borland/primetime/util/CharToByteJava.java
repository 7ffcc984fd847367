package com.borland.primetime.util;

import java.io.UnsupportedEncodingException;

import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class CharToByteJava extends CharToByteConverter
{
  private CharToByteConverter converter;

  public boolean canConvert(char c)
  {
    return true;
  }

  public int nextByteIndex()
  {
    return super.byteOff;
  }

  public int nextCharIndex()
  {
    return super.charOff;
  }

  public int getMaxBytesPerChar()
  {
    return 6;
  }

  public void reset()
  {
    converter.reset();
  }

  public int flush(byte bytes[], int byteStart, int byteEnd)
    throws MalformedInputException, ConversionBufferFullException
  {
    return converter.flush(bytes, byteStart, byteEnd);
  }

  public int convert(char chars[], int charStart, int charEnd, byte bytes[], int byteStart, int byteEnd)
    throws MalformedInputException, ConversionBufferFullException
  {
    super.charOff = charStart;
    super.byteOff = byteStart;
    // Substitution is turned off so unmappable characters raise UnknownCharacterException and can
    // be escaped here.
    converter.setSubstitutionMode(false);
    while (super.charOff < charEnd) {
      try {
        super.byteOff += converter.convert(chars, super.charOff, charEnd, bytes, super.byteOff, byteEnd);
        super.charOff = converter.nextCharIndex();
      }
      catch (UnknownCharacterException _ex) {
        // Characters the encoding cannot represent are written as a \\uXXXX escape
        super.byteOff = converter.nextByteIndex();
        // Resumes from where the inner converter stopped, which is the unmappable character.
        super.charOff = converter.nextCharIndex();
        // The escape needs six bytes; stopping here leaves charOff on that character so a retry
        // with more room starts again from it.
        if (byteEnd - super.byteOff < 6)
          throw new ConversionBufferFullException();
        char c = chars[super.charOff++];
        bytes[super.byteOff++] = 92;
        bytes[super.byteOff++] = 117;
        bytes[super.byteOff++] = Hex.bytes[(c >> 12) & 0xf];
        bytes[super.byteOff++] = Hex.bytes[(c >> 8) & 0xf];
        bytes[super.byteOff++] = Hex.bytes[(c >> 4) & 0xf];
        bytes[super.byteOff++] = Hex.bytes[c & 0xf];
      } catch (ConversionBufferFullException _ex) {
        // Positions are copied from the inner converter so a caller can resume after the bytes
        // already written.
        super.byteOff = converter.nextByteIndex();
        super.charOff = converter.nextCharIndex();
        throw new ConversionBufferFullException();
      }
    }

    int result = super.byteOff - byteStart;
    return super.byteOff - byteStart;
  }

  public String getCharacterEncoding()
  {
    return converter.getCharacterEncoding() + ":" + "Java";
  }

  public CharToByteJava()
  {
    // Encoding choice falls back through the two compiler properties, then file.encoding, then the
    // platform default.
    String s = System.getProperty("latte.compiler.file.encoding.write");
    if (s == null)
      s = System.getProperty("latte.compiler.file.encoding");
    if (s == null)
      s = System.getProperty("file.encoding");
    if (s != null) try {
        converter = getConverter(s);
      } catch (UnsupportedEncodingException _ex) {
      }
    if (converter == null)
      converter = getDefault();
  }

  public CharToByteJava(String s)
    throws UnsupportedEncodingException
  {
    converter = getConverter(s);
  }

  public CharToByteJava(CharToByteConverter baseConverter)
  {
    converter = baseConverter;
    converter.reset();
  }
}
