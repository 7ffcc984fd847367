package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotHint;
import com.borland.jbuilder.cot.CotHintContainer;
import com.borland.jbuilder.cot.CotInterfaceFwdDecl;
import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotPragma;
import com.borland.jbuilder.cot.CotScoped;
import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeDef;
import com.borland.jbuilder.cot.util.StringEscaping;

import java.util.HashMap;
import java.util.Map;

class SrcPragma extends SrcContainerElement implements CotPragma {
    static final String[] keywords = {
        "prefix",
        "ID",
        "version",
	"hint"
    };
    static final int PREFIX_TYPE = 1;
    static final int ID_TYPE = 2;
    static final int VERSION_TYPE = 3;
    static final int HINT_TYPE = 4;
    static final int[] pragmaTypeValues = new int[] {
        PREFIX_TYPE, ID_TYPE, VERSION_TYPE, HINT_TYPE
    };
    static Map pragmaTypes = new HashMap();

    static {
        for (int i = 0; i < keywords.length; i++)
            pragmaTypes.put(keywords[i],
                                new Integer(pragmaTypeValues[i]));
    }

    SrcExpression version;
    CotHintContainer container;
    SrcToken argument;
    PragmaHintList hints;
    NameIdentifier name; // name of target
    String scopedName;
    /**
     * 0 for an unrecognized keyword; SrcDirectiveIndex reads 1 as ID, 2 as prefix and 3 as
     * version.
     */
    int pragmaType; // type code reported by getPragmaType()

    SrcPragma(SrcElement parent, String text) {
        super(parent, text);
    }

    SrcPragma(SrcElement parent, String text, int start, int end) {
        super(parent, text, start, end);
    }

    /**
     * Returns 0 for any word not in the table.
     */
    static int typeOf(String keyword) {
        Integer typeInt = (Integer)pragmaTypes.get(keyword);
        return (typeInt != null) ? typeInt.intValue() : 0;
    }

    public int getType() {
        return 10;
    }

    public int getPragmaType() {
        return (parse()) ? pragmaType : 0;
    }

    public String getName() {
        return (parse() && name != null) ? name.getName() : null;
    }

    /**
     * Only a non-null result is cached, so an unresolved target is retried on each call.
     */
    public String getScopedName() {
        if (scopedName == null)
            scopedName = computeScopedName();
        return scopedName;
    }

    private String computeScopedName() {
        if (parse()) {
            if ((scopedName == null) || (container == null)) {
                if (resolveContainer() == null)
                    return null;
                scopedName =  (container instanceof CotScoped) ?
                    ((CotScoped)container).getScopedName() :
                    container.getPragmaName();
            }
            return scopedName;
        } else
            return null;
    }

    /**
     * Uses the resolved container directly when it is already a type; otherwise it looks the type
     * up in the file by scoped name.
     */
    public CotType getCotType() {
        if ((container != null) && (container instanceof CotType))
            return (CotType)container;
        else
            return (parse()) ? getSrcFile().findType(this, getScopedName()) : null;
    }

    public CotType getCotTypeDef() {
        if ((container != null) && (container instanceof CotTypeDef))
            return (CotType)container;
        else
            return (parse()) ? getSrcFile().findTypeDef(this, getScopedName()) : null;
    }

    public CotHintContainer getHintContainer() {
        return resolveContainer();
    }

    public String getPrefix() {
        return StringEscaping.unescapeString(getArgumentText());
    }

    public String getRepositoryId() {
        return StringEscaping.unescapeString(getArgumentText());
    }

    public String getVersion() {
        return (parse() && (version != null)) ? version.getText() : null;
    }

    public String getArgumentText() {
        if (parse() && (pragmaType != 0))
            return (pragmaType == HINT_TYPE) ?
                hints.getText() : argument.getText();
        else
            return null;
    }

    public CotHint addHint(CotMarker position, boolean cpp,
                                String name, String argument) {
        if (parse() && (pragmaType == HINT_TYPE) && (hints != null))
            return hints.addListedHint(position, cpp, name, argument);
        else
            return null;
    }

    public void removeHint(CotHint hint) {
        if (parse() && (pragmaType == HINT_TYPE) && (hints != null)) {
            hints.removeListedHint(hint);
            if (hints.getHintCount() == 0) { // kill pragma if no more hints
                getSrcFile().getIncludeList().remove(this);
                ((SrcContainerElement)parent).removeElement(this);
            }
            setModified();
        }
    }

