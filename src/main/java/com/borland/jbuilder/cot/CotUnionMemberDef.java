package com.borland.jbuilder.cot;

/**
 * A <b>CotUnionMemberDef</b> has a name that refers to a basic data type.   
 * <b>CotUnionMemberDef</b>s are listed beneath union definitions.  
 * 
 *  @see CotType
 */

public
interface CotUnionMemberDef extends CotMemberDef, CotUnionMember
  {
  /**
   * Set the member discriminator.
   */
  void setDiscriminator (String  value);
  }
