package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;

/**
 * CotFixed represents the fixed type.
 */

public class CotFixed implements CotType {
  int digits, scale;
  Object userData[];
  
  /**
   * @exclude
   */
  @Override public int hashCode() {
    // The hash is built from both fields. For example, fixed<12,6> gives 12 ^ 6 = 10, and plain
    // fixed gives 0.
    return digits^scale;
  }
  
  /**
   * @exclude
   */
  @Override public boolean equals(Object o) {
    // Any object that is not a CotFixed, including null, is never equal.
    if (!(o instanceof CotFixed))
      return false;
    // With digits set, digits and scale must both match. A plain fixed with 0 digits skips the
    // comparison and matches every CotFixed.
    if (digits > 0) {
      CotFixed f = (CotFixed)o;
      return (digits == f.digits) && (scale == f.scale);
    } else {
      // a fixed() type will equal any other fixed type
      return true;
    }
  }

  /**
   * Gets the name of the fixed type
   * @return the name
   */
  @Override public String toString() {
    return getScopedName();
  }

  /**
   * @exclude not implemented
   */
  public CotHint getHint(String name) {
    return null;
  }

  /**
   * @exclude not implemented
   */
  public CotHint[] getHints() {
    return (new CotHint[0]);
  }

  /**
   * @exclude not implemented
   */
  public void removeHint(CotHint hint) {
    // not implemented
  }

  /**
   * @exclude not implemented
   */
  public CotHint addHint(CotMarker who,
			 boolean applyToPrevious,
			 String name,
			 String value) throws IllegalAccessException {
    // Fixed types cannot hold hints, so adding one always throws instead of returning a hint.
    throw new IllegalAccessException();
  }

  /**
   * @exclude
   */
  public String getPragmaName() {
    return getScopedName();
  }

  /**
   * Gets user data for a given key.
   */
  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  /**
   * Adds arbitrary user data for a given key.
   */
  public void addUserData(Object key, Object data) {
    userData = UserDataCollector.add(userData, key, data);
  }

  /**
   * @exclude not implemented
   */
  public CotMember getMember(String name) {
    return null;
  }

  /**
   * @exclude not implemented
   */
  public CotMember[] getMembers() {
    return new CotMember[0];
  }
  
  /**
   * @exclude not implemented
   */
  public CotMember getDeclaredMember(String name) {
    return null;
  }
	
  /**
   * @exclude not implemented
   */
  public CotMember[] getDeclaredMembers() {
    return new CotMember[0];
  }
	
	/**
	 * Gets the file this type was declared in (always null).
   * @return CotFile which is null
	 */
  public CotFile getDeclaringFile() {
    return null;
  }
	
	/**
	 * Gets the type which declares this type (always null).
   * @return CotType which is null
	 */
  public CotType getDeclaringType() {
    return null;
  }

  /**
   * @exclude
   */
  public boolean isAssignableFrom(CotType ct) {
    // Assignability is identity only. Two distinct CotFixed objects with the same digits and scale
    // are not assignable to each other.
    return (this == ct);
  }
  
  /**
   * Gets the component type of this type (always null).
   * @return CotType component type (which is always null)
   */
  public CotType getComponentType() {
    return null;
  }

  /**
   * Tests whether this type is a fixed
   * @return <tt>true</tt>
   */
  public boolean isFixed() {
    return true;
  }

  /**
   * Tests whether this type is a wide string
   * @return <tt>false</tt>
   */
  public boolean isWString() {
    return false;
  }

  /**
   * Tests whether this type is a regular (8-bit) string
   * @return <tt>false</tt>
   */
  public boolean isString() {
    return false;
  }

  /**
   * Tests whether this type is a sequence
   * @return <tt>false</tt>
   */
  public boolean isSequence() {
    return false;
  }

  /**
   * Tests whether this type is an array
   * @return <tt>false</tt>
   */
  public boolean isArray() {
    return false;
  }

  /**
   * Tests whether this type is an alias
   * @return <tt>false</tt>
   */
  public boolean isAlias() {
    return false;
  }

  /**
   * Tests whether this type is an union
   * @return <tt>false</tt>
   */
  public boolean isUnion() {
    return false;
  }

  /**
   * Tests whether this type is a structure
   * @return <tt>false</tt>
   */
  public boolean isStruct() {
    return false;
  }

  /**
   * Tests whether this type is an enum
   * @return <tt>false</tt>
   */
  public boolean isEnum() {
    return false;
  }

  /**
   * Tests whether this type is a const
   * @return <tt>false</tt>
   */
  public boolean isConst() {
    return false;
  }

  /**
   * Tests whether this type is an exception
   * @return <tt>false</tt>
   */
  public boolean isException() {
    return false;
  }

  /**
   * Tests whether this type is a value box
   * @return <tt>false</tt>
   */
  public boolean isValueBox() {
    return false;
  }

