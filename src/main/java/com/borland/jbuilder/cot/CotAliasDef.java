/*
 * An alias that is also an editable type definition.
 */
package com.borland.jbuilder.cot;

public interface CotAliasDef extends CotTypeDef, CotAlias {
}
