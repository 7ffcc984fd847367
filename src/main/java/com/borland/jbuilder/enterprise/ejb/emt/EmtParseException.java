/*
 * Reports a parse failure at a position in a source file, as a message plus file Url, line and
 * column.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.primetime.vfs.Url;

public class EmtParseException extends EmtException
{
	protected int column;
	protected int line;
	protected Url fileUrl;

	/**
	 * Equality rests on message, file Url, line and column. The message and Url are compared with
	 * equals called on this object's values, so both must be non-null here.
	 */
	public boolean equals( Object object )
	{
		if( object instanceof EmtParseException )
		{
			EmtParseException pe = ( EmtParseException )object;
			return( getMessage().equals( pe.getMessage()) &&
					fileUrl.equals( pe.getFileUrl() ) &&
					line == pe.getLine() &&
					column == pe.getColumn() );
		}
		else
		{
			return false;
		}
	}

	public int getColumn()
	{
		return column;
	}

	public int getLine()
	{
		return line;
	}

	public Url getFileUrl()
	{
		return fileUrl;
	}

	public EmtParseException( String message, Url fileUrl, int line, int column )
	{
		super( message );
		this.fileUrl = fileUrl;
		this.line = line;
		this.column = column;
	}
}
