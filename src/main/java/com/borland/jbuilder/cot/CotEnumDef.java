/*
 * An editable enum whose enumerators can be added and removed.
 */
package com.borland.jbuilder.cot;

public interface CotEnumDef extends CotTypeDef, CotEnum {
  void removeEnumerator(CotMember enumerator);

  CotMemberDef addEnumerator(CotMarker marker, boolean before, String name);
}
