package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotComment;
import com.borland.jbuilder.cot.CotDirective;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotFilePosition;
import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInterface;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotNames;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.util.StringEscaping;
import com.borland.primetime.util.FastStringBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Writing the children's out() in list order is how modified text is produced, so each splice
 * below adds or removes the separators and whitespace that belong with an element.
 */
class SrcContainerElement extends SrcElement {
    /**
     * Each constructor hands the text and offsets to SrcElement and leaves the children unbuilt;
     * parseStarted starts false from its field initializer, so the first parse() call builds the
     * list.
     */
    SrcContainerElement(SrcElement to) {
        super(to);
        parsed = false;
        outputDepth = 0;
    }

    SrcContainerElement(SrcElement to, String text) {
        super(to, text);
        parsed = false;
        outputDepth = 0;
    }

    SrcContainerElement(SrcElement to, InputStream stream)
        throws IOException {
        super(to, stream);
        parsed = false;
        outputDepth = 0;
    }

    SrcContainerElement(SrcElement to, String text, int start, int end) {
        super(to, text, start, end);
        parsed = false;
        outputDepth = 0;
    }

    /**
     * Clearing parseStarted, parsed and elements together lets the next parse() rebuild the
     * children from the new text; if parseStarted stayed true, parse() would skip elementParse and
     * report false with no list.
     */
    public void setText(String newText) {
        super.setText(newText);
        parseStarted = false;
        parsed = false;
        elements = null;
    }

    /**
     * Rebuilds the text from the children only when an edit has happened after parsing. The
     * outputDepth test stops recursion: outModified raises outputDepth before it may call getText
     * for an empty list, so that inner call returns the stored text instead of entering
     * outModified again.
     */
    public String getText() {
        if (parsed && modified && (outputDepth <= 0)) {
            StringBuffer sb = new StringBuffer();
            outModified(sb);
            return sb.toString();
        }
        return super.getText();
    }

    public void out(StringBuffer sb) {
        if (parsed) {
        }
        // A parsed, modified element writes its children one by one; anything else copies getText,
        // which then yields the stored text because this branch already excludes the
        // parsed-and-modified case.
        if (parsed && modified) {
            outModified(sb);
        } else {
            sb.append(getText());
        }
    }

