/*
 * Splits a command line into arguments, treating whitespace as a separator and the given quote
 * character as grouping text that may contain whitespace. The loop tracks two states, an unquoted
 * word and a quoted span. Text after an unclosed quote still becomes the last argument.
 */
package com.borland.primetime.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CommandTokenizer
{
  public static String[] tokenize(String commandLine, char quote, boolean escapeQuote)
  {
    String token;
    String quoteString = String.valueOf(quote);
    // Delimiters are returned as one-character tokens, which is why whitespace is tested on
    // length-one tokens.
    StringTokenizer st = new StringTokenizer(commandLine, quoteString + " \t\r\n\f", true);

    ArrayList tokens = new ArrayList();

    String inDoubleQuote = null;
    String inSingleQuote = null;

    while (st.hasMoreTokens()) {
      token = st.nextToken();
      if (inDoubleQuote != null) {
        if (token.equals(quoteString)) {
          // A quote preceded by a backslash stays inside the argument instead of closing it.
          if (inDoubleQuote.endsWith("\\")) {
            if (escapeQuote) {
              inDoubleQuote += token;
            } else {
              inDoubleQuote = inDoubleQuote.substring(0, inDoubleQuote.length() - 1) + token;
            }
          } else {
            tokens.add(inDoubleQuote);
            inDoubleQuote = null;
          }
        } else {
          inDoubleQuote += token;
        }
      } else if (inSingleQuote != null) {
        if (token.equals(quoteString)) {
          if (inSingleQuote.endsWith("\\")) {
            if (escapeQuote) {
              inSingleQuote += token;
            } else {
              inSingleQuote = inSingleQuote.substring(0, inSingleQuote.length() - 1) + token;
            }
          } else {
            // A quote in mid-word opens a quoted span that continues the same argument, so a"b c"
            // yields the single argument ab c.
            inDoubleQuote = inSingleQuote;
            inSingleQuote = null;
          }
        } else {
          if (token.length() == 1 && Character.isWhitespace(token.charAt(0))) {
            tokens.add(inSingleQuote);
            inSingleQuote = null;
          } else {
            inSingleQuote += token;
          }
        }
      } else {
        if (token.equals(quoteString)) {
          // An empty pair of quotes therefore produces an empty argument.
          inDoubleQuote = "";
        } else if (token.length() == 1 && Character.isWhitespace(token.charAt(0))) {
          continue;
        } else {
          inSingleQuote = token;
        }
      }
    }
    if (inSingleQuote != null) {
      tokens.add(inSingleQuote);
    }
    if (inDoubleQuote != null) {
      tokens.add(inDoubleQuote);
    }
    return (String[])tokens.toArray(new String[tokens.size()]);
  }
}
