package com.borland.jbuilder.jot;

import com.borland.primetime.util.FastStringBuffer;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * A meta-class representation of an array.  This corresponds to the Java reflection object
 * returned as a Class object when asking for Class information on an array.
 */
public class JotArrayClass implements JotType, JotClass {
  /**
   * Null until the first addUserData call; each add replaces the array with the one
   * UserDataCollector.add returns.
   */
  Object[] userData;
  JotClass componentType;

  private JotClass cachedClass = null;

  /**
   * Private, so instances come only from forName, which never passes a null component type.
   */
  private JotArrayClass(JotClass componentType) {
    this.componentType = componentType;
  }

  /**
   * Convenience method that
   * removes the dimension information from a string representing an array type, fully qualified or not.
   * @param arrayType a type that should be an array.
   * @return the given type with the sizes inside the brackets removed.
   */
  public final static String removeDimensions(String arrayType) {
    // A type with no '[' is returned as is, so plain names cost no buffer.
    if (arrayType.indexOf('[') < 0) {
      return arrayType;
    }
    FastStringBuffer fsb = new FastStringBuffer();
    int i = 0;
    // Copies each run of text up to and including a '[' and then skips to the matching ']'. For
    // "String[5][]" this appends "String[", then "][", then the tail "]", giving "String[][]". If
    // a '[' has no ']' after it, the text after that '[' is dropped.
    while (i >= 0) {
      int openBracket = arrayType.indexOf('[', i);
      if (openBracket < 0)
        break;
      fsb.append(arrayType.substring(i, openBracket + 1));

      i = arrayType.indexOf(']', openBracket); // find next array index entry "[]"
      if (i < 0)
        break;
    }
    // i is the index of the last ']' found; the text from there on closes the result.
    if (i > 0) {
      fsb.append(arrayType.substring(i));
    }
    return fsb.toString();
  }

  /**
   * Convenience method to create a array of ints that represents the actual array dimensions
   * for the given type.  If the user initially declared the array as:
   * <pre>
   * String[][] myArray = new String[5][];
   * </pre>
   * Calling getDimensions() on the type String[5][] would yield an array with two entries,
   * one with a value of 5 and ther other with a value of 0.
   * @param arrayType a type that should be an array.
   * @return an array of ints, one entry per dimension the array type has.  If a dimension's size
   *         is not specified, it's entry in the returned array is 0.
   */
  public final static int[] getDimensions(String arrayType) {
    // Collects the text between each '[' and its ']', e.g. "String[5][]" gives "5" and "".
    Vector v = new Vector();
    int i = 0;
    while (i >= 0) {
      int openBracket = arrayType.indexOf('[', i);
      if (openBracket < 0)
        break;
      i = arrayType.indexOf(']', openBracket); // find next array index entry "[]"
      if (i < 0)
        break;
      v.addElement(arrayType.substring(openBracket + 1, i));
    }
    int dimensions = 0;
    int[] result = new int[v.size()];
    for (int j = 0; j < result.length; j++) {
      result[j] = 0;
      // An empty or non-numeric size such as "[]" or "[n]" makes parseInt throw; the catch leaves
      // that entry at 0, so "String[5][]" yields {5, 0}.
      try {
        String num = (String) v.elementAt(j);
        if (num != null || num.length() > 0) {
          result[j] = Integer.parseInt(num);
        }
      }
      catch (Exception t) {}
    }
    return result;
  }

  /**
   * The hash code for an array class is the hash code of its name.
   */
  public int hashCode() {
    // Hashing by name matches equals below, which also compares only names.
    return getName().hashCode();
  }

  /**
   * Any JotType or JotClass with the same name counts as equal, whatever its implementation class.
   */
  public boolean equals(Object obj) {
    if (obj instanceof JotType)
      return getName() != null && getName().equals(((JotType)obj).getName());
    if (obj instanceof JotClass)
      return getName() != null && getName().equals(((JotClass)obj).getName());
    return false;
  }

  public String toString() {
    return getName();
  }

  /**
   * @throws IllegalAccessException always
   */
  public void setName(String name) throws IllegalAccessException {
    // An array's name is always derived from its component type, so it cannot be renamed.
    throw new IllegalAccessException();
  }

  /**
   * Returns the JotClassSource representing this class.
   * @return always returns null.
   */
  public JotClassSource getJotClassSource() {
    return null;
  }

  /**
   * Returns the JotClass representing this class.
   * @return always returns this.
   */
  public JotClass getJotClass() {
    return this;
  }

