/*
 * Accepts content only when it is non-empty and JotNames.isValidIdentifier approves it; an empty
 * string is rejected without calling JotNames.
 */
package com.borland.jbuilder.ui;

import com.borland.jbuilder.jot.JotNames;

/*
 * Class that validates java identifiers
 */
public class ValidIdentifierTextField extends AbstractValidatingTextField {

  protected boolean isValidContent(String content) {
    if (content.length() > 0) {
      return JotNames.isValidIdentifier(content);
    }
    else {
      return false;
    }
  }
}
