/*
 * Marker interface for an alias type in the cot type model.
 */
package com.borland.jbuilder.cot;

public interface CotAlias extends CotType {
}
