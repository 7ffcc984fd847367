package com.borland.jbuilder.cot;

public interface CotPragma extends CotDirective {

  // "pragma" kinds.

  int UNKNOWN = 0;
  int ID = 1;
  int PREFIX = 2;
  int VERSION = 3;
  int HINT = 4;

  int getPragmaType();

  String getScopedName();

  String getPrefix();

  String getRepositoryId();

  CotType getCotType();

  String getVersion();

  // hints

  CotHint addHint(CotMarker container, boolean setBit, String attributeName, String contents);

  /**
   * Takes a hint object that addHint returned.
   */
  void removeHint(CotHint hint);

  CotHint[] getHints();

  CotHintContainer getHintContainer();
}
