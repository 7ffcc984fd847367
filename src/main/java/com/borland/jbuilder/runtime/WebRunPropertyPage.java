/*
 * Property page whose single child is the nested tabbed pane from NestingPropertyPage, filling the
 * page with an 8-pixel margin; the held factories become nested pages only when readProperties
 * runs.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class WebRunPropertyPage extends NestingPropertyPage {

  private PropertyPageFactory[] pageFactories;

  public WebRunPropertyPage(PropertyPageFactory[] factories) {
    super(new GridBagLayout());
    this.pageFactories = factories;
    add(getNestedTabbedPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
  }

  public void readProperties() {
    createNestedPages(pageFactories);
  }
}
