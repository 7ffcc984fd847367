package com.borland.jbuilder.insight.java;

import com.borland.compiler.frontend.Constants;
import com.borland.compiler.frontend.Report;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * The Java lexer of code insight: it scans the text of the edited file (or the bytes of a stored
 * one) and hands TreeParser one token at a time, with the compiler's token codes. Positions are
 * Position.pos(line, column), both counted from 1, a tab counting as one column, as the editor's
 * caret positions are. Unlike the compiler's scanner it reads the editor's characters directly and
 * lets code insight insert characters before a parse (modifyScannerChars). The first token is
 * read by the constructor.
 */
class SourceBuffer implements Constants {

  /** The current token and its position. */
  int token;
  int pos;
  /** The position of the token before it (both names are read). */
  int prevPos;
  int lastPos;
  /** The position just after the token before the current one. */
  int lastEndPos;
  /** The position just after the current token, and the same for the token before it. */
  int bpos;
  int lastBpos;
  /**
   * Where an error at the current token is reported: its position. The parser keeps the value of
   * its last report in lastErrorPos, so that one place is reported once.
   */
  int errorPos;
  /**
   * Starts at -1, before any report has been made.
   */
  int lastErrorPos = -1;

  /** Value of the current identifier, integer, character, floating point or string token. */
  Name name;
  long longValue;
  double doubleValue;
  String stringValue;

  /** Set by a doc comment holding @deprecated; the parser clears it. */
  boolean deprecated;
  /**
   * Set by the parser when the '-' being read is a prefix; it allows the literals 2147483648 and
   * 9223372036854775808L after it.
   */
  boolean minusIsUnary;

  /**
   * Outside the char range 0 to 0xFFFF, so the end of input never equals a real character held in
   * the int ch.
   */
  private static final int EOI = -1;

  private char[] buf;
  private int buflen;
  /** Index of the next character of buf. */
  private int bp;
  /** The current character and its position. */
  private int ch;
  private int chpos;
  private int line = 1;
  private int lineStart;
  private boolean newLine;
  /** Backslashes read in a row; an odd run does not start a unicode escape. */
  private int backslashRun;

  private static final java.util.HashMap keywords = new java.util.HashMap();
  /**
   * Indexed by token code; a code with no entry prints as its number in tokenString.
   */
  private static final String[] tokenNames = new String[lastSy + 1];

  static {
    String[] words = {
      "abstract", "break", "case", "catch", "class", "const", "continue", "default", "do",
      "else", "extends", "final", "finally", "for", "if", "implements", "import",
      "interface", "native", "new", "package", "private", "protected", "public", "return",
      "static", "super", "switch", "synchronized", "this", "volatile", "throw", "throws",
      "transient", "try", "while", "instanceof", "boolean", "byte", "char", "double",
      "float", "int", "long", "short", "void", "null", "goto", "true", "false", "strictfp"};
    // The keyword codes run from AbstractSy to StrictfpSy in the order of this list.
    for (int i = 0; i < words.length; i++) {
      // Adding or moving a word shifts the codes of every later word out of step with Constants.
      keywords.put(words[i], new Integer(AbstractSy + i));
      tokenNames[AbstractSy + i] = words[i];
    }
    // assert stays out of the keyword map: scanIdentifier makes it a keyword only for source
    // version 1.4.
    tokenNames[AssertSy] = "assert";
    String[] ops = {
      "+", "-", "!", "%", "^", "&", "*", "|", "~", "/", ">", "<", "?", ":", "=", "++", "--",
      "==", "<=", ">=", "!=", "<<", ">>", ">>>", "+=", "-=", "*=", "/=", "&=", "|=", "^=",
      "%=", "<<=", ">>=", ">>>=", "||", "&&"};
    // Like the keywords, the operators must follow the order of their codes from Plus, and the
    // marks below must follow theirs from Period.
    for (int i = 0; i < ops.length; i++)
      tokenNames[Plus + i] = "'" + ops[i] + "'";
    String[] marks = {".", ",", ";", "(", ")", "[", "]", "{", "}"};
    for (int i = 0; i < marks.length; i++)
      tokenNames[Period + i] = "'" + marks[i] + "'";
    tokenNames[CharLit] = "character literal";
    tokenNames[StringLit] = "string literal";
    tokenNames[IntLit] = tokenNames[LongLit] = "integer literal";
    tokenNames[FloatLit] = tokenNames[DoubleLit] = "floating point literal";
    tokenNames[EofSy] = "<EOF>";
  }

