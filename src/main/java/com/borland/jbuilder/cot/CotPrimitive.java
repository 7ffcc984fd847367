package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;

import java.util.Hashtable;

/**
 * A predefined, built-in type.  These types are the predefined simple types in IDL, 
 * and the <b>CORBA::Object</b> and <b>CORBA::TypeCode</b>, <b>CORBA::Principal</b> and <b>CORBA::ValueBase</b> 
 * pseudo-object types.
 */

public
class   CotPrimitive   implements  CotType
  {
  //===========================================================================
  //--------------------------------------------------------------- UserData
  //===========================================================================

  Object[] userData;

  //===========================================================================
  //------------------------------------------------------------- HINTS

  /**
   * Locate a hint with the given name, return null if failure.
   */
  public
  CotHint getHint (String name)
    {
    return null;
    }

  /**
   * A predefined, built-in type does not have hints.
   */
  public
  CotHint [] getHints ()
    {
    // A new empty array is returned each time, so callers may keep it without sharing state.
    return new CotHint []
      {
      };
    }

  /**
   * A predefined, built-in type does not have hints.
   */
  public
  void removeHint (CotHint hint)
    {
    }

  /**
   * A predefined, built-in type does not have hints. 
   * @throws IllegalAccessException
   */
  public  
  CotHint  addHint (CotMarker  marker, boolean printable,
    String  name, String  value) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * Get the Pragma name for the type.
   * @return the scoped name.
   */
  public
  String  getPragmaName ()
    {
    return getScopedName ();
    }

  //===========================================================================
  //------------------------------------------------------------- USERDATA

  /**
   * Locate some user data with the given object as a key.
   */
  public
  Object getUserData (Object key)
    {
    // User data lives in a per-instance array managed by UserDataCollector. The predefined
    // instances are shared statics, so data added to them is seen by every user.
    return UserDataCollector.retrieve (userData, key);
    }

  /**
   * Add some user data.  Call with a null value to remove the data.
   */
  public
  void addUserData (Object key, Object value)
    {
    // Keep the returned array; add may return a different array than the one passed in.
    userData = UserDataCollector.add (userData, key, value);
    }

  //===========================================================================
  //------------------------------------------------------------- CONTAINER

  /**
   * A predefined, built-in type does not have members.
   *
   * @param name is the name of the member to find.
   */
  public  
  CotMember getMember (String name)
    {
    return null;
    }

  /**
   * A predefined, built-in type does not have members.
   */
  public  
  CotMember [] getMembers ()
    {
    return new CotMember []
      {
      };
    }

  /**
   * A predefined, built-in type does not have members.
   */
  public  
  CotMember getDeclaredMember (String name)
    {
    return null;
    }

  /**
   * A predefined, built-in type does not have members.
   */
  public  
  CotMember [] getDeclaredMembers ()
    {
    return new CotMember []
      {
      };
    }

  //===========================================================================
  //------------------------------------------------------------- CONTAINED

  /**
   * A predefined, built-in type does not have a declaring file.
   */
  public  
  CotFile getDeclaringFile ()
    {
    return null;
    }
    
  public  
  CotType getDeclaringType ()
    {
    return null;
    }

  /**
   * Only the same predefined type is assignable. 
   */
  public  
  boolean isAssignableFrom (CotType http)
    {
    // Uses identity. Each predefined type exists once, so "long" accepts only longType and never
    // shortType or a sequence.
    return this == http;
    }

  //===========================================================================
  //------------------------------------------------------------- TYPE

  public  
  boolean isFixed ()
    {
    return false;
    }
    
  public  
  CotType getComponentType ()
    {
    return null;
    }

  public
  boolean isWString ()
    {
    return false;
    }

  public
  boolean isString ()
    {
    return false;
    }

  public
  boolean isSequence ()
    {
    return false;
    }

  public
  boolean isArray ()
    {
    return false;
    }

  public
  boolean isAlias ()
    {
    return false;
    }

  public
  boolean isUnion ()
    {
    return false;
    }

  public
  boolean isStruct ()
    {
    return false;
    }

  public
  boolean isEnum ()
    {
    return false;
    }

  public
  boolean isConst ()
    {
    return false;
    }

  public
  boolean isException ()
    {
    return false;
    }

  public
  boolean isValueBox ()
    {
    return false;
    }

  public
  boolean isValue ()
    {
    return false;
    }

  public
  boolean isInterface ()
    {
    return false;
    }

  public
  boolean isModule ()
    {
    return false;
    }

  public
  boolean isPrimitive ()
    {
    return true;
    }

  //===========================================================================
  //------------------------------------------------------------- SCOPED

  /**
   * A predefined, built-in type does not have a version.  It cannot be set. 
   * @throws IllegalAccessException
   */
  public  
  void  setVersion (String  version) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A predefined, built-in type does not have a version.
   */
  public  
  String getVersion ()
    {
    return null;
    }

  /**
   * A predefined, built-in type does not have a repository id.  It cannot be set. 
   * @throws IllegalAccessException
   */
  public  
  void  setRepositoryId (String  repositoryId) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A predefined, built-in type does not have a repository id.
   */
  public  
  String getRepositoryId ()
    {
    return null;
    }

  /**
   * String representation of the signature of the type.
   */
  public
  String getScopedName ()
    {
    // A primitive has no enclosing scope, so its scoped name equals its simple name, for example
    // "TypeCode" rather than "::CORBA::TypeCode".
    return getName ();
    }
    
  //===========================================================================
  //------------------------------------------------------------- IDENTIFIER

  /**
   * The name of the type does not change. It cannot be set.
   * @throws IllegalAccessException
   */
  public
  void setName (String name)
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * The name of the type.
   */
  String  name;
  public
  String  getName ()
    {
    // Set once in the constructor; setName always throws, so the name never changes after
    // registration in byName.
    return name;
    }

  //===========================================================================
  //------------------------------------------------------------- TYPEIDENTIFIER

  /**
   * Predefined, built-in types are not definitions. 
   */
  public 
  CotTypeDef getCotTypeDef ()
    {
    return null;
    }
  
  /**
   * A predefined, built-in type is its own data type.
   */
  public 
  CotType getCotType ()
    {
    return this;
    }

  //===========================================================================
  //------------------------------------------------------------- CTOR

  /**
   * Constructor is protected, use the predefined objects below.
   */
  protected CotPrimitive (String name)
    {
    this.name = name;
    // Registers every instance under its simple name as it is built, so byName must already exist;
    // it is declared before the predefined fields for that reason. A second instance with the same
    // name replaces the first in the table.
    byName.put (name, this);
    }

  //===========================================================================

  /**
   * String representation of the signature of the type.
   */
  public
  String  toString ()
    {
    return getScopedName ();
    }

  //===========================================================================

  // Declared before the predefined types, since their construction registers them here.
  static
  final
  Hashtable byName = new Hashtable ();

  //===========================================================================
  //------------------------------------------------------------- PREDEFINED TYPES
  //===========================================================================

  public
  static
  final
  CotPrimitive booleanType = new CotPrimitive ("boolean");
  public
  static
  final
  CotPrimitive charType = new CotPrimitive ("char");
  public
  static
  final
  CotPrimitive wcharType = new CotPrimitive ("wchar");
  public
  static
  final
  CotPrimitive octetType = new CotPrimitive ("octet");
  public
  static
  final
  CotPrimitive shortType = new CotPrimitive ("short");
  public
  static
  final
  CotPrimitive ushortType = new CotPrimitive ("unsigned short");
  public
  static
  final
  CotPrimitive longType = new CotPrimitive ("long");
  public
  static
  final
  CotPrimitive ulongType = new CotPrimitive ("unsigned long");
  public
  static
  final
  CotPrimitive longlongType = new CotPrimitive ("long long");
  public
  static
  final
  CotPrimitive ulonglongType = new CotPrimitive ("unsigned long long");
  public
  static
  final
  CotPrimitive floatType = new CotPrimitive ("float");
  public
  static
  final
  CotPrimitive doubleType = new CotPrimitive ("double");
  public
  static
  final
  CotPrimitive longdoubleType = new CotPrimitive ("long double");
  public
  static
  final
  CotPrimitive anyType = new CotPrimitive ("any");

  public
  static
  final
  CotPrimitive voidType = new CotPrimitive ("void");

  public
  static
  final
  CotPrimitive objectType = new CotPrimitive ("Object");
  public
  static
  final
  CotPrimitive typecodeType = new CotPrimitive ("TypeCode");
  public
  static
  final
  CotPrimitive principalType = new CotPrimitive ("Principal");
  public
  static
  final
  CotPrimitive valueBaseType = new CotPrimitive ("ValueBase");

  //===========================================================================

  static
    {
    // Adds the scoped CORBA spellings, with and without the leading "::", as aliases of the
    // pseudo-object types. This runs after the field initializers above, so objectType and the
    // others are already built. ValueBase gets no scoped alias here.
    byName.put ("::CORBA::Object",    objectType);
    byName.put ("CORBA::Object",      objectType);   
    byName.put ("::CORBA::TypeCode",  typecodeType);
    byName.put ("CORBA::TypeCode",    typecodeType); 
    byName.put ("::CORBA::Principal", principalType);
    byName.put ("CORBA::Principal",   principalType);
    }

  /**
   * Return a <b>CotPrimitive</b> by a simple name.
   */
  public
  static
  CotPrimitive  forName (String  name)
    {
    // Lookup is an exact string match. "unsigned long" must use one space, and null or an unknown
    // name returns null. A null key makes Hashtable throw NullPointerException.
    return (CotPrimitive)byName.get (name);
    }
  }
