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
  protected boolean isValidContent(String content) {
    // An empty string for the return type means void.
    if (content.length() < 1)
      return false;
    if (content.endsWith("[]")) {
      content = content.substring(0, content.length() - 2);
    }
    // Reject a leading dot, empty name segments and backslashes.
    if (content.startsWith(".") || content.indexOf("..") != -1 || content.indexOf('\\') != -1) {
      return false;
    }
    if (JotNames.isPrimitive(content)) {
      return true;
    }
    StringTokenizer tokenizer = new StringTokenizer(content, ".");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (!JotNames.isValidIdentifier(token)) {
        return false;
      }
    }
    return true;
  }
}
