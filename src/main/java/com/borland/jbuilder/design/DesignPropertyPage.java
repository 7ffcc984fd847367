/*
 * Shows the sub-pages from the given factories as nested tabs that fill the page inside an 8-pixel
 * margin. The nested pages are created in readProperties rather than in the constructor, so none
 * exist until properties are first read.
 */
package com.borland.jbuilder.design;

import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class DesignPropertyPage extends NestingPropertyPage {

  private PropertyPageFactory[] factories;

  public DesignPropertyPage(PropertyPageFactory[] factories) {
    super(new GridBagLayout());
    this.factories = factories;
    this.add(getNestedTabbedPane(),  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(8, 8, 8, 8), 0, 0));
  }

  public void readProperties() {
    createNestedPages(factories);
  }
}
