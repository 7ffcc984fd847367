/*
 * Encodes characters to bytes with a CharToByteJava converter and sends them to an OutputStream in
 * blocks of up to 8192 bytes. Every write form ends in write(char[], int, int), which fills a
 * shared byte buffer and empties it when it is full. flush and close first use flushBuffer to
 * drain bytes the converter still holds. Close drops the stream, buffer and converter, so later
 * writes and flushes fail in ensureOpen.
 */
package com.borland.primetime.util;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import com.borland.primetime.util.CharToByteJava.ConversionBufferFullException;

public class JavaOutputStreamWriter extends OutputStreamWriter {
  /**
   * Flushing before closing writes out pending bytes; a second close finds out null and does
   * nothing.
   */
  public void close() throws IOException {
    synchronized(this.lock) {
      if(this.out != null) {
        this.flush();
        this.out.close();
        this.out = null;
        this.byteBuffer = null;
        this.byteConverter = null;
      }

    }
  }

  public void flush() throws IOException {
    synchronized(this.lock) {
      this.flushBuffer();
      this.out.flush();
    }
  }

  /**
   * Repeats converter flushes and writes out each batch until a pass yields zero bytes; a full
   * buffer only means more bytes remain for the next pass.
   */
  void flushBuffer() throws IOException {
    synchronized(this.lock) {
      this.ensureOpen();

      while(true) {
        try {
          this.byteCount += this.byteConverter.flush(this.byteBuffer, this.byteCount, this.bufferLimit);
        } catch (ConversionBufferFullException ex) {
          // On a full buffer, nextByteIndex tells how many bytes were placed before the converter
          // stopped.
          this.byteCount = this.byteConverter.nextByteIndex();
        }

        if(this.byteCount == 0) {
          return;
        }

        if(this.byteCount > 0) {
          this.out.write(this.byteBuffer, 0, this.byteCount);
          this.byteCount = 0;
        }
      }
    }
  }

  public void write(String str, int off, int len) throws IOException {
    char[] chars = new char[len];
    // Copies the chosen range into a fresh array; an off or len outside the string makes getChars
    // throw.
    str.getChars(off, off + len, chars, 0);
    this.write(chars, 0, len);
  }

  public void write(char[] chars, int off, int len) throws IOException {
    synchronized(this.lock) {
      this.ensureOpen();

      int pos = off;
      while(pos < off + len) {
        int flush = 0;

        try {
          this.byteCount += this.byteConverter.convert(chars, pos, off + len, this.byteBuffer, this.byteCount, this.bufferLimit);
          // Without an exception the whole remaining range was converted, which ends the loop.
          pos = off + len;
        } catch (ConversionBufferFullException ex) {
          int nextCharIndex = this.byteConverter.nextCharIndex();
          // If an empty buffer gave no progress, one character cannot fit in the buffer at all;
          // failing here stops an endless loop. A buffer that holds bytes is written out first.
          if(nextCharIndex == pos && this.byteConverter.nextByteIndex() == 0) {
            throw new CharConversionException(MessageTable.message(19));
          }

          pos = nextCharIndex;
          flush = 1;
          this.byteCount = this.byteConverter.nextByteIndex();
        }

        // Write out the buffer only when it is full or the converter ran out of room.
        if(this.byteCount < this.bufferLimit && flush == 0) {
          continue;
        }
        this.out.write(this.byteBuffer, 0, this.byteCount);
        this.byteCount = 0;
      }

    }
  }

  /**
   * Only the low 16 bits are kept, so 0x10041 becomes the char 0x0041.
   */
  public void write(int ch) throws IOException {
    this.write(new char[]{(char)ch}, 0, 1);
  }

  private void ensureOpen() throws IOException {
    if(this.out == null) {
      throw new IOException(MessageTable.message(30));
    }
  }

  public String getEncoding() {
    synchronized(this.lock) {
      // Returns null once close has cleared the converter.
      return this.byteConverter != null?this.byteConverter.getCharacterEncoding():null;
    }
  }

  private static final int BUFFER_SIZE = 8192;
  private OutputStream out;
  private CharToByteJava byteConverter;
  /**
   * Count of bytes waiting in byteBuffer, between 0 and bufferLimit.
   */
  private int byteCount;
  private byte[] byteBuffer;
  private int bufferLimit;

  private JavaOutputStreamWriter(OutputStream out, CharToByteJava c) {
    super(out);
    this.byteCount = 0;
    this.bufferLimit = 0;
    this.out = out;
    this.byteConverter = new CharToByteJava(c);
    this.byteBuffer = new byte[8192];
    this.bufferLimit = 8192;
  }

  public JavaOutputStreamWriter(OutputStream out) {
    this(out, new CharToByteJava());
  }

  public JavaOutputStreamWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
    this(out, new CharToByteJava(encoding));
  }
}