  /**
   * Tests whether this type is a value
   * @return <tt>false</tt>
   */
  public boolean isValue() {
    return false;
  }

  /**
   * Tests whether this type is an interface
   * @return <tt>false</tt>
   */
  public boolean isInterface() {
    return false;
  }

  /**
   * Tests whether this type is a module
   * @return <tt>false</tt>
   */
  public boolean isModule() {
    return false;
  }

  /**
   * Tests whether this type is a primitive
   * @return <tt>false</tt>
   */
  public boolean isPrimitive() {
    return false;
  }

  /**
   * Sets the version of the type
   * @throws IllegalAccessException always, the version can't be set
   */
  public void setVersion(String version) throws IllegalAccessException {
    // not implemented
    throw new IllegalAccessException();
  }

  /**
   * Gets the version of the type (always null)
   */
  public String getVersion() {
    return null;
  }

  /**
   * Sets the repository id for the type
   * @throws IllegalAccessException always, the repository id can't be set
   */
  public void setRepositoryId(String id) throws IllegalAccessException {
    // not implemented
    throw new IllegalAccessException();
  }

  /**
   * Gets the repository id of the type (always null)
   */
  public String getRepositoryId() {
    return null;
  }

  /**
   * Sets the scale; negative values become 0
   * @param scale sets the number of decimals to the right of the decimal point
   */
  public void setScale(int scale) {
    // Zero and negative values both store 0. For example, setScale(-3) leaves getScale() at 0.
    this.scale = (scale > 0) ? scale : 0;
  }
  
  /**
   * Gets the scale
   */
  public int getScale() {
    return scale;
  }
  
  /**
   * Sets the number of digits; negative values become 0
   * @param digits number of digits before AND after decimal point
   */
  public void setDigits(int digits) {
    // Digits of 0 mark the plain "fixed" form. This value controls both getName and equals.
    this.digits = (digits > 0) ? digits : 0;
  }
	
  /**
   * Gets the number of digits
   */
  public int getDigits() {
    return digits;
  }
	
  /**
   * Gets the scoped name (e.g. "fixed<12,6>")
   * @return the scoped name
   */
  public String getScopedName() {
    return getName();
  }
	
  /**
   * @exclude
   * @throws IllegalAccessException always, the name can't be set
   */
  public void setName(String newName) throws IllegalAccessException {
    throw new IllegalAccessException();
  }
  
  /**
   * Gets the name of the fixed type ("fixed", or "fixed&lt;digits,scale&gt;" when digits are set).
   * @return the name
   */
  public String getName() {
    // For example, digits 12 and scale 6 give "fixed<12,6>". Digits of 0 give "fixed" and leave
    // out the scale.
    return (digits > 0) ? ("fixed<" + digits + "," + scale + ">") : "fixed";
  }
  
  /**
   * Gets the type def (if known) for this type (always null)
   * @return CotTypeDef which is null
   */
  public CotTypeDef getCotTypeDef() {
    return null;
  }

  /**
   * @exclude is a full-fledged type
   */
  public CotType getCotType() {
    return this;
  }
  
  /**
   * Constructor for the fixed type
   *
   * @param digits number of digits
   * @param scale number of digits after the decimal point
   */
  public CotFixed(int digits, int scale) {
    // The setters clamp negative values to 0, so the constructor never stores a negative value.
    setDigits(digits);
    setScale(scale);
  }
    
  /**
   * Default constructor for the fixed type (fixed)
   */
  public CotFixed() {
    this(0, 0);
  }
  
  /**
   * Parses a name of the form "fixed&lt;digits,scale&gt;"
   * @return the fixed type, or null if the name can't be parsed
   */
  static public CotFixed forName(String typeName) {
    // A null name throws NullPointerException here. A name without the "fixed" prefix gives null.
    if (!typeName.startsWith("fixed")) {
      return null;
    }
    
    // Both brackets are required, so a bare "fixed" returns null rather than the default type.
    int openBracket = typeName.indexOf('<');               // get substring
    int closeBracket = typeName.lastIndexOf('>');
    if ((openBracket < 0) || (closeBracket < 0)) {
      return null;
    }
    
    // The comma is searched for from the start of the name, and it separates digits from scale.
    int off = typeName.indexOf(",");
    if (off < 0) {
      return null;
    }
    try {                                                  // with digits/scale specified
      // For example, "fixed< 12 , 6 >" trims to 12 and 6. Negative numbers parse here and are then
      // clamped to 0 by the constructor.
      int d = (new Integer(typeName.substring(openBracket + 1, off).trim())).intValue ();
      int s = (new Integer(typeName.substring(off + 1, closeBracket).trim())).intValue ();
      return new CotFixed(d, s);
    } catch (NumberFormatException e) {
    }
    // Any non-numeric digits or scale text ends up here and gives null.
    return null;
  }
}
