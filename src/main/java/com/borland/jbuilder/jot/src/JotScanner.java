package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.Report;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;

/**
 * The Java lexer of the source model. It reads a range of a char buffer and hands JotParser one
 * token at a time. Unlike the compiler's scanner, pos and lastEndPos are offsets into the buffer,
 * so that the trees the parser builds point straight into the text; linePos and prevLinePos are
 * the packed line and column (Position.pos) used for messages. Token codes are the compiler's.
 */
public class JotScanner {
  /** The current token and the offset where it starts. */
  public int token;
  public int pos;
  /** The offset just past the previous token. */
  public int lastEndPos;
  /** Line and column of the current and of the previous token. */
  public int linePos;
  public int prevLinePos;
  /** Set by the parser: the linePos at which it last reported an error. */
  public int lastErrorPos = -1;

  /** Value of the current identifier, integer, character, floating point or string token. */
  public Name name;
  public long longValue;
  public double doubleValue;
  public String stringValue;

  /** The last doc comment read, "/** ... *&#47;" included; the parser takes and clears it. */
  public String docComment;
  /** Set before parsing the body of an inner class; the parser's next modifiers take it. */
  public boolean innerClass;
  /** Set by the parser while a '-' prefixes the literal that follows. */
  public boolean unaryMinus;

  /**
   * ch holds an int, so -1 cannot clash with any char value read from the buffer.
   */
  private static final int EOI = -1;

  // Token codes (the compiler's).
  private static final int Id = 1, CharLit = 2, StringLit = 3, IntLit = 4, LongLit = 5,
      FloatLit = 6, DoubleLit = 7, Period = 10, Comma = 11, Semicolon = 12, Lparen = 13,
      Rparen = 14, Lbrack = 15, Rbrack = 16, Lbrace = 17, Rbrace = 18, AssertSy = 19,
      Plus = 20, Minus = 21, Bang = 22, Percent = 23, Uparrow = 24, Ampersand = 25, Star = 26,
      Bar = 27, Tilde = 28, Slash = 29, Greater = 30, Less = 31, Questionmark = 32, Colon = 33,
      Equals = 34, PlusPlus = 35, MinusMinus = 36, EqualsEquals = 37, LessEquals = 38,
      GreaterEquals = 39, BangEquals = 40, LessLess = 41, GreaterGreater = 42,
      GreaterGreaterGreater = 43, PlusEquals = 44, MinusEquals = 45, StarEquals = 46,
      SlashEquals = 47, AmpersandEquals = 48, BarEquals = 49, UparrowEquals = 50,
      PercentEquals = 51, LessLessEquals = 52, GreaterGreaterEquals = 53,
      GreaterGreaterGreaterEquals = 54, BarBar = 55, AmpersandAmpersand = 56, AbstractSy = 60,
      EofSy = 112;

  /**
   * "assert" is left out of this map because its code depends on the source version.
   */
  private static final HashMap keywords = new HashMap();
  /**
   * The array is sized so that every code up to EofSy is an index. Codes with no name stay null,
   * and tokenString then prints the number.
   */
  private static final String[] tokenNames = new String[EofSy + 1];

  static {
    String[] words = {
        "abstract", "break", "case", "catch", "class", "const", "continue", "default", "do",
        "else", "extends", "final", "finally", "for", "if", "implements", "import",
        "interface", "native", "new", "package", "private", "protected", "public", "return",
        "static", "super", "switch", "synchronized", "this", "volatile", "throw", "throws",
        "transient", "try", "while", "instanceof", "boolean", "byte", "char", "double",
        "float", "int", "long", "short", "void", "null", "goto", "true", "false", "strictfp"};
    // The keyword codes run from AbstractSy in the order of this list.
    for (int i = 0; i < words.length; i++) {
      // For example, "abstract" gets 60, "break" 61, and "strictfp" 110, which stays below EofSy.
      // Reordering the list changes the codes the parser sees.
      keywords.put(words[i], new Integer(AbstractSy + i));
      tokenNames[AbstractSy + i] = words[i];
    }
    tokenNames[AssertSy] = "assert";
    String[] ops = {
        "+", "-", "!", "%", "^", "&", "*", "|", "~", "/", ">", "<", "?", ":", "=", "++", "--",
        "==", "<=", ">=", "!=", "<<", ">>", ">>>", "+=", "-=", "*=", "/=", "&=", "|=", "^=",
        "%=", "<<=", ">>=", ">>>=", "||", "&&"};
    for (int i = 0; i < ops.length; i++) {
      // The operators run from Plus in list order: "+" is 20 and "&&" is 56, matching the
      // constants above.
      tokenNames[Plus + i] = "'" + ops[i] + "'";
    }
    String[] marks = {".", ",", ";", "(", ")", "[", "]", "{", "}"};
    for (int i = 0; i < marks.length; i++) {
      // The punctuation runs from Period (10) to Rbrace (18) in list order.
      tokenNames[Period + i] = "'" + marks[i] + "'";
    }
    tokenNames[CharLit] = "character literal";
    tokenNames[StringLit] = "string literal";
    tokenNames[IntLit] = tokenNames[LongLit] = "integer literal";
    tokenNames[FloatLit] = tokenNames[DoubleLit] = "floating point literal";
    tokenNames[EofSy] = "<EOF>";
  }

