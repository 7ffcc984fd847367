/*
 * Parses an "extensible struct" declaration and hands it off. After the two keywords and the name,
 * it adds either an SrcExtensibleStructFwdDecl or a full StructElement covering the same text to
 * the parent's elements.
 */
package com.borland.jbuilder.cot.src;

final class SrcExtensibleStruct extends SrcContainerElement {
    SrcExtensibleStruct(SrcElement parent, String text, int start, int end) {
	super(parent, text, start, end);
    }

    protected void elementParse() throws SrcParseException {
	try{
	    int saveParsePos = parsePos;

	    // 'tokenStart' points to the 'extensible' token
	    advanceChar(); // advance last 's' of "extensible"
	    tokenText = peekToken(); // get token
	    expectKeyword("extensible");

	    tokenText = peekToken(); // get token following
	    expectKeyword("struct");

	    tokenText = readTokenOnly(true); 

	    // A curChar of -1 means the text ended right after the name with no body, so the
	    // declaration is only a forward declaration.
	    if (curChar == -1) {
	        ((SrcContainerElement)parent).elements.add(new SrcExtensibleStructFwdDecl(parent, text, startOffset, endOffset));
	    } else {
                ((SrcContainerElement)parent).elements.add(new StructElement(parent, text, startOffset, endOffset));
	    }
	}catch (Throwable e) {
	    // Any failure is printed and not rethrown, so the parent goes on without this element.
	    e.printStackTrace();
        }
    }
}
