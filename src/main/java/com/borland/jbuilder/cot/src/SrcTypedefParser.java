/*
 * Splits a typedef with several declarators into separate SrcTypedefDecl elements and adds them to
 * the parent, not to itself. The first element covers the text up to the end of the first
 * declarator, and each later one is built from the type name and its declarator and linked to the
 * first. In SrcTypedefDecl.out, a linked element prints only its name.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;
import java.util.List;

//......................................................................
//. SrcTypedefParser
//......................................................................

final class SrcTypedefParser extends SrcContainerElement {

  protected void elementParse() throws SrcParseException {
    List subelements = new ArrayList();
    advanceChar();
    int start = parsePos-1;
    tokenText = peekToken();
    expectKeyword("typedef");
    CotIdentifier type = (CotTypeIdentifier)readElement();
    tokenText = readTokenOnly(true);
    // Passing null skips the array dimensions without storing their elements.
    int end = skipArrayDimensions((List)null);
    SrcTypedefDecl typedef =
                  new SrcTypedefDecl(parent, text, start, end);
    ((SrcContainerElement)parent).add(typedef);
    while (!tokenText.equals("")) {
      if (tokenText.equals(",")) {
        ((SrcContainerElement)parent).add(new SrcToken(parent, ","));
        subelements.clear();
        // Tokens read here go into the parent's elements, so any whitespace between declarators
        // stays in the parent.
        tokenText = readToken(((SrcContainerElement)parent).elements, true);
        start = tokenStart;
        end = skipArrayDimensions(subelements);
        NameIdentifier ni = new NameIdentifier(this, text, start, end);
        // For "typedef long A, B[2];" the second element is built from "long" and "B[2]" and
        // linked to the first one for its positions and declaring type.
        SrcTypedefDecl nextTypedef = new SrcTypedefDecl(parent, type.getName(), ni.getName(), typedef);
        ((SrcContainerElement)parent).add(nextTypedef);
        ((SrcContainerElement)parent).addAllElements(subelements);
      } else
        expectKeyword(";");
    }
  }

  SrcTypedefParser(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

}
