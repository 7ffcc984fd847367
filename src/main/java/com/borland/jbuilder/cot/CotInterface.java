package com.borland.jbuilder.cot;

/**
 * CotInterface defines an interface type.
 * <p>Users must call CotFile.saveAsNeeded() after modifying any
 * interface defs or a reference count leak will occur.</p>
 */

public interface CotInterface extends CotContainer, CotType {
  /**
   * Finds an attribute with the given name, looking through parents too
   * @param name name of the attribute to lookup
   * @return <b>CotAttribute</b> representing the attribute, or <tt>null</tt> if not found
   */
  CotAttribute getAttribute(String name);

  /**
   * Gets all the attributes in this interface, including attributes from parents
   * @return array of CotAttributes which have names and types
   */
  CotAttribute[] getAttributes();

  /**
   * Finds an attribute with the given name (in this type declaration only)
   * @param name name of the attribute to lookup
   * @return <b>CotAttribute</b> representing the attribute, or <tt>null</tt> if not found
   */
  CotAttribute getDeclaredAttribute(String name);

  /**
   * Gets all the attributes in this interface (in this type declaration only)
   * @return array of CotAttributes which have names and types
   */
  CotAttribute[] getDeclaredAttributes();
	
	/**
	 * Finds an operation given an operation name (may not be fully qualified).
	 * Searches all parent interfaces too.
	 * @return matching CotOperation in this interface or <tt>null</tt> if not found
	 */
  CotOperation getOperation(String name);
	
	/**
	 * Gets all of the operations within this interface, including those
   * of parents.
	 * @return an array of CotOperations
	 */
  CotOperation[] getOperations();
	
	/**
	 * Finds an operation given an operation name (may not be fully qualified).
	 * Searches only this interface, not parents.
	 * @return matching CotOperation in this interface or <tt>null</tt> if not found
	 */
  CotOperation getDeclaredOperation(String name);
	
	/**
	 * Gets all of the operations within this interface, not including those
   * of parents.
	 * @return an array of CotOperations
	 */
  CotOperation[] getDeclaredOperations();
	
	/**
	 * Finds a type given an type name (may not be fully qualified).
	 * Searches all parent interfaces too.
	 * @return matching CotType in this interface or <tt>null</tt> if not found
	 */
  CotType getType(String name);
	
	/**
	 * Gets all of the types within this interface, including those
   * of parents.
	 * @return an array of CotTypes
	 */
  CotType[] getTypes();
  
  /**
   * Returns all parents (names are fully qualified).
   * @return an array of parent specifications
   */
  CotTypeIdentifier[] getParents();

  /**
   * Determines whether this interface's qualifier includes <b>abstract</b>
   * @return boolean - <tt>true</tt> if abstract, <tt>false</tt> if not
   */
  boolean isAbstract();
}
