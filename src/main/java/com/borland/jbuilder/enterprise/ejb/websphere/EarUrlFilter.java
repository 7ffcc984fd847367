package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

/**
 * <p>Description: URL filter that accepts ear files in the deploy file chooser.
 */
class EarUrlFilter
    implements UrlFilter {

  public String getDescription() {
    return WebSphereResources.getString(7);
  }

  /**
   * @return true if the url is of the form *.ear
   */
  public boolean accept(Url url) {
    // The match ignores case, so ".EAR" is accepted too.
    return (url.getFileExtension().equalsIgnoreCase("ear"));
  }
}
