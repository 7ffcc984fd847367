package com.borland.jbuilder.cot.src;

/**
 * Internal class used to keep track of parser state during parsing operations.
 * For low level use only.
 */
class SrcParseState
{
	int position;				// current character position
	int tokenType;				// current character
	int depth;					// start of the current token
	
	/**
	 * Snapshot of the parser's parsePos, curChar and tokenStart, in that order.
	 */
	SrcParseState(SrcContainerElement parser)
	{
		position = parser.parsePos;
		tokenType = parser.curChar;
		depth = parser.tokenStart;
	}
}
