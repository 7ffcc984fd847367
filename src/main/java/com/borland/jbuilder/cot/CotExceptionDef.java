/*
 * An exception that is also an editable type definition.
 */
package com.borland.jbuilder.cot;

public interface CotExceptionDef extends CotTypeDef, CotException {
}
