/*
 * Marker interface for an enum type in the cot type model.
 */
package com.borland.jbuilder.cot;

public interface CotEnum extends CotType {
}
