/*
 * An operation argument with a mode, a type and a name. Its mode is MODE_IN, MODE_OUT or
 * MODE_INOUT, and each setter may throw IllegalAccessException.
 */
package com.borland.jbuilder.cot;

public interface CotArgument extends CotHintContainer, CotMarker {
  int MODE_INOUT = 2;

  int MODE_OUT = 1;

  int MODE_IN = 0;

  void setMode(int mode) throws IllegalAccessException;

  int getMode();

  void setType(String type) throws IllegalAccessException;

  CotTypeIdentifier getType();

  void setName(String name) throws IllegalAccessException;

  String getName();

  CotOperation getDeclaringOperation();
}
