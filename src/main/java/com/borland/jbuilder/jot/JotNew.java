package com.borland.jbuilder.jot;

/**
 * create a new object using "new"
 *
 */

public interface JotNew extends JotExpression {
  /**
   * Removes the given argument expression from the creation's argument list.
   */
  void removeArgument(JotExpression exp);

  /**
   * Inserts an argument from source text. newLine puts it on its own line, and margin serves as
   * the reference position.
   */
  JotExpression addArgument(JotMarker margin, boolean newLine, String txt);

  /**
   * @return the arguments for the creation
   */
  JotExpression[] getArguments();

  /**
   * @return whether or not this creation is an array
   */
  boolean isArray();

  /**
   * @return the anonymous class of the new statement, null if none
   */
  JotClass getAnonymousClass();

  /**
   * Change the type of the new statement to a new name using the full name of the type
   */
  void setType(String typeName);

  /**
   * @return the type found on the new statement
   */
  JotType getType();
}
