package com.borland.jbuilder.ui;

import com.borland.jbuilder.jot.JotNames;

/*
 * Class that validates java identifiers
 */
public class ValidIdentifierTextField extends AbstractValidatingTextField {

  /**
   * Only a non-empty string reaches JotNames, so the empty string is always invalid.
   */
  protected boolean isValidContent(String s) {
    if (s.length() > 0) {
      return JotNames.isValidIdentifier(s);
    }
    else {
      return false;
    }
  }
}
