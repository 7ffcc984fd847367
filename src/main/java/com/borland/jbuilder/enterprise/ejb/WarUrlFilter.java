package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

/**
 * A filter for the file chooser that accepts only files with a war extension.
 */
class WarUrlFilter implements UrlFilter {

    public String getDescription() {
      return ResourceMessages.getMessage(128);
    }

    /**
     * The match ignores case, so "app.WAR" is accepted.
     */
    public boolean accept(Url file) {
      return file.getFileExtension().equalsIgnoreCase("war");
    }
  }
