package com.borland.jbuilder.jot;

/**
 * Jot representation of a source file. A source file can have 0 or more type declarations and an optional
 * package declaration.
 *
 */
public interface JotSourceFile extends JotCommentable, JotFile {
  /**
   * Returns the source text of the whole file.
   */
  String out();

  /**
   * Rereads the file.
   */
  void reRead();

  /**
   * @return the package manager for this file
   */
  JotPackages getPackageManager();

  /**
   * @return true if the source file is read only.
   */
  boolean isReadOnly();

  /**
   * Removes a file changed listener from this file
   *
   * @param listener a <code>JotFileListener</code> value
   */
  public void removeJotFileListener(JotFileListener listener);

  /**
   * Adds a file changed listener to this file
   */
  public void addJotFileListener(JotFileListener listener);

  /**
   * Sets the timestamp of this file.
   *
   * @param newTime a long value
   */
  public void setTimestamp(long newTime);

  /**
   * Given a marker, return the offset in characters
   * that can be compaired between markers from
   * the same document
   */
  int getComparableLocation(JotMarker mark);

  /**
   * Given a class name in this file,
   * translate it to package.topclass.innerclass
   */
  public String getFullClassName(String name);

  /**
   * Method to remove the given JotClass definition from this file.
   */
  public void removeClass(JotClass toRemove);

  /**
   * Create a new class declaration and add it below the object specified.
   *
   * @param below    insert below this object
   * @param newLine  indicator whether create newLine before object
   * @param addValue new source text inserted.
   */
  public JotClassSource addClass(JotMarker below,
                                 boolean newLine,
                                 String addValue,
                                 boolean isInterface);

  /**
   * Delete the import.
   *
   * @param importDef The JotImport to remove
   */
  public void removeImport(JotImport importDef);

  /**
   * Create a new import.
   *
   * @param importStatement The full string to insert.
   * @return the newly inserted import.
   */
  public JotImport addImport(String importStatement);

  /**
   * Get the import for the given name.
   *
   * @param importStatement The name to look up
   */
  public JotImport getImport(String importStatement);

  /**
   * Get the imports of this source.
   *
   * @return all imports of the current source
   */
  public JotImport[] getImports();

  /**
   * Set the package that the source is in.
   *
   * @param packageName a package name (not the full path of a file)
   */
  public void setPackage(String packageName);
}
