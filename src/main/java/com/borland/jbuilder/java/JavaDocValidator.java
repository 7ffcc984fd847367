package com.borland.jbuilder.java;

import com.borland.compiler.frontend.Report;
import com.borland.compiler.interfaces.ErrorInfo;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;

/**
 * Checks a doc comment against the declaration it documents: the tags that need an argument,
 * the @param tags against the parameters, the @throws tags against the declared exceptions and
 * @return against the return type. Each finding is reported as a warning at the declaration,
 * 3003 for a tag that is wrong and 3004 for one that is missing.
 */
class JavaDocValidator {
  private static final int WRONG_TAG = 3003;
  private static final int MISSING_TAG = 3004;

  private JavaDoc doc;
  private int position;
  /**
   * Starts true; any warning clears it for good, across all checks.
   */
  private boolean valid = true;

  JavaDocValidator(String comment) {
    doc = new JavaDoc(comment);
  }

  void setPosition(int position) {
    this.position = position;
  }

  boolean isValid() {
    return valid;
  }

  /**
   * setPosition must come first, or warnings are reported at position 0.
   */
  private void warn(int number, int message, String argument) {
    valid = false;
    Report.warning(position, new ErrorInfo(number, Strings.format(ResourceMessages.message(message), argument), ""));
  }

  /** @param, @throws, @exception and @see need something after the tag. */
  boolean checkTagArguments() {
    String[] tags = {"@param", "@throws", "@exception", "@see"};
    for (int i = 0; i < tags.length; i++) {
      String[] lines = doc.getTagLines(tags[i]);
      for (int j = 0; j < lines.length; j++) {
        // Each tag line without an argument gets its own warning.
        if (JavaDoc.getFirstTagArgument(lines[j]) == null) {
          warn(WRONG_TAG, 3, tags[i]);
        }
      }
    }
    // Reflects warnings from earlier checks too, not only this one.
    return valid;
  }

  void checkParameters(String[] names) {
    String[] lines = doc.getTagLines("@param");
    ArrayList documented = new ArrayList();
    for (int i = 0; i < lines.length; i++) {
      String name = JavaDoc.getFirstTagArgument(lines[i]);
      // A @param without a name is left to checkTagArguments.
      if (name == null) {
        continue;
      }
      // A name that is not a parameter is reported as unknown even when repeated; a real parameter
      // documented twice is a duplicate.
      if (indexOf(names, name) < 0) {
        warn(WRONG_TAG, 4, name);
      }
      else if (documented.contains(name)) {
        warn(WRONG_TAG, 6, name);
      }
      documented.add(name);
    }
    // Each parameter with no @param gets a missing-tag warning.
    for (int i = 0; i < names.length; i++) {
      if (!documented.contains(names[i])) {
        warn(MISSING_TAG, 5, names[i]);
      }
    }
  }

  /** Each declared exception needs a @throws or @exception tag naming it. */
  void checkThrows(String[] exceptions) {
    String[] lines = doc.getExceptionLines();
    String[] documented = new String[lines.length];
    for (int i = 0; i < lines.length; i++) {
      documented[i] = JavaDoc.getFirstTagArgument(lines[i]);
    }
    for (int i = 0; i < exceptions.length; i++) {
      String shortName = JavaNames.getClassName(exceptions[i]);
      boolean found = false;
      for (int j = 0; j < documented.length && !found; j++) {
        // Matched by full or simple name, so @throws IOException covers java.io.IOException. Tags
        // for exceptions that are not declared are not reported.
        found = documented[j] != null &&
            (documented[j].equals(exceptions[i]) || JavaNames.getClassName(documented[j]).equals(shortName));
      }
      if (!found) {
        warn(MISSING_TAG, 7, exceptions[i]);
      }
    }
  }

  void checkReturn(String returnType) {
    int count = doc.getTagLines("@return").length;
    if ("void".equals(returnType)) {
      if (count > 0) {
        warn(WRONG_TAG, 8, returnType);
      }
    }
    else if (count == 0) {
      warn(MISSING_TAG, 9, returnType);
    }
    else if (count > 1) {
      warn(WRONG_TAG, 10, returnType);
    }
  }

  private static int indexOf(String[] names, String name) {
    for (int i = 0; i < names.length; i++) {
      if (name.equals(names[i])) {
        return i;
      }
    }
    return -1;
  }
}
