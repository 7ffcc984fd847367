package com.borland.jbuilder.jot;

/**
 * An import statement
 *
 */
public interface JotImport extends JotMarker {
  /**
   * @return true if the name is used in this import
   */
  boolean refersTo(String name);

  /**
   * set the class name used in the import
   */
  void setClassName(String cls);

  /**
   * @return the name of the class that is being imported
   */
  String getClassName();

  /**
   * change the package of the import
   */
  void setPackage(String newPackage);

  /**
   * @return the package of this import, if any
   */
  String getPackage();

  /**
   * Set the name used in the import.
   */
  void setName(String name);

  /**
   * @return the name used in the import statement
   */
  String getName();
}
