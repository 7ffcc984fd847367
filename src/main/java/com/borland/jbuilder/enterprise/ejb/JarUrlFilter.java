package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

/**
 * A filter for the file chooser that accepts only files with a jar extension.
 */
class JarUrlFilter implements UrlFilter {

    public String getDescription() {
      return ResourceMessages.getMessage(98);
    }

    /**
     * The match ignores case, so "app.JAR" is accepted.
     */
    public boolean accept(Url file) {
      return file.getFileExtension().equalsIgnoreCase("jar");
    }
  }
