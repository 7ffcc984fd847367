/*
 * Initializes a set of properties and supplies a page factory for each context.
 */
package com.borland.primetime.properties;

public interface PropertyGroup {
  public void initializeProperties();

  public PropertyPageFactory getPageFactory(Object context);
}
