package com.borland.jbuilder.wizard.migration;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

/**
 * Offers text files for the migration log.
 */
class LogFileFilter implements UrlFilter {
  public String getDescription() {
    return ResStrings.getResourceString(87);
  }

  public boolean accept(Url url) {
    // The suffix match is case-sensitive, and a null url is rejected.
    return url != null && url.getName().endsWith(ResStrings.getResourceString(86));
  }
}
