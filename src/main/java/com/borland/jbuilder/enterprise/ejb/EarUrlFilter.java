package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

/**
 * Chooser filter that accepts only files with the ear extension.
 */
class EarUrlFilter implements UrlFilter {

    public String getDescription() {
      return ResourceMessages.getMessage(58);
    }

    /**
     * The match ignores case, so "app.EAR" is accepted.
     */
    public boolean accept(Url file) {
      return file.getFileExtension().equalsIgnoreCase("ear");
    }
  }
