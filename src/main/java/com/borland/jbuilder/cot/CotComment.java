/*
 * A comment marker whose getType returns LINE, BLOCK or NONE.
 */
package com.borland.jbuilder.cot;

public interface CotComment extends CotMarker {
  int LINE = 1;

  int BLOCK = 0;

  int NONE = -1;

  String getCommentText();

  void setText(String text);

  String getText();

  int getType();
}
