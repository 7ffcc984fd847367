/*
 * Holds the text of one expression and splits it into a small tree on demand. elementParse only
 * notes whether the text is a TRUE or FALSE literal, a plain name or a keyword. getSubexpression
 * reparses with parseBinary, which joins up to two operators over operands from parseTernary,
 * which handles bracketed and prefixed operands over parseUnary. The result is cached until
 * setText clears it.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotExpression;
import com.borland.jbuilder.cot.CotType;

/**
 * Holds an expression.
 * It may be a literal, a simple identifier name, a prefixed or parenthesized
 * expression, or a binary expression.
 */
class SrcExpression extends SrcContainerElement implements CotExpression
{
	private static int[] prefixOps = new int[] {
		134217769,
		134217768,
		134217773
	};

	/**
	 * Token types accepted as binary operators; two of them also appear in prefixOps, so position
	 * decides how such a token is read.
	 */
	private static int[] binaryOps = new int[] {
		134217770,
		134217771,
		134217772,
		134217768,
		134217769,
		134217763,
		134217764,
		134217776,
		134217775,
		134217774,
	};
	
	/**
	 * Holds the first character of the name only when reading the name reached the end of the
	 * text; otherwise it is '@'.
	 */
	char firstChar;
	String name;
	SrcToken literal;
	
	/**
	 * hasSubexpression marks the cache as filled, even when resolveSubexpression found no
	 * subexpression.
	 */
	CotExpression subexpression;
	boolean hasSubexpression;

	// ----------------------------------------------------------------
	// *********** Node Creation and Initialization ***********

	protected void elementParse() throws SrcParseException
	{
		firstChar = '@';
		name = null;
		literal = null;
		
		int startPos = startOffset;
		advanceChar();
		tokenText = readTokenOnly(false);
		boolean isKeyword = (tokenTypeOf(tokenText) != 0);
		if (tokenText.equals("TRUE") || tokenText.equals("FALSE"))
		{
			literal = new SrcToken(this, text, startOffset, endOffset);
			elements.add(literal);
		}
		else if (!isKeyword)
		{
			SrcToken nameToken;
			elements.add(nameToken = new SrcToken(this, text, startPos, endOffset));

			name = nameToken.getText();
			if ((curChar == -1) && (name.length() > 0))
				firstChar = name.charAt(0);
		}
		else
		{
			name = null;
			firstChar = '@';
		}
	}

	// ****************** Public Properties ******************

	public void setSubexpression(CotExpression newSubexpression)
	{
		subexpression = newSubexpression;
		hasSubexpression = (subexpression != null);
	}

	public CotExpression getSubexpression()
	{
		resolveSubexpression();
		return subexpression;
	}

	public CotType getType()
	{
		return null;
	}

	public void setText(String newText)
	{
		super.setText(newText);
		// Cleared so that the next getSubexpression reparses the new text.
		setSubexpression(null);
		hasSubexpression = false;
	}
	
	// ----------------------------------------------------------------
	// Support for expression parsing
	
	private SrcExpression parseUnary()
	{
		SrcExpression expr = null;
		skipSpacesReportingNewline();
		// parsePos is one past curChar, so parsePos - 1 is where this operand starts.
		int startPos = parsePos - 1;
		// Any exception is swallowed, and null is returned if it came before expr was built.
		try
		{
			if ((curChar == '\"') || (curChar == '\''))
			{
				startPos = parsePos - 1;
				skipQuotedString();
				expr = new SrcExpression(null, text, startPos, parsePos - 1);
			}
			else if (isDigitChar(curChar))
			{
				startPos = parsePos - 1;
				skipNumberChars();
				expr = new SrcExpression(null, text, startPos, parsePos - 1);
			}
			else
			{
				peekToken();
				// peekToken consumed nothing, so there is no operand here.
				if (startPos >= parsePos - 1)
					return null;
				expr = new SrcExpression(null, text, startPos, parsePos - 1);
			}
		}
		catch (Exception ex) { }
		return expr;
	}
	
