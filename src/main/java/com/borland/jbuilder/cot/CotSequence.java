package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.primetime.vfs.Url;

/**
 * A <b>CotSequence</b> represents a sequence parameterized with an element 
 * data type and optional maximum length.  The cot implements <b>equals()</b>
 * so it can be used as a hash table key.
 */

public
class CotSequence    implements  CotType
  {
  //===========================================================================

  int       maxLength;
  Object [] userData;
  CotType   elementType;
        
  //===========================================================================
  //------------------------------------------------------------- PARSING
  
  /**
   * Parse a string for a sequence. The last comma-separated entry indicates the sequence length.
   * 
   * @param entry is the string to parse.
   * @param elementType[] is the array output for the scoped type name of an element.
   * @param maxLength[] is the array output for the maximum length.
   * @return true if the entry is a sequence.
   */
  public
  static
  boolean  parse (String entry, String [] elementType, int [] maxLength)
    {
    // Accepts only text starting with "sequence" and ending in ">". Anything else returns false
    // and leaves both output arrays untouched.
    if (!entry.startsWith ("sequence") || !entry.endsWith (">"))
      { return false; }
    
    int index = entry.indexOf ('<');
    int end = entry.length ();
    
    if (index < 0)
      { return false; }
    
    maxLength [0] = 0;
    
    // Takes the text between the first '<' and the final '>'. For "sequence<long, 10>" this gives
    // "long, 10".
    String  tem = entry.substring (index + 1, end - 1);
    
    int  comma = tem.lastIndexOf (',');
 
    // The comma counts as a length separator only if it comes after the last '>' in the inner
    // text. For "sequence<sequence<long,5>>" the inner text is "sequence<long,5>", so its comma is
    // inside the nested type and is not taken as the outer bound.
    if (comma >= 0 && comma > tem.lastIndexOf ('>'))
      {
      try
        {
        // A bound that is not an integer leaves maxLength at 0, meaning unbounded, but is still
        // cut off the element type. For "sequence<long, N>" the element type is "long" with length
        // 0.
        maxLength [0] = new Integer (tem.substring (comma + 1).trim ()).intValue ();
        } 
      catch (NumberFormatException e)
        { }
      }
    else
      {
      // With no length separator, the whole inner text is the element type.
      comma = tem.length ();
      }

    // Note: decouple element type from any sequence length
    elementType [0] = tem.substring (0, comma).trim ();
    return true; 
    }
    
  /**
   * Return a <b>CotSequence</b> instance constructed from the string description.
   * 
   *  @param entry is the string of sequence type
   *  @param container is the container where the cot can retrieve type or constant references.
   *  @param scope is the offset into the text at which scoped names are based.
   *  
   *  @return A parsed sequence or null if failure.
   */
  public
  static 
  CotSequence forName (String entry, CotSourceFile container, int scope)
    {
    int [] maxLength = new int [1];
    String [] elementType = new String [1];
    
    if (parse (entry, elementType, maxLength))
      {
      // The element name is resolved through the container. An unknown type gives null, and no
      // sequence is built.
      CotType type = container.getType (elementType [0]);
        
      if (type != null)
        {
        return new CotSequence (type, maxLength [0]);
        }
      }

    return null;
    }

  /**
   * Return a <b>CotSequence</b> instance constructed from the string description.
   * 
   *  @param entry is the string of sequence type
   *  @param files is the container of files where the cot can retrieve type or constant references.
   *  @param base is the base URL of the files where scoped names are based.
   *  
   *  @return A parsed sequence or null if failure.
   */
  public
  static 
  CotSequence forName (String entry, CotFiles files, Url base)
    {
    int [] maxLength = new int [1];
    String [] elementType = new String [1];
    
    if (parse (entry, elementType, maxLength))
      {
      CotType type = files.getType (base, elementType [0]);
        
      if (type != null)
        {
        return new CotSequence (type, maxLength [0]);
        }
      }

    return null;
    }

  public
  int   hashCode ()
    {
    // Must stay consistent with equals below: both use the element type and the bound. For
    // example, sequence<long,10> and sequence<long,10> hash alike when their element types are
    // equal.
    return elementType.hashCode () ^ maxLength;
    }


  public
  boolean   equals (Object other)
    {
    if (other instanceof CotSequence)
      {
      CotSequence  thee = (CotSequence)other;
      
      // Equality is by value, so two separately parsed sequences with the same element type and
      // bound match as hash keys. isAssignableFrom, by contrast, uses identity.
      return maxLength == thee.maxLength &&
             elementType.equals (thee.elementType); 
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
   * Hints for a sequence are always null.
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
   * Sequences do not have hints.
   */
  public
  CotHint [] getHints ()
    {
    return new CotHint []
      {
      };
    }

  /**
   * Sequences do not have hints.
   */
  public
  void removeHint (CotHint hint)
    {
    }

  /**
   * Sequences do not have hints. 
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
   * A sequence does not have members.
   */
  public
  CotMember getMember (String name)
    {
    return null;
    }

  /**
   * A sequence does not have members.
   */
  public
  CotMember [] getMembers ()
    {
    return new CotMember []
      {
      };
    }

  /**
   * A sequence does not have members.
   */
  public  
  CotMember getDeclaredMember (String name)
    {
    return null;
    }

  /**
   * A sequence does not have members.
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
   * A sequence is not defined relative to a source file.
   */
  public  
  CotFile getDeclaringFile ()
    {
    return null;
    }
    
  /**
   * A sequence is not declared within another type.
   */
  public  
  CotType getDeclaringType ()
    {
    return null;
    }

  /**
   * Only the same sequence instance is assignable.
   */
  public  
  boolean isAssignableFrom (CotType http)
    {
    // Uses identity, not equals. Two equal sequences built separately are not assignable to each
    // other.
    return this == http;
    }

  //===========================================================================
  //------------------------------------------------------------- TYPE


  /**
   * Return the component element type.
   */
  public
  CotType getComponentType ()
    {
    return elementType;
    }
    
  /**
   * Sequences are not fixed.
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
    return false;
    }

  public
  boolean isSequence ()
    {
    return true;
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
   * A sequence does not have a version.
   * @throws IllegalAccessException
   */
  public  
  void  setVersion (String  version) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A sequence does not have a version.
   */
  public  
  String getVersion ()
    {
    return null;
    }

  /**
   * A sequence does not have a repository id.
   * @throws IllegalAccessException
   */
  public  
  void  setRepositoryId (String  repositoryId) 
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * A sequence does not have a repository id.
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
    // A bound of zero or less is printed as unbounded. Zero is what parse yields when no bound is
    // given, so "sequence<long>" round-trips without a ", 0".
    if (maxLength > 0)
      {
      return "sequence<" + elementType.getScopedName() + ", " + maxLength + ">";
      }
    else
      {
      return "sequence<" + elementType.getScopedName() + ">";
      }
    }

  //===========================================================================
  //------------------------------------------------------------- IDENTIFIER

  /**
   * The name of a sequence cannot be set.
   * @throws IllegalAccessException
   */
  public
  void setName (String name)
    throws  IllegalAccessException
    {
    throw new IllegalAccessException ();
    }

  /**
   * The name of the type, built from the simple name of the element type.  
   */
  public
  String  getName ()
    {
    // Same layout as getScopedName but with the element's simple name. For example, "sequence<Foo,
    // 3>" here versus "sequence<::M::Foo, 3>" there.
    if (maxLength > 0)
      {
      return "sequence<" + elementType.getName() + ", " + maxLength + ">";
      }
    else
      {
      return "sequence<" + elementType.getName() + ">";
      }
    }

  //===========================================================================
  //------------------------------------------------------------- TYPEIDENTIFIER

  /**
   * A sequence is not a definition. 
   */
  public 
  CotTypeDef getCotTypeDef ()
    {
    return null;
    }
  
  /**
   * A sequence is its own data type.
   */
  public 
  CotType getCotType ()
    {
    return this;
    }

  //===========================================================================
  //------------------------------------------------------------- CTOR

  /**
   * Construct with @a composite element data type and @a length maximum length.
   */
  public
  CotSequence (CotType composite, int length)
    {
    // No null check is made here. A null element type makes hashCode, equals and the name methods
    // throw.
    elementType = composite;
    maxLength = length;
    }
    
  //===========================================================================
  //------------------------------------------------------------- MAXLENGTH

  /**
   * @return the declared maximum length or zero if none is declared.
   */
  public
  int getDeclaredLength ()
    {
    return maxLength;
    }
  }
