package com.borland.jbuilder.jot;

/**
 * A meta-class representation of a Constructor method.  This corresponds to the Java
 * reflection object returned when asking for constructors for a class.
 */
public interface JotConstructor extends JotMethod {

  /**
  * Uses the constructor represented by this Constructor object to create
  * and initialize a new instance of the constructor's class with the
  * specified initialization parameters.
  * @param initargs array of objects to be passed as parameters to the constructor
  * @return the newly instantiated object.
  */
  Object newInstance(Object[] initargs);

  /**
  * Returns the name of the constructor represented by this JotConstructor object,
  * as a String.
  * @return the name of the constructor represented by this JotConstructor object, as a String.
  */
  String getName();

}
