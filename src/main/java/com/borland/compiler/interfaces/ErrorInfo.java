/*
 * Immutable record of an error's number, message text and help context, exposed through getters
 * only; Log's print methods receive it together with a source Storage and a position.
 */
package com.borland.compiler.interfaces;

public class ErrorInfo
{
	private int number;
	private String message;
	private String helpContext;

	public String getHelpContext()
	{
		return helpContext;
	}
	public String getMessage()
	{
		return message;
	}
	public int getNumber()
	{
		return number;
	}
	public ErrorInfo(int number, String message, String helpContext, boolean fatal)
	{
		this.number = number;
		this.message = message;
		this.helpContext = helpContext;
	}
	public ErrorInfo(int number, String message, String helpContext)
	{
		this.number = number;
		this.message = message;
		this.helpContext = helpContext;
	}
}
