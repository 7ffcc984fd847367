package com.borland.jbuilder.cmt.jb;

class StringConstantScanner {

  private static final String STATEMENT_VALUE_NAME = "JbListResource.StatementValue";

  String source = null;
  /**
   * quoteIndex -1 means the scan starts at the beginning; otherwise the search resumes after
   * searchPos.
   */
  int searchPos = -1;
  int quoteIndex = -1;

  public String getNextConstant(String previous) {
    try {
      String result = null;
      while (result == null) {
        if (source == null) {
          return null;
        }
        if (quoteIndex != -1) {
          quoteIndex = source.indexOf('"', searchPos + 1);

          // Skip quotes that are escaped or part of a char literal
          while (quoteIndex > 0 &&
              (source.charAt(quoteIndex - 1) == '\'' ||
                  source.charAt(quoteIndex - 1) == '\\')) {
            quoteIndex = source.indexOf('"', quoteIndex + 1);
          }

          if (quoteIndex == -1) {
            return null;
          }
        }

        if (quoteIndex == -1) {
          // Find start of next string: need to watch for escaped string matches
          // Either follow with backslash or single quote
          quoteIndex = source.indexOf('"');

          while (quoteIndex > 0 &&
              (source.charAt(quoteIndex - 1) == '\'' ||
                  source.charAt(quoteIndex - 1) == '\\')) {
            quoteIndex = source.indexOf('"', quoteIndex + 1);
          }
        }

        // source is already non-null at this point, so this branch never runs.
        if (source == null) {
          continue;
        }

        searchPos = quoteIndex;
        while (result == null && searchPos != -1) {
          searchPos = source.indexOf('"', searchPos + 1);

          // Count the backslashes before the closing quote: an odd number means it's an escaped quote
          boolean odd = true;
          for (int bsCount = searchPos - 1; searchPos != -1 && source.charAt(bsCount) == '\\'; bsCount--) {
            odd = !odd;
          }
          if (!odd) {
            continue;
          }

          // Stop at an empty literal and at a literal passed to getBundle or getStringResource.
          if ((searchPos - quoteIndex) < 1 ||
              ((previous != null && quoteIndex > ".getBundle(".length() && source.length() > ".getBundle(".length()) &&
                  (source.substring(quoteIndex - ".getBundle(".length(), quoteIndex)).equals(".getBundle(")) ||
              ((previous != null && quoteIndex > ".getStringResource(".length() && source.length() > ".getStringResource(".length()) &&
                  (source.substring(quoteIndex - ".getStringResource(".length(), quoteIndex)).equals(".getStringResource("))) {
            break;
          }
          if (previous == null || quoteIndex < previous.length()) {
            result = source.substring(quoteIndex, searchPos + 1);
          } else if (previous.equals(source.substring(quoteIndex - previous.length(), quoteIndex))) {
            break;
          } else {
            result = source.substring(quoteIndex, searchPos + 1);
          }
        }
        if (searchPos == -1) {
          result = null;
          quoteIndex = -1;
          break;
        }
      }
      return result;
    } catch (Exception ex) {
    }
    return null;
  }

  public StringConstantScanner(String source) {
    try {
      // If unescaping throws, the raw source is used as is.
      this.source = unescapeLiteral(source);
    } catch (Throwable th) {
      this.source = source;
    }
  }

  /**
   * Joins string literals concatenated with '+' into a single literal.
   */
  private static String unescapeLiteral(String in) {
    StringBuffer result = new StringBuffer(in.length());
    final int kLen = in.length();
    boolean inLiteral = false;
    int lastEndLit = -1;

    for (int i = 0; i < kLen; i++) {
      char ch = in.charAt(i);
      result.append(ch);
      if (inLiteral) {
        // in literal, look for its closing quote
        if (ch == '"' && i != 0 && in.charAt(i - 1) != '\\') {
          inLiteral = false;
          lastEndLit = result.length();
        }
      } else {
        // not in a literal
        if (ch == '+' && lastEndLit != -1 && in.substring(i + 1).trim().startsWith("\"")) {
          // remove the closing quote, any whitespace and this +
          result.setLength(lastEndLit - 1);
          // now scan to next literal
          for (; i < kLen && in.charAt(i) != '"'; i++)
            ;
          inLiteral = true;
        } else if (ch == '"') {
          inLiteral = true;
        } else if (!Character.isWhitespace(ch)) {
          lastEndLit = -1;
        }
      }
    }
    return new String(result);
  }
}
