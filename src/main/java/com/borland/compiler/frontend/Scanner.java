package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.Position;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.LocalConvert;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.MalformedInputException;

/**
 * The Java lexer. It reads a source in the compiler's source form (ASCII with unicode escapes,
 * see LocalConvert) and hands the Parser one token at a time: token is the token code (Tokens),
 * pos its position (Position.pos(line, column), both counted from 1), and name, longValue,
 * doubleValue or stringValue its value. The first token is read by the constructor.
 */
public class Scanner implements Constants {

    /** The current token, its position, and the end of the token before it. */
    public int token;
    /**
     * pos is the start of the current token, taken after whitespace and comments; prevEndPos is
     * where the previous token ended.
     */
    public int pos;
    public int prevEndPos;

    /** Position where the parser last resynchronized after an error. */
    public int errorPos = -1;

    /** Value of the current identifier, integer, character, floating point or string token. */
    public Name name;
    public long longValue;
    public double doubleValue;
    public String stringValue;

    /**
     * Set by the parser when a '-' prefix precedes the next token; it allows the literals
     * 2147483648 and 9223372036854775808L and holds for that one token only.
     */
    public boolean minusPrefix;

    /** Set by a doc comment holding @deprecated; the tags of the last doc comment. */
    public boolean deprecated;
    public Name[] docTags;

    /**
     * -1 lies outside every byte value (0 to 255) and every unicode escape (0 to 0xFFFF), so it
     * cannot be mistaken for input.
     */
    private static final int EOI = -1;

    private byte[] buf;
    private int buflen;
    /** Index of the next raw byte. */
    private int bp;
    /** The current character and its position. */
    private int ch;
    private int chpos;
    private int line = 1;
    private int lineStart;
    private boolean newLine;
    /** Raw backslashes read in a row; an odd run does not start a unicode escape. */
    private int backslashRun;
    /** Position just after the current token. */
    private int endPos;

    private static final Hashtable keywords = new Hashtable();
    /**
     * Indexed by token code; codes with no printed form stay null and tokenString falls back to
     * the number.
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
            keywords.put(words[i], new Integer(AbstractSy + i));
            tokenNames[AbstractSy + i] = words[i];
        }
        // assert has a printed name but is not in keywords; scanIdentifier turns it into AssertSy
        // only for source version 1.4.
        tokenNames[AssertSy] = "assert";
        String[] ops = {
            "+", "-", "!", "%", "^", "&", "*", "|", "~", "/", ">", "<", "?", ":", "=", "++", "--",
            "==", "<=", ">=", "!=", "<<", ">>", ">>>", "+=", "-=", "*=", "/=", "&=", "|=", "^=",
            "%=", "<<=", ">>=", ">>>=", "||", "&&"};
        // Operator codes must be consecutive from Plus in this order, and separator codes
        // consecutive from Period.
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

    public Scanner(Storage source)
        throws IOException, MalformedInputException, UnsupportedEncodingException {
        // The raw bytes are converted with the project encoding before scanning; the conversion
        // can throw the declared exceptions.
        this(LocalConvert.local2source(source.read(), Proj.cur.encoding));
    }

    Scanner(byte[] source) {
        buf = source;
        buflen = source.length;
        // nextch must run first so that ch holds the first character when the first token is read.
        nextch();
        nextToken();
    }

    /**
     * The printed form of a token code, as used in messages: "';'", "class", "identifier".
     */
    public String tokenString(int token) {
        if (token == Id)
            return CompilerErrors.identifierString.getMessage();
        if (token >= 0 && token < tokenNames.length && tokenNames[token] != null)
            return tokenNames[token];
        return String.valueOf(token);
    }

    // Characters.

