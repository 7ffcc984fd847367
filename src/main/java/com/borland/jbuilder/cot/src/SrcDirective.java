package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotDirective;

final class SrcDirective extends SrcContainerElement {
    private static final String NAME = "SrcDirective";

    SrcDirective(SrcElement parent, String text) {
        super(parent, text);
    }

    SrcDirective(SrcElement parent, String text, int start, int end) {
        super(parent, text, start, end);
    }

    protected static CotDirective forText(SrcElement parent, String text) {
        return forText(parent, text, 0, text.length());
    }

    /**
     * Example: for "  #include a.idl" the leading blanks and the '#' are skipped, and the type
     * word "include" runs up to the next blank, so an SrcInclude covering start..end is returned.
     * Any other word yields null, and so does a type word that runs all the way to end.
     */
    protected static CotDirective forText(SrcElement parent, String text, int start, int end) {
        int contentsStart = start;
        while (contentsStart < end &&
                isWhitespaceChar(text.charAt(contentsStart)))
            ++contentsStart;
        if (text.charAt(contentsStart) != '#')
            return null;
        else
            ++contentsStart;
        while (contentsStart < end &&
                isWhitespaceChar(text.charAt(contentsStart)))
            ++contentsStart;
        int typeStart = contentsStart;
        while ((++contentsStart < end) &&
                        !isWhitespaceChar(text.charAt(contentsStart)))
            ;
        // Reaching end means the type word had no whitespace or argument after it.
        if (contentsStart == end)
            return (CotDirective)null;
        int typeEnd = contentsStart;
        CotDirective directive = null;
        String type = text.substring(typeStart, typeEnd);
        if (type.equals("pragma")) {
            directive = new SrcPragma(parent, text, start, end);
            ((SrcContainerElement)parent).getSrcFile().getIncludeList().add(directive);
        } else if (type.equals("include")) {
            directive = new SrcInclude(parent, text, start, end);
            ((SrcContainerElement)parent).getSrcFile().getIncludeList().add(directive);
        }
        return directive;
    }

    protected void elementParse() throws SrcParseException {
	advanceChar(); // advance last '#' character
	expectKeyword("#");

	advanceChar();
	tokenText = peekToken();
	tokenType = tokenTypeOf("#" + tokenText.toLowerCase());

	switch (tokenType) {
            case M_PRAGMA: // #pragma
	        SrcPragma pragma = new SrcPragma(parent, text, startOffset, endOffset);

                ((SrcContainerElement)parent).add(pragma);
	        ((SrcContainerElement)parent).getSrcFile().getIncludeList().add(pragma);
	        break;
            case M_INCLUDE: // #include
	        SrcInclude include = new SrcInclude(parent, text, startOffset, endOffset);

                ((SrcContainerElement)parent).add(include);
	        ((SrcContainerElement)parent).getSrcFile().getIncludeList().add(include);
	        break;
            default:
                ((SrcContainerElement)parent).add(new SrcToken(parent, text, startOffset, endOffset));
	}
    }
}
