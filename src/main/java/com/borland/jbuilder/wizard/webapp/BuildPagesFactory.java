package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.build.BuildPropertyPage;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 *
 * Class to create a build properties page
 */
class BuildPagesFactory extends PropertyPageFactory {

  /** Factory for each page of a build property menu */
  private final PropertyPageFactory[] factories;

  /** Creates a build properties page from the factories */
  public PropertyPage createPropertyPage() {
    // Each page is built from the factories given at construction.
    return new BuildPropertyPage(factories);
  }

  /**
   * Creates a PropertyPageFactory
   *
   * @param factories Factories for the pages that occur under this factory
   * @param title this page's title
   */
  BuildPagesFactory(PropertyPageFactory[] factories, String title) {
    super(title);
    // The array is kept as given, not copied.
    this.factories = factories;
  }

}
