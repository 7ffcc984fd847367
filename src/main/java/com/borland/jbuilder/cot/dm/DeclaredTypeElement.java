/*
 * Presents an element as an opaque IDL type that has no members and answers false to every kind
 * query. Its names and declaring file come from the element tree. DMElement.getDeclaringType
 * accepts this class as the declaring type of child elements.
 */
package com.borland.jbuilder.cot.dm;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cot.CotFile;
import com.borland.jbuilder.cot.CotMember;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;

/**
 * Readonly CotType element.  It has no members, and all type queries return
 * null, false or empty values.
 *
 */
class DeclaredTypeElement extends DMElement implements CotType {

  public CotType getCotType() {
    return this;
  }

  public CotTypeDef getCotTypeDef() {
    return null;
  }

  /**
   * This delegates to getDeclaredMember, so it returns null for every name. getMembers likewise
   * yields a fresh empty array.
   */
  public CotMember getMember(String memberName) {
    return getDeclaredMember(memberName);
  }

  public CotMember getDeclaredMember(String memberName) {
    return null;
  }

  public CotMember[] getMembers() {
    return getDeclaredMembers();
  }

  public CotMember[] getDeclaredMembers() {
    return new CotMember[0];
  }

  /**
   * Resolves to the outermost file by walking the parent chain.
   */
  public CotFile getDeclaringFile() {
    return getFile();
  }

  /**
   * Returns false for every source type, including this one.
   */
  public boolean isAssignableFrom(CotType sourceType) {
    return false;
  }

  public CotType getComponentType() {
    return null;
  }

  public boolean isPrimitive() {
    return false;
  }

  public boolean isModule() {
    return false;
  }

  public boolean isInterface() {
    return false;
  }

  public boolean isValue() {
    return false;
  }

  public boolean isValueBox() {
    return false;
  }

  public boolean isException() {
    return false;
  }

  public boolean isConst() {
    return false;
  }

  public boolean isEnum() {
    return false;
  }

  public boolean isStruct() {
    return false;
  }

  public boolean isUnion() {
    return false;
  }

  public boolean isAlias() {
    return false;
  }

  public boolean isArray() {
    return false;
  }

  public boolean isSequence() {
    return false;
  }

  public boolean isString() {
    return false;
  }

  public boolean isWString() {
    return false;
  }

  public boolean isFixed() {
    return false;
  }

  DeclaredTypeElement(DMElement parent, CmtSubcomponent subcomponent) {
    super(parent, subcomponent);
  }
}
