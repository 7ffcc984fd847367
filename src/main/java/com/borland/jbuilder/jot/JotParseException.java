package com.borland.jbuilder.jot;

/**
 * A jot-specific exception class, thrown when there is an error in the source that Jot cannot resolve.
 *
 */
public class JotParseException extends RuntimeException {
  /**
   * When built from a message alone, line and column are -1 and filename is null, which means no
   * position is known.
   */
  private int column;
  private int line;
  private String filename;

  public int getColumn() {
    return column;
  }

  public int getLine() {
    return line;
  }

  public String getFilename() {
    return filename;
  }

  public JotParseException(String message, String filename, int line, int column) {
    super(message);
    this.filename = filename;
    this.line = line;
    this.column = column;
  }

  public JotParseException(String message) {
    super(message);
    this.line = -1;
    this.column = -1;
  }
}
