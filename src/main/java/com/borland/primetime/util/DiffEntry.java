package com.borland.primetime.util;

public class DiffEntry {

  /**
   * Shared zero-length array, so newLines is never null, even for deletions.
   */
  private final String emptyLines[] = new String[0];

  /**
   * Used for Iterator interface and for editscript
   * to specify type of action.
   */
  public int type;

  /**
   * Specifies the number of lines affected by
   * this entry, starting at <i>startLine</i>.
   * Used for Iterator.
   */
  public int count;

  /**
   * Specifies the start line of affected lines.
   * Used for Iterator and editscript.
   */
  public int startLine;

  /**
   * Store strings of affected lines.
   * This array is empty if no lines were given,
   * as for <i>type=DELETE</i>.
   * Used for iterator
   */
  public String[] newLines;

  //Constant Values describing actions of edit script
  public static final int ADD = 1;
  public static final int CHANGE = 2;
  public static final int DELETE = 3;

  /**
   * count is stored as given and is not checked against the length of aNewLines; deletions pass
   * null lines and get the empty array.
   */
  public DiffEntry(int aType, int aStartLine, int aCount, String[] aNewLines) {
    type = aType;
    startLine = aStartLine;
    count = aCount;
    if (aNewLines == null) {
      newLines = emptyLines;
    } else {
      newLines = aNewLines;
    }
  }
}
