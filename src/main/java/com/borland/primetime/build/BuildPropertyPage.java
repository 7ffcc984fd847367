/*
 * A nesting property page holding one tabbed pane, which is filled with pages from the given
 * factories when readProperties calls createNestedPages.
 */
package com.borland.primetime.build;

import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class BuildPropertyPage extends NestingPropertyPage {

  private PropertyPageFactory[] pageFactories;

  public void readProperties() {
    createNestedPages(pageFactories);
  }

  public BuildPropertyPage(PropertyPageFactory[] pageFactories) {
    super(new GridBagLayout());
    this.pageFactories = pageFactories;
    // The pane sits at grid cell (0,3), spans 3 columns, has weights of 1.0 in both directions and
    // 8-pixel insets, so it fills the page.
    add(getNestedTabbedPane(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH, new Insets(8,8,8,8),0,0));
  }
}
