package com.borland.jbuilder.jot;

import com.borland.primetime.vfs.Url;

/**
 * A meta-class representation of a file.
 */
public interface JotFile {

  /**
   * Returns the JotPackages instance used for the package that this JotFile is defined in.
   * @return The JotPackages instance defined for this JotFile.
   */
  public JotPackages getPackageManager();

  /**
   * Return the class object that corresponds the the full class name provided.  This is a
   * full dotted notation (e.g., java.util.List).
   * @param name full dotted class name
   * @return a JotClass instance representing the full class name as passed into the method.
   */
  JotClass getClass(String name);

  /**
   * Return the class objects represented by this file.
   * @return as array of JotClass objects representing the classes defined in this file.
   */
  JotClass[] getClasses();

  /**
   * Returns a long representing a time at which this file was last modified.
   * @return a long representing a time at which this file was last modified.
   */
  long getTimestamp();

  /**
   * Returns the fully qualified package name.  For example: java.util
   * @return A String representing the package that this file belongs to.
   */
  String getPackage();

  /**
   * Return the URL of this JotFile.
   * @return The URL that defines where this file resides.
   */
  Url getUrl();

  /**
   * Return the name of this JotFile.
   * @return The String representing the name of the file.
   */
  String getName();



}
