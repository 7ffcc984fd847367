package com.borland.jbuilder.cot;

/**
 * CotInitializerDef represents a definition of a constructor.
 *
 */

public interface CotInitializerDef extends CotMemberDef, CotInitializer {
  /**
    * Removes the signature descriptor
    * @param sig signature descriptor element to remove (e.g. "int x")
    */
  void removeArgument(CotArgument sig);

  /**
   * Adds a new signature descriptor to this initializer
   * @param newMarker Optional marker representing a older location of the argument.  The IDE uses
   * this marker to calculate where you are in the IDL.  May be null.
   * @param placeAtStart A flag telling whether to place the argument at the start (true) or end (false) of the marked element
   * @param name name of the argument to add (e.g. x for an int x)
   * @param typeName name of the type to add  (e.g. int for an int x)
   * @return CotArgument representing the argument added
   */
  CotArgument addArgument(CotMarker newMarker, boolean placeAtStart, String name, String typeName);

  /**
   * Sets the argument text of this initializer
   */
  void setArgumentText(String text);

  /**
   * This is declared without a throws clause, so implementations cannot throw
   * IllegalAccessException from it. Callers working through CotInitializerDef therefore do not
   * need to catch it.
   */
  void setName(String name);
}
