/*
 * Parses a boxed value declaration made of the keyword valuetype, a name and a type identifier,
 * followed by an optional ";", and exposes the boxed type through getComponentType. The keyword
 * and name are added as child elements, and the type identifier is both stored in a field and
 * appended to the element list.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotType;
import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotValueBoxDef;

class SrcValueBoxDecl extends SrcContainerDecl implements CotValueBoxDef{
    
    CotTypeIdentifier typeIdentifier;
    
	protected void elementParse() throws SrcParseException
	{
		int tokenIndex;
		advanceChar();
		tokenText = readTokenStored(true);
		expectKeyword("valuetype");
		add(new SrcToken(this,text,tokenStart,parsePos-1));
        tokenText = readTokenStored(true);
        tokenIndex = tokenStart;
        add(nameNode = new NameIdentifier(this,text,tokenIndex,parsePos-1));
        // Now get the type identifier (scoped name)
        elements.add(typeIdentifier = (CotTypeIdentifier)readElement());
        tokenText = readNextToken(); // Should be ;
        // The semicolon is required only if another token follows; at end of text it may be left
        // out.
        if (!tokenText.equals(""))
            expectKeyword(";");
	}
    
    public CotType getComponentType()
    {
        // Stays null when parsing fails or when no type identifier was read.
        CotType iface = null;
        if (parse())
        {
            if (typeIdentifier != null)
            {
                iface = typeIdentifier.getCotType();
            }
        }
        return iface;
    }
    
    public boolean isValueBox()
    {
        return true;
    }
	SrcValueBoxDecl(SrcElement owner,String source)
	{
		super(owner,source);
	}
	SrcValueBoxDecl(SrcElement owner,String source,int start,int end)
	{
		super(owner,source,start,end);
	}
}
