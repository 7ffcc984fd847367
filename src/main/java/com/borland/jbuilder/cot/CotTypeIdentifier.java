package com.borland.jbuilder.cot;

/**
 * A <b>CotTypeIdentifier</b> is an identifier that refers to a simple name or scoped name that
 * refers to a type or to a type definition. 
 */

public
interface CotTypeIdentifier extends CotIdentifier
  {
  /**
   * The type def that defines the type for this instance.
   */
  CotTypeDef getCotTypeDef ();
  
  /**
   * The type defined by this type identifier.
   */
  CotType getCotType ();
  }