    //---------------------------------------------------------------------
    // Static definitions
    //---------------------------------------------------------------------
    static Class whitespaceClass;
    //---------------------------------------------------------------------
    static Class classForName(String className) {
        // Turns a ClassNotFoundException into NoClassDefFoundError so callers need no
        // checked-exception handling; firstNonWhitespaceIndex uses this to fill the
        // whitespaceClass cache.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The Error carries only the original message, not the original exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    //---------------------------------------------------------------------
    // Instance data
    //---------------------------------------------------------------------

    int outputDepth;
    /**
     * Set before elementParse runs and never cleared by parse itself, so a second call, including
     * one made from inside elementParse, returns the current parsed flag instead of starting over;
     * only setText resets it.
     */
    boolean parseStarted = false;

    int whitespaceStart; // first character position of prior whitespace
    /**
     * Code of the last token as given by tokenTypeOf; identifiers and numbers give NOT_A_TOKEN.
     */
    int tokenType;
    /**
     * Text of the last token read. The skip routines set it to null while they run so that
     * expectCondition reports the current character's position rather than tokenStart, then
     * restore it.
     */
    String tokenText;
    /**
     * Offset in text of the first character of the last identifier, number, quoted string or
     * single-character token, as set by readToken.
     */
    int tokenStart;

    /**
     * After each advanceChar call this is one past the index of curChar, which is why offsets
     * throughout are taken as parsePos - 1.
     */
    int parsePos;
    /**
     * Character under the cursor, or -1 once the cursor reaches endOffset; it is an int so that -1
     * cannot clash with a real character.
     */
    int curChar;
    /**
     * Cached path built by getFilePosition and rebuilt when the location cache reports a change.
     */
    SrcFilePosition filePosition;

    List elements; // SrcElements that comprise this container item
                   // null means that the element has not yet been parsed or constructed
    boolean parsed;
    //---------------------------------------------------------------------
    // Token type definitions
    //---------------------------------------------------------------------
    protected static final int NOT_A_TOKEN = 0;
    // MM_xxx values are category bits, M_xxx values are the token types
    public static final int MM_STATEMENT               = 0x10000;
    public static final int MM_TYPE                    = 0x20000;
    public static final int MM_INTERFACEMODIFIER       = 0x40000;
    public static final int MM_STRUCTMODIFIER          = 0x80000;
    public static final int MM_VALUEMODIFIER           = 0x100000;
    public static final int MM_OPERATIONKEYWORD        = 0x200000;
    public static final int MM_OPERATIONMODIFIER       = 0x400000;
    public static final int MM_ATTRIBMODIFIER         = 0x800000;
    public static final int MM_STATEMODIFIER           = 0x1000000;
    public static final int MM_ARGMODIFIER             = 0x2000000;
    public static final int MM_SEPARATOR               = 0x4000000;
    public static final int MM_OPERATOR                = 0x8000000;
    public static final int MM_DIRECTIVE               = 0x10000000;
    /**
     * Each M_ value adds category bits to a small serial number, so one token can belong to
     * several categories: M_ABSTRACT is MM_VALUEMODIFIER 0x100000 plus MM_INTERFACEMODIFIER
     * 0x40000 plus serial 1, giving 0x140001, and tokenType & MM_INTERFACEMODIFIER is non-zero for
     * it.
     */
    public static final int M_ABSTRACT                 = 0x140001;
    public static final int M_ATTRIBUTE                = 0x10002;
    public static final int M_CASE                     = 0x10003;
    public static final int M_COLON                    = 0x00004;
    public static final int M_CONST                    = 0x30005;
    public static final int M_CONTEXT                  = 0x200006;
    public static final int M_CUSTOM                   = 0x100007;
    public static final int M_DEFAULT                  = 0x10008;
    public static final int M_ENUM                     = 0x30009;
    public static final int M_EXCEPTION                = 0x3000A;
    /**
     * 0xA000B is MM_STRUCTMODIFIER plus MM_TYPE plus serial 0xB, and the MM_TYPE bit is what sends
     * this token down the inline-type path in readElement next to struct.
     */
    public static final int M_EXTENSIBLE               = 0xA000B;
    public static final int M_FACTORY                  = 0x0000C;
    public static final int M_FIXED                    = 0x0000D;
    public static final int M_IN                       = 0x200000E;
    public static final int M_INOUT                    = 0x200000F;
    public static final int M_INTERFACE                = 0x30010;
    public static final int M_MODULE                   = 0x30011;
    public static final int M_ONEWAY                   = 0x400012;
    public static final int M_OUT                      = 0x2000013;
    public static final int M_PRIVATE                  = 0x1000014;
    public static final int M_PUBLIC                   = 0x1000015;
    public static final int M_RAISES                   = 0x200016;
    public static final int M_READONLY                 = 0x800017;
    /**
     * Values with no category bits, such as this one, M_STRING and M_WSTRING, fail the MM_TYPE
     * test in readElement; parseTypeTail recognizes them by exact value instead.
     */
    public static final int M_SEQUENCE                 = 0x18;
    public static final int M_STRING                   = 0x1A;
    public static final int M_STRUCT                   = 0x3001B;
    public static final int M_SUPPORTS                 = 0x19;
    public static final int M_SWITCH                   = 0x1001C;
    public static final int M_TRUNCATABLE              = 0x1D;
    public static final int M_TYPEDEF                  = 0x3001E;
    public static final int M_UNION                    = 0x3001F;
    public static final int M_VALUETYPE                = 0x30020;
    public static final int M_WSTRING                  = 0x21;
    /**
     * From here the serial is added to a category constant, e.g. M_SCOPE is 0x4000000 + 0x22 =
     * 0x4000022.
     */
    public static final int M_SCOPE                    = MM_SEPARATOR + 0x0022;
    public static final int M_LSHIFT                   = MM_OPERATOR + 0x0023;
    public static final int M_RSHIFT                   = MM_OPERATOR + 0x0024;
    public static final int M_SEMI                     = MM_SEPARATOR + 0x0025;
    public static final int M_COMMA                    = MM_SEPARATOR + 0x0026;
    public static final int M_EQUAL                    = MM_OPERATOR + 0x0027;
    public static final int M_PLUS                     = MM_OPERATOR + 0x0028;
    public static final int M_MINUS                    = MM_OPERATOR + 0x0029;
    public static final int M_MULT                     = MM_OPERATOR + 0x002A;
    public static final int M_DIV                      = MM_OPERATOR + 0x002B;
    public static final int M_MOD                      = MM_OPERATOR + 0x002C;
    public static final int M_NOT                      = MM_OPERATOR + 0x002D;
    public static final int M_OR                       = MM_OPERATOR + 0x002E;
    public static final int M_XOR                      = MM_OPERATOR + 0x002F;
    public static final int M_AND                      = MM_OPERATOR + 0x0030;
    public static final int M_LPAREN                   = MM_SEPARATOR + 0x0031;
    public static final int M_RPAREN                   = MM_SEPARATOR + 0x0032;
    public static final int M_LBRACE                   = MM_SEPARATOR + 0x0033;
    public static final int M_RBRACE                   = MM_SEPARATOR + 0x0034;
    public static final int M_LANGLE                   = MM_SEPARATOR + 0x0035;
    public static final int M_RANGLE                   = MM_SEPARATOR + 0x0036;
    public static final int M_LBRACKET                 = MM_SEPARATOR + 0x0037;
    public static final int M_RBRACKET                 = MM_SEPARATOR + 0x0038;
    public static final int M_DQUOTE                   = MM_SEPARATOR + 0x0039;
    public static final int M_POUND                    = MM_DIRECTIVE + 0x003A;
    public static final int M_INCLUDE                  = MM_DIRECTIVE + 0x003B;
    public static final int M_DEFINE                   = MM_DIRECTIVE + 0x003C;
    public static final int M_UNDEF                    = MM_DIRECTIVE + 0x003D;
    public static final int M_PRAGMA                   = MM_DIRECTIVE + 0x003E;
    public static final int M_IF                       = MM_DIRECTIVE + 0x003F;
    public static final int M_IFDEF                    = MM_DIRECTIVE + 0x0040;
    public static final int M_IFNDEF                   = MM_DIRECTIVE + 0x0041;
    public static final int M_ELSE                     = MM_DIRECTIVE + 0x0042;
    public static final int M_ELIF                     = MM_DIRECTIVE + 0x0043;
    public static final int M_ENDIF                    = MM_DIRECTIVE + 0x0044;
    public static final int M_LINE                     = MM_DIRECTIVE + 0x0045;
    public static final int M_ERROR                    = MM_DIRECTIVE + 0x0046;
    //---------------------------------------------------------------------
    // Static initializer
    //---------------------------------------------------------------------
	public static final String[] tokens  = new String[] {
		// 0 - 9
		"abstract", "attribute", "case", ":", "const", "context", "custom", "default", "enum", "exception",
		// 10 - 19
		"extensible", "factory", "fixed", "in", "inout", "interface", "module", "oneway", "out", "private",
		// 20 - 29
		"public", "raises", "readonly", "sequence", "string", "struct", "supports", "switch", "truncatable", "typedef",
		// 30 - 39
		"union", "valuetype", "wstring", "::", "<<", ">>", ";", ",", "=", "+",
		// 40 - 49
		"-", "*", "/", "%", "~", "|", "^", "&", "(", ")",
		// 50 - 59
		"{", "}", "<", ">", "[", "]", "\"", "#", "#include", "#define",
		// 60 - 69
		"#undef", "#pragma", "#if", "#ifdef", "#ifndef", "#else", "#elif", "#endif", "#line", "#error"
	};

  /**
   * Parallel to tokens: tokens[i] maps to tokenTypes[i], so both arrays hold 70 entries in the
   * same order, e.g. index 36 pairs ";" with M_SEMI.
   */
  public static final int[] tokenTypes = new int[]{
		M_ABSTRACT, 	M_ATTRIBUTE, 	M_CASE,         M_COLON,        M_CONST, 	M_CONTEXT,      M_CUSTOM,
		M_DEFAULT,      M_ENUM,         M_EXCEPTION,
		M_EXTENSIBLE, 	M_FACTORY, 		M_FIXED, 		M_IN, 			M_INOUT,        M_INTERFACE,    M_MODULE,
		M_ONEWAY,       M_OUT,		    M_PRIVATE,      M_PUBLIC,
		M_RAISES, 		M_READONLY, 	M_SEQUENCE,     M_STRING, 		M_STRUCT,       M_SUPPORTS, 	M_SWITCH,
		M_TRUNCATABLE,	M_TYPEDEF,	    M_UNION,
		M_VALUETYPE, 	M_WSTRING,      M_SCOPE,        M_LSHIFT,		M_RSHIFT,		M_SEMI,			M_COMMA,
		M_EQUAL, 		M_PLUS,			M_MINUS,
		M_MULT, 		M_DIV,			M_MOD,			M_NOT,			M_OR,			M_XOR,			M_AND,
		M_LPAREN,		M_RPAREN, 		M_LBRACE,
		M_RBRACE,		M_LANGLE, 		M_RANGLE,		M_LBRACKET,		M_RBRACKET,		M_DQUOTE,
		M_POUND,		M_INCLUDE,		M_DEFINE,		M_UNDEF,
		M_PRAGMA,		M_IF,			M_IFDEF,		M_IFNDEF,		M_ELSE,			M_ELIF,
		M_ENDIF,		M_LINE,			M_ERROR
		};
    /**
     * Map of tokens ("{", "case", etc.) to Integer token type equivalents (M_LBRACE, etc.)
     */

	static Map tokenTypeMap = new HashMap();
    static {
	    // Builds the lookup table once at class initialization by walking both arrays with the
	    // same index, so tokenTypes must be at least as long as tokens.
	    int len = tokens.length;
	    for (int i = 0; i < len; i++) {
	      	tokenTypeMap.put(tokens[i], new Integer(tokenTypes[i]));
	    }
    }

    /**
     * Find the corresponding token for a given token type
     */
    static final String tokenNameOf(int tokenType) {
	    // Reverse lookup by linear scan over all 70 entries, e.g. M_SEMI yields ";"; an unknown
	    // code yields an empty string rather than null.
	    for (Iterator iter = tokenTypeMap.entrySet().iterator(); iter.hasNext();) {
	      	Map.Entry entry = (Map.Entry)iter.next();
	     	if (((Integer)entry.getValue()).intValue() == tokenType) {
	      		return (String)entry.getKey();
	      	}
	    }
	    return "";
    }

    /**
     * Return the token type for a given token, or NOT_A_TOKEN if there isn't one
     */
    static final int tokenTypeOf(String token) {
        // Exact, case-sensitive match on the whole token: "{" gives M_LBRACE, while an identifier
        // such as a type name gives NOT_A_TOKEN, which is 0.
        Integer type = (Integer)tokenTypeMap.get(token);
        return (type != null) ? type.intValue() : NOT_A_TOKEN;
    }

    /**
     * Hook called once by parse() with the cursor at startOffset and an empty elements list; the
     * base version adds nothing, so a plain container parses to an empty list.
     */
    protected void elementParse() throws SrcParseException {
        // to be overridden by children
    }
    //---------------------------------------------------------------------
    // Parse this element - containers will construct their contained elements here.
    //---------------------------------------------------------------------
    protected boolean parse() {
        // The whole build happens under this element's lock. parsed becomes true only after
        // elementParse returns. SrcParseException is unchecked, since parse neither catches nor
        // declares it, so a failed parse leaves parseStarted true and parsed false, and later
        // calls return false without retrying until setText is called.
        if (!parseStarted) {
            synchronized (this) {
                // parsePos is rewound without loading curChar; elementParse starts from that
                // state.
                parsePos = startOffset;
                whitespaceStart = parsePos;
                parsed = false;
                parseStarted = true;
                elements = new ArrayList();
                elementParse();
                parsed = true;
            }
        }
        return parsed;
    }
    //---------------------------------------------------------------------
    // Add an element to ourselves
    //---------------------------------------------------------------------
    protected void add(SrcElement e) {
        // Null is silently dropped, so this path never puts a null entry into the list.
        if (e == null) {
            return;
        }
        elements.add(e);
    }
	//---------------------------------------------------------------------
	// CotHintContainer API - get a hint by name from this object
	//---------------------------------------------------------------------
	public CotHint getHint(String hintName) {
		// Answers only for subclasses that implement CotHintContainer; the lookup goes through the
		// source file's hint cache, so this method does not parse.
		if (!(this instanceof CotHintContainer))
			return null;
		CotHintContainer code = (CotHintContainer)this;
		SrcHintCache hc = getSrcFile().getHintCache();
		return hc.getHint(code, hintName);
	}

	//---------------------------------------------------------------------
	// CotHintContainer API - get hints from this object
	//---------------------------------------------------------------------
	public CotHint[] getHints() {
		// Non-containers get an empty array, never null, so callers can loop over the result
		// without a check.
		if (!(this instanceof CotHintContainer)) {
			return new CotHint[0];
		}
		CotHintContainer code = (CotHintContainer)this;
		SrcHintCache hc = getSrcFile().getHintCache();
		List hints = hc.getHints(code);
		return (CotHint[])hints.toArray(new CotHint[hints.size()]);
	}

	//---------------------------------------------------------------------
	// CotHintContainer API - remove hint from this object
	//---------------------------------------------------------------------
	public void removeHint(CotHint hint) {
		if (!parse())
			return;
		((PragmaHint)hint).getPragma().removeHint(hint);
	}
	//---------------------------------------------------------------------
	// CotHintContainer API - add hint to this object
	//---------------------------------------------------------------------
	public CotHint addHint(CotMarker where, boolean before, String name, String value) {
		if (!(this instanceof CotHintContainer))
			return null;
		CotHintContainer code = (CotHintContainer)this;
		if (!parse())
			return null;
		StringBuffer buf = new StringBuffer();
		buf.append("#pragma hint ");
		buf.append(CotNames.getShortPragmaName(code));
		buf.append(" ");
		buf.append(name);
		buf.append("=");
		buf.append(StringEscaping.escapeString(value, true));		
		String pragmaText = buf.toString();
		CotPragma pragma = addPragma(where, before, pragmaText);
		if (pragma != null) {
			CotHint[] hints = pragma.getHints();
			// the new pragma carries the hint first
			return hints.length > 0 ? hints[0] : null;
		}
		return null;
	}
	//---------------------------------------------------------------------
	// CotCodeGen API - return array of directives relative to a marker
	//---------------------------------------------------------------------
	public CotDirective[] getDirectives(CotMarker where, boolean before) {
		// An unparsed container reports no directives.
		if (!parse()) {
			return new CotDirective[0];
		}
		// The scan range comes from where's index. With before and where at index 5, count becomes
		// 4, so indices 0 to 3 are scanned and index 4 is left out along with the marker. With
		// after, the scan runs from the marker itself to the end. A null or absent marker scans
		// the whole list.
		int start = 0;
		int count = elements.size();
		int index = (where != null) ? elements.indexOf(where) : -1;
		if (index != -1) {
			if (before) {
				count = index - 1;
			} else {
				start = index;
			}
		}
		List elms = new ArrayList();
		for (int i = start; i < count; i++) {
			SrcElement elm = (SrcElement)elements.get(i);
			if (elm instanceof SrcDirective) {
				elms.add(elm);
			}
		}
		return (CotDirective[])elms.toArray(new CotDirective[elms.size()]);
	}

	//---------------------------------------------------------------------
	// CotCodeGen API - remove directive
	//---------------------------------------------------------------------
	public void removeDirective(CotDirective d) {
		if (!parse()) {
			return;
		}
		// setModified is called only when the directive was found and removed, so removing one
		// that is not a child leaves the text untouched.
		if (removeElement((SrcElement)d)) {
			setModified();
		}
	}

	//---------------------------------------------------------------------
	// CotCodeGen API - add directive
	//---------------------------------------------------------------------
	public CotDirective addDirective(CotMarker where, boolean before, String text) {
		if (!parse()) {
			return null;
		}
		// forText returns null when the text is not a recognized directive, and then nothing is
		// inserted.
		CotDirective cd = SrcDirective.forText(this, text);
		if (cd != null) {
			// typeInd 1 and typeLastInd 1 matter only when where is null or absent: a before
			// insert then goes at index 1, after the first child, and an after insert goes before
			// the last child and any whitespace ahead of it.
			int ind		= 1;
			int start	= 1;
			// The line is indented for this element's nesting level; the trailing legend is empty,
			// so the indent is the whole prefix.
			String llegand = CotCodeGen.getIndentWhitespace(getIndentLevel());
			String tlegand = "";
			// The cast requires forText to produce a SrcContainerElement.
			insertElementLine(where, before, false, ind, start, llegand, tlegand, (SrcContainerElement)cd);
			setModified();
			return cd;
		}
		return null;
	}

	//---------------------------------------------------------------------
	// CotCodeGen API - get comment relative to a another artifact
	//---------------------------------------------------------------------
	public CotComment getComment(CotMarker where, boolean before) {
		// Finds the nearest non-whitespace neighbour of where and returns it only if it is a
		// comment; a null or absent marker gives null.
		if (!parse()) {
			return null;
		}
		int count = elements.size();
		int index = elements.indexOf(where);
		if (index == -1) {
			return null;
		}
		SrcElement elm = null;
		// Going backward, only whitespace is skipped, so the comment must directly precede the
		// marker apart from spacing.
		if (before) {
			while (index > 0 && elm == null) {
				elm = (SrcElement)elements.get(--index);
				if (elm instanceof SrcWhitespace) {
					elm = null;
				}
			}
		} else {
			// Going forward, tokens starting with ";" are also skipped, so in [decl, ";", " ", "//
			// c"] the search from decl passes the terminator and the space and returns the
			// comment.
			while (index < count - 1 && elm == null) {
				elm = (SrcElement)elements.get(++index);
				if (elm instanceof SrcWhitespace) {
					elm = null;
				} else if (elm instanceof SrcToken && ((SrcToken)elm).getText().startsWith(";")) {
					elm = null;
				}
			}
		}
		return (elm instanceof SrcComment) ? (CotComment)elm : null;
	}
	//---------------------------------------------------------------------
	// CotCodeGen API - remove comment from container element
	//---------------------------------------------------------------------
	public void removeComment(CotComment comment) {
		if (!parse())
			return;
		if (removeElement((SrcElement)comment)) {
			setModified();
		}
	}

	//---------------------------------------------------------------------
	// CotCodeGen API - add comment relative to another container element
	//---------------------------------------------------------------------
	public CotComment addComment(CotMarker where, boolean before, int type, String text) {
		if (!parse()) {
			return null;
		}
		String t;
		switch (type) {
			case 1:
				// Single-line text becomes one // comment; multi-line text gets // on each line,
				// joined with LINE_SEPARATOR. StringTokenizer skips empty tokens, so "a\n\nb"
				// becomes two comment lines, not three.
				if (text.indexOf('\n') == -1) {
					t = "//" + text;
				} else {
					StringBuffer tb = new StringBuffer(text.length() + 50);
					StringTokenizer st = new StringTokenizer(text, "\n");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						tb.append("//");
						tb.append(token);
						if (st.hasMoreTokens()) {
							tb.append(LINE_SEPARATOR);
						}
					}
					t = tb.toString();
				}
				break;
			default:
				t = "/*" + text + "*/";
				break;
		}
		// Both legends are two spaces, so the comment line starts with four spaces whatever the
		// nesting level.
		String llegand = "  ";
		String tlegand = "  ";
  		SrcComment comment = new SrcComment(this, t);
		// typeInd 0 and typeLastInd 0 mean that without a usable marker a before insert lands at
		// the very start and an after insert at the end, ahead of trailing whitespace.
		insertElementLine(where, before, false, 0, 0, llegand, tlegand, comment);
		setModified();
		return comment;
	}

