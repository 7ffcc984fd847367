package com.borland.jbuilder.cot;

/**
 * A <b>CotType</b> represents a data type.  There are many kinds of data types
 * described below.  The data type has a signature. Simple, fundamental data types can be
 * distinguished from more complicated, composite, aggregate data types.
 */

public
interface CotType extends CotHintContainer, CotScoped, CotTypeIdentifier  
  {
  //===========================================================================
  //------------------------------------------------------------- CONTAINER

  /**
   * Get a member with a simple name. Return null if failure.
   *
   * @param name is the name of the member to find.
   */
  CotMember getMember (String name);

  /**
   * Get all the members in this container and its ancestors.
   * 
   * @return all the members in this container and its ancestors.
   */
  CotMember [] getMembers ();

  /**
   * Get a member declared in this container.
   *
   * @param name is the name of the member to find.
   */
  CotMember getDeclaredMember (String name);

  /**
   * Get the members declared in this container.
   *
   * @return all the members declared in this container.
   */
  CotMember [] getDeclaredMembers ();

  //===========================================================================
  //------------------------------------------------------------- CONTAINED

  /**
   * Get the source file that declares this definition. Return null if 
   * this definition is not contained relative to a file.
   */
  CotFile getDeclaringFile ();
    
  /**
   * Get the data type that declares this definition. Return null if 
   * this definition is not contained relative to another member.
   */
  CotType getDeclaringType ();

  /**
   * Same as java's Class.isAssignableFrom.
   */
  boolean isAssignableFrom (CotType http);

  //===========================================================================
  //------------------------------------------------------------- types

  /**
   * Get the component data type for an alias, array or sequence, which
   * can aggregate other data. Return null if there is none.
   */
  CotType getComponentType ();
 
  /**
   * Returns true if this is a fixed type.
   */
  boolean isFixed ();
 
  /** 
   * <P>
   * If a type is neither primitive nor a string nor a sequence nor
   * an array then it is an aggregate type; it contains constants, members, operations
   * or other types.
   * </P><P>
   * An enumeration is always an aggregate type because it contains symbols.
   * </P>
   */
  boolean isAlias ();
  /**
   * Each of these predicates reports one kind. The implementations shown return true from exactly
   * one of them; for example, CotString answers only isString and CotSequence only isSequence.
   */
  boolean isArray ();
  boolean isConst ();
  boolean isEnum ();
  boolean isException ();
  boolean isInterface ();
  boolean isModule ();
  boolean isSequence ();
  boolean isString ();
  boolean isStruct ();
  boolean isUnion ();
  boolean isValue ();
  boolean isValueBox ();
  boolean isWString ();
  /**
   * True only for the predefined built-in types. Strings and sequences return false here even
   * though they are not aggregates.
   */
  boolean isPrimitive ();
  
  //===========================================================================
  //------------------------------------------------------------- IDENTIFIER

  /**
   * The simple name of the type.
   */
  String  getName ();
  }
