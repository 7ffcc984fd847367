/*
 * One source line: its text without the terminator, and the offset where it starts.
 */
package com.borland.jbuilder.wizard.resource;

class LineInfo {
  String text;
  int startPos;

  public LineInfo(int startPos, String text) {
    this.startPos = startPos;
    this.text = text;
  }
}