  /** Scans count characters of chars from offset (an editor segment). */
  SourceBuffer(char[] chars, int offset, int count) {
    // A copy, so later edits of the editor's array leave this scan unchanged.
    buf = new char[count];
    System.arraycopy(chars, offset, buf, 0, count);
    start();
  }

  /** Scans the bytes of a stored file, decoded with the project's encoding. */
  SourceBuffer(byte[] bytes) throws UnsupportedEncodingException {
    // With no current project or no encoding set, the platform's default charset decodes the
    // bytes; an unknown encoding name throws.
    String encoding = Proj.cur != null ? Proj.cur.encoding : null;
    buf = (encoding != null ? new String(bytes, encoding) : new String(bytes)).toCharArray();
    start();
  }

  /**
   * Inserts chars[i] before the character at offset positions[i] of the text (offsets counted from
   * the start of the text, in the order given) and scans the result again from its start.
   */
  void modifyScannerChars(int[] positions, char[] chars) {
    StringBuffer text = new StringBuffer(new String(buf));
    int shift = 0;
    for (int i = 0; i < positions.length && i < chars.length; i++) {
      // Offsets refer to the unchanged text, and each earlier insertion moved it one place right,
      // hence shift: 'a' at 2 and 'b' at 5 turn "0123456" into "01a234b56". Offsets out of range
      // are clamped to the ends, and entries past the shorter array are ignored.
      int at = Math.max(0, Math.min(text.length(), positions[i] + shift));
      text.insert(at, chars[i]);
      shift++;
    }
    buf = text.toString().toCharArray();
    start();
  }

  /**
   * Resets all scanner state; nextch must run before nextToken, which starts from the current
   * character.
   */
  private void start() {
    buflen = buf.length;
    bp = 0;
    line = 1;
    lineStart = 0;
    newLine = false;
    backslashRun = 0;
    pos = prevPos = lastPos = lastEndPos = bpos = lastBpos = 0;
    deprecated = false;
    minusIsUnary = false;
    nextch();
    nextToken();
  }

  /**
   * The printed form of a token code, as used in messages: "';'", "class", "identifier".
   */
  String tokenString(int token) {
    // Id has a localized message instead of an entry in tokenNames.
    if (token == Id)
      return CompilerErrors.identifierString.getMessage();
    if (token >= 0 && token < tokenNames.length && tokenNames[token] != null)
      return tokenNames[token];
    return String.valueOf(token);
  }

  // Characters.

  private void nextch() {
    // The line count moves on only when the character after a newline is read, so the newline
    // keeps a position on its own line.
    if (newLine) {
      newLine = false;
      line++;
      lineStart = bp;
    }
    // Taken before the end check, so EOI gets the position just after the last character.
    chpos = Position.pos(line, bp - lineStart + 1);
    if (bp >= buflen) {
      ch = EOI;
      return;
    }
    int c = buf[bp];
    if (c == '\\') {
      // Only a backslash after an even run of backslashes starts a unicode escape, so two
      // backslashes then u0041 stay a backslash and text. Any number of u's may follow.
      if ((backslashRun & 1) == 0 && bp + 1 < buflen && buf[bp + 1] == 'u') {
        int p = bp + 1;
        while (p < buflen && buf[p] == 'u')
          p++;
        int code = 0;
        int i = 0;
        for (; i < 4 && p + i < buflen; i++) {
          int d = Character.digit(buf[p + i], 16);
          if (d < 0)
            break;
          code = code * 16 + d;
        }
        // Exactly four hex digits are needed; with fewer, the error is reported and the backslash
        // is delivered as an ordinary character.
        if (i == 4) {
          ch = code;
          // The decoded character, even a backslash, does not count toward a backslash run.
          bp = p + 4;
          backslashRun = 0;
          return;
        }
        Report.error(chpos, CompilerErrors.invalidEscapeChar);
      }
      backslashRun++;
    }
    else
      backslashRun = 0;
    bp++;
    // CR LF is read as one newline and a lone CR becomes LF, so each kind of line ending counts
    // one line.
    if (c == '\r' && bp < buflen && buf[bp] == '\n')
      bp++;
    if (c == '\r')
      c = '\n';
    if (c == '\n')
      newLine = true;
    ch = c;
  }

