package com.borland.jbuilder.jot;

/**
 * A meta-class representation of a Field attribute.
 */
public interface JotField extends JotVariable {

  /**
  * Returns a Value object representing the value of the field represented by this Field object,
  * as obtained from the given object.  If there is no value stored for the field
  * represented by this field object, returns null.
  * @param object the object from which to get the field.
  * @return a Value object representing the value of the field in the given object,
  *         or null if there is no value stored for the field.
  */
  JotValue getValue(Object object);

  /**
  * Returns the Java language modifiers for the field represented by this Field object.
  * @return the Java language modifiers for the field represented by this Field object.
  */
  int getModifiers();

  /**
  * Returns the JotClass object that represents the class or interface that declared the field
  * represented by this Field object.
  * @return the JotClass object that represents the class or interface that declared the field
  *         represented by this Field object.
  */
  JotClass getDeclaringClass ();

}
