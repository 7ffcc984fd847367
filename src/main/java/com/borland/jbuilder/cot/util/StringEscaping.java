/*
 * Converts text to and from escaped forms: C-style backslash escapes, octal and 0x hex numeric
 * escapes, and a unicode notation made of two backslash characters followed by uXXXX. escapeString
 * and unescapeString handle the full escaped form and call the private helpers for the numeric and
 * unicode pieces. escapeUnicode and unescapeUnicode touch only the unicode notation and copy
 * everything else. All methods are static and keep no state, each call builds its own
 * StringBuffer, and a null argument fails at s.length().
 */
package com.borland.jbuilder.cot.util;

public class StringEscaping {

    /**
     * Reads a numeric escape body starting at i[0]. A "0x" or "0X" prefix selects hex with at most
     * two digits; anything else is octal with at most three. Reading also stops at the first
     * non-digit for that radix or at the end of s. On return i[0] is just past the last digit
     * used, so the caller can resume there. For "101" the value is 1*64+0*8+1=65 ('A') and i[0]
     * advances by three; for "0x41" it is 4*16+1=65.
     */
    private static char decodeEscapedChar(String s, int[] i) {
        int radix, maxEnd, maxRead;
        int start = i[0];
        int j = 0;

        maxRead = s.length() - start;

        radix = 8;
        if (maxRead >= 2 && s.charAt(start) == '0' &&
                (s.charAt(start + 1) == 'x' || s.charAt(start + 1) == 'X')) {
            radix = 16;
            // i[0] is moved past the prefix so the no-digit check below compares against the first
            // hex digit; "0x" with no hex digit after it therefore throws.
            i[0] = start = start + 2;
            maxRead -= 2;
        }

        // Caps the digit count without running past the end of s; for octal with only two
        // characters left, maxEnd is start+2.
        maxEnd = start + (radix == 8 ? Math.min(3, maxRead) : Math.min(2, maxRead));

        for (; start < maxEnd; start++) {
            int digit = Character.digit(s.charAt(start), radix);
            if (digit < 0) {
                break;
            }
           j = (j * radix) + digit;
        }

        // No digit was consumed, so there is no numeric escape; callers catch this and copy the
        // text instead.
        if (start == i[0]) {
            throw(new java.lang.NumberFormatException());
        }

        i[0] = start;

        return((char)j);
    }

    /**
     * Pads the octal form to at least three digits and keeps the last three: 7 gives "007", and
     * 160 (octal 240) gives "240". escapeString only passes values below 161, which fit in three
     * digits.
     */
    private static String toOctalEscape(int num) {
        String p = Integer.toOctalString(num);
        p = "00" + p;
        return(p.substring(p.length() - 3));
    }

    /**
     * Returns "u" plus four zero-padded lowercase hex digits: 0x4E2D gives "u4e2d" and 0x100 gives
     * "u0100". Callers write the backslashes in front.
     */
    private static String toUnicodeEscape(int num) {
        String p;
        p = Integer.toHexString(num);
        p = "000" + p;
        return("u" + p.substring(p.length() - 4));
    }

    /**
     * Decodes only the doubled form: two backslash characters, exactly one 'u' and four hex digits
     * become that one character, so two backslashes then u00e9 yields é. With two or more u's,
     * both backslashes are kept and one 'u' is dropped. A single backslash followed by u is copied
     * unchanged, and so is input that is too short or not hex.
     */
    public static String unescapeUnicode(String s) {
        int start = 0;
        int strLen;

        char c;
        char d;

        strLen = s.length();
        if (strLen == 0) {
            return s;
        };

        StringBuffer t = new StringBuffer(s.length());

        while(start < strLen) {
            c = s.charAt(start);

            if (c == '\\' && (start + 1) < strLen) {
                d = s.charAt(start + 1);
                if (d == '\\') {
                    // i scans past the run of 'u' characters after the two backslashes.
                    int i = start + 2;
                    while (i < strLen && s.charAt(i) == 'u') {
                        i++;
                    }
                    // At least one 'u' and four characters after the 'u's must follow, or the
                    // backslash is copied as is.
                    if ((i - start) > 2 && (i + 3) < strLen) {
                        // More than one 'u': the four characters are copied without being parsed.
                        if (i - start > 3) {
                            t.append(c);
                            t.append(d);
                            t.append(s.substring(start + 2, i - 1));
                            t.append(s.substring(i, i + 4));
                            // Leaves start on the last copied character; the start++ at the loop
                            // end moves past it.
                            start = i + 3;
                        } else {
                            try {
                                t.append((char)Integer.valueOf(s.substring(i, i + 4), 16).intValue());
                                start = i + 3;
                            } catch (NumberFormatException e) {
                                // Aw, forget it.
                                t.append(c);
                            }
                        }
                    } else {
                        // Only the first backslash is written here. The next pass treats the
                        // second one as a fresh start, so three backslashes then u0041 give one
                        // backslash followed by 'A'.
                        t.append(c);
                    }
                } else {
                    t.append(c);
                }
            } else {
                t.append(c);
            }
            start++;
        }

        return(t.toString());
    }

