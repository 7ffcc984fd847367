package com.borland.jbuilder.jot;

/**
 * A named, typed variable. JotVariableDeclaration extends it, so declarations share these name
 * accessors.
 */
public interface JotVariable {

  public JotType getType();

  /**
   * Get the object (class) that is the termination of this variable reference.
   * (ie, A.B.C.obj -> the object is C)
   */
  public String getObjectName();
  /**
   * Get the last nested member (field) that is the termination of this variable reference.
   * (ie, (A.B.C.obj) -> the field is "obj")
   */
  public String getMemberName();
  /**
   * Get the fully qualified name of this variable reference.
   * (ie, (A.B.C.obj) -> the fully qualified name is "A.B.C.obj")
   */
  public String getFullName();
  public String getName();
}