  private char[] buf;
  private int end;
  /** Offset of the next raw char. */
  private int bp;
  /** The current character and the offset where it starts. */
  private int ch;
  private int chpos;
  /** Raw backslashes read in a row; an odd run does not start a unicode escape. */
  private int backslashRun;
  private boolean assertKeyword;
  /** Offsets where the lines of the buffer start; built on first use. */
  private int[] lineStarts;

  /**
   * The keyword code of a name, or Id for any other name.
   */
  public static int lookupKeyword(Name name) {
    String text = name.toString();
    Integer keyword = (Integer)keywords.get(text);
    if (keyword != null) {
      return keyword.intValue();
    }
    // Unlike scanIdentifier, this answers AssertSy whatever the source version.
    return text.equals("assert") ? AssertSy : Id;
  }

  /**
   * Scans buf from offset up to end (exclusive) and reads the first token.
   */
  public JotScanner(char[] buf, int offset, int end) {
    init(buf, offset, end);
  }

  /**
   * Starts over on another range or buffer.
   */
  public void reset(char[] buf, int offset, int end) throws IOException {
    init(buf, offset, end);
  }

  private void init(char[] buf, int offset, int end) {
    // Cached line starts are kept while the same array is passed again. They cover the whole
    // array, not just the range.
    if (buf != this.buf) {
      lineStarts = null;
    }
    this.buf = buf;
    // The end is clamped, so a range past the buffer stops at its last char.
    this.end = Math.min(end, buf.length);
    bp = offset;
    backslashRun = 0;
    token = 0;
    pos = offset;
    lastEndPos = offset;
    linePos = prevLinePos = 0;
    lastErrorPos = -1;
    docComment = null;
    innerClass = false;
    unaryMinus = false;
    // Priming ch and then reading one token leaves the first token ready in token, as the parser
    // expects.
    nextch();
    nextToken();
  }

  /**
   * From 1.4 on "assert" is a keyword; before, an identifier.
   */
  public void setSourceVersion(String version) {
    // Versions are compared as strings: "1.3" gives false, "1.4" and "1.5" give true. Null gives
    // false.
    boolean assertOn = version != null && version.compareTo("1.4") >= 0;
    if (assertOn != assertKeyword) {
      assertKeyword = assertOn;
      // The token already read follows the new rule.
      if (token == AssertSy && !assertOn) {
        token = Id;
      }
      else if (token == Id && assertOn && name != null && name.toString().equals("assert")) {
        token = AssertSy;
      }
    }
  }

  /**
   * The printed form of a token code, as used in messages: "';'", "class", "identifier".
   */
  public String tokenString(int token) {
    if (token == Id) {
      return CompilerErrors.identifierString.getMessage();
    }
    if (token >= 0 && token < tokenNames.length && tokenNames[token] != null) {
      return tokenNames[token];
    }
    return String.valueOf(token);
  }

  // Lines.

