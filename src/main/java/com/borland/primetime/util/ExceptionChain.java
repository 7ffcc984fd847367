package com.borland.primetime.util;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * A chain of collected exceptions.
 */

public class ExceptionChain implements Serializable
{
	private Exception exception;
	private ExceptionChain next;

	/**
	 * Get the Exception for this link in the chain
	 * @return The Exception
	 */

	public Exception getException()
	{
		return exception;
	}

	/**
	 * Get the next link in the chain
	 * @return The next ExceptionChain or null if none
	 */

	public ExceptionChain getNext()
	{
		return next;
	}

	/**
	 * Does this chain have any exceptions.
	 * @return true if any exceptions have been added
	 */

	public boolean hasExceptions()
	{
		// Only the head is checked, because append always fills the head first.
		return exception != null;
	}

	private void printChain(ExceptionChain chain, PrintStream stream)
	{
		if (chain != null && chain.next != null)
			chain.printChain(chain.next, stream);

		if (chain != null && chain.exception != null)
			chain.exception.printStackTrace(stream);
	}

	/**
	 * Print the stack trace of every exception added to this chain
	 * @param stream The stream to print to
	 */

	public void printStackTrace(PrintStream stream)
	{
		printChain(this, stream);
	}

	/**
	 * Add an exception to this chain
	 * @param e the exception to add
	 */

	public void append(Exception e)
	{
		// The first exception fills this link, and each later one goes right after it. Appending
		// A, B, C therefore reads A, C, B through getNext.
		if (exception == null)
			exception = e;
		else
			next = new ExceptionChain(next, e);
	}

	private ExceptionChain(ExceptionChain chain, Exception e)
	{
		next = chain;
		exception = e;
	}

	public ExceptionChain()
	{
	}
}
