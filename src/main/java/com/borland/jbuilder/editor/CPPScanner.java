package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;

import java.util.HashSet;

/**
 * Syntax colouring of C and C++ source: comments, preprocessor lines (continued by a backslash
 * at the end of a line), keywords, identifiers, strings, character literals, numbers and symbols.
 */
public class CPPScanner extends LineScanner {

  private static final String[] cppKeywords = {
    "asm", "auto", "bool", "break", "case", "catch", "char", "class", "const", "const_cast",
    "continue", "default", "delete", "do", "double", "dynamic_cast", "else", "enum",
    "explicit", "export", "extern", "false", "float", "for", "friend", "goto", "if", "inline",
    "int", "long", "mutable", "namespace", "new", "operator", "private", "protected", "public",
    "register", "reinterpret_cast", "return", "short", "signed", "sizeof", "static",
    "static_cast", "struct", "switch", "template", "this", "throw", "true", "try", "typedef",
    "typeid", "typename", "union", "unsigned", "using", "virtual", "void", "volatile",
    "wchar_t", "while"
  };

  private static final HashSet cppKeywordSet = JavaScanner.toSet(cppKeywords);

  /** Line states. */
  private static final int NORMAL = 0;
  private static final int IN_COMMENT = 1;
  private static final int IN_PREPROCESSOR = 2;

  private HashSet keywords;

  public CPPScanner() {
    this(cppKeywordSet);
  }

  /** A scanner of a C-like language with these keywords. */
  CPPScanner(HashSet keywords) {
    // The set is shared and only read, so subclasses such as IDLCorbaScanner pass their own.
    this.keywords = keywords;
  }

  protected int scanLine(char[] text, int p, int end, int state) {
    if (state == IN_PREPROCESSOR || state == NORMAL && skipSpace(text, p, end) < end
        && text[skipSpace(text, p, end)] == '#') {
      // a preprocessor line, continued when it ends with a backslash
      addRun(end - p, BasicStyleMap.PREPROCESSOR);
      // For "#define A \" the next line is preprocessor too. An empty line ends the continuation,
      // which the end > p test allows for.
      return end > p && text[end - 1] == '\\' ? IN_PREPROCESSOR : NORMAL;
    }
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
        // A line comment runs to the end of the line and never carries over.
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
      else if (Character.isLetter(c) || c == '_') {
        q = p + 1;
        while (q < end && (Character.isLetterOrDigit(text[q]) || text[q] == '_'))
          q++;
        String word = new String(text, p, q - p);
        addRun(q - p, keywords.contains(word) ? BasicStyleMap.RESERVED_WORD : BasicStyleMap.IDENTIFIER);
      }
      else {
        q = p + 1;
        // Any other character is a run of one. Control characters are marked ILLEGAL.
        addRun(1, Character.isISOControl(c) ? BasicStyleMap.ILLEGAL : BasicStyleMap.SYMBOL);
      }
      p = q;
    }
    return state;
  }
}
