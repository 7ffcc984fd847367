// Stand-in for com.borland.internetbeans.AbstractIxControl of the maker's InternetBeans Express library, which cannot be had:
// a component bound to a form control of a PageProducer's page.
package com.borland.internetbeans;

public class AbstractIxControl extends IxComponent {
  private String controlName;

  public String getControlName() { return controlName; }
  public void setControlName(String controlName) { this.controlName = controlName; }
}
