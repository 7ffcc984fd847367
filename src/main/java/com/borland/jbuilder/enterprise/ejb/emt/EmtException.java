/*
 * Signals a failure in the Emt model, with or without a message, and is the base of
 * EmtParseException and EmtFileNotFoundException.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public class EmtException extends Exception
{
	public EmtException( String message )
	{
		super( message );
	}

	public EmtException()
	{
		super();
	}
}
