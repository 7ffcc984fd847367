package com.borland.jbuilder.cot;

/**
 * CotModuleDef declares a Corba (IDL) module
 *
 */

public interface CotModuleDef extends CotContainerDef, CotTypeDef, CotModule {
  /**
   * Adds a module definition to this module.
   * @param newMarker Optional marker representing a older location of the module.  The IDE uses
   * this marker to calculate where you are in the IDL.  May be null.
   * @param placeAtStart A flag telling whether to place the module at the start (true) or end (false) of the marked element
   * @param name A name of the module to add (i.e. <code>units</code>)
   * @return the newly created CotModuleDef
   */
  CotModuleDef addModule(CotMarker newMarker, boolean placeAtStart, String name);
}
