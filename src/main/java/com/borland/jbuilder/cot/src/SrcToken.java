package com.borland.jbuilder.cot.src;

/**
 * SrcToken represents a token parsed from source code.
 */
class SrcToken extends SrcElement {

    // Constructor for memory creation

  SrcToken(SrcElement parent, String text) {
    // A token created from its own text rather than from a span of parsed source.
    super(parent, text);
  }

  // Constructor used by the parser

  SrcToken(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

}
