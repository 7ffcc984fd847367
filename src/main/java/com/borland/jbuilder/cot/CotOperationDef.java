/*
 * Editable form of an IDL operation. Setters change the name, type and oneway flag. Contexts,
 * raises specifiers and arguments each have an add method that returns the created object, which
 * is what the matching remove method takes.
 */
package com.borland.jbuilder.cot;

public interface CotOperationDef extends CotMemberDef, CotOperation {

  void setName(String name);

  void setType( String type );

  // context specifiers

  CotIdentifier addContext(CotMarker container, boolean setBit, String name);

  void removeContext(CotIdentifier context);

  // raises specifiers

  CotTypeIdentifier addRaisesSpecifier(CotMarker container, boolean setBit, String idlName);

  void removeRaisesSpecifier(CotTypeIdentifier raisesSpecifier);

  // parameters

  CotArgument addArgument(CotMarker container, boolean setBit, String modifier, String name, String type);

  void removeArgument(CotArgument argument);

  /**
   * Sets the whole argument list from one text value, beside the per-argument add and remove
   * calls.
   */
  void setArgumentText( String value );

  void setOneway(boolean oneway);
}