	//---------------------------------------------------------------------
	// CotCodeGen API - add pragma
	//---------------------------------------------------------------------
	CotPragma addPragma(CotMarker where, boolean before, String pragmaText) {
		// The directive text must form a CotPragma; if it forms some other directive the cast
		// throws ClassCastException.
		return (CotPragma)addDirective(where, before, pragmaText);
	}

	//---------------------------------------------------------------------
	// Add Element
	//---------------------------------------------------------------------
    final void insertElement(CotMarker markerBefore, boolean before, boolean addSemi,
            boolean typeOnly, int typeInd, int typeLastInd, SrcElement element) {
        // Splices element into a comma-separated run: addSemi adds a "," token, and typeOnly
        // leaves out both that separator and the space. With a null marker and before, element
        // goes at typeInd followed by ", " and becomes the first item; with a null marker and
        // after, ", " and then element are appended near the end.
        if (markerBefore == null) {
            // here for end-of-list operation
            int eind;
            if (before) {
                eind = typeInd;
                elements.add(eind++, element);
                if (!typeOnly) {
                    if (addSemi) {
                        elements.add(eind++, new SrcToken(this, ","));
                    }
                    elements.add(eind++, new SrcWhitespace(this, " "));
                }
            } else {
                // Start just before the last typeLastInd children and step back over whitespace,
                // stopping at typeInd + 1, so the new item follows the last real entry rather than
                // trailing spacing.
                eind = elements.size() - typeLastInd;
                while ((eind > typeInd + 1) &&
                        (elements.get(eind - 1) instanceof SrcWhitespace)) {
                    eind--;
                }
                if (!typeOnly) {
                    if (addSemi) {
                        elements.add(eind++, new SrcToken(this, ","));
                    }
                    elements.add(eind++, new SrcWhitespace(this, " "));
                }
                elements.add(eind++, element);
            }
        } else {
            // here for an insert codegen transaction
            int eind = elements.indexOf(markerBefore);
            // A marker that is not a child is a hard error here, unlike insertElementLine, which
            // falls back to the no-marker path.
            expectCondition(eind != -1, ResStrings.getString(20));
            if (before) {
                elements.add(eind++, element);
                if (!typeOnly) {
                    if (addSemi) {
                        elements.add(eind++, new SrcToken(this, ","));
                    }
                    elements.add(eind++, new SrcWhitespace(this, " "));
                }
            } else {
                // first, skip the target and any following "," and single space
                boolean hasSemi = false;
                // Skip the marker, then a "," right after it and, only when that comma exists, one
                // whitespace that is exactly a single space.
                eind++;
                if (eind < elements.size()) {
                    SrcElement selem = (SrcElement) elements.get(eind);
                    if ((selem instanceof SrcToken) && selem.getText().equals(",")) {
                        hasSemi = true;
                        eind++;
                    }
                }
                if (hasSemi && (eind < elements.size())) {
                    SrcElement selem = (SrcElement) elements.get(eind);
                    if ((selem instanceof SrcWhitespace) && selem.getText().equals(" ")) {
                        eind++;
                    }
                }
                // With addSemi, a marker followed by a comma gets element plus ", " inserted after
                // that comma, giving [M, ",", " ", X, ",", " ", next]; a marker that ends the run
                // gets ", " and then element, giving [M, ",", " ", X].
                if (!typeOnly) {
                    if (addSemi && hasSemi) {
                        elements.add(eind++, element);
                    }
                    if (addSemi) {
                        elements.add(eind++, new SrcToken(this, ","));
                    }
                    elements.add(eind++, new SrcWhitespace(this, " "));
                }
                if (!hasSemi) {
                    elements.add(eind++, element);
                }
            }
        }
    }

