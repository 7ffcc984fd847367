/*
 * Base for type lists introduced by a keyword, such as implements. Its children are type
 * references and, once added, the keyword and spacing tokens. count tracks the number of type
 * references and decides whether addChild must first write the keyword. Both addChild and
 * removeChild rescan the text and mark the node modified.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotParseException;

import java.util.List;

abstract class SrcTypeList extends SourceNode {

  int count;
  /** Picks the type references among the children. */
  static final SrcFilter typeRefFilter = new TagMatcher(J_ClassIdentifier);
  AST[] childAsts;
  String keyword;

  SrcTypeList(int tag, SrcSimpleElement source, String keyword) {
    super(tag, source);
    // A list created without ASTs starts parsed and empty, so addChild can run at once.
    state = JNS_PARSED;
    this.keyword = keyword;
  }

  SrcTypeList(int tag, SrcSimpleElement source, AST[] array, String keyword) {
    super(tag, source, source.chars, array);
    childAsts = array;
    this.keyword = keyword;
  }

  void buildChildren() throws JotParseException {
    count = 0;
    // Null ASTs leave count at 0.
    if (childAsts != null) {
      count = childAsts.length;
      for (int i = 0; i < count; ++i) {
        add(new SrcTypeRef(this, childAsts[i]));
      }
    }
  }

  int removeChild(SrcTypeRef typeRef) {
    if (ensureParsed()) {
      scanText();
      removeNode(typeRef);
      markModified();
      // Returns the number of type references left.
      return --count;
    }
    return 0;
  }

  SrcTypeRef addChild(JotMarker marker, boolean after, String signature) {
    if (ensureParsed()) {
      scanText();
      // For the first entry, the keyword and spaces come first; for example, adding Foo yields "
      // implements Foo".
      if (count == 0) {
        add(new LineBreakToken(this, " "));
        add(new KeywordNode(this, keyword));
        add(new LineBreakToken(this, " "));
      }
      SrcTypeRef typeRef = new SrcTypeRef(this, signature);
      insertNode(marker, after, true, (count == 0), 3, 0, typeRef);
      markModified();
      ++count;
      return typeRef;
    }
    return null;
  }

  SrcTypeRef[] getChildren() {
    if (ensureParsed()) {
      List list = new SrcFilteredList(super.children, typeRefFilter);
      // Only type-reference children are returned; keyword and spacing tokens are filtered out.
      return (SrcTypeRef[]) list.toArray(new SrcTypeRef[list.size()]);
    }
    return new SrcTypeRef[0];
  }
}
