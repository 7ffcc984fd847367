package com.borland.jbuilder.jot;

/**
 * Common interface for source based elements.
 *
 */

public interface JotSourceElement {
  /**
   * Returns how many nested levels are above where this element is found inside the source.
   *
   * @return the indent level
   */
  int getIndentLevel();

  /**
   * @return the parent of this source element.<br>
   * For example, a field's parent is the class.
   */
  JotSourceElement getParent();

  /**
   * Sets the modified flag on this source element.
   *
   * @param Modified the value to set the modified flag to
   */
  void setModified(boolean Modified);

  /**
   * Returns whether this source element has been modified.
   *
   * @return true if it has been modified
   */
  boolean isModified();

  /**
   * Sets the source text of this source element.
   */
  void setText(String text);

  /**
   * Returns the source text of this source element.
   */
  String getText();
}