    /**
     * Places element on its own line: a line-separator whitespace, then one whitespace of
     * leadingLegend + trailingLegend as indent, then element and, when addSemi is set, a ";"
     * token.
     */
    final void insertElementLine(CotMarker markerBefore, boolean before, boolean addSemi, int typeInd,
            int typeLastInd, String leadingLegend, String trailingLegend, SrcElement element) {
        int eind = 0;
        // a null marker means: insert at typeInd (before) or at the end before trailing whitespace
        if (markerBefore != null) {
            // A marker that is not a child is reported to stderr and the insert continues as if no
            // marker had been given, rather than throwing.
            eind = elements.indexOf(markerBefore);
            if (eind < 0) {
                System.err.println("insertElementLine: ABORTING insert, bad marker=" + markerBefore + " before=" + before + " srcObject=" + element);
                markerBefore = null;
            }
        }
        // Before a marker the order is reversed: element, optional ";", then a line break and
        // indent, so the marker moves to the next line at that indent.
        if ((markerBefore != null) && before) {
            elements.add(eind++, element);
            if (addSemi) {
                elements.add(eind++, new SrcToken(this, ";"));
            }
            elements.add(eind++, new SrcWhitespace(this, LINE_SEPARATOR));
            elements.add(eind++, new SrcWhitespace(this, leadingLegend + trailingLegend));
        } else {
            if (markerBefore != null) {
                // Step past the marker; the checks below then step past what belongs on the
                // marker's own line.
                eind++;
                SrcElement elem = (SrcElement) elements.get(eind);
                // allow for ";" trailing statements
                if ((elem instanceof SrcToken) && elem.getText().equals(";") && elements.size() > (eind + 1)) {
                    // A ";" ending the marker's statement is skipped when something follows it, so
                    // the new line never separates a statement from its terminator.
                    elem = (SrcElement) elements.get(++eind);
                }
                // skip a trailing comment or directive, also one after same-line whitespace
                if ((elem instanceof SrcComment) || (elem instanceof CotDirective)) {
                    // A comment or directive right after the statement, or same-line whitespace
                    // followed by a comment, stays on the marker's line: in [M, ";", " ", "// x",
                    // "\n"] the insert point moves to the "\n", past "// x".
                    eind++;
                } else if ((elem instanceof SrcWhitespace) && elem.getText().indexOf('\n') < 0 &&
                        elements.size() > (eind + 1) && elements.get(eind + 1) instanceof SrcComment) {
                    eind += 2;
                }
                // allow for a trailing pragma of type 4
                if ((elem instanceof SrcPragma) &&
                        ((SrcPragma) elem).getPragmaType() == 4) {
                    eind++;
                } else if ((elem instanceof SrcWhitespace) && (elements.size() > (eind + 1)) &&
                        (elements.get(eind + 1) instanceof SrcPragma) &&
                        ((SrcPragma) elements.get(eind + 1)).getPragmaType() == 4) {
                    eind += 2;
                }
            } else if (before) {
                eind = typeInd;
            } else {
                // No marker and after: start typeLastInd children from the end and step back over
                // whitespace; with 10 children, typeLastInd 1 and children 7 and 8 whitespace, the
                // insert goes at index 7.
                eind = elements.size() - typeLastInd;
                while ((eind > 0) && (elements.get(eind - 1) instanceof SrcWhitespace)) {
                    eind--;
                }
            }
            // The line break comes first, so the element starts a fresh line below whatever
            // precedes the insert point.
            elements.add(eind++, new SrcWhitespace(this, LINE_SEPARATOR));
            elements.add(eind++, new SrcWhitespace(this, leadingLegend + trailingLegend));
            elements.add(eind++, element);
            if (addSemi) {
                elements.add(eind++, new SrcToken(this, ";"));
            }
        }
    }

	//---------------------------------------------------------------------
	// Collect any directly enclosed scoped elements
	//---------------------------------------------------------------------
	void collectNestedElements(List toFill) {
			// An unparsed container contributes nothing; children are visited in list order, so
			// within each level the result follows source order.
			if (parse()) {
				for (Iterator it = elements.iterator(); it.hasNext(); ) {
					SrcElement elm = (SrcElement)it.next();
                    // interface declarations are added before their nested elements,
                    // other scoped types after them
                    if (elm instanceof SrcContainerDecl) {
                        SrcContainerDecl cd = (SrcContainerDecl) elm;
						toFill.add(cd);
						cd.collectNestedElements(toFill);
                    } else if (elm instanceof SrcScopedType) {
                        SrcScopedType scd = (SrcScopedType)elm;
						scd.collectNestedElements(toFill);
						toFill.add(scd);
					} else if (elm instanceof MemberDef) {
						((MemberDef)elm).collectNestedElements(toFill);
					}
				}
			}
	}
	//---------------------------------------------------------------------
	// CotProject API - Lookup a type by its scoped name
	//---------------------------------------------------------------------
	CotType findTypeByName(String stype) {
		// Searches the children in order and returns the first match; an unparsed container or no
		// match gives null.
		if (!parse())
			return null;

		Iterator it = elements.iterator();
		CotType ct = null;
		while (it.hasNext()) {
			SrcElement elm = (SrcElement)it.next();
			// Interface and struct forward declarations resolve to their full definition when one
			// is known, and to the forward declaration itself otherwise.
			if (elm instanceof CotInterfaceFwdDecl) {
				CotInterfaceFwdDecl fwd = (CotInterfaceFwdDecl)elm;
				if (stype.equals(fwd.getScopedName())) {
					// forward declaration
					CotInterface ci = fwd.getInterface();
					return ci != null ? (CotType)ci : (CotType)fwd;
				}
			} else if (elm instanceof CotEStructFwdDecl) {
				CotEStructFwdDecl fwd = (CotEStructFwdDecl)elm;
				if (stype.equals(fwd.getScopedName())) {
					// forward declaration
					CotStruct cs = fwd.getStruct();
					return cs != null ? (CotType)cs : (CotType)fwd;
				}
            } else if (elm instanceof SrcContainerDecl) {
                SrcContainerDecl container = (SrcContainerDecl) elm;
                // Forward-declared containers are passed over, so the search goes on to a full
                // definition later in the list.
                if (container.isForwardDeclaration()) {
					continue;
				} else if (stype.equals(container.getScopedName())) {
					ct = container;
				} else if (stype.startsWith(container.getScopedName())) {
					ct = container.findTypeByName(stype);
				}
            } else if (elm instanceof SrcScopedType) {
                SrcScopedType isse = (SrcScopedType)elm;
                if (isse.isForwardDeclaration()) {
					continue;
				} else {
					// Nested names are tried first; the scoped type itself matches only when
					// nothing inside it does.
					ct = isse.findTypeByName(stype);
					if (ct == null && stype.equals(isse.getScopedName())) {
						ct = isse;
					}
				}
			} else if (elm instanceof MemberDef) {
				// drill into members
				ct = ((MemberDef)elm).findTypeByName(stype);
				if (ct != null)
					return ct;
			}
			if (ct != null) {
				return ct;
			}
		}
		return null;
	}

