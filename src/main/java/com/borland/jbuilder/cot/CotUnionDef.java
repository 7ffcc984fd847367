package com.borland.jbuilder.cot;

/**
 * A <b>CotUnionDef</b> can be discriminated by a type union.  <b>CotUnionMemberDef</b>s are contained
 * within a <b>CotUnionDef</b>.
 * <b>CotUnionDef</b>s are listed beneath the source file in which they are declared.
 * 
 *  @see CotType
 */

public
interface CotUnionDef extends CotTypeDef, CotUnion
  {

  /**
   * Add a new <b>CotUnionMember</b> to an union.
   * 
   * @param marker is a marker that gives an ordering to this member.
   * @param printable is true if this is a text object, false if a graphical object.
   * @param name is the name of the member.
   * @param expr is the discriminator type for each member.
   * @param type is the data type. Its scoped name must be found in an include or
   *        file preceding the identifier's position.
   * @return the new <b>CotUnionMemberDef</b> or null of failure.
   */
  CotUnionMemberDef addMember (CotMarker marker, boolean printable,
    String  name, String  expr, String  type);

  /**
   * Add a new member to a union.
   * 
   * @param marker is a marker that gives an ordering to this member.
   * @param printable is true if this is a text object, false if a graphical object.
   * @param name is the name of the member.
   * @param type is the data type. Its scoped name must be found in an include or
   *        file preceding the identifier's position.
   * @return the new <b>CotMemberDef</b> or null of failure.
   */
  CotMemberDef addMember (CotMarker marker, boolean printable,
    String  name, String  type);

  /**
   * Set the discriminator type.
   */
  void setDiscriminatorType (String  discriminatorType);
  }
