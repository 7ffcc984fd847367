/*
 * Abstract event that a subclass hands to a listener through dispatch, and that can gather
 * exceptions into an ExceptionChain. toString prints the simple class name followed by paramString
 * in brackets.
 */
package com.borland.primetime.util;

import java.util.EventListener;
import java.util.EventObject;

public abstract class DispatchableEvent extends EventObject
{
	private ExceptionChain exceptionChain;

	protected String paramString()
	{
		return "";
	}

	public String toString()
	{
		String name = getClass().getName();
		name = name.substring(name.lastIndexOf('.') + 1);
		return name + '[' + paramString() + ']';
	}

	public ExceptionChain getExceptionChain()
	{
		return exceptionChain;
	}

	public void appendException(Exception ex)
	{
		// The chain is created on the first append, so getExceptionChain returns null until an
		// exception is added.
		if (exceptionChain == null)
			exceptionChain = new ExceptionChain();

		exceptionChain.append(ex);
	}

	public abstract void dispatch(EventListener listener);

	public DispatchableEvent(Object source)
	{
		super(source);
	}
}
