package com.borland.compiler.interfaces;

import java.util.Enumeration;

/**
 * View of a type. tag() returns one of the SymTags type tags, from ERRTYP to lastTypTag. The
 * Enumerations are untyped and must be cast by the caller.
 */
public interface JavaTyp extends SymTags {


  /** The arguments of this type.
   */
  public Enumeration arguments();

  /** The argument types of this type.
   */
  public Enumeration argumentTypes();

  /** The thrown exceptions of this type.
   */
  public Enumeration thrownExceptions();

  /** The result type of this type.
   */
    JavaTyp resultType();

  /** The element type of this type.
   */
  public JavaTyp elementType();

  /** defining javaSym
   */
    JavaSym defining();


  /** The signature name of this type.
   */
   JavaName signature();

  /** The type tag of this type.
   */
    int tag();

}
