/*
 * A constant type, exposing its initializer expression and its declared type.
 */
package com.borland.jbuilder.cot;

public interface CotConst extends CotType {
  CotExpression getInitializer();

  CotTypeIdentifier getType();
}
