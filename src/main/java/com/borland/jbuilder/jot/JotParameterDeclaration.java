package com.borland.jbuilder.jot;

/**
 * A parameter declaration
 *
 */

public interface JotParameterDeclaration extends JotMarker, JotParameter {
  /**
   * change the modifiers on the declaration.
   */
  void setModifiers(int nModifiers);

  /**
   * Renames the parameter in the source.
   */
  void setName(String name);

  /**
   * Changes the declared type from a type name string.
   */
  void setType(String tName);
}
