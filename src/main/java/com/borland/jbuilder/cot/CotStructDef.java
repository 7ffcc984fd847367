package com.borland.jbuilder.cot;

/**
 * A <b>CotStructDef</b> represents a normal struct or an <em>extensible</em> struct. 
 * 
 * <b>CotStructDef</b>s are contained beneath the file in which they are declared.
 * 
 *  @see CotStruct
 */

public
interface CotStructDef  extends  CotTypeDef, CotStruct 
  {
  //===========================================================================
  //------------------------------------------------------------- PARENT

  /**
   * Remove a parent from this type.
   * @param parent is the parent to remove from this type.
   */
  void removeParent (CotTypeIdentifier parent);
    
  /**
   * Add a parent to this type.
   * @param type is the name of the parent to add to this type.
   * @return the new parent or null of failure.
   */
  CotTypeIdentifier  addParent (CotMarker  marker, boolean printable, String type);

  //===========================================================================
  //------------------------------------------------------------- FORWARD DECL

  /**
   * Get the companion forward declaration; return null if none.
   */
  CotEStructFwdDecl  getForwardDeclaration ();
  
  //===========================================================================
  //------------------------------------------------------------- EXTENSIBLE
    
  /**
   * Set the extensible flag.
   * @param extensible is true if extensible, false if not.
   */
  void setExtensible (boolean extensible);
  }
