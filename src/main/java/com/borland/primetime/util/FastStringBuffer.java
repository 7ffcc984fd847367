package com.borland.primetime.util;

/**
 * An unsynchronized character buffer with a read cursor (firstChar, nextChar), and the helpers
 * that turn text into Java source literals and back.
 */
public class FastStringBuffer
{
  private char[] value;
  private int count;
  private int offset;

  public FastStringBuffer() {
    this(16);
  }

  public FastStringBuffer(int capacity) {
    // A zero or negative capacity gives a one-char array instead of failing.
    value = new char[Math.max(capacity, 1)];
  }

  public FastStringBuffer(String str) {
    // A null str fails here on length(); the extra 16 chars leave room to append.
    this(str.length() + 16);
    append(str);
  }

  /** The characters held; only the first length() of them are meaningful. */
  public char[] getValue() {
    // This is the array itself, not a copy, and it is replaced when the buffer grows, so don't
    // keep it across appends.
    return value;
  }

  public int length() {
    return count;
  }

  public void setLength(int length) {
    // Growing fills the new tail with '\0'; shrinking only lowers count and pulls the cursor back
    // inside.
    ensureCapacity(length);
    for (int i = count; i < length; i++)
      value[i] = '\0';
    count = length;
    if (offset > count)
      offset = count;
  }

  public char charAt(int index) {
    if (index < 0 || index >= count)
      throw new StringIndexOutOfBoundsException(index);
    return value[index];
  }

  public void setCharAt(int index, char c) {
    if (index < 0 || index >= count)
      throw new StringIndexOutOfBoundsException(index);
    value[index] = c;
  }

  public void replaceCharAt(int index, char c) {
    setCharAt(index, c);
  }

  /** Puts the cursor on the first character and returns it, or '\0' when the buffer is empty. */
  public char firstChar() {
    offset = 0;
    return currentChar();
  }

  /** Moves the cursor to the next character and returns it, or '\0' past the end. */
  public char nextChar() {
    // The cursor stops at count, so repeated calls at the end keep returning '\0'.
    if (offset < count)
      offset++;
    return currentChar();
  }

  public char currentChar() {
    return offset < count ? value[offset] : '\0';
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    // Clamped into 0..count: -5 gives 0, and count + 3 gives count.
    this.offset = Math.max(0, Math.min(offset, count));
  }

  public FastStringBuffer append(char c) {
    ensureCapacity(count + 1);
    value[count++] = c;
    return this;
  }

  public FastStringBuffer append(String str) {
    // A null str is written as the four characters "null", as StringBuffer does.
    if (str == null)
      str = "null";
    int length = str.length();
    ensureCapacity(count + length);
    str.getChars(0, length, value, count);
    count += length;
    return this;
  }

  public FastStringBuffer append(char[] chars) {
    return append(chars, 0, chars.length);
  }

  public FastStringBuffer append(char[] chars, int start, int length) {
    ensureCapacity(count + length);
    System.arraycopy(chars, start, value, count, length);
    count += length;
    return this;
  }

  public FastStringBuffer append(int i) {
    return append(String.valueOf(i));
  }

  public FastStringBuffer append(long l) {
    return append(String.valueOf(l));
  }

  public FastStringBuffer append(boolean b) {
    return append(String.valueOf(b));
  }

  public FastStringBuffer append(Object o) {
    return append(String.valueOf(o));
  }

  public FastStringBuffer insert(int index, String str) {
    if (index < 0 || index > count)
      throw new StringIndexOutOfBoundsException(index);
    if (str == null)
      str = "null";
    int length = str.length();
    ensureCapacity(count + length);
    // Shifts the tail right before str is copied in; arraycopy copes with the overlap.
    System.arraycopy(value, index, value, index + length, count - index);
    str.getChars(0, length, value, index);
    count += length;
    return this;
  }

  public FastStringBuffer insert(int index, char c) {
    return insert(index, String.valueOf(c));
  }

  public String toString() {
    return new String(value, 0, count);
  }

  private void ensureCapacity(int capacity) {
    if (capacity > value.length) {
      // Doubles plus two. A full 16-char array asked for 17 grows to 34.
      char[] grown = new char[Math.max(capacity, value.length * 2 + 2)];
      System.arraycopy(value, 0, grown, 0, count);
      value = grown;
    }
  }

  /**
   * The \\uXXXX escape of a character.
   */
  public static String charToUnicodeEscape(char c) {
    char[] chars = new char[6];
    chars[0] = '\\';
    chars[1] = 'u';
    chars[2] = Hex.chars[(c >> 12) & 0xf];
    chars[3] = Hex.chars[(c >> 8) & 0xf];
    chars[4] = Hex.chars[(c >> 4) & 0xf];
    chars[5] = Hex.chars[c & 0xf];
    return new String(chars);
  }

  /**
   * The source form of a character inside a char literal (without the quotes).
   */
  public static String stringFromChar(char c) {
    // In a char literal the single quote must be escaped but the double quote need not be, unlike
    // in a string literal.
    if (c == '\'')
      return "\\'";
    if (c == '"')
      return "\"";
    return escape(c, true);
  }

  private static String escape(char c, boolean unicodeEscapes) {
    switch (c) {
      case '\n': return "\\n";
      case '\r': return "\\r";
      case '\t': return "\\t";
      case '\b': return "\\b";
      case '\f': return "\\f";
      case '\\': return "\\\\";
      case '"': return "\\\"";
    }
    // Control characters and DEL are always escaped; characters above '~' only when unicodeEscapes
    // is set.
    if (c < ' ' || c == 0x7f || (unicodeEscapes && c > 0x7e))
      return charToUnicodeEscape(c);
    return String.valueOf(c);
  }

