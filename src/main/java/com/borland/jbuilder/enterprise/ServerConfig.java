package com.borland.jbuilder.enterprise;

import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Interface for defining a server configuration with a property page
 */
public interface ServerConfig {

  /**
   * Get a new view factory for a properties node
   */
  public PropertyPageFactory getPageFactory(Object obj);

}
