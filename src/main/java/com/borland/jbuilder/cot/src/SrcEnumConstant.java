package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotTypeIdentifier;

/**
* Represents an enum constant as declared in a {@link SrcEnumDecl}.
* For low level use only.
*/
class SrcEnumConstant extends MemberDef
	{
	SrcEnumConstant(SrcElement owner, String simpleName)
		{
		super(owner,simpleName);
		}

	SrcEnumConstant(SrcElement owner, String text, int startOff, int endOff)
		{
		super(owner, text, startOff, endOff);
		}
	protected void elementParse() throws SrcParseException
		{
		// Cleared first so a failed parse leaves no old name element.
		nameElement = null;
		advanceChar();
		tokenText = readTokenStored(true);
		nameElement = new NameIdentifier(this, text, tokenStart, parsePos-1);
		elements.add(nameElement);
		// The name must be followed by '}' or ',' unless the text ends right after it.
		if(curChar != -1)
			expectEitherKeyword("}",",");
		}
	public CotTypeIdentifier getType(){return null;}
	}
