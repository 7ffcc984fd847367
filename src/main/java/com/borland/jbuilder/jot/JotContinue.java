package com.borland.jbuilder.jot;

/**
 * An interface used for statements that contain continue statements.
 */
public interface JotContinue extends JotStatement {
  /**
   * Sets the label to continue to.  If label is set to <code>null</code>, the statement
   * will just continue.
   */
  void setLabel(String label);

  /**
   * Returns the label that's used with the continue statement.
   * @return the label associated with this continue statement.
   * @see #setLabel
   */
  public String getLabel();
}
