package com.borland.compiler.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ArgumentExpander
{	private String[] args;
	private String[] expanded;
	private int count;

/**
 * The constructor sets the list of target argument strings to be expanded.
 */
	public ArgumentExpander(String args[])
	{	super();
		this.args = args;
	}

/**
 * Expands this ArgumentExpander's array of target argument strings
 * and returns the result.  This may include expansion of wildcards
 * or response files.
 */
	public String[] expand() throws java.io.IOException
	{	expanded = new String[args.length];
		for (int i = 0; i < args.length; i++)
			processArgument(args[i]);
		// The expanded array may have grown past args.length, or have unused slots, so exactly
		// count entries are returned.
		return copyFirst(expanded, count);
	}

/**
 * processArgument is called on a single string, which may require
 * resolution to the actual arguments to be passed along.  For instance,
 * it may need to be expanded on a wildcard, defer processing to a
 * response file, or just to be added to end of the current list of
 * arguments.
 */
	private void processArgument(String arg) throws java.io.IOException
	{	if (hasWildcard(arg))
			expandWildcard(arg);
		else if (isResponseFile(arg))
			expandResponseFile(arg);
		else
			addArgument(arg);
	}

/**
 * Expands a single wildcarded argument.
 */
	private void expandWildcard(String pattern) throws java.io.IOException
	{	File file = new File(pattern);
		String parent = file.getParent();
		String name = file.getName();

		// With no parent, a pattern that starts with the separator lists the root, and any other
		// pattern lists the working directory.
		if (parent == null)
			if (pattern.indexOf(File.separator) == 0)
				parent = "";
			else
				parent = ".";

		File dir = new File(parent + File.separator);
		if (dir == null) {
			addArgument(pattern);
			return;
		}

		// list() returns null when the directory cannot be read, and then the pattern yields no
		// arguments at all.
		String[] list = dir.list();
		if (list != null)
		for (int i = 0; i < list.length; i++)
			if (matchPattern(list[i], 0, name, 0))
				processArgument(parent + File.separator + list[i]);
	}

/**
 * matchPattern determines whether a wildcard pattern matches a particular string.
 */
	private static boolean matchPattern(String sometext, int textIndex, String pattern, int patternIndex)
	{	if (patternIndex >= pattern.length())
			return (textIndex >= sometext.length());

		// '*' first tries matching nothing, then consumes one text character and tries again.
		// Backtracking can cost time exponential in the number of stars.
		if (pattern.charAt(patternIndex) == '*')
			return (matchPattern(sometext, textIndex, pattern, patternIndex + 1)
				|| textIndex < sometext.length()
					&& matchPattern(sometext, textIndex + 1, pattern, patternIndex));

		// Literal characters compare without regard to case, so "*.JAVA" matches "a.java".
		return (textIndex < sometext.length()
			&& (pattern.charAt(patternIndex) == '?'
				|| Character.toUpperCase(sometext.charAt(textIndex)) == Character.toUpperCase(pattern.charAt(patternIndex)))
			&& matchPattern(sometext, textIndex + 1, pattern, patternIndex + 1));
	}

/**
 * hasWildcard determines if a string contains wildcard characters.
 */
	private static boolean hasWildcard(String target)
	{	return (target.length() > 0
			&& target.charAt(0) != '-'
			&& (target.indexOf('*') >= 0
				|| target.indexOf("?") >= 0));
	}

/**
 * Expands the arguments found in a response file.
 */
	private void expandResponseFile(String responseFileName) throws java.io.IOException
	{	BufferedReader responseFile = new BufferedReader(new FileReader(responseFileName.substring(1)));

		// Each line is read as one argument unless it has a space after its first character.
		// Response files may nest, but there is no guard against cycles.
		String line = responseFile.readLine();
		while (line != null) {
			if (hasSpace(line))
				processLine(line);
			else
				processArgument(line);
			line = responseFile.readLine();
		}
	}

/**
 * Tests whether the specified argument is a response file.
 */
	private static boolean isResponseFile(String arg)
	{	return (arg.length() > 0
			&& arg.charAt(0) == '@'
			&& new File(arg.substring(1)).exists());
	}

/**
 * Processes a line from a response file.
 */
	private void processLine(String line) throws java.io.IOException
	{	int delim;
		int begin = 0;
		// Splitting is on single spaces only, so doubled spaces give empty pieces, which
		// addArgument discards.
		for (delim = line.indexOf(' ', begin); delim > 0; delim = line.indexOf(' ', begin)) {
			processArgument(line.substring(begin, delim));
			begin = delim + 1;
		}
		processArgument(line.substring(begin, line.length()));
	}

/**
 * Returns true if the given string contains a space.
 */
	private static boolean hasSpace(String target)
	{	return target.indexOf(' ') > 0;
	}

/**
 * Creates a new string array which contains the first n elements from array.
 */
	private String[] copyFirst(String[] array, int n)
	{	String[] result = new String[n];
		System.arraycopy(array, 0, result, 0, n);
		return result;
	}

/**
 * Adds an argument to the expanded list.
 */
	private void addArgument(String arg)
	{	if (arg.length() <= 0)
			return;
		// Doubling keeps appends amortized constant. count is at least 1 here, because expand
		// sizes the array to args.length, which has at least one element once processing starts.
		if (count == expanded.length) {
			String[] replace = new String[count * 2];
			System.arraycopy(expanded, 0, replace, 0, count);
			expanded = replace;
		}
		expanded[count++] = arg;
	}
}