  private static boolean isDigit(int c) {
    return '0' <= c && c <= '9';
  }

  // Tokens.

  void nextToken() {
    // minusIsUnary covers only the token read now; clearing it keeps it from reaching any later
    // token.
    boolean negated = minusIsUnary;
    minusIsUnary = false;
    prevPos = lastPos = pos;
    lastEndPos = lastBpos = bpos;
    while (true) {
      skipSpaceAndComments();
      // Taken after whitespace and comments, so pos is the first character of the token.
      pos = errorPos = chpos;
      // False means an illegal character was reported and skipped; read on for a token.
      if (scanToken(negated)) {
        // The position of the character after the token.
        bpos = chpos;
        return;
      }
    }
  }

  private void skipSpaceAndComments() {
    while (true) {
      // Ctrl-Z (0x1a) is skipped only as the last character of the input, where bp has passed the
      // end.
      if (ch == ' ' || ch == '\t' || ch == '\f' || ch == '\n' || ch == 0x1a && bp >= buflen) {
        nextch();
      }
      else if (ch == '/' && bp < buflen && (buf[bp] == '/' || buf[bp] == '*')) {
        int start = chpos;
        nextch();
        // A line comment stops before its newline, which the next pass skips.
        if (ch == '/') {
          while (ch != '\n' && ch != EOI)
            nextch();
        }
        else {
          nextch();
          boolean doc = ch == '*' && !(bp < buflen && buf[bp] == '/');
          StringBuffer text = doc ? new StringBuffer() : null;
          while (true) {
            if (ch == EOI) {
              // Reported at the comment's start; ch is now EOI, so the next token is EofSy.
              Report.error(start, CompilerErrors.unclosedComment);
              return;
            }
            if (ch == '*' && bp < buflen && buf[bp] == '/') {
              nextch();
              nextch();
              break;
            }
            if (doc)
              text.append((char)ch);
            nextch();
          }
          // The flag stays set through later tokens until the parser clears it.
          if (doc && text.toString().indexOf("@deprecated") != -1)
            deprecated = true;
        }
      }
      else
        return;
    }
  }

  /**
   * Reads one token at ch. Returns false when nothing was delivered (an illegal character), so
   * that the caller reads on.
   */
  private boolean scanToken(boolean negated) {
    switch (ch) {
      case EOI:
        token = EofSy;
        return true;
      case '\'':
        scanCharLiteral();
        return true;
      case '"':
        scanStringLiteral();
        return true;
      case '.':
        nextch();
        // A dot followed by a digit starts a floating point literal, as in .5.
        if (isDigit(ch))
          scanNumber(new StringBuffer("."), negated);
        else
          token = Period;
        return true;
      case ',': return single(Comma);
      case ';': return single(Semicolon);
      case '(': return single(Lparen);
      case ')': return single(Rparen);
      case '[': return single(Lbrack);
      case ']': return single(Rbrack);
      case '{': return single(Lbrace);
      case '}': return single(Rbrace);
      case '?': return single(Questionmark);
      case ':': return single(Colon);
      case '~': return single(Tilde);
      // -1 as the doubled character means no doubled form, since the first character is never -1.
      case '=': return operator(Equals, -1, 0, EqualsEquals);
      case '!': return operator(Bang, -1, 0, BangEquals);
      case '*': return operator(Star, -1, 0, StarEquals);
      case '/': return operator(Slash, -1, 0, SlashEquals);
      case '%': return operator(Percent, -1, 0, PercentEquals);
      case '^': return operator(Uparrow, -1, 0, UparrowEquals);
      case '+': return operator(Plus, '+', PlusPlus, PlusEquals);
      case '-': return operator(Minus, '-', MinusMinus, MinusEquals);
      case '&': return operator(Ampersand, '&', AmpersandAmpersand, AmpersandEquals);
      case '|': return operator(Bar, '|', BarBar, BarEquals);
      case '<':
        nextch();
        if (ch == '<') {
          nextch();
          return afterOperator(LessLess, LessLessEquals);
        }
        return afterOperator(Less, LessEquals);
      case '>':
        nextch();
        if (ch == '>') {
          nextch();
          if (ch == '>') {
            nextch();
            return afterOperator(GreaterGreaterGreater, GreaterGreaterGreaterEquals);
          }
          return afterOperator(GreaterGreater, GreaterGreaterEquals);
        }
        return afterOperator(Greater, GreaterEquals);
      default:
        if (isDigit(ch)) {
          scanNumber(new StringBuffer(), negated);
          return true;
        }
        if (Character.isJavaIdentifierStart((char)ch)) {
          scanIdentifier();
          return true;
        }
        Report.error(chpos, ch == '\\' ? CompilerErrors.illegalEscapeCharacter : CompilerErrors.illegalCharacter);
        nextch();
        return false;
    }
  }

