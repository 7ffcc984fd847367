package com.borland.jbuilder.cot;

/**
 * CotHint is a marker which may modify the behavior of external tools.
 * Sometimes known as "uml:" hints, or "mtypes", CotHints <i>should</i> be preserved
 * when editing in the IDL.
 * @see CotMarker
 */

public interface CotHint extends CotMarker {
  /**
   * Gets the escaped (Java syntax) value of the pragma BESIDES the initial <tt>@uml.</tt>
   */
  String getEscapedValue();

  /**
   * Gets the value of the pragma BESIDES the initial <tt>@uml.</tt>
   */
  String getValue();

  /**
   * Gets the pragma name (e.g. <tt>@uml.lang java.lang.util</tt> returns "lang")
   */
  String getName();
}
