/*
 * Parses and edits a raises clause of the form raises (A, B). elementParse stores the keyword,
 * bracket and separator tokens plus one SrcTypeIdentifier for each exception, counting them in
 * count. addException creates the keyword and closing tokens for the first exception, and
 * removeException drops them when the count reaches zero.
 */
package com.borland.jbuilder.cot.src;

import com.borland.jbuilder.cot.CotMarker;
import com.borland.jbuilder.cot.CotTypeIdentifier;

/**
 * Represents a raises clause that is applied to a method.
 * The tokens of this object include the raises keyword, parentheses,
 * commas, and exception names.
 * For low level use only.
 */
final class SrcRaisesClause extends SrcContainerElement
{
	/**
	 * closeLabel ends up holding the last comma or closing bracket that elementParse read.
	 */
	SrcToken raisesLabel;
	SrcToken closeLabel;
	
	int count = 0;
	
	int removeException(CotTypeIdentifier mustThrow)
	{
		if (!parse())
			return 0;
		removeElementWithSeparator((SrcElement)mustThrow);
		count--;
		if (count == 0)
		{
			elements.remove(raisesLabel);
			elements.remove(closeLabel);
		}
		setModified();
		return count;
	}
	
	CotTypeIdentifier addException(CotMarker beforeItem, boolean insertBefore, String typeName)
	{
		if (!parse())
			return null;
		if (count == 0)
		{
			// An empty clause has no text yet, so both label tokens are built from new strings
			// before the first exception goes between them.
			raisesLabel = new SrcToken(this, " raises (");
			elements.add(raisesLabel);
			closeLabel = new SrcToken(this, ")");
			elements.add(closeLabel);
		}
		SrcTypeIdentifier mustThrow = new SrcTypeIdentifier(this, typeName);
		insertElement(beforeItem, insertBefore, true, count == 0, 1, 1, mustThrow);
		setModified();
		count++;
		return mustThrow;
	}
	
	CotTypeIdentifier[] getExceptions()
	{
		// Filtering to SrcTypeIdentifier returns only the exception names, and the array's element
		// type lets the cast to CotTypeIdentifier[] succeed.
		if (parse())
			return (CotTypeIdentifier[])(new SrcChildIterator(this, (raisesTypeClass != null) ? raisesTypeClass :
				(raisesTypeClass = classForName("com.borland.jbuilder.cot.src.SrcTypeIdentifier")))).getArray();
		else
			return new CotTypeIdentifier[0];
	}
	
	protected void elementParse() throws SrcParseException
	{
		count = 0;
		advanceChar();
		tokenText = readNextToken();
		if (tokenText.equals("raises"))
		{
			raisesLabel = new SrcToken(this, text, tokenStart, parsePos - 1);
			elements.add(raisesLabel);
			tokenText = readNextToken();
			expectKeyword("(");
			elements.add(new SrcToken(this, text, parsePos - 1, parsePos));
			
			// Each pass reads one name and then a comma or closing bracket while input remains, so
			// raises (A, B) gives two identifiers and count 2.
			do
			{
				tokenText = readNextToken();
				elements.add(new SrcTypeIdentifier(this, text, tokenStart, parsePos - 1));
				count++;
				if (curChar != -1)
				{
					tokenText = readNextToken();
					expectEitherKeyword(",", ")");
					closeLabel = new SrcToken(this, text, tokenStart, tokenStart+1);
					elements.add(closeLabel);
				}
			} while (curChar != -1);
		}
	}
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Class raisesTypeClass;
	
	SrcRaisesClause(SrcElement owner)
	{
		super(owner, "");
	}

	SrcRaisesClause(SrcElement owner, String text, int startPos, int endPos)
	{
		super(owner, text, startPos, endPos);
	}
}
