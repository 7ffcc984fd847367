package com.borland.jbuilder.cot;

/**
 * CotMemberDef is a program element which was declared within a CotTypeDef
 *
 */

public interface CotMemberDef extends CotMarker, CotMember {
  /**
   * Sets the name of this member 
   * @param newName new name to give to this member 
   */
  void setName(String newName);
}
