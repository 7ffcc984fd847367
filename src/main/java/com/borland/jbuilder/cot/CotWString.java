/*
 * Models a wide-string type, either unbounded or with a maximum length, and two instances count as
 * equal exactly when their lengths match. forName parses "wstring" or "wstring<N>" into an
 * instance, and getName prints it back the same way, so both spellings round-trip. Nearly every
 * other CotType query answers empty, null or false. The hint, name, version and repository-id
 * setters throw IllegalAccessException, which leaves the length and the user data as the only
 * state that can change.
 */
package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;

public class CotWString implements CotType {
  /**
   * Zero means unbounded, and setMaximumLength keeps the value at zero or above.
   */
  int maximumLength = 0;

  /**
   * Equal lengths give equal hashes, which keeps this consistent with equals.
   */
  public int hashCode() {
    return maximumLength;
  }

  /**
   * Two wstring<10> instances made by separate forName calls compare equal, because only the bound
   * is compared.
   */
  public boolean equals(Object obj) {
    if (obj instanceof CotWString) {
      return maximumLength == ((CotWString) obj).maximumLength;
    }
    return false;
  }

  public String toString() {
    return getScopedName();
  }

  public CotHint getHint(String name) {
    return null;
  }

  public CotHint[] getHints() {
    return new CotHint[0];
  }

  public void removeHint(CotHint hint) {
  }

  public CotHint addHint(CotMarker marker, boolean isLocal, String name,
                         String value) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getPragmaName() {
    return getScopedName();
  }

  /**
   * Key/value storage that UserDataCollector manages; addUserData keeps whatever array the
   * collector hands back.
   */
  Object userData[];

  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  public void addUserData(Object key, Object data) {
    userData = UserDataCollector.add(userData, key, data);
  }

  public CotMember getMember(String name) {
    return null;
  }

  public CotMember[] getMembers() {
    return new CotMember[0];
  }

  public CotMember getDeclaredMember(String name) {
    return null;
  }

  public CotMember[] getDeclaredMembers() {
    return new CotMember[0];
  }

  public CotFile getDeclaringFile() {
    return null;
  }

  public CotType getDeclaringType() {
    return null;
  }

  /**
   * Uses identity rather than equals, so two separate instances with the same length are not
   * assignable from each other.
   */
  public boolean isAssignableFrom(CotType Type) {
    return this == Type;
  }

  public CotType getComponentType() {
    return null;
  }

  public boolean isFixed() {
    return false;
  }

  public boolean isWString() {
    return true;
  }

  public boolean isString() {
    return false;
  }

  public boolean isSequence() {
    return false;
  }

  public boolean isArray() {
    return false;
  }

  public boolean isAlias() {
    return false;
  }

  public boolean isUnion() {
    return false;
  }

  public boolean isStruct() {
    return false;
  }

  public boolean isEnum() {
    return false;
  }

  public boolean isConst() {
    return false;
  }

  public boolean isException() {
    return false;
  }

  public boolean isValueBox() {
    return false;
  }

  public boolean isValue() {
    return false;
  }

  public boolean isInterface() {
    return false;
  }

  public boolean isModule() {
    return false;
  }

  public boolean isPrimitive() {
    return false;
  }

  public void setVersion(String version) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getVersion() {
    return null;
  }

  public void setRepositoryId(String id) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getRepositoryId() {
    return null;
  }

  public void setMaximumLength(int length) {
    // A zero or negative input collapses to 0, so -3 produces an unbounded type named plain
    // "wstring".
    maximumLength = length > 0 ? length : 0;
  }

  public int getMaximumLength() {
    return maximumLength;
  }

  public String getScopedName() {
    return getName();
  }

  public void setName(String name) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getName() {
    // A length of 10 gives "wstring<10>", and a length of 0 gives "wstring".
    return maximumLength > 0
        ? ("wstring<" + maximumLength + ">")
        : "wstring";
  }

  public CotTypeDef getCotTypeDef() {
    return null;
  }

  public CotType getCotType() {
    return this;
  }

  public CotWString(int maximumLength) {
    setMaximumLength(maximumLength);
  }

  public static CotWString forName(String name) {
    final String prefix = "wstring";

    // Returns null for any name that lacks the prefix, has only one angle bracket, or has a
    // non-integer between the brackets.
    if (!name.startsWith(prefix)) {
      return null;
    }

    int i = name.indexOf('<');
    int j = name.lastIndexOf('>');

    // With neither bracket present the name denotes the unbounded form.
    if (i < 0 && j < 0) {
      return new CotWString(0);
    }
    else if (i < 0 || j < 0) {
      return null;
    }
    else {
      int maxLen;
      try {
        // Takes the trimmed text between the first '<' and the last '>', so "wstring< 8 >" gives
        // 8; a negative number parses, but the constructor then clamps it to 0.
        maxLen = new Integer(name.substring(i + 1, j).trim()).intValue();
      }
      catch (NumberFormatException e) {
        return null;
      }
      return new CotWString(maxLen);
    }
  }
}
