package com.borland.jbuilder.jot;

/**
 * The package declaration of a source file. Its name comes from the statement.
 */
public interface JotPackage extends JotMarker {
  /**
   * The package name of this package statement
   *
   * @return the name of the package
   */
  String getName();
}