    /**
     * Writes each character above 255 as two backslashes plus uXXXX and copies characters up to
     * 255 unchanged. A backslash followed by u's and four hex digits counts as an existing escape:
     * the output gets two backslashes and one extra 'u', so a backslash plus u0041 becomes two
     * backslashes plus uu0041.
     */
    public static String escapeUnicode(String s) {
        int i = 0;
        int strLen;

        char c;

        strLen = s.length();

        StringBuffer t = new StringBuffer(strLen + 2);

        while (i < strLen) {
            c = s.charAt(i);
            if (c == '\\') {
                int start = i + 1;
                while (start < strLen && s.charAt(start) == 'u') {
                    start++;
                }
                // (start - i) > 1 requires at least one 'u'; start + 4 <= strLen requires four
                // characters after the u's.
                if ((start - i) > 1 && (start + 4) <= strLen) {
                    try {
                        // The parse only confirms that the four characters are hex; its value is
                        // not written.
                        c = (char)Integer.valueOf(
                                s.substring(start, start + 4),
                                16).intValue();
                        t.append("\\\\u");
                        t.append(s.substring(i + 1, start + 4));
                        // Leaves i on the last hex digit so the i++ below steps past the whole
                        // escape.
                        i = start + 3;
                    } catch (java.lang.NumberFormatException e) {
                        t.append('\\');
                        // c still holds the backslash because the failed parse never assigned it,
                        // so two backslashes are written; the u's and the rest follow on later
                        // passes.
                        t.append(c);
                    }
                } else {
                    t.append(c);
                }
            } else {
                if (c > 255) {
                    t.append("\\\\");
                    t.append(toUnicodeEscape(c));
                } else
                    t.append(c);
            }
            i++;
        }

        return(t.toString());
    }

    /**
     * Decodes a C-style escaped string. One leading double quote is skipped, and the first
     * unescaped double quote ends decoding; any text after it is dropped. Escapes a, b, f, n, r, t
     * and v give codes 7, 8, 12, 10, 13, 9 and 11. Escaped quote, apostrophe, question mark and
     * backslash give that character, and digits go to decodeEscapedChar. With unicode set, two
     * backslashes, one 'u' and four hex digits give that character, which is how escapeString
     * writes characters above 127.
     */
    public static final String unescapeString(String s, boolean unicode) {
        int i, strLen;

        strLen = s.length();
        if (strLen == 0) {
            return "";
        }

        StringBuffer t = new StringBuffer(s.length());

        i = 0;
        if (s.charAt(i) == '"') {
            i++;
        }

        while(i < strLen) {
            char c = s.charAt(i);
            if (c == '\\') {
                if (i + 1 < strLen) {
                    // i now points past the backslash; each case leaves i on the last character it
                    // consumed, ready for the i++ at the loop end.
                    c = s.charAt(++i);
                    switch(c) {
                    case 'a':
                        t.append((char)7);
                        break;
                    case 'b':
                        t.append((char)8);
                        break;
                    case 'f':
                        t.append((char)12);
                        break;
                    case 'n':
                        t.append((char)10);
                        break;
                    case 'r':
                        t.append((char)13);
                        break;
                    case 't':
                        t.append((char)9);
                        break;
                    case 'v':
                        t.append((char)11);
                        break;
                    case '\\':
                        if (unicode == true) {
                            int start = i + 1;
                            while (start < strLen && s.charAt(start) == 'u') start++;
                            // Needs at least one 'u' after the second backslash and an index
                            // start+3 inside s for the four characters.
                            if ((start - i > 1) && (start + 3 < strLen)) {
                                // Two or more u's keep the escape as text: one backslash, one
                                // fewer 'u' and the four characters unparsed.
                                if (start - i > 2) {
                                    t.append(c);
                                    t.append(s.substring(i + 1, start - 1));
                                    t.append(s.substring(start, start + 4));
                                    i = start + 3;
                                    break;
                                } else {
                                    try {
                                        t.append((char)Integer.valueOf(s.substring(start, start + 4), 16).intValue());
                                        i = start + 3;
                                        break;
                                    } catch (java.lang.NumberFormatException e) {
                                        // Aw, forget it.
                                    }
                                }
                            }
                        }
                    // Also reached by fall-through from the backslash case when the unicode form
                    // does not apply or fails to parse, so an escaped backslash yields a single
                    // backslash.
                    case '"':
                    case '\'':
                    case '?':
                        t.append(c);
                        break;
                    default:
                        try {
                            // p reports how far decodeEscapedChar read; i = p[0] - 1 leaves i on
                            // the last digit for the i++ below.
                            int p[] = { i };
                            c = decodeEscapedChar(s, p);
                            t.append(c);
                            i = p[0] - 1;
                        } catch (java.lang.NumberFormatException e) {
                            // Not numeric, so both characters are kept: an unknown escape such as
                            // a backslash then q stays as two characters.
                            t.append(s.charAt(i - 1));
                            t.append(s.charAt(i));
                        }
                    }
                } else {
                    // A backslash as the last character has nothing to escape and is copied.
                    t.append(c);
                }
            } else if (c == '"') {
                break;
            } else
                t.append(c);
            i++;
        }

        return(t.toString());
    }

