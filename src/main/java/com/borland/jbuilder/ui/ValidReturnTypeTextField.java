package com.borland.jbuilder.ui;

import com.borland.jbuilder.jot.JotNames;

import java.util.StringTokenizer;

/*
 * Class to validate the return type of a method
 */
public class ValidReturnTypeTextField extends AbstractValidatingTextField {

  /**
   * Like ValidClassNameTextField with primitives and arrays always allowed and "void" not treated
   * specially, so "void" goes to JotNames.isPrimitive.
   */
  protected boolean isValidContent(String s) {
    // An empty string for the return type means void.
    if (s.length() < 1)
      return false;
    if (s.endsWith("[]")) {
      s = s.substring(0, s.length() - 2);
    }
    // Reject a leading dot, empty name segments and backslashes.
    if (s.startsWith(".") || s.indexOf("..") != -1 || s.indexOf('\\') != -1) {
      return false;
    }
    if (JotNames.isPrimitive(s)) {
      return true;
    }
    StringTokenizer tokenizer = new StringTokenizer(s, ".");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (!JotNames.isValidIdentifier(token)) {
        return false;
      }
    }
    return true;
  }
}
