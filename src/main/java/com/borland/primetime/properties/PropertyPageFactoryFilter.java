package com.borland.primetime.properties;

import java.util.ArrayList;

/**
 * An interface to allow the customization of the property page factories
 * that are to be shown
 */
public interface PropertyPageFactoryFilter
{
  /**
   * Called after collecting the list of {@link PropertyPageFactory}s
   * and before returning so that the subject of the property pages
   * can filter or replace the list of {@link PropertyPageFactory}s
   * contributed by other property page group providers
   * @param factories the collected factories
   * @param nodes the subject(s) of the pages (is never <code>null</code>)
   * @return the actual factories to show as property pages
   */
  ArrayList filterPropertyPageFactories(ArrayList factories, Object nodes);
}