    /**
     * Without unicode, an escaped backslash always yields one backslash.
     */
    public static final String unescapeString(String s) {
        return unescapeString(s, false);
    }

    /**
     * Produces the form unescapeString reads. Quote and apostrophe get a backslash; newline,
     * return, tab, 11, 7, 8 and form feed become n, r, t, v, a, b and f escapes. Other characters
     * below 32 or from 127 to 160 become a backslash and three octal digits. With unicode set,
     * characters above 127 become two backslashes plus uXXXX instead. Without it, characters from
     * 161 up are copied. addQuotes wraps the result in double quotes.
     */
    public static String escapeString(String s, boolean unicode, boolean addQuotes) {
        char c;

        int i = 0;
        int strLen;

        strLen = s.length();

        StringBuffer t = new StringBuffer(strLen + 2);

        if (addQuotes) {
            t.append('"');
        }

        while (i < strLen) {
            c = s.charAt(i);
            switch(c) {
            case '"':
            case '\'':
                t.append('\\');
                t.append(c);
                break;
            case '\n':
                t.append("\\n");
                break;
            case '\r':
                t.append("\\r");
                break;
            case '\t':
                t.append("\\t");
                break;
            case 11:
                t.append("\\v");
                break;
            case '\\':
                if (unicode) {
                    int start = i + 1;
                    while (start < strLen && s.charAt(start) == 'u') {
                        start++;
                    }
                    // Same test as in escapeUnicode: at least one 'u' then four characters, and
                    // the parse only confirms that they are hex.
                    if ((start - i) > 1 && (start + 4) <= strLen) {
                        try {
                            c = (char)Integer.valueOf(s.substring(start, start + 4), 16).intValue();
                            t.append("\\\\");
                            t.append(s.substring(i + 1, start + 4));
                            // Skips to the last hex digit so the existing escape is written once,
                            // behind two backslashes.
                            i = start + 3;
                            break;
                        } catch (java.lang.NumberFormatException e) {
                            // Aw, forget it.
                        }
                    }
                }
                // Any other backslash, or one whose unicode text failed to parse, is doubled; c
                // still holds the backslash.
                t.append('\\');
                t.append(c);
                break;
            case 7:
                t.append("\\a");
                break;
            case 8:
                t.append("\\b");
                break;
            case '\f':
                t.append("\\f");
                break;
            default:
                if (unicode && c > 127) {
                    t.append("\\\\");
                    t.append(toUnicodeEscape(c));
                } else if (c < 32 || (c > 126 && c < 161)) {
                    t.append('\\');
                    t.append(toOctalEscape(c));
                } else
                    t.append(c);
            }
            i++;
        }

        if (addQuotes) {
            t.append('"');
        }

        return(t.toString());
    }

    /**
     * The three-argument form with addQuotes set.
     */
    public static String escapeString(String s, boolean unicode) {
        return escapeString(s, unicode, true);
    }

    /**
     * Quoted, and without the unicode notation.
     */
    public static String escapeString(String s) {
        return escapeString(s, false);
    }

    /**
     * Hide default constructor
     */
    private StringEscaping() {}

}
