/*
 * Factory under one page name that hands each WebRunPropertyPage it creates the same factory array
 * it was built with, so every such page nests the same contributors.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class WebRunPropertyPageFactory extends PropertyPageFactory {
  private final PropertyPageFactory pageFactories[];

  public PropertyPage createPropertyPage()
  {
    return new WebRunPropertyPage(pageFactories);
  }

  WebRunPropertyPageFactory(PropertyPageFactory factories[], String name) {
    super(name);
    pageFactories = factories;
  }
}