	private SrcExpression parseTernary()
	{
		SrcExpression ternary = null;
		SrcToken beginAltToken = null;
		SrcToken endAltToken = null;
		int altTokenType = -1;

		// Saved so that the peeked token can be given back when it is not a prefix operator.
		SrcParseState startPoint = saveState();
		skipSpacesReportingNewline();
		tokenText = peekToken();
		int tokType = tokenTypeOf(tokenText);
		int prefixOpIndex = indexOfOp(prefixOps, tokType);
		if ((tokenText == null) || (tokenText.length() <= 0))
			;
		else if (tokType == 67108913)
		{
			// A parenthesized expression keeps its parentheses as separate tokens.
			SrcExpression altExpr = null;
			try
			{
				// peekToken has passed the opening character, so parsePos - 2 is its offset; the
				// inner expression lies between it and the closing character found by
				// skipBalanced.
				int openPos = parsePos - 2;
				beginAltToken = new SrcToken(null, text, openPos, openPos + 1);
				skipBalanced(')', true);
				altExpr = new SrcExpression(null, text, openPos + 1, parsePos - 2);
				endAltToken = new SrcToken(null, text, parsePos - 2, parsePos - 1);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
			}
			return new SrcUnary(this, beginAltToken, altExpr, endAltToken, 67108913);
		}
		else if (prefixOpIndex >= 0)
		{
			altTokenType = tokType;
			beginAltToken = new SrcToken(null, text, startPoint.position, parsePos - 1);
		}
		// Only a prefix operator stays consumed; otherwise parsing restarts at the saved point.
		if (beginAltToken == null)
			restoreState(startPoint);
		SrcExpression expr = parseUnary();
		if (expr == null)
			ternary = null;
		else if ((beginAltToken == null) && (endAltToken == null))
			ternary = expr;
		else
			ternary = new SrcUnary(null, beginAltToken, expr, endAltToken, altTokenType);
		return ternary;
	}
	
	private SrcExpression parseBinary()
	{
		SrcExpression binExpr = null;
		int tokType;
		int ternOpIndex;
		SrcExpression ternExpr = null;

		ternExpr = parseTernary();

		if (ternExpr == null)
			binExpr = null;
		else
		{
			// Taken before skipping spaces, so the operator token includes any spaces before it.
			int opStartPos = parsePos - 1;
			skipSpacesReportingNewline();
			tokenText = peekToken();
			tokType = tokenTypeOf(tokenText);

			ternOpIndex = indexOfOp(binaryOps, tokType);
			if (ternOpIndex < 0)
				binExpr = ternExpr;
			else
			{
				SrcToken ternOp = new SrcToken(null, text, opStartPos, parsePos - 1);
				SrcExpression ternExpr2 = parseTernary();
				if (ternExpr2 == null)
					binExpr = ternExpr;
				else
				{
					int nextOpStartPos = parsePos - 1;
					skipSpacesReportingNewline();
					tokenText = peekToken();
					int tokType2 = tokenTypeOf(tokenText);
					int ternOpIndex2 = indexOfOp(binaryOps, tokType2);
					if (ternOpIndex2 < 0)
						binExpr = new SrcBinary(this, ternExpr, ternOp, ternExpr2, tokType);
					else
					{
						SrcToken ternOp2 = new SrcToken(null, text, nextOpStartPos, parsePos - 1);
						skipSpacesReportingNewline();
						// Everything left up to endOffset becomes one unparsed operand, so a + b *
						// c - d yields a, b and "c - d".
						SrcExpression ternExpr3 = new SrcExpression(null, text, parsePos - 1, endOffset);
						// The operator with the lower index in binaryOps binds first.
						if (ternOpIndex <= ternOpIndex2)
						{
							// An equal or lower first index gives (a op b) op2 c; otherwise the
							// branch below builds a op (b op2 c).
							SrcBinary binExpr2 = new SrcBinary(null, ternExpr, ternOp, ternExpr2, tokType);
							binExpr = new SrcBinary(this, binExpr2, ternOp2, ternExpr3, tokType2);
						}
						else
						{
							SrcBinary binExpr2 = new SrcBinary(null, ternExpr2, ternOp2, ternExpr3, tokType2);
							binExpr = new SrcBinary(this, ternExpr, ternOp, binExpr2, tokType);
						}
					}
				}
			}
		}
		return binExpr;
	}

	/**
	 * Returns the array position of tokType, or -1 when it is absent; parseBinary uses that
	 * position as precedence.
	 */
	private static int indexOfOp(int[] opToks, int tokType)
	{
		int count = opToks.length;
		for (int index = 0 ; index < count ; index++)
		{
			if (tokType == opToks[index])
				return index;
		}
		return -1;
	}
	
	private void resolveSubexpression()
	{
		if (hasSubexpression)
			return;
		subexpression = null;
		if (!parse())
			return;
		hasSubexpression = true;
		// Rewinds the parser to the start of this expression before reparsing.
		parsePos = startOffset;
		advanceChar();
		try
		{
			SrcExpression expr = parseBinary();
			if (expr != null)
			{
				// A plain SrcExpression with the same text would only repeat this node, so the
				// result is kept only when its text differs or it is a SrcUnary or SrcBinary.
				if (!expr.getText().equals(getText()) || expr.getClass() != SrcExpression.class)
					subexpression = expr;
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	
	SrcExpression(SrcElement owner, String text, int start, int end)
	{
		super(owner, text, start, end);
	}

	static final String OP_NAME = "SrcExprOp";

	static final String EXPR_NAME = "SrcExpr";

	SrcExpression(SrcElement owner, String text)
	{
		super(owner, text);
	}
}
