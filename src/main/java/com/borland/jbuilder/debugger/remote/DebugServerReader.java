package com.borland.jbuilder.debugger.remote;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the messages of the remote debug protocol: a message is one code character, and a string
 * is sent as chunks, each a 4-character length field (see DebugServerConstant.toFixedString)
 * followed by that many characters, the last chunk followed by a zero length.
 */
public class DebugServerReader {
  private BufferedReader input;

  /**
   * Blocks until the next message code arrives; the end of the stream is an EOFException.
   */
  public char getCode() throws IOException {
    int c = input.read();
    if (c == -1) {
      throw new EOFException();
    }
    return (char)c;
  }

  /**
   * Reads one string: the first chunk, which may be empty, then further chunks up to and including
   * the zero length.
   */
  public String getString() throws IOException {
    StringBuffer sb = new StringBuffer();
    // The first chunk is read without checking its length. A zero here does not end the string;
    // only a zero length read in the loop does. "0003abc0000" gives "abc", and the empty string is
    // "00000000".
    readChars(sb, readLength());
    int length;
    do {
      length = readLength();
      readChars(sb, length);
    } while (length != 0);
    return sb.toString();
  }

  private int readLength() throws IOException {
    StringBuffer sb = new StringBuffer(DebugServerConstant.DATA_SIZE_LEN);
    readChars(sb, DebugServerConstant.DATA_SIZE_LEN);
    try {
      // The trim accepts a length padded with spaces. A non-numeric field becomes an IOException
      // carrying the field text.
      return Integer.parseInt(sb.toString().trim());
    }
    catch (NumberFormatException e) {
      throw new IOException(sb.toString());
    }
  }

  private void readChars(StringBuffer sb, int count) throws IOException {
    char[] buffer = new char[count];
    int done = 0;
    // A read may return fewer characters than asked, so the loop repeats until count is reached. A
    // stream ending mid-field is an EOFException.
    while (done < count) {
      int n = input.read(buffer, done, count - done);
      if (n == -1) {
        throw new EOFException();
      }
      done += n;
    }
    sb.append(buffer, 0, count);
  }

  public DebugServerReader(BufferedReader input) {
    this.input = input;
  }
}
