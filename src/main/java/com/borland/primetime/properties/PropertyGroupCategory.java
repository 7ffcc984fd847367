/*
 * Supplies a category string for an implementing property group.
 */
package com.borland.primetime.properties;

public interface PropertyGroupCategory {
  public String getCategory();
}
