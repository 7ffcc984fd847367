/*
 * Decodes big-endian numbers and strings that carry a 2-byte length prefix from the byte array
 * buf, moving the cursor bp past each value it reads or skips. Subclasses fill buf with readBytes
 * and reset bp to 0 before parsing, so each read depends on the one before it.
 */
package com.borland.jbuilder.repository;

import com.borland.primetime.util.Streams;

import java.io.IOException;
import java.io.InputStream;

class BinaryFileReader {

  /**
   * Read cursor into buf; each read or skip moves it forward by the width of that field.
   */
  protected int bp;

  protected byte[] buf;

  protected void skipString() {
    // The 2-byte unsigned prefix gives the byte count; in readString a count of 0 returns null.
    int length = readChar();
    bp += length;
  }

  public String readString() {
    int length = readChar();
    String result;
    if (length == 0) {
      result = null;
    }
    else {
      result = com.borland.compiler.util.Convert.ascii2string(buf, bp, length);
      bp += length;
    }
    return result;
  }

  protected void skipNameUTF() {
    int length = readChar();
    bp += length;
  }

  protected com.borland.compiler.symtab.Name readNameUTF() {
    int length = readChar();
    com.borland.compiler.symtab.Name result;
    if (length == 0) {
      result = null;
    }
    else {
      result = com.borland.compiler.symtab.Name.fromUTF(buf, bp, length);
      bp += length;
    }
    return result;
  }

  protected void skipLong() {
    bp += 8;
  }

  protected long readLong() {
    // The high word is read first; masking the low word stops sign extension, e.g. high 1 and low
    // 0xFFFFFFFF give 0x1FFFFFFFF rather than 0xFFFFFFFF.
    return ((long)readInt() << 32) + (readInt() & 0xFFFFFFFFL);
  }

  protected void skipInt() {
    bp += 4;
  }

  protected int readInt() {
    // Masking each byte with 0xFF keeps it unsigned, e.g. bytes 00 00 01 02 give 258.
    int result = ((buf[bp] & 0xFF) << 24) +
        ((buf[bp + 1] & 0xFF) << 16) +
        ((buf[bp + 2] & 0xFF) << 8) +
        (buf[bp + 3] & 0xFF);
    bp += 4;
    return result;
  }

  protected void skipChar() {
    bp += 2;
  }

  protected int readChar() {
    // The result is unsigned, from 0 to 65535, e.g. FF FF gives 65535.
    int result = ((buf[bp] & 0xFF) << 8) + (buf[bp + 1] & 0xFF);
    bp += 2;
    return result;
  }

  protected void skipByte() {
    bp++;
  }

  protected byte readByte() {
    return buf[bp++];
  }

  /**
   * The stream is read fully into memory and closed; the caller's buffer field is not used here.
   */
  protected byte[] readBytes(InputStream is) throws IOException {
    try {
      return Streams.read(is);
    }
    finally {
      is.close();
    }
  }

}
