/*
 * Converts text to and from a double-quoted literal form: encode puts a backslash before each
 * quote and each backslash and wraps the result in quotes, while decode strips one leading and one
 * trailing quote and then drops each escaping backslash. For example, a"b encodes to "a\"b" and
 * decodes back to a"b.
 */
package com.borland.jbuilder.wizard.common;

public class WizardStringFormatter
{
	public static String decode(String text)
	{
		return unescape(removeQuotes(text));
	}

	public static String encode(String text)
	{
		return addQuotes(escape(text));
	}

	public static String unescape(String text)
	{
		StringBuffer	output = new StringBuffer(text.length());
		boolean			skipNextChar = false;
		char			curChar;
		int				nLoop;

		for (nLoop = 0; nLoop < text.length(); nLoop++)
		{
			curChar = text.charAt(nLoop);
			// A backslash is dropped and makes the next character literal, so two backslashes
			// yield one, and a lone trailing backslash is dropped.
			if ((curChar != '\\') || (skipNextChar == true))
			{
				output.append(curChar);
				skipNextChar = false;
			}
			else
			{
				if (curChar == '\\')
				{
					skipNextChar = true;
				}
			}
		}

		return output.toString();
	}

	public static String escape(String text)
	{
		StringBuffer	output = new StringBuffer(text.length()*2);
		int				nLoop;
		char			curChar;

		for (nLoop = 0; nLoop < text.length(); nLoop++)
		{
			curChar = text.charAt(nLoop);
			switch(curChar)
			{
				case '"':
				case '\\':
					output.append('\\');
					break;
			}
			output.append(curChar);
		}

		return output.toString();
	}

	public static String addQuotes(String text)
	{
		return (new StringBuffer(((new Character('"')).toString())+text+((new Character('"')).toString()))).toString();
	}

	public static String removeQuotes(String text)
	{
		int			begIndex = 0;
		int			endIndex = text.length();

		if (text.length() == 0)
		{
			return "";
		}

		if (text.charAt(begIndex) == '"')
		{
			begIndex++;
		}
		if (text.charAt(endIndex-1) == '"')
		{
			endIndex--;
		}
		// A text made of a single quote character leaves begIndex 1 and endIndex 0, hence the
		// empty result.
		if (begIndex >= endIndex)
		{
			return "";
		}
		else
		{
			return text.substring(begIndex, endIndex);
		}
	}
}
