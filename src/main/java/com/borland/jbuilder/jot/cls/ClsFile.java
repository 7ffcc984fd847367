/*
 * Represents one compiled class file as a JotFile that always holds a single ClsClass. The
 * constructor parses the stream through ClsClass, which also sets sourceFileName from the
 * SourceFile attribute, then records the file's last-modified time. Name and package queries are
 * answered from the parsed class.
 */
package com.borland.jbuilder.jot.cls;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ClsFile implements JotFile {
  private long timestamp;
  private Url url;
  private ClsClass classRef;
  Name sourceFileName;

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return  getName() + ": " + super.toString();
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotFile#getTimestamp()
   */
  public long getTimestamp() {
    return timestamp;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotFile#getClass(java.lang.String)
   */
  public JotClass getClass(String name) {
    // Matches the full or the short class name; a name that uses the platform file separator is
    // tried again with dots, so on a slash-separated system com/x/Y matches com.x.Y.
    if (classRef.getName().equals(name) ||
        classRef.getShortName().equals(name)){
      return classRef;
    }
    if (name == null) return null;

    name = name.replace(File.separatorChar,'.');

    if (classRef.getName().equals(name) || classRef.getShortName().equals(name)){
      return classRef;
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotFile#getClasses()
   */
  public JotClass[] getClasses() {
    return new ClsClass[]{classRef};
  }

  /*
   * (non-Javadoc)
   * @see com.borland.jbuilder.jot.JotFile#getPackage()
   */
  public String getPackage() {
    return classRef.getPackageName();
  }

  public Url getUrl() {
    return url;
  }

  public String getSourceFilename() {
    return sourceFileName == null ? null : sourceFileName.toString();
  }

  public JotPackages getPackageManager() {
    return classRef.packages;
  }

  public String getName() {
    return this.url.getName();
  }

  public ClsFile(JotPackages packages, Url url, InputStream is)
      throws IOException {
    this.url = url;
    // this is passed so that parsing can fill sourceFileName; url is already set.
    this.classRef = new ClsClass(packages, this, is);
    timestamp = VFS.getLastModified(url);
  }
}
