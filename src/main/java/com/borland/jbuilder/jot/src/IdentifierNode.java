package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

/**
 * A name in the source: a simple or qualified identifier, or the name of a type.
 */
class IdentifierNode extends SrcSimpleElement {

  IdentifierNode(SrcSimpleElement parent, String text) {
    super(J_Identifier, parent, text);
  }

  IdentifierNode(SrcSimpleElement parent, AST ast) {
    super(J_Identifier, parent, ast);
  }

  IdentifierNode(SrcSimpleElement parent, char[] chars, int start, int end) {
    super(J_Identifier, parent, chars, start, end);
  }

  /**
   * The name is the node's whole text, a qualified name included, e.g. "java.util.List".
   */
  public String getName() {
    return getText();
  }

  /** Replaces the name in the text. */
  public void setName(String name) {
    setText(name);
  }
}