  private boolean single(int code) {
    nextch();
    token = code;
    return true;
  }

  /** An operator that may be doubled (++) or followed by '=' (+=). */
  private boolean operator(int code, int doubled, int doubledCode, int assignCode) {
    // Saved because nextch replaces ch.
    int c = ch;
    nextch();
    if (ch == c && c == doubled)
      return single(doubledCode);
    return afterOperator(code, assignCode);
  }

  private boolean afterOperator(int code, int assignCode) {
    if (ch == '=')
      return single(assignCode);
    token = code;
    return true;
  }

  private void scanIdentifier() {
    StringBuffer sb = new StringBuffer();
    do {
      sb.append((char)ch);
      nextch();
    } while (ch != EOI && Character.isJavaIdentifierPart((char)ch) && ch != 0x1a);
    String identifier = sb.toString();
    Integer keyword = (Integer)keywords.get(identifier);
    if (keyword != null)
      token = keyword.intValue();
    else if (identifier.equals("assert") && Proj.cur != null && "1.4".equals(Proj.cur.sourceVersion))
      token = AssertSy;
    else
      token = Id;
    // Set for keywords as well as identifiers.
    name = Name.fromString(identifier);
  }

  // Literals.

  private void scanNumber(StringBuffer digits, boolean negated) {
    int radix = 10;
    // digits already holds "." when scanToken saw a leading dot.
    boolean isFloat = digits.length() > 0;
    if (!isFloat && ch == '0') {
      digits.append('0');
      nextch();
      if (ch == 'x' || ch == 'X') {
        nextch();
        radix = 16;
        // Drops the 0 so only hex digits remain; "0x" with none leaves digits empty, which is
        // reported below.
        digits.setLength(0);
        while (Character.digit((char)ch, 16) >= 0) {
          digits.append((char)ch);
          nextch();
        }
      }
    }
    if (radix == 10) {
      while (isDigit(ch)) {
        digits.append((char)ch);
        nextch();
      }
      if (!isFloat && ch == '.') {
        isFloat = true;
        digits.append('.');
        nextch();
        while (isDigit(ch)) {
          digits.append((char)ch);
          nextch();
        }
      }
      if (ch == 'e' || ch == 'E') {
        isFloat = true;
        digits.append('e');
        nextch();
        if (ch == '+' || ch == '-') {
          digits.append((char)ch);
          nextch();
        }
        // An exponent without digits is reported and given 0, so "1e" parses as "1e0".
        if (!isDigit(ch)) {
          Report.error(pos, CompilerErrors.malformedFloating);
          digits.append('0');
        }
        while (isDigit(ch)) {
          digits.append((char)ch);
          nextch();
        }
      }
      // A suffix makes a float or double even without point or exponent: "1f" is a float.
      if (ch == 'f' || ch == 'F' || ch == 'd' || ch == 'D') {
        scanFloat(digits.toString(), ch == 'f' || ch == 'F');
        nextch();
        return;
      }
      if (isFloat) {
        scanFloat(digits.toString(), false);
        return;
      }
      // A lone "0" stays decimal. Any 8 or 9 is reported and the number becomes 0.
      if (digits.length() > 1 && digits.charAt(0) == '0') {
        // A leading zero makes an octal number.
        radix = 8;
        for (int i = 0; i < digits.length(); i++)
          if (digits.charAt(i) > '7') {
            Report.error(pos, CompilerErrors.malformedInteger);
            digits.setLength(1);
            break;
          }
      }
    }
    boolean isLong = ch == 'l' || ch == 'L';
    if (isLong)
      nextch();
    token = isLong ? LongLit : IntLit;
    longValue = 0;
    if (digits.length() == 0) {
      Report.error(pos, CompilerErrors.malformedInteger);
      return;
    }
    // BigInteger holds any length, so the range check below sees the full value.
    BigInteger value = new BigInteger(digits.toString(), radix);
    int bits = isLong ? 64 : 32;
    boolean fits;
    // Decimal literals must fit the signed range, bitLength below 32 or 64; 2147483648 (bitLength
    // 32) passes only after a unary minus, as 1 << 31. Hex and octal may use every bit, so
    // 0xFFFFFFFF fits and intValue makes it -1. On error longValue stays 0.
    if (radix == 10)
      fits = value.bitLength() < bits
          || negated && value.equals(BigInteger.ONE.shiftLeft(bits - 1));
    else
      fits = value.bitLength() <= bits;
    if (!fits)
      Report.error(pos, CompilerErrors.integerTooLarge);
    else
      longValue = isLong ? value.longValue() : (long)value.intValue();
  }

