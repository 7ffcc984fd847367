package com.borland.jbuilder.jot.src;

import com.borland.compiler.symtab.Name;

/**
 * A token of the source that is kept as it is: a keyword, a word, a literal or punctuation.
 */
class KeywordNode extends SrcSimpleElement {

  KeywordNode(SrcSimpleElement parent, String text) {
    // All tokens share the J_Stuff tag. SourceNode tells them apart by their text.
    super(J_Stuff, parent, text);
  }

  KeywordNode(SrcSimpleElement parent, char[] chars, int start, int end) {
    super(J_Stuff, parent, chars, start, end);
  }

  /** The token as a compiler name, for keyword lookup. */
  Name toSymtabName() {
    return Name.fromString(getText());
  }
}
