package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Page factory that creates a webapp property page.
 */
class ContextPageFactory extends PropertyPageFactory {

  /** The webapp node for which to create the page */
  private final WebContextNode node;

  public int getDisplaySequence() {
    // The same sequence value is returned for every webapp page.
    return 200;
  }

  public PropertyPage createPropertyPage() {
    // A new page is built on each call for the node given at construction.
    return new WebAppPropertyPage(node);
  }

  /**
   * Sets up the webapp page factory.
   *
   * @param n The WebContextNode for which to create the page
   * @param t this page's title
   */
  ContextPageFactory(WebContextNode n, String t) {
    super(t);
    node = n;
  }

}