  private int[] getLineStarts() {
    if (lineStarts == null) {
      // The first line starts at offset 0, which starts[0] keeps as its default.
      int count = 1;
      for (int i = 0; i < buf.length; i++) {
        // A line ends at '\n', or at a '\r' not followed by '\n', so "\r\n" counts once. For
        // "a\r\nb\rc" the starts are 0, 3 and 5.
        if (buf[i] == '\n' || buf[i] == '\r' && (i + 1 >= buf.length || buf[i + 1] != '\n')) {
          count++;
        }
      }
      int[] starts = new int[count];
      int line = 1;
      for (int i = 0; i < buf.length; i++) {
        if (buf[i] == '\n' || buf[i] == '\r' && (i + 1 >= buf.length || buf[i + 1] != '\n')) {
          starts[line++] = i + 1;
        }
      }
      lineStarts = starts;
    }
    return lineStarts;
  }

  /**
   * Line (from 1) and column (from 0, as the editor's callers expect) of a buffer offset, packed
   * as Position.pos does.
   */
  public int getLinePos(int offset) {
    int[] starts = getLineStarts();
    int low = 0;
    int high = starts.length - 1;
    while (low < high) {
      int mid = (low + high + 1) >>> 1;
      if (starts[mid] <= offset) {
        low = mid;
      }
      else {
        high = mid - 1;
      }
    }
    return Position.pos(low + 1, offset - starts[low]);
  }

  /**
   * The buffer offset of a packed line and column.
   */
  public int getBufferPos(int linePos) {
    int[] starts = getLineStarts();
    int line = Position.line(linePos);
    // Lines out of range clamp to the start or the end of the buffer instead of failing.
    if (line < 1) {
      return 0;
    }
    if (line > starts.length) {
      return buf.length;
    }
    return Math.min(starts[line - 1] + Position.column(linePos), buf.length);
  }

  /**
   * The text of a line (from 1), without its line end.
   */
  public String getLine(int line) {
    int[] starts = getLineStarts();
    if (line < 1 || line > starts.length) {
      return "";
    }
    int start = starts[line - 1];
    int stop = line < starts.length ? starts[line] : buf.length;
    // Both kinds of line end are trimmed, so "\r\n" leaves nothing behind.
    while (stop > start && (buf[stop - 1] == '\n' || buf[stop - 1] == '\r')) {
      stop--;
    }
    return new String(buf, start, stop - start);
  }

  // Characters.

  private void nextch() {
    // For a unicode escape, chpos is the offset of its backslash, so positions stay true to the
    // text.
    chpos = bp;
    if (bp >= end) {
      ch = EOI;
      return;
    }
    char c = buf[bp];
    if (c == '\\') {
      // A backslash preceded by an odd run of backslashes is itself escaped, so two backslashes
      // before "u0041" start no escape. Any number of 'u's may follow the backslash.
      if ((backslashRun & 1) == 0 && bp + 1 < end && buf[bp + 1] == 'u') {
        int p = bp + 1;
        while (p < end && buf[p] == 'u') {
          p++;
        }
        int code = 0;
        int i = 0;
        for (; i < 4 && p + i < end; i++) {
          int d = Character.digit(buf[p + i], 16);
          if (d < 0) {
            break;
          }
          code = code * 16 + d;
        }
        // Exactly four hex digits are needed. Otherwise the error is reported and the backslash is
        // read as a plain char.
        if (i == 4) {
          ch = code;
          bp = p + 4;
          backslashRun = 0;
          return;
        }
        error(chpos, CompilerErrors.invalidEscapeChar);
      }
      backslashRun++;
    }
    else {
      backslashRun = 0;
    }
    bp++;
    // "\r" and "\r\n" both become a single '\n', so comment and literal ends test one char.
    if (c == '\r') {
      if (bp < end && buf[bp] == '\n') {
        bp++;
      }
      c = '\n';
    }
    ch = c;
  }

  private void error(int offset, com.borland.compiler.interfaces.ErrorInfo info) {
    Report.error(getLinePos(offset), info);
  }

  private static boolean isDigit(int c) {
    return '0' <= c && c <= '9';
  }

  // Tokens.

  public void nextToken() {
    prevLinePos = linePos;
    // chpos still points just past the previous token here. Before any token (token 0) the start
    // offset is used.
    lastEndPos = token == 0 ? pos : chpos;
    while (true) {
      skipSpaceAndComments();
      // pos is taken after skipping, so whitespace and comments never belong to a token.
      pos = chpos;
      linePos = getLinePos(pos);
      if (scanToken()) {
        return;
      }
    }
  }

