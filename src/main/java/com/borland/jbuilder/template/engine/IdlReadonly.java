/*
 * Flag wrapper whose value is always "true" and whose type and name are both "readonly".
 */
package com.borland.jbuilder.template.engine;

public class IdlReadonly extends IdlObject {

  public String getObjectValue() {
    return "true";
  }

  public String getObjectType() {
    return "readonly";
  }

  public String getObjectName() {
    return "readonly";
  }

  /**
   * The superclass constructor adds any hints the cot object holds as children.
   */
  public IdlReadonly(IdlObject p_container, CotObjectInterface p_cotObjectInterface) {
    super(p_container, p_cotObjectInterface);
  }
}
