package com.borland.jbuilder.viewer;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader over a string holding HTML source text.
 */
class HtmlSourceReader extends Reader {
  int position;
  String text  = "";

  /**
   * Closes the reader.
   */
  public void close() throws IOException {

    // Does nothing
  }

  /**
   * Reads characters into the array starting at the given offset.
   * We will return as many characters as we can fit into
   *  the buffer and return the count.
   * @param buf Destination buffer
   * @param offset Offset in the buffer at which to start storing characters
   * @param length Maximum number of characters to read
   * @returns The number of characters read, or -1 if the end of the
   *      stream has been reached
   */
  public int read(char[] buf, int offset, int length) {
    if (text == null)
      return (-1);

    // End of stream once position reaches the text length. For example, a 10-character
    // text at position 10 gives -1.
    if (position >= text.length())
      return (-1);

    // Example: text of 10 characters, position 6, length 8. Four characters are copied into
    // buf[offset..offset+3], and position becomes 10.
    if (length > (text.length() - position))
      length = (text.length() - position);
    text.getChars(position, position + length, buf, offset);
    position += length;
    return (length);
  }

  protected HtmlSourceReader(String txt) {
    super();

    // The field starts as "", so the argument is always stored. A null argument makes every read
    // return -1.
    if (text != null) {
      text = txt;
    }
    position = 0;
  }
}
