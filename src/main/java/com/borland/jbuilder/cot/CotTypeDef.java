package com.borland.jbuilder.cot;

/**
 * A <b>CotTypeDef</b> is a data type definition, whether a declaration reference or an aggregate. 
 * These things include:  aliases, valuetypes, exceptions, structs, or unions. 
 * <b>CotTypeDef</b>s are listed beneath the source file in which they are declared.
 * 
 *  @see   CotType
 */

public
interface CotTypeDef  extends CotPreprocessed, CotCommentable, CotType
  {
  //===========================================================================
  //------------------------------------------------------------- MEMBERS

  /**
   * Remove a member.
   * 
   * @param member is the member to remove.
   */
  void removeMember (CotMember member);
    
  /**
   * Add a new member to an aggregation: union, struct or exception.
   * 
   * @param marker is a marker that gives an ordering to this member.
   * @param printable is true if this is a text object, false if a graphical object.
   * @param name is the name of the member.
   * @param type is the type of the member.
   * @return the new <b>CotMemberDef</b> or null of failure.
   */
  CotMemberDef  addMember (CotMarker  marker, boolean printable,
    String  name, String  type);
  
  //===========================================================================
  //------------------------------------------------------------- MODIFY

  /**
   * Set the simple name of the type.
   * 
   * @param name must be a simple name without any scope.
   */
  void setName (String name);

  /**
   * Set the component type.
   * 
   * @param name is the name of the component.
   */
  void setComponentType (String name);
  }
