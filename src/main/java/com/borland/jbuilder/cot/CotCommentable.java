/*
 * Something that takes comments and blank lines, placed relative to a given marker and a before
 * flag.
 */
package com.borland.jbuilder.cot;

public interface CotCommentable extends CotMarker {
  void addBlankLine(CotMarker marker, boolean before);

  CotComment getComment(CotMarker marker, boolean before);

  void removeComment(CotComment comment);

  CotComment addComment(CotMarker marker, boolean before, int type, String text);
}
