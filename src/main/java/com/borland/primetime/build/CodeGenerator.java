package com.borland.primetime.build;

import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Any Builder that can be customized with PropertyPages should
 * implement this interface.
 */
public interface CodeGenerator extends Builder {

  /**
   * May return null when the builder has no page for the object.
   */
  public PropertyPageFactory getPageFactory(Object context);

}
