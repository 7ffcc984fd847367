package com.borland.jbuilder.cot;

/**
 * A <b>CotScoped</b> can be either global or confined within a module, interface or value type.
 * 
 *  @see CotType
 */

public
interface CotScoped
  {
  //===========================================================================
  //--------------------------------------------------------------- Version

  /**
   * Set the version.  Use this on an alias, constant, exception, valuebox, interface or value.
   * @throws IllegalAccessException
   */
  void  setVersion (String  version)
    throws  IllegalAccessException;

  /**
   * Get the version.     Use this on an alias, constant, exception, valuebox, interface or value.
   */
  String  getVersion ();
  
  /**
   * Set the repository id.  Use this on an alias, constant, exception, valuebox, interface or value.
   * @throws IllegalAccessException
   */
  void  setRepositoryId (String  repositoryId)
    throws  IllegalAccessException;

  /**
   * Get the repository id.
   */
  String  getRepositoryId ();

  /**
   * Get the scoped name of this definition.
   */
  String  getScopedName ();
  }
