package com.borland.jbuilder.cot;

/**
 * CotHints are pragma directives tied to program elements.  They combine operations
 * necessary to view and edit uml hints and generic pragma directives.
 * @see CotHint
 */

public interface CotHintContainer {
  /**
   * Finds a given hint by name
   * @param name name of the hint to find (i.e. "lang" if you want <tt>@uml.lang java.lang.util</tt>
   */
  CotHint getHint(String name);
  
  /**
   * Gets all the hints for a given member
   * @return array of CotHints
   */
  CotHint[] getHints();
  
  /**
   * Removes a hint from the member
   * @param hint hint to remove
   */
  void removeHint(CotHint hint);
  
  /**
   * Adds a new hint to the member
   * @param newMarker Optional marker representing a older location of the hint.  The IDE uses
   * this marker to calculate where you are in the IDL.  May be null.
   * @param placeAtStart A flag telling whether to place the hint at the start (true) or end (false) of the marked element
   * @param name name of the hint to add (i.e. "lang" if you want <tt>@uml.lang java.lang.util</tt>
   * @param value value of the hint to add (i.e. "java.lang.util" if you want to add <tt>@uml.lang java.lang.util</tt>
   * @throws IllegalAccessException if the element doesn't allow markers
   */
  CotHint addHint(CotMarker newMarker, boolean placeAtStart, String name, String value) throws IllegalAccessException;

  /**
   * Gets the pragma name identifying this hint container (excluding @uml. prefix).
   * @return an identifying pragma which applies to hints within this element.  Sets the hint directive.
   */
  String getPragmaName();
}