	//---------------------------------------------------------------------
	// Utility to find position after any preceding whitespace in our list of source elements
	//---------------------------------------------------------------------
	final int firstNonWhitespaceIndex() {
		// Returns the index of the first child that is not a SrcWhitespace or subclass of it, or
		// -1 for an all-whitespace or empty list; elements must already be built.
		String className = "com.borland.jbuilder.cot.src.SrcWhitespace";
		ListIterator li = elements.listIterator();
		while (li.hasNext()) {
			// The SrcWhitespace class is looked up by name once and cached in the static
			// whitespaceClass; isAssignableFrom then tests each child's runtime class against it.
			if (!((whitespaceClass != null ? whitespaceClass : (whitespaceClass = classForName(className)))).isAssignableFrom(li.next().getClass())) {
				return li.previousIndex();
			}
		}
		return -1;
	}
	//---------------------------------------------------------------------
	// Mark the current position as the start of pending whitespace
	//---------------------------------------------------------------------
	final void markElementStart() {
		// parsePos - 1 is the index of curChar, so the pending whitespace is taken to start at the
		// current character.
		whitespaceStart = parsePos - 1;
	}

	/**
	 * Snapshot for backtracking, to be handed back to restoreState.
	 */
	final SrcParseState saveState() {
		return new SrcParseState(this);
	}

	/**
	 * Restores only parsePos, curChar and tokenStart, taken from the state's position, tokenType
	 * and depth fields; this element's tokenText and tokenType stay as they are, so the token must
	 * be read again after restoring.
	 */
	final void restoreState(SrcParseState state) {
		parsePos = state.position;
		curChar = state.tokenType;
		tokenStart = state.depth;
	}

	/**
	 * Debug text showing the cursor, curChar and the rest of the span from curChar to endOffset.
	 */
	final String describePosition() {
		return "parsePos = " + parsePos + "/" + endOffset +
				", curChar = " + curChar + " = [" + (char)curChar + "] and " + "text is <" + text.substring(parsePos - 1, endOffset) + ">";
	}

	final void expectCondition(boolean cond, String msg) throws SrcParseException {
		// Reports at tokenStart while a token is current, otherwise at the current character; the
		// skip routines null tokenText to get the second case.
		if (!cond) {
			if (tokenText != null) {
				throw new SrcParseException(msg, getSrcFile(), getLine(tokenStart), getColumn(tokenStart));
			} else {
				throw new SrcParseException(msg, getSrcFile(), getLine(parsePos - 1), getColumn(parsePos - 1));
			}
		}
	}

	final void expectEitherKeyword(String kwd, String kwd2) throws SrcParseException {
		// Passes only when tokenText equals one of the two keywords exactly.
		if (!tokenText.equals(kwd) && !tokenText.equals(kwd2)) {
			throw new SrcParseException(MessageFormat.format(ResStrings.getString(3),
											 new String[]{kwd, kwd2}),
										getSrcFile(),
										getLine(tokenStart), getColumn(tokenStart));
		}
	}

	final void expectKeyword(String msg) throws SrcParseException {
		// A null msg always throws, quoting the current tokenText; a non-null msg throws only when
		// tokenText is set and differs, so a null tokenText passes.
		if (msg == null) {
			throw new SrcParseException(MessageFormat.format(ResStrings.getString(18),
											 new String[]{tokenText}),
										getSrcFile(),
										getLine(tokenStart), getColumn(tokenStart));
		} else if (tokenText != null && !tokenText.equals(msg)) {
			throw new SrcParseException(MessageFormat.format(ResStrings.getString(2),
											 new String[]{msg}),
										getSrcFile(),
										getLine(tokenStart), getColumn(tokenStart));
		}
	}

	final void expectName(String msg) throws SrcParseException {
		// Same rule as expectKeyword with other messages: a null msg always throws, otherwise only
		// a set tokenText that differs throws.
		if (msg == null) {
			throw new SrcParseException(MessageFormat.format(ResStrings.getString(19),
											 new String[]{tokenText}),
										getSrcFile(),
										getLine(tokenStart), getColumn(tokenStart));
		} else if (tokenText != null && !tokenText.equals(msg)) {
			int start = Math.max(this.startOffset, tokenStart - 12);
			int eend = Math.min(endOffset, parsePos + 12);
			throw new SrcParseException(MessageFormat.format(ResStrings.getString(4),
											 new String[]{msg}),
										getSrcFile(),
										getLine(tokenStart), getColumn(tokenStart));
		}
	}
	//---------------------------------------------------------------------
	// Index of the marker in our elements, or -1
	//---------------------------------------------------------------------
	public int getComparableLocation(CotMarker marker) {
		// An unparsed element, or a marker that is not a direct child, gives -1; getFilePosition
		// stops its walk on that value.
		return elements != null ? elements.indexOf(marker) :  -1;
	}

	//---------------------------------------------------------------------
	// Return the column calculated for the character position
	//---------------------------------------------------------------------
	int getColumn(int startOfLine) {
		// Callers pass character offsets such as tokenStart; the source file maps them to a
		// column.
		return getSrcFile().getColumn(startOfLine);
	}

	//---------------------------------------------------------------------
	// Return the line number of the character position
	//---------------------------------------------------------------------
	int getLine(int offset) {
		// Maps a character offset in the file text to a line number through the source file.
		return getSrcFile().getLine(offset);
    }

    /**
     * Reads the next type reference, storing skipped whitespace and comments into elements. Tokens
     * with the MM_TYPE bit first skip past their braced body; enum, struct, extensible and union
     * then become their own element from tokStart to just after the closing brace. Other tokens,
     * and MM_TYPE tokens with no case here, go to parseTypeTail and become a SrcTypeIdentifier.
     */
    final SrcElement readElement() {
        tokenText = readNextToken();
        tokenType = tokenTypeOf(tokenText);
        int tokStart = tokenStart;
        if ((tokenType & MM_TYPE) != 0) {
            // here for inline enum, struct and union types
            skipBalanced('}', false);
            switch (tokenType) {
                case M_ENUM:
                    return new SrcEnumDecl(this, text, tokStart, parsePos - 1);
                case M_STRUCT:
                case M_EXTENSIBLE:
                    return new StructElement(this, text, tokStart, parsePos - 1);
                case M_UNION:
                    return new SrcUnion(this, text, tokStart, parsePos - 1);
            }
        }
        int tokEnd = parseTypeTail();
        return new SrcTypeIdentifier(this, text, tokStart, tokEnd);
    }

    // Find the end of the current type name, extending it over sequence<...>,
    // bounded fixed/string/wstring and multi-word types like unsigned long long.
    // Returns the end position of the type.
    final int parseTypeTail() throws SrcParseException {
        // Works by peeking: peekToken moves the cursor, and tokEnd keeps parsePos as it was right
        // after the last accepted word. The final reset sets parsePos to tokEnd - 1 and advances
        // once, leaving curChar on the character after the type and undoing any peek beyond it.
        int tokStart = tokenStart;
        int tokEnd = parsePos;
        tokenType = tokenTypeOf(tokenText);
        String tail = tokenText;
        // sequence<...> is skipped as one balanced group, so nested forms like
        // sequence<sequence<long> > end after the outer '>'.
        if (tokenType == M_SEQUENCE) {
            skipBalanced('>', false);
            tokEnd = parsePos;
        } else if (tokenType == M_FIXED || tokenType == M_STRING || tokenType == M_WSTRING) {
            tokEnd = parsePos;
            String r = peekToken();
            if (r.equals("<")) {
                skipBalanced('>', true);
                tokEnd = parsePos;
            }
        } else {
            // For "unsigned long long x" the first peek reads long and tokEnd moves past it, the
            // second reads long again and tokEnd moves past that, and x is never read. For "long
            // x" the peek reads x, tokEnd stays after long, and the reset undoes that peek.
            if (tail.equals("unsigned")) {
                tail = peekToken();
            }
            if (tail.equals("long")) {
                tokEnd = parsePos;
                tail = peekToken();
                if (tail.equals("long") || tail.equals("double")) {
                    tokEnd = parsePos;
                }
            } else if (tail.equals("short")) {
                tokEnd = parsePos;
            }
        }
        // tokenStart is restored because each peek overwrote it; after the reset the returned
        // value is the exclusive end offset of the type text.
        tokenStart = tokStart;
        parsePos = tokEnd - 1;
        advanceChar();
        return parsePos - 1;
    }

    /**
     * Returns the exclusive end offset of the token just read, since readToken leaves curChar on
     * the character after it.
     */
    final int readTokenEnd(List storeInto, boolean includeScope) throws SrcParseException {
        tokenText = readToken(storeInto, includeScope);
        return parsePos - 1;
    }

