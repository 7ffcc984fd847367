package com.borland.jbuilder.cot;

/**
 * CotInterfaceDef defines an interface type
 *
 */

public interface CotInterfaceDef extends CotContainerDef, CotTypeDef, CotInterface {
  /**
   * Removes an attribute from this type
   * @param attr Attribute definition (e.g. "long i1, i2")
   */
  void removeAttribute(CotAttribute attr);

  /**
   * Adds an attribute to this type
   * @param newMarker Optional marker representing a older location of the attribute.  The IDE uses
   * this marker to calculate where you are in the IDL.  May be null.
   * @param placeAtStart A flag telling whether to place the attribute at the start (true) or end (false) of the marked element
   * @param name an attribute name to add (e.g. i1)
   * @param type an attribute name type to add (e.g. long)
   * @return the CotAttributeDef which has the given name and type
   */
  CotAttributeDef addAttribute(CotMarker newMarker, boolean placeAtStart, String name, String type);
  
  /**
   * Removes an operation from this interface
   * @param operation operation to remove
   */
	void removeOperation(CotOperation operation);
	
	/**
	 * Adds an operation to this interface
	 * @param newMarker Optional marker representing a older location of the operation.  The IDE uses
	 * this marker to calculate where you are in the IDL.  May be null.
    * @param placeAtStart A flag telling whether to place the operation at the start (true) or end (false) of the marked element
	 * @param name name of the operation to add to the interface
	 * @param inputType a string to contain the argument types (e.g. "in long x")
	 * @return the CotOperationDef representing the operation added
	 */
  CotOperationDef addOperation(CotMarker newMarker, boolean placeAtStart, String name, String inputType);
  
  /**
   * Removes a parent interface from this interfacedef
   * @param parent parent interface to remove
   */
  void removeParent(CotTypeIdentifier parent);

  /**
   * Adds a new parent interface
   * @param newMarker Optional marker representing a older location of the parent.  The IDE uses
   * this marker to calculate where you are in the IDL.  May be null.
   * @param placeAtStart A flag telling whether to place the parent at the start (true) or end (false) of the marked element
   * @param parentName name of the new interface to inherit from (fully qualified)
   * @return CotTypeIdentifier representing the parent type
   */
  CotTypeIdentifier addParent(CotMarker newMarker, boolean placeAtStart, String parentName);

  /**
   * Sets whether this interface's qualifier includes <b>abstract</b>
   * @param isAbstract new flag
   */
  void setAbstract(boolean isAbstract);

	/**
	 * Gets the forward declaration for this definition
	 */
	CotInterfaceFwdDecl getForwardDeclaration();
}
