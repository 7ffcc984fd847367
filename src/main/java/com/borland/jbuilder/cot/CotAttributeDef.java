package com.borland.jbuilder.cot;

/**
 * An editable attribute whose read-only flag and type can be set.
 */
public interface CotAttributeDef extends CotMemberDef, CotAttribute {
  void setReadonly(boolean readonly);

  void setType(String type);
}
