/*
 * Unchecked parse error that keeps the file it came from and, when known, a line and column, and
 * turns them into a localized message through MessageFormat and ResMessages.
 */
package com.borland.jbuilder.cot;

import java.text.MessageFormat;

public class CotParseException extends RuntimeException {

  private int column, line;


  private CotFile cotFile;

  public String toString() {
    // A line or column below zero means no position, as the two-argument constructor sets with -1.
    // Then the message stands alone when there is no file, or is formatted with the file name.
    if (column < 0 || line < 0)
      if (cotFile == null)
        return getMessage();
      else
        return MessageFormat.format(ResMessages.getMessage(0), new String[] {getMessage(), cotFile != null ? cotFile.getName() : ResMessages.getMessage(2)});

    // With a position, the format gets the message, line, column and file name, falling back to a
    // resource text when no file is set.
    return MessageFormat.format(ResMessages.getMessage(1), new String[] {getMessage(), String.valueOf(line), String.valueOf(column), cotFile != null ? cotFile.getName() : ResMessages.getMessage(2)});
  }

   public int getColumn() {
    return column;
  }

  public int getLine() {
    return line;
  }

  public String getFilename() {
    return cotFile.getName();
  }

  public CotFile getCotFile() {
    return cotFile;
  }

  public CotParseException(String msg, CotFile cotFile, int line, int column) {
    super(msg);

    this.cotFile = cotFile;
    this.line = line;
    this.column = column;
  }

  public CotParseException(String msg, CotFile cotFile) {
    super(msg);

    this.cotFile = cotFile;
    this.line = -1;
    this.column = -1;
  }
}
