/*
 * Holds an identifier's source text and presents it as a name. setName escapes with CotNames
 * before storing, and getName unescapes the text and caches the result until setText replaces the
 * text.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotIdentifier;
import com.borland.jbuilder.cot.CotNames;

class NameIdentifier extends SrcElement implements CotIdentifier {
  String cachedName;

  public void setText(String text) {
    super.setText(text);
    cachedName = null;
  }

  public void setName(String text) {
    setText(CotNames.getEscapedName(text));
  }

  public String getName() {
    if(cachedName == null)
      cachedName = CotNames.getUnescapedName(getText());
    return cachedName;
  }

  NameIdentifier(SrcElement parent, String text) {
    super(parent, text);
  }

  NameIdentifier(SrcElement parent, String text, int start, int pos) {
    super(parent, text, start, pos);
  }
};
