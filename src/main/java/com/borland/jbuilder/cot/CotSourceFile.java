package com.borland.jbuilder.cot;

/**
 * A <b>CotSourceFile</b> is the interface to a particular source file. It describes type
 * definitions within a module, interface or file.  Such a <b>CotSourceFile</b> provides the
 * type names used within a particular <b>CotSourceFile</b> or one of its descendents. 
 */

public
interface CotSourceFile extends CotContainerDef, CotFile 
  {
  //===========================================================================
  //------------------------------------------------------------- LINECOL

  /**
   * Given an offset into a file, get the column number.
   * @return column number starting with zero, or -1 if failure.
   */
  int  getColumn (int offset);

  /**
   * Given an offset into a file, get the line number.
   * @return line number starting with zero, or -1 if failure.
   */
  int  getLine (int offset);
  
  //===========================================================================
  //------------------------------------------------------------- INCLUDES

  /**
   * Get the <b>CotInclude</b>s for this object.
   * @return a list of <b>CotInclude</b>s.
   */
  CotInclude [] getIncludes ();

  /**
   * Get a <b>CotInclude</b> with the given name.
   * @param name is the name of the <b>CotInclude</b>.
   * @return a <b>CotInclude</b> or null.
   */
  CotInclude  getInclude (String  name);

  /**
   * Remove a <b>CotInclude</b> from this object.
   * @param include is the <b>CotInclude</b> to remove.
   */
  void  removeInclude (CotInclude  include);

  /**
   * Add a <b>CotInclude</b> to this object.
   * @param marker is a marker where the <b>CotInclude</b> is defined.  It indicates a
   *     file and line number where the <b>CotInclude</b> is taken to be located.
   * @param angle is <b>true</b> if angle brackets are used around the name, else <b>false</b>
   *     if quotes are used around the name.
   * @param name is the name of the <b>CotInclude</b>.
   * @return a <b>CotInclude</b> or <b>null</b> if the addition fails.
   */
  CotInclude  addInclude (CotMarker  marker, boolean angle, String  name, boolean guarded);

  //===========================================================================
  //------------------------------------------------------------- IMAGE FILE

  /**
   * <b>True</b> if backing file is out of date.
   */
  boolean checkReread ();

  /**
   * Release this definition tree, making the object unusable.
   */
  void release ();

  //===========================================================================
  //------------------------------------------------------------- COMMIT FILE

  /**
   * Commit the <b>CotSourceFile</b> to a new file.
   * 
   * @param url is the name of a new file to write.
   * @param toProject is true if the file goes to the project directory.
   */
  void commitAs (String url, boolean toProject);

  /**
   * Commit the <b>CotSourceFile</b> to the file with the given name.
   * 
   * @param url is the name of a file to write.
   * @param toProject is true if the file goes to the project directory.
   */
  void commitTo (String url, boolean toProject);

  /**
   * Commit the <b>CotSourceFile</b> if it has been modified.
   * @param toProject is true if the file goes to the project directory.
   */
  void commit (boolean toProject);
  
  //===========================================================================
  //------------------------------------------------------------- LISTENERS

  /**
   * Remove a <b>CotFileListener</b> for changes to this object.
   * @param listener is a observer.
   */
  void  removeCotFileListener (CotFileListener listener);

  /**
   * Add a <b>CotFileListener</b> for changes to this object.
   * @param listener is a observer.
   */
  void  addCotFileListener (CotFileListener listener);


  //===========================================================================
  //------------------------------------------------------------- LOCATION

  /**
   * Get the comparable location for the marker in this file.
   * @param mark is the marker whose location is sought.
   * @return the comparable location for the marker in this file.  This is just a single integer
   * that can be compared to other objects or sub text in this file. 
   */
  int  getComparableLocation (CotMarker  mark);
  }
