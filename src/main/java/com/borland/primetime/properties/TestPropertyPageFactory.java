/*
 * Creates a new TestPropertyPage on each call, titled with this factory's name.
 */
package com.borland.primetime.properties;

class TestPropertyPageFactory extends PropertyPageFactory
{
  TestPropertyPageFactory(String name)
  {
    super(name);
  }

  @Override
  public PropertyPage createPropertyPage()
  {
    return new TestPropertyPage(this.name);
  }

}
