package com.borland.compiler.util;

/**
 * Fills the placeholders {0}, {1} and {2} of a message with the string forms of its arguments.
 */
public class Strings
{
	public static String format(String pattern, Object arg0)
	{	return format(pattern, new Object[] {arg0});
	}

	public static String format(String pattern, Object arg0, Object arg1)
	{	return format(pattern, new Object[] {arg0, arg1});
	}

	public static String format(String pattern, Object arg0, Object arg1, Object arg2)
	{	return format(pattern, new Object[] {arg0, arg1, arg2});
	}

	private static String format(String pattern, Object[] args)
	{	StringBuffer buf = new StringBuffer(pattern.length() + 32);
		int len = pattern.length();
		for (int i = 0; i < len; i++)
		{	char c = pattern.charAt(i);
			// Only a single digit between braces is a placeholder; "{10}" or an index past the
			// arguments is copied as written.
			if (c == '{' && i + 2 < len && pattern.charAt(i + 2) == '}')
			{	int n = pattern.charAt(i + 1) - '0';
				if (n >= 0 && n < args.length)
				{	buf.append(String.valueOf(args[n]));
					i += 2;
					continue;
				}
			}
			buf.append(c);
		}
		return buf.toString();
	}
}
