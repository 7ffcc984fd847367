package com.borland.jbuilder.cot;

/**
 * CotModule is used to specify Corba modules.
 *
 */

public interface CotModule extends CotContainer, CotType {
}
