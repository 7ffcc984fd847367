package com.borland.jbuilder.jot;

/**
 * A meta-class object representing a class.  This corresponds to the Java reflection object
 * known as a class.
 */
public interface JotClass {
  /**
   * Retrieve any user data that has been added to this class using <CODE>addUserData()</CODE>,
   * using a key associated with that data.
   * @param key the key associated with the user data, typically a String or an Interface.
   * @return an Object representing the user data associated with this key, or null.
   */
  Object getUserData(Object key);

  /**
   * Add user data that will be stored with this class.  Data can be retrieved using
   * <CODE>getUserData()</CODE>.
   * @param key the key to assign to the data.
   * @param data the data to add to the class.
   */
  void addUserData(Object key, Object data);

  /**
   * Similiar to the standard java reflection Class newInstance() method, this method uses
   * the default constructor for the class, if one exists, to create an instance of the class.
   * <p>
   * This method will only work if the class is <b>not</b> abstract, and its default
   * constructor (if explicitly declared) is accessible at the current debug level.  Note that this
   * method will also work if the class does not declare a default constructor at all, assuming
   * the base class of this one satisfies the above rules.
   * <p>
   * This method will also fail in the case where the class is an inner, anonymous inner, or
   * local inner class.  To create instances of these items, the special constructors for those
   * types of classes must be used.
   * <p>
   * Note that even when using this method to instantiate a class, and when the constructor (or
   * rather, the base class' constructor if there is no default constructor declared in the source)
   * is called, the class itself may be set into an illegal state due to runtime problems in its
   * construction.
   * @return an Object that represents the new instance of this class, or null.
   */
  Object newInstance() throws InstantiationException, IllegalAccessException;

  /**
   * Returns an array of all JotClasses that have been declared as nested within this one,
   * or an empty array if none exist.
   * <p>
   * This method differs from <CODE>getDeclaredInnerClasses()</CODE> in that this method will
   * return inherited inner classes, while <CODE>getDeclaredInnerClasses()</CODE> will not.
   * <p>
   * Inner classes are classes whose declaration looks something like this:
   * <pre>
   *  class MyClass {
   *    class MyInnerClass {
   *    }
   *  }
   * </pre>
   * @return An array of JotClasses representing the nested classes.
   */
  JotClass[] getInnerClasses();

  /**
   * Returns an array of all JotClasses that have been declared as nested within this one,
   * or an empty array if none exist.
   * <p>
   * Inner classes are classes whose declaration looks something like this:
   * <pre>
   *  class MyClass {
   *    class MyInnerClass {
   *    }
   *  }
   * </pre>
   * @return An array of JotClasses representing the nested classes.
   */
  JotClass[] getDeclaredInnerClasses();

  /**
  * Returns a Constructor object that represents the constructor declared
  * in this class whose formal parameter types match those specified by <code>params</code>.
  * <p>
  * <b>Note:</b> If there is no default constructor explicitly declared in the source
  * code for this class, then the default constructor does not exist here, it exists
  * in the class that this one extends.  The check for the default constructor will
  * then be done on that class' default constructor as well, and will continue on up
  * the chain until either a default constructor is found, or until the base class of
  * all classes, java.lang.Object, is reached.  If it is reached and no default constructor
  * is found, then this method returns null.
  * @param params    the parameters of the constructor to find.
  * @return          a Constructor object matching the signature provided, or null
  *                     if no such constructor exists.
  */
  JotConstructor getConstructor(JotClass[] params);

  /**
  * Returns a List of all Constructor objects that are accessible from this class,
  * based on the rules noted above.
  * <p>This is the same as getDeclaredConstructors, but it also picks up any default constructors
  * from base (super) classes, if this class does not declare them explicitly.
  * @return a List of all Constructor objects that are accessible from this class.<BR>
  *   May return an array with zero Constructor objects if none exist.
  */
  JotConstructor[] getConstructors();

  /**
  * Returns a Constructor object that represents the constructor declared
  * in this class whose formal parameter types match those specified by <code>params</code>.
  * <p>
  * <b>Note:</b> If there is no default constructor explicitly declared in the source
  * code for this class, then the default constructor will not exist for this class
  * and this method will return null.
  * @param params    the parameters of the constructor to find.
  * @return          a Constructor object corresponding to the signature provided, or
  *                     null if no such constructor exists.
  */
  JotConstructor getDeclaredConstructor(JotClass[] params);

  /**
  * Returns a List of all Constructor objects that are explicitly declared by this class.
  * @return a List of all Constructor objects that are declared by this class.<BR>
  *   May return an empty array if no constructors are declared for this class.
  */
  JotConstructor[] getDeclaredConstructors();

  /**
  * Returns a Method object that represents the method specified by <code>methodName</code>
  * if this class declares such a method with the formal parameter types matching those
  * contained in <code>paramTypes</code>.  The base classes are searched as well.
  * @param methodName the name of the method for which to search.
  * @param paramTypes the formal parameter types of the method.
  * @return           the Method object for the method witht he given signature,
  *                      or null if such a method does not exist.
  */
  JotMethod getMethod(String methodName, JotClass[] paramTypes);

  /**
  * Returns an array containing Method objects reflecting all of the methods with the given
  * name that this class declares.
  * <p>
  * This methods differs from getMethods() in that it returns <b>all</b> possible methods
  * with a given name that this class offers, including those nested in the class hierarchy
  * of this class.
  * @return an array containing Method objects for all methods that this class declares or inherits.<BR>
  *  May return an empty array if no methods of this name are declared.
  * @param methodName a String representing the name of the methods to seek.
  */
  JotMethod[] getMethods(String methodName);

