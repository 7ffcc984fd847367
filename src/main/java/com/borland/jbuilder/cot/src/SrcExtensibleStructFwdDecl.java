/*
 * Represents a forward declaration "extensible struct Name" and finds the struct it refers to.
 * elementParse records the two keywords as tokens and the name as nameNode. getStruct then
 * searches the declared types of the enclosing type, or of the file when there is none, for a
 * struct with the same scoped name.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotContainer;
import com.borland.jbuilder.cot.CotEStructFwdDecl;
import com.borland.jbuilder.cot.CotStruct;
import com.borland.jbuilder.cot.CotType;

class SrcExtensibleStructFwdDecl extends SrcScopedType implements CotEStructFwdDecl {
    CotStruct struct;

    public boolean isForwardDeclaration() {
        return true;
    }

    /**
     * The first match is cached. When nothing matches, struct stays null and the search is
     * repeated on the next call.
     */
    public CotStruct getStruct() {
        if (parse() && struct == null) {
            String scopedName = getScopedName();
            CotContainer container = getDeclaringType() != null ? (CotContainer)getDeclaringType() : getSrcFile();
            CotType[] types = container.getDeclaredTypes();
            for (int i = 0; i < types.length; i++) {
                CotType type = types[i];
                if (type.isStruct()) {
                    if (scopedName.equals(type.getScopedName())) {
                        struct = (CotStruct)type;
                        break;
                    }
                }
            }
        }
        return struct;
    }

    SrcExtensibleStructFwdDecl(SrcElement parent, String text) {
        // Prepends the keywords so that bare text parses the same way as source from a file; for
        // example, "S" becomes "extensible struct S".
        super(parent, new StringBuffer("extensible struct ").append(text).toString());
    }

    SrcExtensibleStructFwdDecl(SrcElement parent, String text, int start, int end) {
        super(parent, text, start, end);
    }

    protected void elementParse() throws SrcParseException {
	advanceChar(); // advance parse position past last character of "extensible"
	tokenText = readNextToken(); // get token following
	expectKeyword("extensible");
	elements.add(new SrcToken(this, text, tokenStart, parsePos-1));
	tokenText = readNextToken(); // get token following
	expectKeyword("struct");
	elements.add(new SrcToken(this, text, tokenStart, parsePos-1));

	// read name of struct
	tokenText = readTokenStored(true);
	nameNode = new NameIdentifier(this, text, tokenStart, parsePos -1);
	elements.add(nameNode);
    }
}
