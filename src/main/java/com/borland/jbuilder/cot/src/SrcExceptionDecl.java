package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotCodeGen;
import com.borland.jbuilder.cot.CotExceptionDef;

/**
* Encapsulates an exception declaration.
* For low level use only
*/
class SrcExceptionDecl extends TypeDef implements CotExceptionDef
{
	SrcExceptionDecl(SrcElement owner, String simpleCaption)
	{
		// New text is "exception <name>" followed by braces indented to the owner's level, or
		// level 0 when there is no owner.
		super(owner, "exception "+simpleCaption+CotCodeGen.getIndentedBraces((owner==null)?0:owner.getIndentLevel()));
		}

	SrcExceptionDecl(SrcElement owner, String text, int startOff, int endOff)
	{
		super(owner,text, startOff, endOff);
		}

	protected void elementParse() throws SrcParseException
	{
		// Reads the first character before the first token. Each element below spans tokenStart
		// through parsePos - 1, the last character read.
		advanceChar();
		tokenText = readNextToken();
		//should have "exception" waiting for us.
		expectKeyword("exception");
		elements.add(new SrcToken(this, this.text, tokenStart, parsePos-1));
		tokenText = readNextToken();//the exception name...
		// The token after the keyword is taken as the name without any check.
		nameNode = new NameIdentifier(this, this.text, tokenStart, parsePos-1);
		elements.add(nameNode);
		markElementStart();
		skipWhitespace();
		// The whitespace before the body is its own element, so the body starts at the brace.
		elements.add(new SrcWhitespace(this, this.text, whitespaceStart, parsePos-1));
		int bodyStart = parsePos-1;
		// The body runs through the matching '}'.
		skipBalanced('}', false);
		body = new TypeBody(this, this.text, bodyStart, parsePos-1);
		elements.add(body);
		}

	public boolean isException(){return true;}
	}