  /**
  *
  * Returns an array containing Method objects reflecting all of the accessible
  * methods that this class declares.  The accessible methods are the methods that
  * are declared by this class and by its base classes, subject to the rules noted
  * above.
  * @return an array containing Method objects for all methods that this class
  *   declares or inherits, based on the rules above.<BR>
  *   May return an empty array if no methods are declared.
  */
  JotMethod[] getMethods();

  /**
   * Returns a Method object that represents the method specified by <code>methodName</code>
   * if this class explicitly declares such a method with the formal parameter types matching those
   * contained in <code>paramTypes</code>.  The base classes are not searched at all.
   * @param methodName the name of the method for which to search.
   * @param paramTypes    the formal parameter types of the method.
   * @return           a Method object with the given signature, or null if
   *                      such a method is not declared by this class.
   */
  JotMethod getDeclaredMethod(String methodName, JotClass[] paramTypes);

  /**
  * Returns an array containing Method objects reflecting all of the methods with the given name that this class
  * explicitly declares.
  * <p>
  * This method differs from getMethods(String) in that it returns only <b>explicitly</b> declared methods.
  * @return an array containing Method objects for all methods that this class explicitly declares.<BR>
  * May return an empty array if no methods of this name are declared.
  * @param methodName the name of the methods to seek.
  */
  JotMethod[] getDeclaredMethods(String methodName);

  /**
  * Returns an array containing Method objects reflecting all of the accessible
  * methods that this class explicitly declares.  The accessible methods are the
  * methods that are explicitly declared by this class.
  * @return an array containing Method objects for all methods that this class
  *   declares.<BR>  May return an empty array if no methods are declared.
  */
  JotMethod[] getDeclaredMethods();

  /**
  * Returns a Field object that represents the field within this class that has the specified name.
  * <p>
  * <CODE>getField()</CODE> differs from <CODE>getDeclaredField()</CODE> in that it will
  * scan the class hierarchy for the field in question.
  * @param fieldName The name of the field to return.
  * @return a Field object that corresponds to the field with the given name, or <code>null</code>
  */
  JotField getField(String fieldName);

  /**
  * Returns an array of Field objects that represent all of the fields declared by
  * this class and its hierarchy of super classes.
  * @return      An array of Field objects.<BR>
  *   May have Field objects with a null value if fields are declared in the user's code
  *   but are not initialized.
  */
  JotField[] getFields();

  /**
  * Returns a Field object that represents the field declared in this class with the specified name.
  * <p>
  * <CODE>getDeclaredField()</CODE> differs from <CODE>getField()</CODE> in that it will <b>not</b>
  * scan the class hierarchy for the field in question.  Only fields declared in this class are
  * returned when this method is called.
  * @param fieldName The name of the field to return.
  * @return a Field object that corresponds to the field with the given name, or <code>null</code>
  */
  JotField getDeclaredField(String fieldName);

  /**
  * Returns an array of Field objects that represent all of the fields declared by this class.
  * @return      An array of Field objects.<BR>
  *    May have Field objects with a null value if fields are declared in the user's code
  *    but are not initialized.  The array may be of length zero if no fields
  *    are declared in the class.
  */
  JotField[] getDeclaredFields();

  /**
  * Returns the interface types that this class implements.
  * @return An array of JotType objects that represents the base types of this object.
  * May have a null value for a JotType if the superclass is declared in the user's code
  * but not actually defined.  The array may contain a length of zero if the superclass
  * is the Java Object class, or if the class has no declared base types.
  */
  JotType[] getInterfaces();

  /**
  * Returns a JotType object that represents the base type that this class inherits from.
  * @return A JotType object that represents the base type of this object.
  * May have a null value if the superclass is declared in the user's code
  * but not actually defined.  May be null if the superclass is the Java Object class,
  * or if the class has no declared base types.
  */
  JotType getSuperclass();

  /**
   * Bitmask of Java modifier flags. JotArrayClass answers with its component type's modifiers
   * rather than any of its own.
   */
  int getModifiers();

  /**
   * Returns the JotType representing this class.
   * @return the JotType representing this class.
   */
  JotType getType();

  /**
   * JotArrayClass builds its name from this one plus "[]" and uses the result for equals and
   * hashCode, so two classes with the same name compare equal there. JotArrayClass also returns
   * this same value from getFullName.
   */
  String getName();

  /**
   * Return the base type if this class is an array type.  Returns null if it is not an array
   * type.
   * @return  JotClass if this is an array type, null if it was not declared as an array.
   */
  JotClass getComponentType();

  /**
   * Returns true if this class represents an array type.  Returns false if it does not.
   * @return boolean true if array type, false otherwise.
   */
  boolean isArray();

  /**
   * Returns true if this class is an interface type.
   * @return boolean true if interface type, false otherwise.
   */
  boolean isInterface();

  /**
   * Returns true if this class represents a primitive type.
   * @return boolean true if primative type, false otherwise.
   */
  boolean isPrimitive();

  /**
   * Checks if a class specified is the same or subclass of this class.
   * @return boolean true if assignment is allowed, false otherwise.
   */
  boolean isAssignableFrom(JotClass c);

  /**
   * Returns true if the given object is an instance of this class.
   * @param o the object to be tested, may be null.
   * @return true if the object is an instance of this class.
   */
  boolean isInstance(Object o);

  /**
   * Returns a JotFile object representing the file that this type is declared in.
   * @return JotFile that this type is declared in, or null if not defined.
   */
  JotFile getFile();

}
