package com.borland.jbuilder.cot;

/**
 * CotMarker is a program element which adds text locations among the tokens of
 * a program element.  They are used most often with CotHint marks.
 * @see CotHint
 */

public interface CotMarker extends CotSourceElement {
  /**
   * Gets the position of the character after this marker
   */
  int getEndPosition();

  /**
   * Gets the position of the character before this marker
   */
  int getStartPosition();

  /**
   * Gets the file position of the marker
   */
  CotFilePosition getFilePosition();
}
