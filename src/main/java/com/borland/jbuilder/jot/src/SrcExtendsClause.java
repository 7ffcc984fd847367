package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

// The "extends" clause with its list of types.
class SrcExtendsClause extends SrcTypeList {
  /**
   * Keyword text passed to the type list as its lead word.
   */
  static final String EXTENDS = "extends";

  // Constructors --------------------------------------------------------------
  SrcExtendsClause(SrcSimpleElement owner) {
    // Empty clause; types are added later.
    super(53, owner, EXTENDS);
  }

  SrcExtendsClause(SrcSimpleElement owner, AST[] types) {
    super(53, owner, types, EXTENDS);
  }

}
