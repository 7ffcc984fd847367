/*
 * Represents an array type in the cot type model, built from a component type and a declared
 * length, where 0 means unsized. The static parse splits text such as long[10] into a name and a
 * length, and both forName methods resolve that name, one through a source file and one through
 * the file set, to build an instance. An array has no members, hints, declaring file or repository
 * data. Its setters and addHint throw IllegalAccessException, and only user data can be attached.
 */
package com.borland.jbuilder.cot;

import com.borland.jbuilder.jot.UserDataCollector;
import com.borland.primetime.vfs.Url;

public class CotArray implements CotType {
  int declaredLength;

  /**
   * Entries handled by UserDataCollector; the field starts null until the first addUserData.
   */
  Object[] userData;

  CotType componentType;

  /**
   * Writes its results into the one-element arrays. For "long[10]", close is 7 and open is 4,
   * giving name "long" and length 10. "Foo[]" gives length 0, "a[2][3]" gives name "a[2]" and
   * length 3, and "Foo" returns false.
   */
  public static boolean parse(String text, String[] componentName, int[] length) {
    if (!text.endsWith("]")) {
      return false;
    } else {
      int textLength = text.length();
      int closeIndex = textLength - 1;
      int openIndex = text.lastIndexOf("[");
      if (openIndex < 0) {
        return false;
      } else {
        componentName[0] = text.substring(0, openIndex).trim();
        length[0] = 0;
        if (closeIndex - openIndex > 1) {
          try {
            // A non-numeric size is caught and leaves the length at 0, the same as an unsized
            // array.
            length[0] = new Integer(text.substring(openIndex + 1, closeIndex));
          } catch (NumberFormatException e) {
          }
        }

        return true;
      }
    }
  }

  /**
   * Returns null when the text is not array syntax or when the component name does not resolve to
   * a type.
   */
  public static CotArray forName(String name, CotSourceFile file, int position) {
    String[] componentName = new String[1];
    int[] length = new int[1];
    if (parse(name, componentName, length)) {
      CotType type = file.getType(componentName[0]);
      return type != null ? new CotArray(type, length[0]) : null;
    } else {
      return null;
    }
  }

  public static CotArray forName(String name, CotFiles files, Url url) {
    String[] componentName = new String[1];
    int[] length = new int[1];
    if (parse(name, componentName, length)) {
      CotType type = files.getType(url, componentName[0]);
      return type != null ? new CotArray(type, length[0]) : null;
    } else {
      return null;
    }
  }

  /**
   * Uses the same two fields as equals: component type and declared length.
   */
  public int hashCode() {
    return this.componentType.hashCode() ^ this.declaredLength;
  }

  public boolean equals(Object other) {
    if (other instanceof CotArray) {
      CotArray array = (CotArray) other;
      return this.declaredLength == array.declaredLength && this.componentType.equals(array.componentType);
    } else {
      return false;
    }
  }

  public String toString() {
    return this.getScopedName();
  }

  public CotHint getHint(String name) {
    return null;
  }

  public CotHint[] getHints() {
    return new CotHint[0];
  }

  public void removeHint(CotHint hint) {
  }

  public CotHint addHint(CotMarker marker, boolean before, String name, String value) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getPragmaName() {
    return this.getScopedName();
  }

  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(this.userData, key);
  }

  public void addUserData(Object key, Object value) {
    this.userData = UserDataCollector.add(this.userData, key, value);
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
   * Only the same instance counts; an equal array built separately is not assignable.
   */
  public boolean isAssignableFrom(CotType type) {
    return this == type;
  }

  public CotType getComponentType() {
    return this.componentType;
  }

  public boolean isArray() {
    return true;
  }

  public boolean isFixed() {
    return false;
  }

  public boolean isWString() {
    return false;
  }

  public boolean isString() {
    return false;
  }

  public boolean isSequence() {
    return false;
  }

  public boolean isConst() {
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

  public void setRepositoryId(String repositoryId) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getRepositoryId() {
    return null;
  }

  /**
   * A component named long with length 10 gives long[10], and with length 0 it gives long[].
   */
  public String getScopedName() {
    return this.componentType.getScopedName() + (this.declaredLength > 0 ? "[" + this.declaredLength + "]" : "[]");
  }

  public void setName(String name) throws IllegalAccessException {
    throw new IllegalAccessException();
  }

  public String getName() {
    return this.componentType.getName() + (this.declaredLength > 0 ? "[" + this.declaredLength + "]" : "[]");
  }

  public CotTypeDef getCotTypeDef() {
    return null;
  }

  public CotType getCotType() {
    return this;
  }

  public int getDeclaredLength() {
    return this.declaredLength;
  }

  /**
   * A negative length is stored as 0, so it reads as unsized.
   */
  public CotArray(CotType componentType, int length) {
    this.componentType = componentType;
    this.declaredLength = length >= 0 ? length : 0;
  }
}