  private void skipSpaceAndComments() {
    while (true) {
      if (ch == ' ' || ch == '\t' || ch == '\f' || ch == '\n' || ch == 0x1a) {
        nextch();
      }
      else if (ch == '/' && bp < end && (buf[bp] == '/' || buf[bp] == '*')) {
        int start = chpos;
        nextch();
        if (ch == '/') {
          while (ch != '\n' && ch != EOI) {
            nextch();
          }
        }
        else {
          nextch();
          boolean doc = ch == '*' && !(bp < end && buf[bp] == '/');
          while (true) {
            if (ch == EOI) {
              // Reporting at the comment start and returning with ch at EOI lets the next scan
              // deliver EofSy.
              error(start, CompilerErrors.unclosedComment);
              return;
            }
            if (ch == '*' && bp < end && buf[bp] == '/') {
              nextch();
              nextch();
              break;
            }
            nextch();
          }
          if (doc) {
            docComment = new String(buf, start, chpos - start);
          }
        }
      }
      else {
        return;
      }
    }
  }

  /**
   * Reads one token at ch. Returns false when nothing was delivered (an illegal character), so
   * that the caller reads on.
   */
  private boolean scanToken() {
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
        // ".5" is scanned as a number whose digits already hold ".", which marks it as floating
        // point.
        if (isDigit(ch)) {
          scanNumber(new StringBuffer("."));
        }
        else {
          token = Period;
        }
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
      // '=' and '!' are never doubled (-1 matches no char), so "==" and "!=" come through the '='
      // test with the code given in the assign slot.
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
          scanNumber(new StringBuffer());
          return true;
        }
        if (Character.isJavaIdentifierStart((char)ch)) {
          scanIdentifier();
          return true;
        }
        error(chpos, ch == '\\' ? CompilerErrors.illegalEscapeCharacter : CompilerErrors.illegalCharacter);
        // The illegal char is skipped, and returning false makes nextToken scan again.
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
    int c = ch;
    nextch();
    if (ch == c && c == doubled) {
      return single(doubledCode);
    }
    return afterOperator(code, assignCode);
  }

  private boolean afterOperator(int code, int assignCode) {
    if (ch == '=') {
      return single(assignCode);
    }
    token = code;
    return true;
  }

  private void scanIdentifier() {
    StringBuffer sb = new StringBuffer();
    do {
      sb.append((char)ch);
      nextch();
    } while (ch != EOI && ch != 0x1a && Character.isJavaIdentifierPart((char)ch));
    String identifier = sb.toString();
    Integer keyword = (Integer)keywords.get(identifier);
    if (keyword != null) {
      token = keyword.intValue();
    }
    else if (assertKeyword && identifier.equals("assert")) {
      token = AssertSy;
    }
    else {
      token = Id;
    }
    name = Name.fromString(identifier);
  }

  // Literals.

  private void scanNumber(StringBuffer digits) {
    int radix = 10;
    // Digits already present means the number began with '.', so it is a fraction.
    boolean isFloat = digits.length() > 0;
    if (!isFloat && ch == '0') {
      digits.append('0');
      nextch();
      if (ch == 'x' || ch == 'X') {
        nextch();
        radix = 16;
        // The '0' of "0x" is dropped. "0x" with no digits leaves digits empty and is reported as
        // malformed below.
        digits.setLength(0);
        while (ch != EOI && Character.digit((char)ch, 16) >= 0) {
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
        if (!isDigit(ch)) {
          error(pos, CompilerErrors.malformedFloating);
          // A missing exponent is reported, and '0' is supplied so that parsing still works: "1e"
          // is read as "1e0".
          digits.append('0');
        }
        while (isDigit(ch)) {
          digits.append((char)ch);
          nextch();
        }
      }
      if (ch == 'f' || ch == 'F' || ch == 'd' || ch == 'D') {
        // A suffix makes even an integer text a floating point literal: "1f" is a float.
        scanFloat(digits.toString(), ch == 'f' || ch == 'F');
        nextch();
        return;
      }
      if (isFloat) {
        scanFloat(digits.toString(), false);
        return;
      }
      // "017" is octal 15. A digit 8 or 9, as in "09", is reported and the digits are cut to "0".
      if (digits.length() > 1 && digits.charAt(0) == '0') {
        // A leading zero makes an octal number.
        radix = 8;
        for (int i = 0; i < digits.length(); i++) {
          if (digits.charAt(i) > '7') {
            error(pos, CompilerErrors.malformedInteger);
            digits.setLength(1);
            break;
          }
        }
      }
    }
    boolean isLong = ch == 'l' || ch == 'L';
    if (isLong) {
      nextch();
    }
    token = isLong ? LongLit : IntLit;
    longValue = 0;
    if (digits.length() == 0) {
      error(pos, CompilerErrors.malformedInteger);
      return;
    }
    BigInteger value = new BigInteger(digits.toString(), radix);
    int bits = isLong ? 64 : 32;
    boolean fits;
    if (radix == 10) {
      // 2147483648 and 9223372036854775808L are allowed after a unary minus only.
      fits = value.bitLength() < bits || unaryMinus && value.equals(BigInteger.ONE.shiftLeft(bits - 1));
    }
    else {
      // Hex and octal may fill every bit: 0xFFFFFFFF fits 32 bits and becomes -1.
      fits = value.bitLength() <= bits;
    }
    if (!fits) {
      error(pos, CompilerErrors.integerTooLarge);
    }
    else {
      longValue = isLong ? value.longValue() : (long)value.intValue();
    }
  }

  private void scanFloat(String text, boolean single) {
    token = single ? FloatLit : DoubleLit;
    double value;
    try {
      // A float is parsed as a float and widened, so "1e39f" comes out infinite and is reported as
      // overflow.
      value = single ? (double)Float.parseFloat(text) : Double.parseDouble(text);
    }
    catch (NumberFormatException exc) {
      error(pos, CompilerErrors.malformedFloating);
      doubleValue = 0;
      return;
    }
    if (Double.isInfinite(value)) {
      error(pos, CompilerErrors.numericOverflow);
    }
    else if (value == 0) {
      // A zero result with a nonzero digit before the exponent is an underflow. "1e-400" is
      // reported, "0.0" is not. The exponent is always a lowercase 'e' here, because scanNumber
      // writes it that way.
      for (int i = 0; i < text.length() && text.charAt(i) != 'e'; i++) {
        if ('1' <= text.charAt(i) && text.charAt(i) <= '9') {
          error(pos, CompilerErrors.numericUnderflow);
          break;
        }
      }
    }
    doubleValue = value;
  }

  private void scanCharLiteral() {
    nextch();
    token = CharLit;
    longValue = 0;
    // For "''", the error is reported and the closing quote is consumed.
    if (ch == '\'') {
      error(pos, CompilerErrors.emptyCharLiteral);
      nextch();
      return;
    }
    // At a line end or the end of input nothing is consumed, so the next token starts there.
    if (ch == '\n' || ch == EOI) {
      error(pos, CompilerErrors.unclosedCharLiteral);
      return;
    }
    longValue = scanLiteralChar();
    if (ch == '\'') {
      nextch();
    }
    else {
      error(pos, CompilerErrors.unclosedCharLiteral);
    }
  }

  private void scanStringLiteral() {
    nextch();
    StringBuffer sb = new StringBuffer();
    while (ch != '"' && ch != '\n' && ch != EOI) {
      sb.append((char)scanLiteralChar());
    }
    if (ch == '"') {
      nextch();
    }
    else {
      error(pos, CompilerErrors.unclosedCharLiteral);
    }
    token = StringLit;
    // The value holds the chars read even when the closing quote is missing.
    stringValue = sb.toString();
  }

  /** Reads one character of a literal, with its escape sequence. */
  private int scanLiteralChar() {
    int c = ch;
    int escpos = chpos;
    nextch();
    if (c != '\\') {
      return c;
    }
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
        if ('0' <= c && c <= '7') {
          // Up to three octal digits, the first of three no higher than 3.
          int value = c - '0';
          // A first digit of 0 to 3 allows two more digits, and 4 to 7 allows one. "\377" is 255,
          // while "\400" reads as "\40" followed by '0'.
          int max = c <= '3' ? 2 : 1;
          for (int i = 0; i < max && '0' <= ch && ch <= '7'; i++) {
            value = value * 8 + (ch - '0');
            nextch();
          }
          return value;
        }
        // For an unknown escape, the char after the backslash is kept as the value.
        error(escpos, CompilerErrors.invalidEscapeChar);
        return c;
    }
  }
}
