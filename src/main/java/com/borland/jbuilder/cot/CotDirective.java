package com.borland.jbuilder.cot;

/**
 * Preprocessor directive; getType returns one of these codes, or UNKNOWN.
 */
public interface CotDirective extends CotMarker {
  int PRAGMA = 10;

  int LINE = 9;

  int ENDIF = 8;

  int ELIF = 7;

  int ELSE = 6;

  int IFNDEF = 5;

  int IFDEF = 4;

  int IF = 3;

  int DEFINE = 2;

  int INCLUDE = 1;

  int UNKNOWN = 0;

  void setText(String text);

  String getText();

  String getArgumentText();

  String getName();

  int getType();
}