    private void nextch() {
        // The line count advances only when the character after a newline is read, so the newline
        // keeps the position of the line it ends.
        if (newLine) {
            newLine = false;
            line++;
            lineStart = bp;
        }
        // Columns count raw bytes from 1: the first byte of a line is column 1, and a unicode
        // escape spans six or more columns.
        chpos = Position.pos(line, bp - lineStart + 1);
        if (bp >= buflen) {
            ch = EOI;
            return;
        }
        // Masking keeps bytes 0x80 to 0xFF positive.
        int c = buf[bp] & 0xff;
        if (c == '\\') {
            if ((backslashRun & 1) == 0 && bp + 1 < buflen && buf[bp + 1] == 'u') {
                int p = bp + 1;
                while (p < buflen && buf[p] == 'u')
                    p++;
                int code = 0;
                int i = 0;
                for (; i < 4 && p + i < buflen; i++) {
                    int d = Character.digit((char)buf[p + i], 16);
                    if (d < 0)
                        break;
                    code = code * 16 + d;
                }
                // Exactly four hex digits are needed; the result resets the run, so a backslash
                // produced by an escape never escapes the next one.
                if (i == 4) {
                    ch = code;
                    bp = p + 4;
                    backslashRun = 0;
                    return;
                }
                // After the error the backslash is delivered as an ordinary character and scanning
                // resumes at the u.
                Report.error(chpos, CompilerErrors.invalidEscapeChar);
            }
            backslashRun++;
        } else
            backslashRun = 0;
        bp++;
        // CR LF and a lone CR both become one newline.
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

    public void nextToken() {
        // minusPrefix is consumed here, so it applies to this one token only.
        boolean negated = minusPrefix;
        minusPrefix = false;
        prevEndPos = endPos;
        while (true) {
            skipSpaceAndComments();
            pos = chpos;
            // An illegal character yields no token; the loop reads on until one is delivered.
            if (scanToken(negated)) {
                endPos = chpos;
                return;
            }
        }
    }

    private void skipSpaceAndComments() {
        while (true) {
            // 0x1a counts as blank only as the last byte of the input; anywhere else it is an
            // illegal character.
            if (ch == ' ' || ch == '\t' || ch == '\f' || ch == '\n' || ch == 0x1a && bp >= buflen) {
                nextch();
            } else if (ch == '/' && bp < buflen && (buf[bp] == '/' || buf[bp] == '*')) {
                int start = chpos;
                nextch();
                if (ch == '/') {
                    while (ch != '\n' && ch != EOI)
                        nextch();
                } else {
                    nextch();
                    boolean doc = ch == '*' && !(bp < buflen && buf[bp] == '/');
                    StringBuffer text = doc ? new StringBuffer() : null;
                    while (true) {
                        if (ch == EOI) {
                            // An unclosed comment is reported at its start and leaves ch at EOI,
                            // so the next token is EofSy.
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
                    if (doc)
                        readDocTags(text.toString());
                }
            } else
                return;
        }
    }

    /**
     * Records the tags that begin the lines of a doc comment; @deprecated marks the next
     * declaration deprecated.
     */
    private void readDocTags(String text) {
        deprecated = false;
        docTags = null;
        int i = 0;
        int len = text.length();
        while (i < len) {
            // Leading blanks and asterisks are skipped, so only a tag that starts a line counts: "
            // * @deprecated use x" records "deprecated".
            while (i < len && (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '*'))
                i++;
            if (i < len && text.charAt(i) == '@') {
                int start = ++i;
                while (i < len && Character.isJavaIdentifierPart(text.charAt(i)))
                    i++;
                if (i > start) {
                    String tag = text.substring(start, i);
                    if (tag.equals("deprecated"))
                        deprecated = true;
                    // The array grows by one per tag, keeping the tags in the order they appear.
                    Name[] tags = new Name[docTags == null ? 1 : docTags.length + 1];
                    if (docTags != null)
                        System.arraycopy(docTags, 0, tags, 0, docTags.length);
                    tags[tags.length - 1] = Name.fromString(tag);
                    docTags = tags;
                }
            }
            while (i < len && text.charAt(i) != '\n')
                i++;
            // Steps past the newline, or past the end when the text has none.
            i++;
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
            // ".5" is a number; the '.' is passed on so scanNumber treats the digits as a
            // fraction.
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
        // Passing -1 as doubled means the operator is never doubled; "==" arrives through the '='
        // test as assignCode.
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
            // Shifts are scanned here because the operator can be doubled or tripled before an
            // optional '='.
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
        if (keyword != null) {
            token = keyword.intValue();
        } else if (identifier.equals("assert")) {
            // assert is a keyword only when the source version is exactly "1.4"; otherwise it is
            // an identifier, with a warning at the token start.
            if ("1.4".equals(Proj.cur.sourceVersion)) {
                token = AssertSy;
                // Returns before name is set, so name still holds the previous identifier.
                return;
            }
            Report.warning(pos, CompilerErrors.assertIdentWarning);
            token = Id;
        } else
            token = Id;
        // Keywords set name as well as identifiers do.
        name = Name.fromString(identifier);
    }

    // Literals.

    private void scanNumber(StringBuffer digits, boolean negated) {
        int radix = 10;
        // Digits are present only when the number began with '.'.
        boolean isFloat = digits.length() > 0;
        if (!isFloat && ch == '0') {
            digits.append('0');
            nextch();
            if (ch == 'x' || ch == 'X') {
                nextch();
                radix = 16;
                // The leading 0 is dropped for hex, so "0x" with no digits ends up empty and is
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
                // An exponent without digits is reported and a 0 is supplied, so "1e" is parsed as
                // "1e0".
                if (!isDigit(ch)) {
                    Report.error(pos, CompilerErrors.malformedFloating);
                    digits.append('0');
                }
                while (isDigit(ch)) {
                    digits.append((char)ch);
                    nextch();
                }
            }
            // A suffix makes the number floating even without a point: "1f" is a float and "2D" a
            // double.
            if (ch == 'f' || ch == 'F' || ch == 'd' || ch == 'D') {
                scanFloat(digits.toString(), ch == 'f' || ch == 'F');
                nextch();
                return;
            }
            if (isFloat) {
                scanFloat(digits.toString(), false);
                return;
            }
            // A leading zero followed by more digits makes an octal number: "017" is 15. With an 8
            // or 9 present, the digits are cut to "0" and the value is 0.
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
        // Cleared first so that every error path leaves 0.
        longValue = 0;
        if (digits.length() == 0) {
            Report.error(pos, CompilerErrors.malformedInteger);
            return;
        }
        BigInteger value = new BigInteger(digits.toString(), radix);
        // Decimal literals must fit the signed range, except 2147483648 or 9223372036854775808L
        // right after a minus. Hex and octal may use every bit, so 0xFFFFFFFF fits and gives -1.
        int bits = isLong ? 64 : 32;
        boolean fits;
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
        double value;
        try {
            // A float literal is parsed at single precision and then widened, so doubleValue
            // carries float rounding.
            value = single ? (double)Float.parseFloat(text) : Double.parseDouble(text);
        } catch (NumberFormatException exc) {
            Report.error(pos, CompilerErrors.malformedFloating);
            doubleValue = 0;
            return;
        }
        if (Double.isInfinite(value)) {
            Report.error(pos, CompilerErrors.numericOverflow);
        } else if (value == 0) {
            // A zero result counts as underflow only when a nonzero digit comes before the
            // exponent: "1e-50f" is reported, "0.0e5" is not. scanNumber always writes the
            // exponent marker as a lowercase 'e', so this test is enough.
            for (int i = 0; i < text.length() && text.charAt(i) != 'e'; i++)
                if ('1' <= text.charAt(i) && text.charAt(i) <= '9') {
                    Report.error(pos, CompilerErrors.numericUnderflow);
                    break;
                }
        }
        doubleValue = value;
    }

    private void scanCharLiteral() {
        nextch();
        token = CharLit;
        longValue = 0;
        // '' is reported as empty and both quotes are consumed.
        if (ch == '\'') {
            Report.error(pos, CompilerErrors.emptyCharLiteral);
            nextch();
            return;
        }
        // Nothing is consumed, so the newline or end is still there for the next token.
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
        // A string stops at the end of the line; the unclosed case reports the same error as a
        // character literal.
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
        // nextch has already translated unicode escapes, so a backslash that came from an escape
        // still starts an escape sequence here.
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
            if ('0' <= c && c <= '7') {
                // Up to three octal digits, the first of three no higher than 3.
                int value = c - '0';
                // A first digit from 0 to 3 allows two more digits, and 4 to 7 allows one, keeping
                // the value at most 255: "\101" is 65, while "\477" reads "\47" and leaves the 7.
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
