/*
 * Marker interface for an exception type in the cot type model.
 */
package com.borland.jbuilder.cot;

public interface CotException extends CotType {
}
