/*
 * Accepts names ending in "jar" so collectJars can list archives in bin and lib.
 */
package com.borland.jbuilder.runtime.servlet;

import java.io.File;
import java.io.FilenameFilter;

class JarFileFilter implements FilenameFilter {

  public boolean accept(File dir, String name) {
    if(name.endsWith("jar"))
      return true;
    else
      return false;
  }

  JarFileFilter() {
  }
}
