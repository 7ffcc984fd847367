package com.borland.primetime.util;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A wildcard pattern as used for file names and text searches: '*' matches any run of characters
 * (within a line), '?' any one character, "[...]" one character of a set ("[a-z]", "[!0-9]" or
 * "[^0-9]" for the complement), and '\' makes the next character literal. With pattern matching
 * turned off the text is matched literally.
 */
public class RegularExpression
{
  /** The place of a match in the searched text. */
  public static class MatchResult
  {
    private int startIndex;
    private int length;

    public MatchResult(int startIndex, int length) {
      this.startIndex = startIndex;
      this.length = length;
    }

    public int getStartIndex() {
      return startIndex;
    }

    public int getLength() {
      return length;
    }

    public String toString() {
      return "MatchResult[" + startIndex + "," + length + "]";
    }
  }

  /** Returned by the searches when there is no match. */
  public static final MatchResult NO_MATCH = new MatchResult(-1, 0);

  private String expression;
  private boolean caseSensitive;
  private boolean patternMatch = true;
  /**
   * Compiled on first use from expression, the case flag and patternMatch. Only patternMatch can
   * change, and changing it clears this.
   */
  private Pattern pattern;

  public RegularExpression(String expression) {
    this(expression, true);
  }

  public RegularExpression(String expression, boolean caseSensitive) {
    this.expression = expression;
    this.caseSensitive = caseSensitive;
  }

  /**
   * Turns the wildcards on (the default) or off.
   */
  public void setPatternMatch(boolean patternMatch) {
    if (this.patternMatch != patternMatch) {
      this.patternMatch = patternMatch;
      // Clearing the pattern makes the next match compile again in the new mode.
      pattern = null;
    }
  }

  public boolean isPatternMatch() {
    return patternMatch;
  }

  public String getExpression() {
    return expression;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  /**
   * True for the characters with a meaning in a pattern.
   */
  public static boolean isSpecialChar(char c) {
    return c == '*' || c == '?' || c == '[' || c == ']' || c == '\\';
  }

  /**
   * True when the whole of text matches.
   */
  public boolean exactMatch(String text) {
    return text != null && getPattern().matcher(text).matches();
  }

  /**
   * True when the expression matches the start of text.
   */
  public boolean prefixMatch(String text) {
    return text != null && getPattern().matcher(text).lookingAt();
  }

  /**
   * Finds the first match lying within text[start..end), or returns NO_MATCH.
   */
  public MatchResult findSubstringMatch(char[] text, int start, int end) {
    if (text == null || start < 0 || end > text.length || start > end)
      return NO_MATCH;
    // The buffer ends at end and the region starts at start, so no match runs past either; indices
    // stay those of the whole array.
    Matcher matcher = getPattern().matcher(CharBuffer.wrap(text, 0, end));
    matcher.region(start, end);
    if (!matcher.find())
      return NO_MATCH;
    return new MatchResult(matcher.start(), matcher.end() - matcher.start());
  }

  public String toString() {
    return expression;
  }

  private Pattern getPattern() {
    if (pattern == null) {
      // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
      int flags = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
      String regex = patternMatch ? toRegex(expression) : Pattern.quote(expression);
      pattern = Pattern.compile(regex, flags);
    }
    return pattern;
  }

  private static String toRegex(String expression) {
    StringBuffer buf = new StringBuffer();
    int length = expression.length();
    for (int i = 0; i < length; i++) {
      char c = expression.charAt(i);
      switch (c) {
        case '*':
          // Reluctant, so a search finds the shortest run. '.' does not match line ends, which
          // keeps '*' within a line.
          buf.append(".*?");
          break;
        case '?':
          buf.append('.');
          break;
        case '\\':
          // A backslash in the last place stands for itself.
          if (i + 1 < length)
            c = expression.charAt(++i);
          appendLiteral(buf, c);
          break;
        case '[': {
          // Searching from i + 2 lets a ']' right after '[' be a member, as in "[]a]".
          int close = expression.indexOf(']', i + 2);
          if (close < 0) {
            // An unclosed '[' is a literal bracket.
            appendLiteral(buf, c);
            break;
          }
          buf.append('[');
          int j = i + 1;
          if (expression.charAt(j) == '!' || expression.charAt(j) == '^') {
            buf.append('^');
            j++;
          }
          for (; j < close; j++) {
            char s = expression.charAt(j);
            // A '-' makes a range only between two members; in the first or last place it is
            // literal, as in "[a-]".
            if (s == '-' && j > i + 1 && j + 1 < close)
              buf.append('-');
            else
              appendLiteral(buf, s);
          }
          buf.append(']');
          i = close;
          break;
        }
        default:
          appendLiteral(buf, c);
      }
    }
    return buf.toString();
  }

  private static void appendLiteral(StringBuffer buf, char c) {
    // Every character but letters, digits, space and '_' becomes a \x{hex} escape, so none can act
    // as a regex operator: '.' becomes \x{2e}.
    if (Character.isLetterOrDigit(c) || c == ' ' || c == '_')
      buf.append(c);
    else {
      buf.append("\\x{");
      buf.append(Integer.toHexString(c));
      buf.append('}');
    }
  }
}
