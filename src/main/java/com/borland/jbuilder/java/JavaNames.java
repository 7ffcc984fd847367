package com.borland.jbuilder.java;

import com.borland.jbuilder.jot.JotNames;

import java.util.Arrays;

/**
 * Java name helpers: the parts of a class name, keywords, and folder names that can be
 * packages. The name splitting is JotNames'.
 */
public class JavaNames {
  // Sorted, for binarySearch.
  private static final String[] KEYWORDS = {
      "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
      "const", "continue", "default", "do", "double", "else", "extends", "false", "final",
      "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
      "interface", "long", "native", "new", "null", "package", "private", "protected", "public",
      "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
      "throw", "throws", "transient", "true", "try", "void", "volatile", "while"
  };

  /** True for Java's reserved words and the literals true, false and null. */
  public static boolean isKeyword(String name) {
    // KEYWORDS must stay in String order for binarySearch, or a word out of place may not be
    // found. name must not be null.
    return Arrays.binarySearch(KEYWORDS, name) >= 0;
  }

  /** The package part of a class name, or "" when it has none. */
  public static String getPackage(String className) {
    return JotNames.getPackageFromFullClassName(className);
  }

  /** The part after the last '.'. */
  public static String getClassName(String className) {
    return JotNames.getClassName(className);
  }

  /** The part after the last '$', or after the last '.' when there is no '$'. */
  public static String getShortClassName(String className) {
    return JotNames.getShortClassName(className);
  }

  /** Everything before the first '$'. */
  public static String getOuterClassName(String className) {
    return JotNames.getOuterClassName(className);
  }

  /** True when a part after a '$' starts with a digit, as in "a.B$1". */
  public static boolean isAnonymousClassName(String className) {
    int index = className.indexOf('$');
    while (index >= 0) {
      // A '$' at the end is passed over; "a.B$C$2" is anonymous by its second '$'.
      if (index + 1 < className.length() && Character.isDigit(className.charAt(index + 1))) {
        return true;
      }
      index = className.indexOf('$', index + 1);
    }
    return false;
  }

  /** True when a folder of this name can stand for a package below another: an identifier. */
  public static boolean isLegalSubpackage(String name) {
    // Keywords, true, false and null included, cannot be package names.
    if (name == null || name.length() == 0 || isKeyword(name) ||
        !Character.isJavaIdentifierStart(name.charAt(0))) {
      return false;
    }
    for (int i = 1; i < name.length(); i++) {
      if (!Character.isJavaIdentifierPart(name.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * The class name of a VM type signature: "Ljava/lang/String;" gives "java.lang.String"; an
   * array signature gives its element class, "[[Ljava/lang/Object;" "java.lang.Object".
   */
  public static String signatureToClassName(String signature) {
    // Leading '[' and one 'L' are dropped and the name ends at ';' or the end, so
    // "java/lang/String" alone also gives "java.lang.String".
    int start = 0;
    while (start < signature.length() && signature.charAt(start) == '[') {
      start++;
    }
    if (start < signature.length() && signature.charAt(start) == 'L') {
      start++;
    }
    int end = signature.indexOf(';', start);
    if (end < 0) {
      end = signature.length();
    }
    return signature.substring(start, end).replace('/', '.');
  }

  /**
   * Static helpers only; no instances.
   */
  private JavaNames() {
  }
}
