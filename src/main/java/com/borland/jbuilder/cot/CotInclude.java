package com.borland.jbuilder.cot;

/**
 * CotInclude holds information about an include file
 * Users must call CotFile.saveAsNeeded() after modifying any
 * includes or a reference count leak will occur.
 * @see CotDirective
 *
 */

public interface CotInclude extends CotDirective {
  /**
   * Returns the CotFile associated with this include.  Applications must call
   * CotFile.release() when done with this cot or a reference count leak will
   * occur.
   * @return CotFile
   */
  CotFile getCotFile();

  /**
   * Gets the filename associated with this include.
   * Modifying this name is not expected to work as the associated CotFiles
   * does not update.
   * @return String
   */
  String getFilename();
  
  /**
   * Tests whether this include refers to a system file
   */
  boolean isSystemFile();
}
