/*
 * Flag wrapper whose value is always "true" and whose type and name are both "oneway".
 */
package com.borland.jbuilder.template.engine;

public class IdlOneway extends IdlObject {

  public String getObjectValue() {
    return "true";
  }

  public String getObjectType() {
    return "oneway";
  }

  public String getObjectName() {
    return "oneway";
  }

  /**
   * The superclass constructor adds any hints the cot object holds.
   */
  public IdlOneway(IdlObject p_container, CotObjectInterface p_cotObjectInterface) {
    super(p_container, p_cotObjectInterface);
  }
}
