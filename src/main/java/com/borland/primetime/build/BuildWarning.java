/*
 * An unchecked exception that carries a message plus an optional source Url, line and column.
 * Constructors that omit the line or column leave them at BuildProcess's unknown value of -1.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

/**
 * This class is used internally to display warnings during the build process.
 * 
 */
public class BuildWarning extends RuntimeException {
  /**
   * This -1 default stays in place unless the four-argument constructor sets the field.
   */
  private int column = BuildProcess.UNKNOWN_COLUMN;
  private int line = BuildProcess.UNKNOWN_LINE;
  private Url url;

  public int getColumn() {
    return column;
  }

  public int getLine() {
    return line;
  }

  public Url getUrl() {
    return url;
  }

  public BuildWarning(String message, Url url, int line, int column) {
    super(message);
    this.url = url;
    this.line = line;
    this.column = column;
  }

  public BuildWarning(String message, Url url, int line) {
    super(message);
    this.url = url;
    this.line = line;
  }

  public BuildWarning(String message, Url url) {
    super(message);
    this.url = url;
  }

  public BuildWarning(String message) {
    super(message);
  }

  public BuildWarning() {
  }

}