  private void scanFloat(String text, boolean single) {
    token = single ? FloatLit : DoubleLit;
    try {
      // A float is parsed as float and widened, so doubleValue keeps float precision.
      doubleValue = single ? (double)Float.parseFloat(text) : Double.parseDouble(text);
    }
    catch (NumberFormatException exc) {
      Report.error(pos, CompilerErrors.malformedFloating);
      doubleValue = 0;
      return;
    }
    // Overflow gives infinity, as "1e40f" does; a value too small rounds to zero without a report.
    if (Double.isInfinite(doubleValue))
      Report.error(pos, CompilerErrors.numericOverflow);
  }

  private void scanCharLiteral() {
    nextch();
    token = CharLit;
    longValue = 0;
    // An empty literal is reported and its closing quote consumed.
    if (ch == '\'') {
      Report.error(pos, CompilerErrors.emptyCharLiteral);
      nextch();
      return;
    }
    // The newline or end is left unread, so it ends the line or input as usual.
    if (ch == '\n' || ch == EOI) {
      Report.error(pos, CompilerErrors.unclosedCharLiteral);
      return;
    }
    longValue = scanLiteralChar();
    if (ch == '\'')
      nextch();
    else
      Report.error(pos, CompilerErrors.unclosedCharLiteral);
  }

  private void scanStringLiteral() {
    nextch();
    StringBuffer sb = new StringBuffer();
    while (ch != '"' && ch != '\n' && ch != EOI)
      sb.append((char)scanLiteralChar());
    if (ch == '"')
      nextch();
    else
      Report.error(pos, CompilerErrors.unclosedCharLiteral);
    token = StringLit;
    stringValue = sb.toString();
  }

  /** Reads one character of a literal, with its escape sequence. */
  private int scanLiteralChar() {
    int c = ch;
    int escpos = chpos;
    nextch();
    if (c != '\\')
      return c;
    c = ch;
    nextch();
    switch (c) {
      case 'b': return '\b';
      case 't': return '\t';
      case 'n': return '\n';
      case 'f': return '\f';
      case 'r': return '\r';
      case '"': return '"';
      case '\'': return '\'';
      case '\\': return '\\';
      default:
        // A first digit 0 to 3 allows two more digits, up to 0377 (255); 4 to 7 allows one more,
        // up to 077 (63). So \101 is 65, while \477 is 39 followed by the text 7.
        if ('0' <= c && c <= '7') {
          // Up to three octal digits, the first of three no higher than 3.
          int value = c - '0';
          int max = c <= '3' ? 2 : 1;
          for (int i = 0; i < max && '0' <= ch && ch <= '7'; i++) {
            value = value * 8 + (ch - '0');
            nextch();
          }
          return value;
        }
        // An unknown escape is reported and yields the character after the backslash.
        Report.error(escpos, CompilerErrors.invalidEscapeChar);
        return c;
    }
  }
}
