package com.borland.compiler.interfaces;

import java.util.Enumeration;

/**
 * View of a symbol. kind() is an OR of the SymTags kind bits, so test it with (kind() & FUN) != 0
 * rather than ==. modifiers() uses the SymTags modifier bits. The Enumerations are untyped, so the
 * caller casts each element.
 */
public interface JavaSym extends SymTags {

  /** The members of this symbol.
   */
  public Enumeration members();

  /** The members of this symbol matching the given name and kind.
   */
  public Enumeration members(JavaName name, int field);

  /** Symbols referenced by this symbol.
   */
  public Enumeration references();

  /** Symbols referenced by this symbol matching the given name and kind.
   */
  public Enumeration references(JavaName name, int field);


  /** The interfaces of this symbol.
   */
  public Enumeration interfaces();

  /** The superclass of this symbol.
   */
  JavaSym superclass();

  /** The fully qualified name of this symbol.
   */
   JavaName fullyQualifiedName();

  /** The name of this symbol.
   */
   JavaName name();

  /** The modifiers of this symbol.
   */
   int modifiers();

  /** The type of this symbol.
   */
   JavaTyp typ();

  /** The symbol kinds of this symbol. A symbol can have several kinds,
   *  and the result is represented as the or of several singleton symbol
   *  kinds.
   */
   int kind();

  /**
   * reference line number
   */
   int line();

  /** The owner of this symbol.
   */
   JavaSym owner();
}