  /**
   * The Java string literal of text, quotes included. With unicodeEscapes set, characters beyond
   * ASCII are written as \\uXXXX escapes; control characters always are.
   */
  public static FastStringBuffer textToSource(String text, boolean unicodeEscapes) {
    return textToSource(text, unicodeEscapes, null);
  }

  /**
   * As textToSource(text, unicodeEscapes), and when indent is given, a text of several lines is
   * written as one literal per line, joined by '+' at the end of each line and the next one
   * starting after indent.
   */
  public static FastStringBuffer textToSource(String text, boolean unicodeEscapes, String indent) {
    FastStringBuffer buf = new FastStringBuffer(text == null ? 16 : text.length() + 16);
    // A null text gives the word null, unquoted, as a source expression would.
    if (text == null)
      return buf.append("null");
    buf.append('"');
    int length = text.length();
    for (int i = 0; i < length; i++) {
      char c = text.charAt(i);
      buf.append(escape(c, unicodeEscapes));
      // There is no break after a final newline, so the last literal is never empty. "a\nb" with
      // indent "  " gives "a\n" +, then a new line with   "b".
      if (indent != null && c == '\n' && i + 1 < length) {
        buf.append("\" +");
        // Uses the platform's line ending between the joined literals.
        buf.append(System.getProperty("line.separator", "\n"));
        buf.append(indent);
        buf.append('"');
      }
    }
    buf.append('"');
    return buf;
  }

  /**
   * The text of a Java string literal: the escapes are resolved, and the surrounding quotes, when
   * there are, dropped. Literals joined with '+' are joined into one text.
   */
  public static FastStringBuffer sourceToText(String source) {
    FastStringBuffer buf = new FastStringBuffer(source == null ? 16 : source.length());
    if (source == null)
      return buf;
    String trimmed = source.trim();
    // A source that doesn't start with a quote is unescaped whole, untrimmed.
    if (trimmed.length() < 2 || trimmed.charAt(0) != '"') {
      appendUnescaped(buf, source, 0, source.length());
      return buf;
    }
    int i = 0;
    int length = trimmed.length();
    while (i < length) {
      // one literal from the quote at i
      int j = i + 1;
      // A backslash skips the character after it, so an escaped quote does not end the literal.
      while (j < length && trimmed.charAt(j) != '"') {
        if (trimmed.charAt(j) == '\\')
          j++;
        j++;
      }
      // min covers an unterminated literal, where a trailing backslash can carry j past length.
      appendUnescaped(buf, trimmed, i + 1, Math.min(j, length));
      // skip to the next literal after a '+'
      i = j + 1;
      // Whitespace and '+' between literals are skipped, so "ab" + "cd" gives abcd. Anything else
      // ends the parse and the rest is dropped.
      while (i < length && (Character.isWhitespace(trimmed.charAt(i)) || trimmed.charAt(i) == '+'))
        i++;
      if (i < length && trimmed.charAt(i) != '"')
        break;
    }
    return buf;
  }

  /**
   * The character of a char literal given from just after its opening quote ("a'", "\\n'",
   * "\\u0041'").
   */
  public static char charFromString(String literal) {
    if (literal == null || literal.length() == 0)
      return '\0';
    // The last quote ends the literal, so \'' reads as an escaped quote. With no quote, or one
    // only at index 0, the whole string is used.
    int end = literal.lastIndexOf('\'');
    if (end <= 0)
      end = literal.length();
    FastStringBuffer buf = new FastStringBuffer();
    appendUnescaped(buf, literal, 0, end);
    // Only the first resolved character counts; an empty result gives '\0'.
    return buf.length() > 0 ? buf.charAt(0) : '\0';
  }

  private static void appendUnescaped(FastStringBuffer buf, String text, int start, int end) {
    for (int i = start; i < end; i++) {
      char c = text.charAt(i);
      // A backslash in the last place is kept as it is.
      if (c != '\\' || i + 1 >= end) {
        buf.append(c);
        continue;
      }
      c = text.charAt(++i);
      switch (c) {
        case 'n': buf.append('\n'); break;
        case 'r': buf.append('\r'); break;
        case 't': buf.append('\t'); break;
        case 'b': buf.append('\b'); break;
        case 'f': buf.append('\f'); break;
        case 'u': {
          int j = i;
          while (j < end && text.charAt(j) == 'u')
            j++;
          // Needs four hex digits after the u's. With fewer, or with ones that don't parse, the
          // backslash and one u are kept and the rest is copied as plain text.
          if (j + 4 <= end) {
            try {
              buf.append((char)Integer.parseInt(text.substring(j, j + 4), 16));
              // Leaves i on the last hex digit; the loop's i++ moves past it.
              i = j + 3;
              break;
            }
            catch (NumberFormatException ex) {
            }
          }
          buf.append('\\').append('u');
          break;
        }
        default:
          if (c >= '0' && c <= '7') {
            int j = i;
            int v = 0;
            // Octal as in Java: up to three digits when the first is 0 to 3 (\377 is 255), else
            // two (\77 is 63). The value therefore stays within 0..255.
            int max = c <= '3' ? 3 : 2;
            while (j < end && j - i < max && text.charAt(j) >= '0' && text.charAt(j) <= '7')
              v = v * 8 + (text.charAt(j++) - '0');
            buf.append((char)v);
            // Steps back one, because the loop increments i.
            i = j - 1;
          }
          else
            buf.append(c);
      }
    }
  }
}
