/*
 * An expression marker whose text can be read and set, and that reports its type.
 */
package com.borland.jbuilder.cot;

public interface CotExpression extends CotMarker {
  CotType getType();

  void setText(String text);

  String getText();
}
