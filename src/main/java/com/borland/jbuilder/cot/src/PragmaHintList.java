package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotMarker;

import java.util.ArrayList;
import java.util.Iterator;

final class PragmaHintList extends SrcContainerElement {
  int hintCount;
  static Class hintClass;

  static Class classForName(String name) {
    try { return Class.forName(name); }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  void removeListedHint(CotHint hint) {
    if(parse()) {
      removeElementWithSeparator((SrcElement)hint);
      --hintCount;
      setModified();
    }
  }

  CotHint addListedHint(CotMarker hint, boolean after, String name, String value) {
    if(parse()) {
      PragmaHint newHint = new PragmaHint(this, name, value);
      // The (hintCount == 0) flag tells insertElement whether the list has no hints yet.
      insertElement(hint, after, true, (hintCount == 0), 2, 0, newHint);
      setModified();
      ++hintCount;
      return newHint;
    }
    return null;
  }

  CotHint findHint(String hintName) {
    CotHint hint = null;
    if(parse()) {
      Iterator iter = new SrcChildIterator(this, (hintClass == null) ? (hintClass = classForName("com.borland.jbuilder.cot.src.PragmaHint")) : hintClass);
      while(iter.hasNext()) {
        CotHint ht = (CotHint)iter.next();
        // The scan does not stop at a match, so with duplicate names the last matching hint is
        // returned; null means none matched.
        if(hintName.equals(ht.getName()))
          hint = ht;
      }
    }
    return hint;
  }

  CotHint[] getListedHints() {
    return parse() ? (CotHint[])new SrcChildIterator(this, (hintClass == null) ? (hintClass = classForName("com.borland.jbuilder.cot.src.PragmaHint")) : hintClass).getArray() : new CotHint[0];
  }

  /**
   * Returns the stored count without calling parse(), so it reflects the last parse or edit.
   */
  int getHintCount() {
    return hintCount;
  }

  protected void elementParse() throws SrcParseException {
    hintCount = 0;
    advanceChar();
    ArrayList endList = new ArrayList();

    // Each pass reads one hint up to its delimiter and adds it before checking for the end, so at
    // least one hint is always recorded. The loop ends only when input runs out (curChar is -1).
    for(;;) {
      endList.clear();
      tokenText = readNextToken();
      int nameStart = tokenStart;
      int nameEnd = skipToDelimiter(endList);
      elements.add(new PragmaHint(this, text, nameStart, nameEnd));
      addAllElements(endList);
      ++hintCount;
      if(tokenType == M_COMMA) {
        elements.add(new SrcToken(this, text, tokenStart, tokenStart + 1));
      }
      if(curChar == -1)
        break;
    }
  }

  PragmaHintList(SrcElement parent) {
    super(parent, "#pragma hint ");
  }

  PragmaHintList(SrcElement parent, String text) {
    super(parent, text);
  }

  PragmaHintList(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }
};
