package com.borland.primetime.ui;

import java.awt.Color;

/**
 * This interface must be implemented for any class that contains selectable ColorBox objects.
 */
public interface ColorBoxSelection {

  /**
   * Sets custom colors in the color palette.
   *
   * @param c - Color object desired to set.
   * @param index - An integer indicating the array index within the colors array.
   */
  public void setCustomColor(int index, Color c);

  /**
   * Sets the color of an element with the passed in Color object.
   *
   * @param c - The Color object to set the element to.
   * @param index - The index of the element to be set.
   * @param idType - An integer indicating the element type.
   */
  public void setElementColor(Color c, int index, int idType);
}
