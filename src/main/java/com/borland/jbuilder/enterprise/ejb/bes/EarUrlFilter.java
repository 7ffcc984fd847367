/*
 * Accepts URLs whose file extension is "ear" in any letter case; string 36 describes the filter.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

class EarUrlFilter implements UrlFilter {
  public boolean accept(Url url) {
      return url.getFileExtension().equalsIgnoreCase("ear");
  }

  public String getDescription() {
      return StringTable.getString(36);
  }

}
