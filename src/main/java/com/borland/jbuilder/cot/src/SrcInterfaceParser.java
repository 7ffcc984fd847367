package com.borland.jbuilder.cot.src;

/**
 *  Decides whether an interface declaration is a forward declaration
 *  or a full declaration and adds the matching element to the parent.
 */
final class SrcInterfaceParser extends SrcContainerElement
{
    SrcInterfaceParser(SrcElement parent, String source, int start, int end)
    {
        super(parent, source, start, end);
    }

    protected void elementParse()
        throws SrcParseException
    {
        // The input is only peeked at. The chosen element re-parses the same span from this.start
        // to this.end.
        int start = parsePos;
        advanceChar();
        tokenText = peekToken();
        tokenType = tokenTypeOf(tokenText);
        // "abstract" modifier
        if (tokenType == M_ABSTRACT)
            tokenText = peekToken();
        expectKeyword("interface");
        tokenText = readTokenOnly(true);
        tokenText = readTokenOnly(true);

        // An empty token after the name means the input ends there, so a bare "interface Name" is
        // a forward declaration.
        if (tokenText.equals(""))
        {
            ((SrcContainerElement)parent).add(new SrcInterfaceFwdDecl(parent, text, this.startOffset, this.endOffset));
        }
        else
        {
            ((SrcContainerElement)parent).add(new SrcInterfaceDecl(parent, text, this.startOffset, this.endOffset));
        }
    }
}
