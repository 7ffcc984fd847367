package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.node.DirectoryNode;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Page factory that creates a webapp directory property page.
 */
class DirectoryPageFactory extends PropertyPageFactory {

  /** The directory for which to create the page */
  private final DirectoryNode directory;

  public PropertyPage createPropertyPage() {
    // A new page is built on each call, always for the directory fixed at construction.
    return new WebAppDirectoryPropertyPage(directory);
  }

  /**
   * Sets up the directory page factory
   *
   * @param directory The directory for which to create the page
   * @param pageTitle this page's title
   */
  DirectoryPageFactory(DirectoryNode directory, String pageTitle) {
    super(pageTitle);
    this.directory = directory;
  }

}
