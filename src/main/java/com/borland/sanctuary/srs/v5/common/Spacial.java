package com.borland.sanctuary.srs.v5.common;

/**
 * The encoding of registration data blocks and licence slips on their way between client and
 * registrar: the bytes are masked in place with the running digest of the licence file scheme,
 * then carried as URL-safe text, broken into lines for mail and cleansed again when pasted.
 */
public class Spacial {

  /**
   * Starting digest for both directions; changing it makes every block masked before unreadable.
   */
  private static final int SEED = 0xe7f931c2;

  /**
   * Line length of a data block broken up for mail.
   */
  private static final int LINE_LENGTH = 64;

  private static final String HEX = "0123456789ABCDEF";

  /**
   * Masks the bytes in place.
   * @return the digest that deflux returns for the masked bytes
   */
  public static int enflux(byte[] data) {
    int digest = SEED;
    for (int i = 0; i < data.length; i++) {
      // The mask is the digest's top byte before this byte is folded in.
      data[i] ^= (digest >> 24) & 0xff;
      // The masked byte, sign-extended, is folded in; deflux folds in the same masked byte, so
      // both digests stay in step.
      digest ^= data[i];
      digest ^= digest << 8;
      digest ^= digest << 16;
      digest ^= digest << 24;
    }
    return digest;
  }

  /**
   * Unmasks the bytes in place.
   * @return the digest of the masked bytes, as enflux returned it
   */
  public static int deflux(byte[] data) {
    int digest = SEED;
    for (int i = 0; i < data.length; i++) {
      // Kept before unmasking, because the digest must follow the masked bytes just as enflux did.
      byte b = data[i];
      data[i] ^= (digest >> 24) & 0xff;
      digest ^= b;
      digest ^= digest << 8;
      digest ^= digest << 16;
      digest ^= digest << 24;
    }
    return digest;
  }

  /**
   * URL-encodes a string of byte values (the low byte of each character): letters, digits and ".-*_" stay, a space
   * becomes '+', every other character '%' and two hex digits.
   */
  public static String newURLEncode(String s) {
    StringBuffer out = new StringBuffer(s.length() * 3);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '.' || c == '-' || c == '*' || c == '_') {
        out.append(c);
      }
      else if (c == ' ') {
        out.append('+');
      }
      else {
        out.append('%');
        // Only the low byte is written, so a char above 0xFF loses its high bits; ':' (0x3A)
        // becomes "%3A".
        out.append(HEX.charAt((c >> 4) & 0xf));
        out.append(HEX.charAt(c & 0xf));
      }
    }
    return out.toString();
  }

  /**
   * Reverses newURLEncode. A malformed escape throws IllegalArgumentException (or
   * StringIndexOutOfBoundsException when cut short).
   */
  public static String newURLDecode(String s) {
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '+') {
        out.append(' ');
      }
      else if (c == '%') {
        // Hex digits of either case parse, so "%3a" also gives ':'.
        out.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else {
        out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Breaks an encoded block into lines that survive mail.
   */
  public static String breakup(String s) {
    if (s == null) {
      return null;
    }
    // Room for one newline per 64 characters plus one; 130 characters make 3 lines. Every line,
    // the last included, ends with a newline, and an empty string gives an empty result.
    StringBuffer out = new StringBuffer(s.length() + s.length() / LINE_LENGTH + 1);
    for (int i = 0; i < s.length(); i += LINE_LENGTH) {
      out.append(s.substring(i, Math.min(s.length(), i + LINE_LENGTH)));
      out.append('\n');
    }
    return out.toString();
  }

  /**
   * Drops from pasted text every character that an encoded block can't hold: line breaks,
   * blanks and mail quote marks.
   */
  public static String cleanse(String s) {
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // The set newURLEncode keeps, plus the '+' and '%' it writes; its hex digits are already
      // letters and digits.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == '.' || c == '-' || c == '*' || c == '_' || c == '+' || c == '%') {
        out.append(c);
      }
    }
    return out.toString();
  }
}