    // skip array dimension expressions such as [2][3]
    // return the end position of the last one
    final int skipArrayDimensions(List storeInto) throws SrcParseException {
        // Reads the token after a declarator and, while it is "[", skips to its matching "]"; for
        // x[2][3]; the end lands after the second "]" and ";" is left in tokenText. storeInto is
        // cleared before each read, so it ends up holding only what preceded that last token. With
        // no brackets the entry offset is returned unchanged.
        int tokEnd = parsePos - 1;
        tokenText = readTokenInto(storeInto);
        while (tokenText.equals("[")) {
            skipBalanced(']', true);
            tokEnd = parsePos - 1;
            if (storeInto != null) {
                storeInto.clear();
            }
            tokenText = readTokenInto(storeInto);
        }
        return tokEnd;
    }
    //---------------------------------------------------------------------
    // Skip to the semicolon or end of source, handling quotes, () and {}
    //---------------------------------------------------------------------
    final void skipToSemicolon() throws SrcParseException {
        // Stops with curChar on ';', which is not consumed. Nested {} and () groups, quoted text
        // and comments are passed over whole, so a ';' inside them does not end the scan. A stray
        // '}' or ')', or reaching the end, throws; tokenText is nulled meanwhile so those errors
        // point at the current character, and it is restored only on a normal exit.
        String oldToken = tokenText;
        tokenText = null;
        while (curChar != ';' && curChar != -1) {
            switch (curChar) {
                case '{':
                    // Step past '{' first so skipBalanced starts inside the group at depth 1.
                    advanceChar();
                    skipBalanced('}', true);
                    break;
                case '}':
                    expectCondition(false, ResStrings.getString(12));
                    break;
                case '(':
                    // allow for function calls arg and nested in expressions, i.e.:
                    // int a = b & (something * 2);
                    advanceChar();
                    skipBalanced(')', true);
                    break;
                case ')':
                    expectCondition(false, ResStrings.getString(13));
                    break;
                case '"':
                case '\'':
                    skipQuotedString();
                    break;
                case '/':
                    // The '/' is consumed here; if no comment follows, the next character is
                    // examined on the next pass.
                    advanceChar();
                    if (curChar == '/' || curChar == '*') {
                        skipComment();
                    }
                    break;
                default:
                    advanceChar();
                    break;
            }
        }
        if (curChar == -1) {
            expectCondition(false, ResStrings.getString(14));
        }
        tokenText = oldToken;
    }
    //---------------------------------------------------------------------
    // Skip tokens until one of ']', ')', '}', ';', ',' or ':' (or end of input),
    // skipping balanced {}, () and [] groups on the way.
    // Returns the end position of the last skipped token.
    //---------------------------------------------------------------------
    final int skipToDelimiter(List storeInto) throws SrcParseException {
        // Starts from the token already in tokenText and stops at the first ], ), }, ;, comma or :
        // outside a group, or at the empty token that marks end of input, leaving that delimiter
        // in tokenText and tokenType. For = {1, 2}, next the "{" group is skipped whole, so its
        // commas do not stop the scan, and the end returned falls just after "}".
        int tokEnd = parsePos - 1;
        tokenType = tokenTypeOf(tokenText);
        while ((tokenText.length() > 0) && tokenType != M_RBRACKET && tokenType != M_RPAREN && tokenType != M_RBRACE &&
                tokenType != M_SEMI && tokenType != M_COMMA && tokenType != M_COLON) {
            // here for an opening {, (, [ of an initializer
            // skip forward past a balanced number of those, otherwise, scoot over
            if (tokenType == M_LBRACE) {
                // The opening token has already been consumed, hence assumeOpen true.
                skipBalanced('}', true);
            } else if (tokenType == M_LPAREN) {
                skipBalanced(')', true);
            } else if (tokenType == M_LBRACKET) {
                skipBalanced(']', true);
            }
            tokEnd = parsePos - 1;
            if (storeInto != null) {
                storeInto.clear();
            }
            tokenText = readTokenInto(storeInto);
            tokenType = tokenTypeOf(tokenText);
        }
        return tokEnd;
    }
    //---------------------------------------------------------------------
    // Skip a series of numeric chars stopping at one that's understood not to
    // be part of the number - must be invoked right at the start of the number
    //---------------------------------------------------------------------
    final void skipNumberChars() {
        // allow digits, '.', exponents, hexadecimal digits and u/x markers
        while (isDigitChar(curChar) || curChar == '.' || curChar == 'e' || curChar == 'E' ||
                (curChar >= 'a' && curChar <= 'f') || (curChar >= 'A' && curChar <= 'F') ||
                curChar == 'u' || curChar == 'U' || curChar == 'x' || curChar == 'X') {
            // Accepts hex digits and the letters x and u in any position, so 0x1F and 10u pass; a
            // sign after an exponent, as in 1e-5, stops the scan at '-'.
            advanceChar();
        }
    }
    //---------------------------------------------------------------------
    // Skip to the appropriate closing delimiter, stopping comments, braces, parens, etc.
    //---------------------------------------------------------------------
    final void skipBalanced(char closechar, boolean assumeOpen) {
        // skip any comments, blocks, quoted strings, until a close delimiter is found at zero depth
        String oldToken = tokenText;
        // tokenText is nulled so an unclosed group reports at the current character; the open
        // character is derived from closechar, with '{' for any other value.
        tokenText = null;
        int openChar = '{';
        if (closechar == '}') {
            openChar = '{';
       } else if (closechar == ')') {
            openChar = '(';
        } else if (closechar == ']') {
            openChar = '[';
        } else if (closechar == '>') {
            openChar = '<';
        }
        // assumeOpen true starts at depth 1 and runs until that group closes; assumeOpen false
        // runs until the first open character is seen and then until depth is back to 0. Quotes
        // and comments are skipped whole, so brackets inside them do not count. For a< b<c> > read
        // from before the first '<', depth goes 1, 2, 1, 0 and curChar ends after the last '>'.
        int depth = assumeOpen ? 1 : 0;
        boolean firstLoop = assumeOpen;
        while (depth > 0 || !firstLoop) {
            switch (curChar) {
                case '"':
                case '\'':
                    skipQuotedString();
                    break;
                case '/':
                    advanceChar();
                    if (curChar == '/' || curChar == '*') {
                        skipComment();
                    }
                    break;
                case -1:
                    // End of input inside a group throws through expectCondition, naming the
                    // missing close character.
                    expectCondition(false, MessageFormat.format(ResStrings.getString(2),
                                                       new String[]{String.valueOf(closechar)}));
                    break;
                default:
                    if (curChar == openChar) {
                        firstLoop = true;
                        depth++;
                    } else if (curChar == closechar) {
                        depth--;
                    }
                    advanceChar();
                    break;
            }
        }
        tokenText = oldToken;
    }
    //---------------------------------------------------------------------
    // Skip to the end of line, accommodating multi-line macros with backslash
    //---------------------------------------------------------------------
    final void skipToLineEnd() {
        // allow for multiline #define and other multiline directives
        while (curChar != -1) {
            // A backslash before a line break, CRLF or LF, continues onto the next physical line,
            // which keeps a multi-line #define one directive. The scan stops with curChar on the
            // terminating '\n', which is not consumed, or at end of input.
            if (curChar == '\\') {
                advanceChar();
                if (curChar == '\r') {
                    advanceChar();
                }
                if (curChar == '\n') {
                    advanceChar();
                }
            }
            if (curChar == '\n') {
                break;
            }
            advanceChar();
        }
    }
    //---------------------------------------------------------------------
    // Skip after a comment to the end of a comment, allowing for single line, multiline.
    // Returns 0 for a closed multiline comment, 1 otherwise.
    //---------------------------------------------------------------------
    final int skipComment() {
        if (curChar == '*') { // multiline comment
            advanceChar();
            while (curChar != -1) {
                int prevChar = curChar;
                advanceChar();
                if (prevChar == '*' && curChar == '/') {
					advanceChar();
					return 0;
                }
            }
        } else { // single line comment
            while (curChar != '\n' && curChar != -1) {
                advanceChar();
            }
        }
        return 1;
    }
    //---------------------------------------------------------------------
    // Skip past a quoted string; charPos initially must be positioned at starting quote
    //---------------------------------------------------------------------
    final void skipQuotedString() throws SrcParseException {
        // skip a quoted string or character, handling backslashes
        int quote = curChar;
        // Works for either quote character and ends on the same one. A raw CR or LF inside throws;
        // a backslash makes the next character be skipped unchecked, so an escaped quote does not
        // end the string, and a backslash before CRLF, CR or LF continues across the break. End of
        // input ends the loop without an error.
        advanceChar();
        String oldToken = tokenText;
        tokenText = null;
        while (curChar != quote && curChar != -1) {
            if (curChar == '\r' || curChar == '\n') {
                expectCondition(false, ResStrings.getString(22));
            }
            if (curChar == '\\') {
                advanceChar();
                // accommodate a backslash followed by a line break
                if (curChar == '\r') {
                    advanceChar();
                    if (curChar == '\n') {
                        advanceChar();
                    }
                    continue;
                }
            }
            if (curChar != -1) {
                advanceChar();
            }
        }
        // The closing quote is consumed, so curChar ends on the character after the string.
        if (curChar == quote) {
            advanceChar();
        }
        tokenText = oldToken;
    }
    //---------------------------------------------------------------------
    // Skip spaces, reporting if anything skipped included a newline
    //---------------------------------------------------------------------
    final boolean skipSpacesReportingNewline() {
        // Unlike skipSpacesAndNewline this runs over any number of line breaks, but it treats form
        // feed as non-space.
        boolean hadNewline = false;
        while (curChar == ' ' || curChar == '\t' || curChar == '\r' || curChar == '\n') {
            if (curChar == '\n') {
                hadNewline = true;
            }
            advanceChar();
        }
        return hadNewline;
    }
    //---------------------------------------------------------------------
    // Skip spaces and tabs, then an optional '\r' and '\n'.
    // Returns true if a newline was skipped.
    //---------------------------------------------------------------------
    final boolean skipSpacesAndNewline() {
        // Consumes at most one line break, so readToken stores whitespace in pieces that each end
        // at a newline: "  \n\t" becomes "  \n" and then, on the next call, "\t".
        while (curChar == ' ' || curChar == '\t') {
            advanceChar();
        }
        if (curChar == '\r') {
            advanceChar();
        }
        if (curChar == '\n') {
            advanceChar();
            return true;
        }
        return false;
    }
    //---------------------------------------------------------------------
    // Skip all whitespace chars
    //---------------------------------------------------------------------
    final void skipWhitespace() {
        // Uses isWhitespaceChar, so form feed is skipped too.
        while (isWhitespaceChar(curChar)) {
            advanceChar();
        }
    }
    private static final String sourceElementName = "SrcElement";
    //---------------------------------------------------------------------
    // This routine reads a token - an identifier, number, quoted string
    // or a single char like "{" or "/". Comments, whitespace and directives
    // met before the token are stored into storeInto if it is not null.
    //---------------------------------------------------------------------
    final String readToken(List storeInto, boolean includeScope) {
        // tokStart marks the start of the piece being skipped; each comment, whitespace run or
        // directive stored into storeInto spans from tokStart to the current character, and
        // tokStart then moves on. Only the returned token sets tokenStart. With a null storeInto
        // these pieces are still skipped, just not kept.
        int tokStart = parsePos - 1;
        while (curChar != -1) {
            // A '/' that does not start a comment is itself the token; it has already been
            // consumed.
            if (curChar == '/') {
                advanceChar();
                if (curChar == '/' || curChar == '*') {
                    skipComment();
                    if (storeInto != null) {
                        storeInto.add(new SrcComment(this, text, tokStart, parsePos - 1));
                    }
                    tokStart = parsePos - 1;
                    continue;
                } else {
                    return "/";
                }
            } else if (isWhitespaceChar(curChar)) {
                skipSpacesAndNewline();
                if (storeInto != null) {
                    storeInto.add(new SrcWhitespace(this, text, tokStart, parsePos - 1));
                }
                tokStart = parsePos - 1;
                continue;
            } else if (curChar == '#') {
                // allow for # only as the first non-whitespace char on a line
                for (int i = parsePos - 2; i >= 0; i--) {
                    // Scans back from the character before '#' to the previous newline: any
                    // non-whitespace on that line makes '#' an ordinary token; otherwise the whole
                    // line, with continuations, becomes a directive element, or a plain SrcToken
                    // if SrcDirective does not recognize it.
                    char ch = text.charAt(i);
                    if (!isWhitespaceChar(ch)) {
                        advanceChar();
                        return "#";
                    }
                    if (ch == '\n')
                        break;
                }
                skipToLineEnd();
                if (storeInto != null) {
					CotDirective directive = SrcDirective.forText(this, text, tokStart, parsePos - 1);
					if (directive != null) {
						storeInto.add(directive);
					} else {
						storeInto.add(new SrcToken(this, text, tokStart, parsePos - 1));
					}
                }
				tokStart = parsePos - 1;
                continue;
            } else if (CotNames.isIDLIdentifierStart((char)curChar) ||
					(!includeScope && curChar == ':') || curChar == '_') {
				// without includeScope, scoped names like A::B are read as one token
                tokenStart = parsePos - 1;
                // here for beginning of identifier
                FastStringBuffer b = new FastStringBuffer();
	            // With includeScope true only identifier characters are taken, so A::B stops at
	            // the first ':'.
	            if (includeScope) {
					do {
						b.append((char)curChar);
						advanceChar();
					} while (CotNames.isIDLIdentifierPart((char)curChar));
				} else {
					// Otherwise "::" pairs are absorbed: A::B and ::A come back whole, a lone ':'
					// after a name ends it, so x: returns x with curChar on ':', and a lone ':'
					// with nothing before it is returned as ":".
					do {
						// here for the start or middle of scoped name 
						if (curChar == ':') {
							// peekChar looks one character past curChar without moving the cursor.
							if (peekChar() != ':') {
								if (b.length() == 0) {
									advanceChar();
									// a single ':' on its own
									return ":";
								}
								break;
							} else {
								b.append((char)curChar);
								advanceChar();
							}
						}
						b.append((char)curChar);
						advanceChar();
					} while (CotNames.isIDLIdentifierPart((char)curChar) || curChar == ':' || curChar == '_');
				}
                return b.toString();
            } else if (isDigitChar(curChar)) {
                // A number is read as a run of identifier-part characters and '.', without
                // checking its form here.
                tokenStart = parsePos - 1;
                // here for number: take identifier chars and '.'
                StringBuffer b = new StringBuffer();
                while (CotNames.isIDLIdentifierPart((char)curChar) || curChar == '.') {
                    b.append((char)curChar);
                    advanceChar();
                }
                return b.toString();
            } else if (curChar == '\"' || curChar == '\'') {
                // The token keeps its quotes; tokenStart and parsePos - 1 bracket the whole
                // literal.
                tokenStart = parsePos - 1;
                skipQuotedString();
                String quoted = text.substring(tokenStart, parsePos - 1);
                return quoted;
            } else if (curChar == '\\') {
                // a backslash before a line break continues the line
				int tokenPos = parsePos - 1;
                // A backslash followed by CRLF is stored as a SrcToken for the backslash and a
                // SrcWhitespace for the break, then scanning continues; a CR without LF is passed
                // over without storing anything.
                advanceChar();
                if (curChar == '\r') {
                    advanceChar();
                    if (curChar == '\n') {
						if (storeInto != null) {
	                    	storeInto.add(new SrcToken(this, text, tokStart, tokenPos));
	                    	storeInto.add(new SrcWhitespace(this, text, tokenPos, parsePos - 1));
						}
                    }
                    tokStart = parsePos - 1;
                    continue;
                }
                // Any other backslash: retreatChar puts curChar back on the backslash, and the
                // break below returns it as a one-character token.
                retreatChar();
                if (curChar == '\r') {
                    retreatChar();
                }
                break;
            }
            break;
        }
        String token;
		// Every other character comes back as a one-character token, so "<<" arrives as two "<"
		// tokens; end of input gives the empty string.
		if (curChar != -1) {
			tokenStart = parsePos - 1;
			final char[] singleCharBuf = new char[]{(char)curChar};
			token = new String(singleCharBuf);
			advanceChar();
		} else {
			token = "";
		}
        return token;
    }
    //---------------------------------------------------------------------
    // Read the next token, storing skipped elements into our elements list
    //---------------------------------------------------------------------
    final String readTokenStored(boolean includeScope) throws SrcParseException {
        // Same as readNextToken except that the caller chooses includeScope.
        return readToken(elements, includeScope);
    }
    //---------------------------------------------------------------------
    // Read the next token, storing skipped elements into the given list
    //---------------------------------------------------------------------
    final String readTokenInto(List storeInto) throws SrcParseException {
        // Skipped pieces go to the caller's list, which may be null to discard them.
        return readToken(storeInto, false);
    }
    //---------------------------------------------------------------------
    // Read the next token, storing skipped elements into our elements list
    //---------------------------------------------------------------------
    final String readNextToken() throws SrcParseException {
        return readToken(elements, false);
    }
    //---------------------------------------------------------------------
    // Read next token without storing anything in our elements list
    //---------------------------------------------------------------------
    final String readTokenOnly(boolean includeScope) throws SrcParseException {
		// Discards the skipped pieces but still moves the cursor and sets tokenStart.
		return readToken(null, includeScope);
    }