    public CotHint[] getHints() {
        if (parse() && (pragmaType == HINT_TYPE) && (hints != null))
            return hints.getListedHints();
        else
            return new CotHint[0];
    }

    public CotHint getHint(String name) {
        if (parse() && (pragmaType == HINT_TYPE) && (hints != null))
            return hints.findHint(name);
        else
            return null;
    }

    /**
     * Clears the parsed fields first so that re-parsing changed text keeps no values from the
     * previous parse.
     */
    protected void elementParse() throws SrcParseException {
        version = null;
        argument = null;
        hints = null;
        name = null;

	// 'tokenStart' points to start of '#'
	advanceChar(); // advance last '#' character
	expectKeyword("#");
	elements.add(new SrcToken(this, text, startOffset, startOffset+1));

	advanceChar(); // advance last 'a' in 'pragma'
	tokenText = readNextToken(); // get 'pragma'
	expectKeyword("pragma");
	elements.add(new SrcToken(this, text, tokenStart, parsePos-1));

	// read pragma type
	tokenText = readNextToken(); // pragma type keyword
	tokenType = typeOf(tokenText);
	elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
	switch (tokenType) {
            // Everything after the keyword and its following whitespace, up to endOffset, becomes
            // the argument.
            case PREFIX_TYPE: // scan contents
                pragmaType = 2;
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                argument = new SrcToken(this,
                                            text, parsePos-1, endOffset);
                elements.add(argument);
                break;
            // Reads a target name, whitespace, then a run of characters accepted by
            // skipNumberChars as the version expression. Trailing whitespace is kept as its own
            // element.
            case VERSION_TYPE:
                pragmaType = 3;
                tokenText = readNextToken(); // take class name
                name = new NameIdentifier(this, text, tokenStart, parsePos - 1);
                elements.add(name);
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                int exprStart = parsePos - 1;
                skipNumberChars();
                version = new SrcExpression(this, text, exprStart, parsePos - 1);
                elements.add(version);
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                return;
            // The target name is read first, and the rest of the directive becomes the argument.
            case ID_TYPE:
                pragmaType = 1;
                tokenText = readNextToken(); // take class name
                name = new NameIdentifier(this, text, tokenStart, parsePos - 1);
                elements.add(name);
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                argument = new SrcToken(this,
                                            text, parsePos-1, endOffset);
                elements.add(argument);
                break;
            case HINT_TYPE:
                pragmaType = 4;
                tokenText = readNextToken(); // take target name
                int targetNameStart = tokenStart;
                int targetNameEnd = parseQualifiedTail();
                name = new NameIdentifier(this, text, targetNameStart, targetNameEnd);
                elements.add(name);
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                hints = new PragmaHintList(this, text, parsePos - 1, endOffset);
                elements.add(hints);
                break;
            default:
                pragmaType = 0;
                markElementStart();
                skipWhitespace();
                elements.add(new SrcWhitespace(this, text, whitespaceStart, parsePos - 1));
                argument = new SrcToken(this,
                                            text, parsePos-1, endOffset);
            elements.add(argument);
	}
    }

    /**
     * The result is cached once it is non-null. A forward-declared interface is replaced by its
     * full interface so that hints attach to the definition.
     */
    CotHintContainer resolveContainer() {
        if ((container == null) && parse() && (name != null)) {
            container = getSrcFile().declarationFinder.findHint(this, name.getName());
            if (container instanceof CotInterfaceFwdDecl)
                container = ((CotInterfaceFwdDecl)container).getInterface();
        }
        return container;
    }

    void setPragmaName(String pragmaName) {
        if (parse())
            name.setText(pragmaName);
    }

    /**
     * If the current token is "." or the next character is '.', one more token is read and the
     * name's end moves past it. At most one extra token is taken, so "A.B" covers both parts.
     */
    private int parseQualifiedTail() {
        int targetNameEnd = parsePos - 1;
        if (tokenText.equals(".")) {
            tokenText = readNextToken();
            targetNameEnd = parsePos - 1;
        } else if (curChar == '.') {
            advanceChar();
            tokenText = readNextToken();
            targetNameEnd = parsePos - 1;
        }
        return targetNameEnd;
    }
}
