package com.borland.jbuilder.ui;

import com.borland.jbuilder.jot.JotNames;

import java.util.StringTokenizer;

/*
 * Class that validates class names according to whether primitive types
 * and array types are allowed and according to whether only simple
 * names are allowed.
 */
public class ValidClassNameTextField extends AbstractValidatingTextField {
  private boolean allowPrimitive = false;
  private boolean allowArray = false;
  private boolean simpleNameOnly = false;

  /**
   * An empty string and "void" are always rejected, whatever the flags.
   */
  protected boolean isValidContent(String content) {
    if (content.length() < 1)
      return false;
    if (content.equals("void"))
      return false;
    if (simpleNameOnly) {
      // With simpleNameOnly, any dot rejects the name, so "java.lang.String" fails but "String"
      // passes.
      if (content.indexOf(".") >= 0) {
        return false;
      }
    }
    // Only one trailing "[]" is removed, so "int[][]" leaves "int[]", which then fails the
    // identifier check.
    if (content.endsWith("[]") && allowArray) {
      content = content.substring(0, content.length() - 2);
    }
    // Reject a leading dot, empty name segments and backslashes.
    if (content.startsWith(".") || content.indexOf("..") != -1 || content.indexOf('\\') != -1) {
      return false;
    }
    // The primitive check comes after the array strip, so "int[]" is accepted when both flags are
    // set.
    if (allowPrimitive && JotNames.isPrimitive(content)) {
      return true;
    }
    // A trailing dot yields no empty token, so a name such as "a." passes this loop.
    StringTokenizer tokenizer = new StringTokenizer(content, ".");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      if (!JotNames.isValidIdentifier(token)) {
        return false;
      }
    }
    return true;
  }

  public ValidClassNameTextField(boolean allowPrimitive, boolean allowArray, boolean simpleNameOnly) {
    super();
    this.allowPrimitive = allowPrimitive;
    this.allowArray = allowArray;
    this.simpleNameOnly = simpleNameOnly;
  }
}