    /**
     * The cursor moves past the token and tokenStart changes, so callers such as parseTypeTail
     * keep their own end offset and rewind parsePos afterwards.
     */
    final String peekToken() {
        return readToken(null, false);
    }

    final int peekChar() {
        int nextChar;
        // Returns the character after curChar, at index parsePos, or -1 at endOffset; nothing
        // moves.
        if (parsePos < endOffset) {
            nextChar = text.charAt(parsePos);
        } else {
            nextChar = -1;
        }
        return nextChar;
    }
    //---------------------------------------------------------------------
    // Load the current character into curChar from node's source
    //---------------------------------------------------------------------
    final void loadCurrentChar() {
        // Reads the character at parsePos without moving parsePos, unlike advanceChar, which then
        // steps past it.
        curChar = (parsePos < endOffset) ? text.charAt(parsePos) : -1;
    }
    //---------------------------------------------------------------------
    // Advance the current character by one
    //---------------------------------------------------------------------
    final void advanceChar() {
        // Loads text at parsePos and then increments, which keeps parsePos one past curChar; at
        // endOffset curChar becomes -1, but parsePos still grows on each call.
        curChar = (parsePos < endOffset) ? text.charAt(parsePos) : -1;
        parsePos++;
    }
    //---------------------------------------------------------------------
    // Back up the current character by one
    //---------------------------------------------------------------------
    final void retreatChar() {
        // Inverse of advanceChar: curChar takes the character before it and parsePos drops by one,
        // keeping the one-past relation.
        curChar = (parsePos > startOffset) ? text.charAt(parsePos-2) : -1;
        parsePos--;
    }
    //---------------------------------------------------------------------
    // Return true for space, tab, newline, carriage return or form feed
    //---------------------------------------------------------------------
    static final boolean isWhitespaceChar(int nextChar) {
        // Includes form feed, which skipSpacesAndNewline and skipSpacesReportingNewline do not
        // skip.
        return (nextChar == ' ') || (nextChar == '\t') ||
                (nextChar == '\n') || (nextChar == '\r') || nextChar == '\f';
    }

