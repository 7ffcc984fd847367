package com.borland.jbuilder.cot;

/**
 * CotInitializer represents the declaration of a constructor.
 * <p>Users must call CotFile.saveAsNeeded() after modifying any
 * initializers or a reference count leak will occur.</p>
 * @see CotOperation
 */

public interface CotInitializer extends CotMember {
  /**
   * Gets the signature descriptor
   */
  CotArgument getArgument(String name);

  /**
   * Gets the first signature descriptor
   */
  CotArgument getFirstArgument();

  /**
   * Gets the arguments to this initializer
   */
  CotArgument[] getArguments();

  /**
   * Gets an array of the types of the arguments to this initializer
   */
  CotType[] getArgumentTypes();
}
