package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;

/**
 * A <b>CotString</b> represents the string data type parameterized with an optional 
 * maximum length.
 */

public
class CotString implements CotType
  {
  //===========================================================================

  int maximumLength = 0;

  public
  int   hashCode ()
    {
    // Strings differ only by their bound, so the bound is the whole hash. It is consistent with
    // equals.
    return maximumLength;
    }


  public
  boolean   equals (Object other)
    {
    if (other instanceof CotString)
      {
      // Equality is by value: every unbounded string equals every other unbounded string. isString
      // is true, but isWString is false for all instances.
      return maximumLength == ((CotString)other).maximumLength;
      }
      
    return false; 
    }
  
  public
  String  toString ()
    {
    return getScopedName (); 
    }

  //===========================================================================
  //------------------------------------------------------------- HINTS

  /**
   * Hints for a string are always null.
   * 
   * @param  name is the name of the hint to return.
   * @return null.
   */
  public
  CotHint  getHint (String  name)
    {
    return null;
    }

  /**
   * Strings do not have hints.
   */
  public
  CotHint [] getHints ()
    {
    return new CotHint []
      {
      };
    }

  /**
   * Strings do not have hints.
   */
  public
  void removeHint (CotHint hint)
    {
    }

  /**
   * Strings do not have hints. 
   * @throws IllegalAccessException
   */
  public  
  CotHint  addHint (CotMarker  marker, boolean printable, String  name, String  value) 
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

  Object [] userData;
  
  /**
   * Locate some user data with the given object as a key.
   */
  public
  Object getUserData (Object key)
    {
    return UserDataCollector.retrieve (userData, key);
    }

  /**
   * Add some user data.  Call with a null value to remove the data.
   */
  public
  void addUserData (Object key, Object value)
    {
    userData = UserDataCollector.add (userData, key, value);
    }

  //===========================================================================
  //------------------------------------------------------------- CONTAINER

  /**
   * A string does not have members.  
   *
   * @param name is the name of the member to find.
   */
  public  
  CotMember getMember (String name)
    {
    return null;
    }

  /**
   * Strings do not have members.
   */
  public  
  CotMember [] getMembers ()
    {
    return new CotMember []
      {
      };
    }

  /**
   * Strings do not have members.
   */
  public  
  CotMember getDeclaredMember (String name)
    {
    return null;
    }

  /**
   * Strings do not have members.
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
   * Strings are not defined relative to a source file.
   */
  public  
  CotFile getDeclaringFile ()
    {
    return null;
    }
    
  /**
   * Strings are not defined within another type.
   */
  public  
  CotType getDeclaringType ()
    {
    return null;
    }

  /**
   * Only the same string instance is assignable.
   */
  public  
  boolean isAssignableFrom (CotType http)
    {
    // Uses identity, unlike equals. Two separately built "string<10>" instances are equal but not
    // assignable.
    return this == http;
    }

  //===========================================================================
  //------------------------------------------------------------- TYPE


  /**
   * Return null; a string has no components.
   */
  public
  CotType getComponentType ()
    {
    return null;
    }
    
  /**
   * Strings are not fixed.
   */
  public
  boolean isFixed ()
    {
    return false;
    }

  public
  boolean isWString ()
    {
    return false;
    }

  public
  boolean isString ()
    {
    return true;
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
    return false;
    }

  //===========================================================================
  //------------------------------------------------------------- SCOPED

  /**
   * A string does not have a version.  It cannot be set.
   * @throws IllegalAccessException
   */
  public  
  void  setVersion (String version) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A string does not have a version.
   */
  public  
  String getVersion ()
    {
    return null;
    }

  /**
   * A string does not have a repository id.  It cannot be set.
   * @throws IllegalAccessException
   */
  public  
  void  setRepositoryId (String  repositoryId) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A string does not have a repository id.
   */
  public  
  String getRepositoryId ()
    {
    return null;
    }

  //===========================================================================
  //------------------------------------------------------------- SIZE


  /**
   * Set the maximum length; coerced to a non-negative number.
   */
  public
  void  setMaximumLength (int maximumLength)
    {
    // Negative bounds clamp to 0, meaning unbounded. So new CotString(-5) equals new CotString(0)
    // and is named "string".
    this.maximumLength = maximumLength > 0 ? maximumLength : 0;
    }

  /**
   * Get the maximum length.
   */
  public
  int getMaximumLength ()
    {
    return maximumLength;
    }

  /**
   * String representation of the signature of the type.
   */
  public
  String getScopedName ()
    {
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
   * This does not include any scope.
   */
  public
  String  getName ()
    {
    // The bound shows in the name only when positive. For example, 10 gives "string<10>" and 0
    // gives "string".
    return maximumLength > 0
      ? "string" + "<" + maximumLength + ">"
      : "string";
    }

  //===========================================================================
  //------------------------------------------------------------- TYPEIDENTIFIER

  /**
   * A string is not a definition. 
   */
  public 
  CotTypeDef getCotTypeDef ()
    {
    return null;
    }
  
  /**
   * A string is its own data type.
   */
  public 
  CotType getCotType ()
    {
    return this;
    }

  //===========================================================================
  //------------------------------------------------------------- CTOR

  /**
   * Construct with maximum length of @a maximumLength. Zero or negative length is unrestricted.
   */
  public
  CotString (int maximumLength)
    {
    setMaximumLength (maximumLength);
    }
  
  //===========================================================================
  //------------------------------------------------------------- PARSING

  /**
   * Return a <b>CotString</b> instance constructed from this string description.
   * @param name is the name of the string type.
   * @return a <b>CotString</b> instance or <b>null</b> if interpretation fails.
   */
  public
  static
  CotString forName (String name)
    {
    // A prefix test only, so any name starting with "string" is considered. A name with no
    // brackets, such as "stringX", yields an unbounded string, not null.
    if (!name.startsWith ("string"))
      { return null; }
    
    int index = name.indexOf ('<');
    int end = name.lastIndexOf ('>');
    
    // Neither bracket present means an unbounded string.
    if (index < 0 && end < 0)
      { return new CotString (0); }
    
    if (index >= 0 && end >= 0)
      {
      int length;
      
      try
        {
        // Takes the text between the first '<' and the last '>'. "string< 20 >" gives 20. A
        // non-numeric bound returns null, and a negative one clamps to 0.
        length = new Integer (name.substring (index + 1, end).trim ()).intValue ();
        } 
      catch (NumberFormatException e)
        { return null; }
      
      return new CotString (length);
      }
    else
      {
      // Only one of the two brackets is present, so the text is rejected.
      return null;
      }
    }
  }
