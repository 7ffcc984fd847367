/*
 * Parses a field declaration that may list several comma-separated names. Instead of keeping
 * children itself, it adds one StateMember per name to the parent container. The first StateMember
 * spans the text from the access keyword through the first name's array dimensions. Each later
 * name gets a StateMember built from the shared type name and its own name, linked to the first as
 * its outer member.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotTypeIdentifier;

import java.util.ArrayList;

final class FieldDeclaration extends SrcContainerElement {

  protected void elementParse() throws SrcParseException {
    ArrayList dimList = new ArrayList();

    advanceChar();

    int start = parsePos - 1;
    tokenText = readTokenOnly(true);
    expectEitherKeyword("public", "private");

    CotIdentifier type = (CotTypeIdentifier)readElement();

    tokenText = readTokenOnly(true);
    int nameEnd = skipArrayDimensions(dimList);

    StateMember propDef = new StateMember(parent, text, start, nameEnd);
    ((SrcContainerElement)parent).add(propDef);
    ((SrcContainerElement)parent).addAllElements(dimList);

    // Loops until the token text is empty. Each comma adds another name, and any other token must
    // be ";".
    while(!tokenText.equals("")) {
      if(tokenText.equals(",")) {
        ((SrcContainerElement)parent).add(new SrcToken(parent, ","));
        dimList.clear();
        tokenText = readToken(((SrcContainerElement)parent).elements, true);
        int nameStart = tokenStart;
        nameEnd = skipArrayDimensions(dimList);
        NameIdentifier name = new NameIdentifier(this, text, nameStart, nameEnd);

        StateMember newst = new StateMember(parent, type.getName(), name.getName(), propDef);
        ((SrcContainerElement)parent).add(newst);
        ((SrcContainerElement)parent).addAllElements(dimList);
        continue;
      }
      expectKeyword(";");
    }
  }

  FieldDeclaration(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }
};
