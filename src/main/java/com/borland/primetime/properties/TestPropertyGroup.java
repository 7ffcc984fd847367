/*
 * Provides a property group with three global properties and a page factory. Each getPageFactory
 * call returns a new TestPropertyPageFactory named by the constructor argument, whatever subject
 * is passed.
 */
package com.borland.primetime.properties;

/**
 * Test group used for unit testing.
 */
class TestPropertyGroup implements PropertyGroup
{
  public static final GlobalProperty COLOR = new GlobalProperty("jbuilder.test", "Color", "red");
  public static final GlobalProperty NAME = new GlobalProperty("jbuilder.test", "Name", null);
  public static final GlobalProperty AGE = new GlobalProperty("jbuilder.alpha", "Age", null);
  private String pageName;

  static
  {
    // Added once, when the class loads, so changes reported for COLOR are printed with their old
    // and new values.
    COLOR.addPropertyListener(new GlobalPropertyListener() {
      public void globalPropertyChanged(GlobalProperty prop, String oldValue, String newValue)
      {
        System.out.println(prop + " CHANGED FROM " + oldValue + " to " + newValue);
      }
    });
  }

  public TestPropertyGroup(String pageName)
  {
    this.pageName = pageName;
  }

  @Override
  public PropertyPageFactory getPageFactory(Object nodes)
  {
    return new TestPropertyPageFactory(pageName);
  }

  /**
   * No values are cached, so there is nothing to refresh when properties are read.
   */
  @Override
  public void initializeProperties()
  {
  }
}
