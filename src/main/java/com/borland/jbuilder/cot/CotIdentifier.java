package com.borland.jbuilder.cot;

/**
 * CotIdentifiers give a unit a name
 *
 */

public interface CotIdentifier extends CotElement {
  /**
   * Sets the name of this element
   * @param name new name to give the element
   * @throws IllegalAccessException if you can't change the name
   */
  void setName(String name) throws IllegalAccessException;
  
  /**
   * Gets the name of this element
   */
  String getName();
}
