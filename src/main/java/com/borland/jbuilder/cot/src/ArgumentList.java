/*
 * Models a parenthesised, comma-separated argument list as a container of source elements that is
 * parsed lazily. Every accessor calls parse() first and returns null or an empty array when
 * parsing fails. elementParse rebuilds the children from the text as the "(" token, one
 * SrcArgument per argument, the comma tokens and the ")" token. addArgument and removeArgument
 * edit those children in place and keep argumentCount in step.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotArgument;
import com.borland.jbuilder.cot.CotMarker;

import java.util.ArrayList;
import java.util.Iterator;

final class ArgumentList extends SrcContainerElement {
  /**
   * Number of SrcArgument children. It is reset to zero on each parse and tells insertElement
   * whether the list is still empty.
   */
  int argumentCount = 0;
  /**
   * Cached Class for SrcArgument, loaded on first use by the child iterators.
   */
  static Class argumentClass;

  /**
   * Turns a missing class into NoClassDefFoundError, so callers need no checked-exception
   * handling.
   */
  static Class classForName(String name) {
    try { return Class.forName(name); }
    catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  void removeArgument(CotArgument arg) {
    if(parse()) {
      removeElementWithSeparator((SrcElement)arg);
      --argumentCount;
      setModified();
    }
  }

  CotArgument addArgument(CotMarker marker, boolean after, String type, String name, String value) {
    if(parse()) {
      SrcArgument retarg = new SrcArgument(this, type, name, value);
      insertElement(marker, after, true, (argumentCount == 0), 1, 1, retarg);
      setModified();
      ++argumentCount;
      return retarg;
    }

    return null;
  }

  CotArgument getFirstArgument() {
    if(parse() && argumentCount > 0)
      return (CotArgument)new SrcChildIterator(this, (argumentClass == null) ? (argumentClass = classForName("com.borland.jbuilder.cot.src.SrcArgument")) : argumentClass).getArray()[0];
    else
      return null;
  }

  CotArgument findArgument(String name) {
    if(parse()) {
      Iterator iter = new SrcChildIterator(this, (argumentClass == null) ? (argumentClass = classForName("com.borland.jbuilder.cot.src.SrcArgument")) : argumentClass);
      while(iter.hasNext()) {
        CotArgument arg = (CotArgument)iter.next();
        arg.getName();
        // Matching is exact and the first match wins; a null name never matches.
        if(arg.getName().equals(name))
          return arg;
      }
    }
    return null;
  }

  CotArgument[] getArguments() {
    return parse() ? (CotArgument[])new SrcChildIterator(this, (argumentClass == null) ? (argumentClass = classForName("com.borland.jbuilder.cot.src.SrcArgument")) : argumentClass).getArray() : new CotArgument[0];
  }

  /**
   * For example, "(a, b)" yields the tokens "(", argument a, ",", argument b, ")" with
   * argumentCount 2.
   */
  protected void elementParse() throws SrcParseException {
    argumentCount = 0;
    advanceChar();
    expectKeyword("(");
    elements.add(new SrcToken(this, text, parsePos - 1, parsePos));
    advanceChar();
    tokenText = readNextToken();
    ArrayList endList = new ArrayList();

    while(tokenText != null && !tokenText.equals(")")) {
      endList.clear();
      int startPos = tokenStart;
      int endPos = skipToDelimiter(endList);
      elements.add(new SrcArgument(this, text, startPos, endPos));
      ++argumentCount;
      addAllElements(endList);

      // After an argument only "," or ")" may follow; any other token fails the parse with
      // resource message 0.
      if(!tokenText.equals(",") && !tokenText.equals(")"))
        expectCondition(false, ResStrings.getString(0));
      if(tokenText.equals(",")) {
        elements.add(new SrcToken(this, text, tokenStart, tokenStart + 1));
        tokenText = readNextToken();
      }
      continue;
    }

    expectKeyword(")");
    elements.add(new SrcToken(this, text, tokenStart, tokenStart + 1));
  }

  ArgumentList(SrcElement parent, String text) {
    // Raw text is wrapped in parentheses so that elementParse can read it like parsed source.
    super(parent, "(" + text + ")");
  }

  ArgumentList(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }
};
