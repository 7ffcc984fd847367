package com.borland.jbuilder.cot;

/**
 * CotMember is an element contained within a CotType
 *
 */

public interface CotMember extends CotHintContainer, CotElement {
  /**
   * The type identifier for this member.  May be a fully-qualified name
   * for members which come from other types (e.g. this could be java.lang.Object)
   * @return CotTypeIdentifier
   */
  CotTypeIdentifier getType();
  
  /*
   * Gets the name of this member 
   * @return String 
   */
  String getName();

  /**
   * Gets the type which declared this member
   * @return Type which has declared the member
   */
  CotType getDeclaringType();
}
