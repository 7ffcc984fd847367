package com.borland.jbuilder.jot;

/**
 * An interface used for break statements.
 */
public interface JotBreak extends JotStatement {
  /**
   * Sets the label to break to.  If label is set to <code>null</code>, the statement
   * will just break.
   *
   * @see #getLabel
   */

  public void setLabel(String label);

  /**
   * Returns the label that's used with the break statement.
   * @return the label associated with this break statement.
   * @see #setLabel
   */
  public String getLabel();
}
