/*
 * Gives the file-not-found case its own EmtException subtype, so callers can catch it apart from
 * other Emt failures.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public class EmtFileNotFoundException extends EmtException
{
	public EmtFileNotFoundException( String message )
	{
		super( message );
	}

	public EmtFileNotFoundException()
	{
		super();
	}
}