  /**
   * Retrieve any user data that has been added to this class using <CODE>addUserData()</CODE>,
   * using a key associated with that data.
   * @param key the key associated with the user data, typically a String or an Interface.
   * @return an Object representing the user data associated with this key, or null.
   */
  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  /**
   * Add user data that will be stored with this class.  Data can be retrieved using
   * <CODE>getUserData()</CODE>.
   * @param key the key to assign to the data.
   * @param data the data to add to the class.
   */
  public void addUserData(Object key, Object data) {
    userData = UserDataCollector.add(userData, key, data);
  }

  public Object newInstance() throws InstantiationException, IllegalAccessException {
    return null;
  }

  /**
   * An array class exposes no members: list lookups return empty arrays and single lookups return
   * null.
   */
  public JotClass[] getInnerClasses() {
    return new JotClass[0];
  }

  public JotClass[] getDeclaredInnerClasses() {
    return new JotClass[0];
  }

  public JotConstructor getConstructor(JotClass[] params) {
    return null;
  }

  public JotConstructor[] getConstructors() {
    return new JotConstructor[0];
  }

  public JotConstructor getDeclaredConstructor(JotClass[] params) {
    return null;
  }

  public JotConstructor[] getDeclaredConstructors() {
    return new JotConstructor[0];
  }

  public JotMethod getMethod(String name, JotClass[] params) {
    return null;
  }

  public JotMethod[] getMethods(String name) {
    return new JotMethod[0];
  }

  public JotMethod[] getMethods() {
    return new JotMethod[0];
  }

  public JotMethod getDeclaredMethod(String name, JotClass[] params) {
    return null;
  }

  public JotMethod[] getDeclaredMethods(String name) {
    return new JotMethod[0];
  }

  public JotMethod[] getDeclaredMethods() {
    return new JotMethod[0];
  }

  public JotField getField(String name) {
    return null;
  }

  public JotField[] getFields() {
    return new JotField[0];
  }

  public JotField getDeclaredField(String name) {
    return null;
  }

  public JotField[] getDeclaredFields() {
    return new JotField[0];
  }

  public JotType[] getInterfaces() {
    return new JotType[0];
  }

  public JotType getSuperclass() {
    return null;
  }

  /**
   * Returns the modifiers of the class of which this is an array.
   * @return the modifiers of the base class of this array.
   */
  public int getModifiers() {
    // Modifiers come from the component type, so an array of a public class reports public.
    return componentType.getModifiers();
  }

  /**
   * Returns the type of this array.  This is the same as <i>this</i>.
   * @return the type of this array.
   */
  public JotType getType() {
    return this;
  }

  public String getFullName() {
    return getName();
  }

  public String getName() {
    // Nested arrays stack suffixes: a component named "int[]" gives "int[][]".
    return componentType.getName() + "[]";
  }

  /**
   * Returns the base class of this array.
   * @return the base class of this array.
   */
  public JotClass getComponentType() {
    return componentType;
  }

  public boolean isArray() {
    return true;
  }

  public boolean isPrimitive() {
    return false;
  }

  public boolean isInterface() {
    return false;
  }

  /**
   * Only another array class qualifies, and only when this component type accepts its component
   * type.
   */
  public boolean isAssignableFrom(JotClass clazz) {
    return clazz instanceof JotArrayClass &&
        componentType.isAssignableFrom(((JotArrayClass)clazz).componentType);
  }

  public boolean isInstance(Object obj) {
    // A null object is never an instance.
    if (obj == null || !obj.getClass().isArray())
      return false;
    // A primitive array holds no objects to test; its component type must be this one.
    if (obj.getClass().getComponentType().isPrimitive())
      return obj.getClass().getComponentType().getName().equals(componentType.getName());
    for (int k = 0, n = Array.getLength(obj); k < n; k++) {
      Object element = Array.get(obj, k);
      if (element != null && !componentType.isInstance(element))
        return false;
    }
    return true;
  }

  public JotFile getFile() {
    return componentType != null ? componentType.getFile() : null;
  }

  /**
   * Decode the name of the array to find its base class.
   * @param name the name of the array class; e.g. "String[]"
   * @param packageManager a package manager for the current project.
   * @param flags passed on to the package manager's class lookup.
   * @return a JotArrayClass or null if the named array type does not exist.
   */
  public static JotArrayClass forName(String name, JotPackages packageManager, int flags) {
    // Only the last "[]" is stripped before lookup, so "String[][]" looks up "String[]". Returns
    // null when the name has no "[]" or the lookup finds nothing.
    int i = name.lastIndexOf("[]");
    if (i >= 0) {
      JotClass type = packageManager.getClass(name.substring(0, i), flags);
      if (type != null)
        return new JotArrayClass(type);
    }
    return null;
  }
}
