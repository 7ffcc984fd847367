/*
 * Supplies a property page factory for a given object.
 */
package com.borland.jbuilder.design;

import com.borland.primetime.properties.PropertyPageFactory;

public interface DesignConfig {

  public PropertyPageFactory getPageFactory(Object object);
}
