package com.borland.primetime.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BufferedInputFile extends BufferedInputStream {
  FileInputStream fileStream = (FileInputStream)this.in;
  StringBuffer lineBuffer;

  public BufferedInputFile(String fileName) throws FileNotFoundException {
    super(new FileInputStream(fileName));
    this.lineBuffer = new StringBuffer(128);
  }

  public final String readLine() throws IOException {
    int ch = 0;

    // Reusing one buffer per call means the returned String is the only copy kept; each call
    // starts empty.
    this.lineBuffer.setLength(0);
    while(true) {
      if (-1 != (ch = this.read())) {
        if (ch == '\r') {
          continue;
        }

        if (ch == '\n') {
          break;
        }

        this.lineBuffer.append((char)ch);
        continue;
      }
      break;
    }

    // Only end of stream with nothing read returns null; a blank line returns an empty string;
    // a '\r' alone is dropped, not a line break.
    if (this.lineBuffer.length() > 0 || ch != -1) {
      String line = this.lineBuffer.toString();

      return line;
    } else {
      return null;
    }
  }

  /**
   * Closes the underlying file stream directly rather than going through the buffered stream's
   * close.
   */
  public final void close() throws IOException {
    this.fileStream.close();
  }
}