    static final boolean isDigitChar(int nextChar) {
        // ASCII digits only.
        return (nextChar >= '0' && nextChar <= '9');
    }
    //---------------------------------------------------------------------
    // Add the whitespace between the marked whitespace start and the
    // current token start to our elements list
    //---------------------------------------------------------------------
    final void addPendingWhitespace() {
        // Adds the gap from whitespaceStart to tokenStart as one whitespace element and moves
        // whitespaceStart up, so the same span is never added twice; when the token starts exactly
        // at whitespaceStart nothing is added.
        int tokStart = tokenStart;
        if (tokStart > whitespaceStart) {
            elements.add(new SrcWhitespace(this, text, whitespaceStart, tokStart));
            whitespaceStart = tokStart;
        }
    }
    //---------------------------------------------------------------------
    // Add all of the given elements at the -end- of our own elements
    //---------------------------------------------------------------------
    final void addAllElements(List fromElements) {
        // Appends in the given order after the existing children.
        elements.addAll(fromElements);
    }
    //---------------------------------------------------------------------
    // Discover if e is the last element of a given type in the element list
    //---------------------------------------------------------------------
    final boolean isLastOfType(SrcElement e) {
        // Compares exact runtime classes, so a subclass instance does not count as the same type.
        // If e is not a child, indexOf gives -1 and the scan covers the whole list.
        Class thisClass = e.getClass();
        int start = elements.indexOf(e) + 1;
        int count = elements.size();
        for (int i = start; i < count; i++) {
            if (elements.get(i).getClass() == thisClass) {
                return false;
            }
        }
        return true;
    }
	//---------------------------------------------------------------------
	// Remove the specified element, a following ";" or ":" and following
	// whitespace, and a prior whitespace element without a newline
	//---------------------------------------------------------------------
	final boolean removeElement(SrcElement e) {
		// In [" ", X, ";", "\n", Y] removing X also drops ";" and the following "\n", and the " "
		// before X goes too because it holds no newline, leaving [Y]. A prior whitespace that
		// holds a newline is kept, so the previous line keeps its break.
		int ind = elements.indexOf(e);
		if (ind >= 0) {
			elements.remove(ind);
			if (ind < elements.size()) {
				SrcElement remove = (SrcElement)elements.get(ind);
				if (remove.getText().equals(";") || remove.getText().equals(":")) {
					elements.remove(ind);
				}
			}
			if (ind < elements.size() && (SrcElement)elements.get(ind) instanceof SrcWhitespace) {
				elements.remove(ind);
			}
			if (ind > 0) {
				SrcElement prevElem = (SrcElement)elements.get(ind - 1);
				if (prevElem instanceof SrcWhitespace) {
					if (!((SrcWhitespace)prevElem).containsNewline()) {
						elements.remove(ind - 1);
					}
				}
			}
			return true;
		}
		return false;
	}
	//---------------------------------------------------------------------
	// Remove a source element and a preceding or following separator (',') and whitespace if it is the
	// last of its element type in the List
	//---------------------------------------------------------------------
	final boolean removeElementWithSeparator(SrcElement e) {
		// Keeps a comma-separated run well formed: removing the last item of its class from "A, B"
		// drops B, the space and the comma before it, leaving "A"; removing an earlier one, A,
		// drops the comma and space after it, leaving "B".
		int index = elements.indexOf(e);
		if (index != -1) {
			if (isLastOfType(e)) {
				// we need to drop any preceding ',' and any whitespace
				elements.remove(index);
				if (index > 0) {
					// get any intervening whitespace
					if (elements.get(index - 1) instanceof SrcWhitespace) {
						elements.remove(index - 1);
						--index;
					}
					// drop a preceding ','
					if (index > 0) {
						// Checked only after the preceding whitespace is gone, so the comma sits
						// directly before the removed item's slot.
						SrcElement hopefullyScope = (SrcElement)elements.get(index - 1);
						if (hopefullyScope instanceof SrcToken && hopefullyScope.getText().equals(",")) {
							elements.remove(index - 1);
						}
					}
				}
			} else {
				elements.remove(index);
				// A later element of the same class exists in this branch, so index still points
				// at a valid element after each removal.
				SrcElement hopeful = (SrcElement)elements.get(index);
				if (hopeful instanceof SrcToken && hopeful.getText().equals(",")) {
					elements.remove(index);
				}
				// remove the trailing whitespace, so that a slew of elements can be
				// cleared without accumulating a vast sea of whitespace after them.
				if (elements.get(index) instanceof SrcWhitespace) {
					elements.remove(index);
				}
			}
			return true;
		}
		return false;
	}
    //---------------------------------------------------------------------
    // Dump the element tree to stderr
    //---------------------------------------------------------------------
    final void dumpElements(int level) {
        // Debug output to stderr, two spaces per level; the indent string is 34 characters, so
        // beyond level 17 substring throws and the catch prints the stack trace instead.
        try {
            String indentLegend = "                                  ";
            if (elements != null) {
                for (Iterator ei = elements.iterator(); ei.hasNext(); ) {
                    SrcElement elem = (SrcElement) ei.next();
                    if (elem instanceof SrcWhitespace) {
                        System.err.println(indentLegend.substring(0, level * 2) + "[" + ei + "]    <whitespace of len " +
                            elem.getText().length() + "> " + (elem.getText().indexOf('\n') >= 0 ? "<nl>" : ""));
                    } else {
                        System.err.println(indentLegend.substring(0, level * 2) + "[" + ei + "]  " + elem.toExplanationString());
                    }
                    // Container children are dumped one level deeper; an unparsed one prints
                    // nothing because its elements list is null.
                    if (elem instanceof SrcContainerElement) {
                        ((SrcContainerElement) elem).dumpElements(level + 1);
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    //---------------------------------------------------------------------
    // Dump the whole element tree to stderr
    //---------------------------------------------------------------------
    final void dumpAll() {
        dumpElements(0);
    }

	public CotFilePosition getFilePosition() {
		// Rebuilt when no path is cached or SrcLocationCache.isModifiedWithParent reports true for
		// this element.
		if (filePosition == null || SrcLocationCache.isModifiedWithParent(this)) {
			LinkedList list = new LinkedList();
			// Walks up the parent chain, prepending each element's index in its parent, so the
			// list runs from the root downward: an element at index 3 of a container at index 1 of
			// the root gives [1, 3]. The walk stops at an element whose parent is unparsed or does
			// not hold it.
			for (SrcElement thisElem = this;
				 thisElem != null && thisElem.parent != null;
				 thisElem = thisElem.parent) {
				int location = thisElem.parent.getComparableLocation(thisElem);
				if (location < 0)
					break;
				list.addFirst(new Integer(location));
			}
			filePosition = new SrcFilePosition(list);
		}
		return filePosition;
	}

	public void outModified(StringBuffer sb) {
		// outputDepth is raised for the duration, so getText on this element inside the call
		// returns the stored text instead of recursing. A null or empty list falls back to that
		// text; otherwise each child writes itself with out(), so modified nested containers are
		// rebuilt in turn and unmodified children copy their text.
		outputDepth++;
		if (elements == null || elements.isEmpty()) {
			sb.append(getText());
		} else {
			Iterator it = elements.iterator();
			while (it.hasNext()) {
				((SrcElement)it.next()).out(sb);
			}
		}
		outputDepth--;
	}
}
