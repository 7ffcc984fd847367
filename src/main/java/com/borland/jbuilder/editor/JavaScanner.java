package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;

import java.util.HashSet;

/**
 * Syntax colouring of Java source, or of JavaScript (its own keywords, strings in single or
 * double quotes): comments, keywords, identifiers, strings, numbers and symbols. The lines of a
 * version control merge conflict (starting with <<<<<<<, ======= or >>>>>>>) are shown in the
 * merge conflict style, unless that is switched off.
 */
public class JavaScanner extends LineScanner {

  private static final String[] javaKeywords = {
    "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
    "continue", "default", "do", "double", "else", "extends", "false", "final", "finally",
    "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
    "long", "native", "new", "null", "package", "private", "protected", "public", "return",
    "short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
    "transient", "true", "try", "void", "volatile", "while"
  };

  private static final String[] javaScriptKeywords = {
    "break", "case", "catch", "continue", "default", "delete", "do", "else", "false", "finally",
    "for", "function", "if", "in", "instanceof", "new", "null", "return", "switch", "this",
    "throw", "true", "try", "typeof", "undefined", "var", "void", "while", "with"
  };

  private static final HashSet javaKeywordSet = toSet(javaKeywords);
  private static final HashSet javaScriptKeywordSet = toSet(javaScriptKeywords);

  /** Line states. */
  private static final int NORMAL = 0;
  private static final int IN_COMMENT = 1;

  private boolean javaScript;
  /**
   * On by default.
   */
  private boolean mergeConflictsEnabled = true;

  public JavaScanner() {
    this(false);
  }

  /**
   * @param javaScript true to scan JavaScript instead of Java
   */
  public JavaScanner(boolean javaScript) {
    this.javaScript = javaScript;
  }

  /** The reserved words of Java. */
  public static String[] getKeywords() {
    // A copy, so callers cannot change the shared array.
    return javaKeywords.clone();
  }

  /** Whether merge conflict lines get the merge conflict style. */
  public void setMergeConflictsEnabled(boolean enabled) {
    mergeConflictsEnabled = enabled;
  }

  public boolean isMergeConflictsEnabled() {
    return mergeConflictsEnabled;
  }

  /**
   * Duplicate words collapse into one entry.
   */
  static HashSet toSet(String[] words) {
    HashSet set = new HashSet();
    for (int i = 0; i < words.length; i++)
      set.add(words[i]);
    return set;
  }

  protected int scanLine(char[] text, int p, int end, int state) {
    // Markers count only at the start of a line in NORMAL state, so one inside a block comment
    // stays comment. The state passes through unchanged.
    if (mergeConflictsEnabled && state == NORMAL
        && (startsWith(text, p, end, "<<<<<<<") || startsWith(text, p, end, "=======")
            || startsWith(text, p, end, ">>>>>>>"))) {
      addRun(end - p, BasicStyleMap.MERGECONFLICT);
      return state;
    }
    // The keyword set is the only thing JavaScript mode changes. Both quote kinds already scan as
    // strings.
    HashSet keywords = javaScript ? javaScriptKeywordSet : javaKeywordSet;
    while (p < end) {
      if (state == IN_COMMENT) {
        int close = indexOf(text, p, end, "*/");
        if (close == -1) {
          addRun(end - p, BasicStyleMap.COMMENT);
          return IN_COMMENT;
        }
        addRun(close + 2 - p, BasicStyleMap.COMMENT);
        p = close + 2;
        state = NORMAL;
        continue;
      }
      char c = text[p];
      int q;
      if (isSpace(c)) {
        q = skipSpace(text, p, end);
        addRun(q - p, BasicStyleMap.WHITESPACE);
      }
      else if (c == '/' && p + 1 < end && text[p + 1] == '/') {
        q = end;
        addRun(q - p, BasicStyleMap.COMMENT);
      }
      else if (c == '/' && p + 1 < end && text[p + 1] == '*') {
        q = p + 2;
        addRun(2, BasicStyleMap.COMMENT);
        state = IN_COMMENT;
      }
      else if (c == '"' || c == '\'') {
        q = skipQuoted(text, p, end, true);
        addRun(q - p, BasicStyleMap.STRING);
      }
      else if (Character.isDigit(c) || c == '.' && p + 1 < end && Character.isDigit(text[p + 1])) {
        q = skipNumber(text, p, end);
        addRun(q - p, BasicStyleMap.NUMBER);
      }
      else if (Character.isJavaIdentifierStart(c)) {
        q = skipIdentifier(text, p, end);
        String word = new String(text, p, q - p);
        addRun(q - p, keywords.contains(word) ? BasicStyleMap.RESERVED_WORD : BasicStyleMap.IDENTIFIER);
      }
      else {
        q = p + 1;
        addRun(1, Character.isISOControl(c) ? BasicStyleMap.ILLEGAL : BasicStyleMap.SYMBOL);
      }
      p = q;
    }
    return state;
  }
}
