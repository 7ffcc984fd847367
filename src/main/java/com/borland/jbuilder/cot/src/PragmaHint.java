/*
 * Parses a single hint of the form name = "value", keeping a name identifier and the value text
 * between the quotes. getValue fully unescapes that text once and caches it, while getEscapedValue
 * only resolves Unicode escapes. getPragma walks the parent chain to the nearest CotPragma and
 * returns null if there is none.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.util.StringEscaping;

class PragmaHint extends SrcContainerElement implements CotHint {
  NameIdentifier nameNode;
  SrcExpression valueNode;
  String cachedValue;

  protected void elementParse() throws SrcParseException {
    advanceChar();
    tokenText = readNextToken();
    elements.add(nameNode = new NameIdentifier(this, text, tokenStart, parsePos - 1));
    tokenText = readNextToken();
    expectKeyword("=");
    elements.add(new SrcToken(this, text, tokenStart, parsePos - 1));
    tokenText = readNextToken();
    // The value must be one quoted token at least two characters long. The SrcExpression runs from
    // tokenStart+1 to parsePos-2, leaving out both quotes.
    expectCondition(tokenText.length() >= 2 && tokenText.charAt(0) == '"' && tokenText.charAt(tokenText.length() - 1) == '"', ResStrings.getString(7));
    elements.add(valueNode = new SrcExpression(this, text, tokenStart + 1, parsePos - 2));
  }

  public CotPragma getPragma() {
    SrcElement element = parent;
    while(element != null) {
      if(element instanceof CotPragma)
        break;
      element = element.parent;
    }
    return (CotPragma)element;
  }

  public String getEscapedValue() {
    String val = null;
    if(parse()) {
      val = StringEscaping.unescapeUnicode(valueNode.getText());
    }
    return val;
  }

  public String getValue() {
    String val = null;
    if(parse()) {
      if(cachedValue == null)
        cachedValue = StringEscaping.unescapeString(valueNode.getText(), true);
      val = cachedValue;
    }
    return val;
  }

  public String getName() {
    return parse() ? nameNode.getName() : null;
  }

  PragmaHint(SrcElement parent, String text, int start, int end) {
    super(parent, text, start, end);
  }

  PragmaHint(SrcElement parent, String name, String value) {
    // The value is passed through StringEscaping.escapeString before it is joined to the name with
    // "=".
    super(parent, name + "=" + StringEscaping.escapeString(value, true));
  }
};
