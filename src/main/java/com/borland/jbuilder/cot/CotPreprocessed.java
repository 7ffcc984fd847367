package com.borland.jbuilder.cot;

public interface CotPreprocessed extends CotMarker {

  // preprocessor directives

  CotDirective addDirective(CotMarker container, boolean setBit, String directive);

  void removeDirective(CotDirective directive);

  CotDirective[] getDirectives(CotMarker enclosingMarker, boolean onlyPragmas);
}
