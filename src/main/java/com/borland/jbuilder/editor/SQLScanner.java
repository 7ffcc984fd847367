package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;

import java.util.HashSet;

/**
 * Syntax colouring of SQL: keywords (in any case), identifiers, quoted identifiers, strings
 * (which may go on over lines; '' stands for a quote), numbers, -- and block comments.
 */
public class SQLScanner extends LineScanner {

  private static final String[] sqlKeywords = {
    "add", "all", "alter", "and", "any", "as", "asc", "avg", "begin", "between", "by", "case",
    "cascade", "char", "character", "check", "close", "commit", "constraint", "count", "create",
    "cross", "current", "cursor", "date", "decimal", "declare", "default", "delete", "desc",
    "distinct", "double", "drop", "else", "end", "escape", "except", "exec", "execute",
    "exists", "fetch", "float", "for", "foreign", "from", "full", "grant", "group", "having",
    "in", "index", "inner", "insert", "int", "integer", "intersect", "into", "is", "join", "key",
    "left", "like", "max", "min", "natural", "not", "null", "numeric", "of", "on", "open",
    "or", "order", "outer", "precision", "primary", "procedure", "real", "references",
    "revoke", "right", "rollback", "select", "set", "smallint", "some", "sum", "table", "then",
    "time", "timestamp", "to", "trigger", "union", "unique", "update", "user", "using",
    "values", "varchar", "view", "when", "where", "with", "work"
  };

  /**
   * Words are lowercased before lookup, so every entry must be lowercase.
   */
  private static final HashSet sqlKeywordSet = JavaScanner.toSet(sqlKeywords);

  /** Line states. */
  private static final int NORMAL = 0;
  private static final int IN_COMMENT = 1;
  private static final int IN_STRING = 2;

  protected int scanLine(char[] text, int p, int end, int state) {
    while (p < end) {
      if (state == IN_COMMENT) {
        // A block comment may close on the line where it opened, because the loop comes back here.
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
      if (state == IN_STRING) {
        int q = p;
        while (q < end) {
          if (text[q] == '\'') {
            // Two quotes in a row stand for one quote inside the string. A quote that is the last
            // character of the line closes the string.
            if (q + 1 < end && text[q + 1] == '\'') {
              q += 2;
              continue;
            }
            q++;
            state = NORMAL;
            break;
          }
          q++;
        }
        // An unclosed string leaves the state IN_STRING, so the next line goes on inside it.
        addRun(q - p, BasicStyleMap.STRING);
        p = q;
        continue;
      }
      char c = text[p];
      int q;
      if (isSpace(c)) {
        q = skipSpace(text, p, end);
        addRun(q - p, BasicStyleMap.WHITESPACE);
      }
      else if (c == '-' && p + 1 < end && text[p + 1] == '-') {
        // A -- comment ends with the line and does not change the state.
        q = end;
        addRun(q - p, BasicStyleMap.COMMENT);
      }
      else if (c == '/' && p + 1 < end && text[p + 1] == '*') {
        q = p + 2;
        // Only the opener is styled here; the IN_COMMENT branch styles the rest on the next pass.
        addRun(2, BasicStyleMap.COMMENT);
        state = IN_COMMENT;
      }
      else if (c == '\'') {
        q = p + 1;
        addRun(1, BasicStyleMap.STRING);
        state = IN_STRING;
      }
      else if (c == '"') {
        // Quoted identifiers stop at the end of the line and have no escapes.
        q = skipQuoted(text, p, end, false);
        addRun(q - p, BasicStyleMap.IDENTIFIER);
      }
      else if (Character.isDigit(c) || c == '.' && p + 1 < end && Character.isDigit(text[p + 1])) {
        q = skipNumber(text, p, end);
        addRun(q - p, BasicStyleMap.NUMBER);
      }
      else if (Character.isLetter(c) || c == '_') {
        q = p + 1;
        // '$' and '#' may follow the first character.
        while (q < end && (Character.isLetterOrDigit(text[q]) || text[q] == '_' || text[q] == '$' || text[q] == '#'))
          q++;
        String word = new String(text, p, q - p).toLowerCase();
        addRun(q - p, sqlKeywordSet.contains(word) ? BasicStyleMap.RESERVED_WORD : BasicStyleMap.IDENTIFIER);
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
