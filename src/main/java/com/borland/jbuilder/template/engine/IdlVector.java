package com.borland.jbuilder.template.engine;

/**
 * A list object of the template language: it holds other objects (and strings) as its children,
 * as the vector operators build it. Its value and name are its size.
 */
public class IdlVector extends IdlObject {

  public String getObjectValue() {
    return String.valueOf(size());
  }

  public String getObjectType() {
    return "vectorObject";
  }

  public String getObjectName() {
    // The name is the size as well, so a vector of three children is named "3".
    return getObjectValue();
  }

  /**
   * A vector in the container holding the objects of the enumeration, or none when it is null.
   */
  public IdlVector(IdlObject p_container, IdlObjectEnumeration elements) {
    super(p_container);
    if (elements != null) {
      // With null elements the children field is left as the base constructor set it.
      children = new IdlObjectEnumeration(elements);
    }
  }
}
