package com.borland.primetime.util;

import java.text.MessageFormat;

/**
 * String helpers: message formatting and the escaping used to store strings in text files.
 */
public class Strings
{
  /**
   * Formats a message pattern as MessageFormat does: {0}, {1}... are replaced by the arguments, and
   * a doubled quote gives one quote.
   */
  public static String format(String pattern, Object... args) {
    return MessageFormat.format(pattern, args);
  }

  /**
   * Encodes a string with the default encoding, so that it holds no line breaks, tabs or
   * characters outside printable ASCII.
   */
  public static String encode(String s) {
    return DEFAULT_ENCODING.encode(s);
  }

  /**
   * Reverses {@link #encode(String)}.
   */
  public static String decode(String s) {
    return DEFAULT_ENCODING.decode(s);
  }

  /**
   * Gives the encoded elements of an array, comma separated in braces.
   */
  public static String encodeArray(String[] values) {
    // A null array gives the text "null", and so does a null element, which is left unescaped.
    if (values == null)
      return "null";
    StringBuffer buf = new StringBuffer("{");
    for (int i = 0; i < values.length; i++) {
      if (i > 0)
        buf.append(", ");
      buf.append(values[i] == null ? "null" : encode(values[i]));
    }
    buf.append('}');
    return buf.toString();
  }

  /**
   * Replaces every line ending ("\r\n", "\r" or "\n") by the line separator of this platform.
   */
  public static String convertToPlatformLineEndings(String s) {
    if (s == null)
      return null;
    // Falls back to "\n" when the property is unset.
    String separator = System.getProperty("line.separator", "\n");
    StringBuffer buf = new StringBuffer(s.length());
    int length = s.length();
    for (int i = 0; i < length; i++) {
      char c = s.charAt(i);
      if (c == '\r') {
        // "\r\n" is one line ending, not two. For example, "a\r\nb\rc" becomes "a", separator,
        // "b", separator, "c".
        if (i + 1 < length && s.charAt(i + 1) == '\n')
          i++;
        buf.append(separator);
      }
      else if (c == '\n')
        buf.append(separator);
      else
        buf.append(c);
    }
    return buf.toString();
  }

  /**
   * An escaping scheme. It is given as pairs of characters: the character to escape, then the
   * code written after the escape character in its place ("\rr\nn" writes a carriage return as
   * escape + 'r' and a line feed as escape + 'n'). The escape character itself is doubled, and
   * other control characters and characters beyond ASCII are written as escape + 'u' + four hex
   * digits. Decoding reverses this; an escape followed by anything else is kept as it is.
   */
  public static class StringEncoding
  {
    private char escape;
    private String chars;
    private String codes;

    public StringEncoding(String pairs) {
      this(pairs, '\\');
    }

    public StringEncoding(String pairs, char escape) {
      this.escape = escape;
      StringBuffer c = new StringBuffer();
      StringBuffer k = new StringBuffer();
      // Characters are read two at a time, and an odd last character is ignored.
      for (int i = 0; i + 1 < pairs.length(); i += 2) {
        c.append(pairs.charAt(i));
        k.append(pairs.charAt(i + 1));
      }
      chars = c.toString();
      codes = k.toString();
    }

    public String encode(String s) {
      if (s == null)
        return null;
      // The buffer is made only at the first character that needs an escape, so a string needing
      // none is returned as the same instance.
      StringBuffer buf = null;
      int length = s.length();
      for (int i = 0; i < length; i++) {
        char c = s.charAt(i);
        int index = chars.indexOf(c);
        // Kept as it is: printable ASCII from space to '~' that is neither the escape nor listed
        // in the table.
        if (index < 0 && c != escape && c >= ' ' && c < 0x7f) {
          if (buf != null)
            buf.append(c);
          continue;
        }
        if (buf == null) {
          buf = new StringBuffer(length + 16);
          buf.append(s, 0, i);
        }
        buf.append(escape);
        // The escape is tested before the table, so it is always doubled, even when it is listed.
        if (c == escape)
          buf.append(escape);
        else if (index >= 0)
          buf.append(codes.charAt(index));
        else {
          // For example, 'é' (0x00e9) becomes the escape, then 'u', then the four hex digits of
          // 00e9.
          buf.append('u');
          buf.append(Hex.chars[(c >> 12) & 0xf]);
          buf.append(Hex.chars[(c >> 8) & 0xf]);
          buf.append(Hex.chars[(c >> 4) & 0xf]);
          buf.append(Hex.chars[c & 0xf]);
        }
      }
      return buf == null ? s : buf.toString();
    }

    public String decode(String s) {
      if (s == null || s.indexOf(escape) < 0)
        return s;
      int length = s.length();
      StringBuffer buf = new StringBuffer(length);
      for (int i = 0; i < length; i++) {
        char c = s.charAt(i);
        // A lone escape at the end of the string is kept as it is.
        if (c != escape || i + 1 >= length) {
          buf.append(c);
          continue;
        }
        char code = s.charAt(i + 1);
        int index = codes.indexOf(code);
        // A doubled escape is tested before the table, as in encode.
        if (code == escape) {
          buf.append(escape);
          i++;
        }
        else if (index >= 0) {
          buf.append(chars.charAt(index));
          i++;
        }
        else if (code == 'u' && isHex(s, i + 2, i + 6)) {
          buf.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
          i += 5;
        }
        else
          buf.append(c);
      }
      return buf.toString();
    }

    private static boolean isHex(String s, int start, int end) {
      if (end > s.length())
        return false;
      for (int i = start; i < end; i++) {
        if (Character.digit(s.charAt(i), 16) < 0)
          return false;
      }
      return true;
    }
  }

  /**
   * Carriage return, line feed, backspace, tab and form feed become a backslash followed by r, n,
   * b, t and f.
   */
  private static final StringEncoding DEFAULT_ENCODING = new StringEncoding("\rr\nn\bb\tt\ff");
}
