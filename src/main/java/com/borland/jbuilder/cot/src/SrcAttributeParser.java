/*
 * Parses one attribute declaration, optionally led by readonly, and places the results in the
 * enclosing container rather than in this element. The type is read once. One AttributeElement is
 * built for the first name from the source span. Each further comma-separated name gets its own
 * AttributeElement, built from the shared type name and its own name and linked to the first.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;

import java.util.ArrayList;

/**
 * A definition within an interface definition.
 *
 */
final class SrcAttributeParser extends SrcContainerElement {

  // Elements here Include:
  // attribute

  protected void elementParse() throws SrcParseException {
    int endPos;
    CotIdentifier typeName;
    NameIdentifier name;
    AttributeElement lastName, firstName;
    ArrayList whitespace = new ArrayList();

    advanceChar();
    // The offset of the character just consumed becomes the start of the first attribute's span.
    int startPos = parsePos - 1;

    tokenText = peekToken();
    tokenType = tokenTypeOf(tokenText);

    // skip past readonly if this is an attribute
    if (tokenType == M_READONLY) {
      // Peeking again puts the token after readonly in tokenText, so the keyword check below sees
      // it.
      tokenText = peekToken();
    }

    // Base new element creation on keyword token

    expectKeyword("attribute");
    tokenText = peekToken();
    int typeStart = tokenStart;
    endPos = parseTypeTail();
    typeName = new SrcTypeIdentifier(this, text, typeStart, endPos);
    tokenText = readTokenOnly(true);

    // The span runs from startPos to parsePos - 1, covering the keywords, the type and the first
    // name.
    firstName = new AttributeElement(this.parent, text, startPos, parsePos - 1);
    ((SrcContainerElement) this.parent).add(firstName);

    for (;;) {
      // Text read before the token goes straight into the parent's element list, so the parent's
      // order follows the source.
      tokenText = readTokenInto(((SrcContainerElement) this.parent).elements);
      // An empty token ends the loop.
      if (tokenText.equals("")) break;
      else if (tokenText.equals(",")) {
        ((SrcContainerElement) this.parent).add(new SrcToken(this.parent, ","));
        whitespace.clear();
        tokenText = readToken(((SrcContainerElement) this.parent).elements, true);
        name = new NameIdentifier(this, text, tokenStart, parsePos - 1);
        lastName = new AttributeElement(this.parent, typeName.getName(), name.getName(), firstName);
        ((SrcContainerElement) this.parent).add(lastName);
        ((SrcContainerElement) this.parent).addAllElements(whitespace);
      } else expectKeyword(";");
    }
  }

  SrcAttributeParser(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }
}
