/*
 * Type list for an implements clause, tagged 52, whose keyword is written when
 * SrcTypeList.addChild adds the first entry.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

class SrcImplementsList extends SrcTypeList {

  SrcImplementsList(SrcSimpleElement source) {
    super(52, source, implementsKeyword);
  }

  SrcImplementsList(SrcSimpleElement source, AST[] array) {
    super(52, source, array, implementsKeyword);
  }

  static final String implementsKeyword = "implements";
}
