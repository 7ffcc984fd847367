package com.borland.jbuilder.cot;

/**
 * CotInterfaceFwdDecl defines an interface forward declaration
 *
 * <p>Users must call CotFile.saveAsNeeded() after modifying a declaration
 * or a reference count leak will occur.</p>
 */

public interface CotInterfaceFwdDecl extends CotTypeDef {
	/**
	 * Gets the interface this defines (or null if not set)
	 */
	CotInterface getInterface();

  /**
   * Sets whether this interface's qualifier includes <b>abstract</b>
   * @param isAbstract new flag
   */
  void setAbstract(boolean isAbstract);

  /**
   * Determines whether this interface's qualifier includes <b>abstract</b>
   * @return boolean - <tt>true</tt> if abstract, <tt>false</tt> if not
   */
  boolean isAbstract();
}
