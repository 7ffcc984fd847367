/*
 * Creates an Emt and configures it. It hands the Emt a reader and writer class-name pair chosen by
 * the cls flag, plus the ejb jar descriptor, then sets its name to the directory path and attaches
 * the project.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.node.JBProject;

public class EmtFactory
{
	/**
	 * JB_EMT and DEFAULT_EMT hold the same class name.
	 */
	public static final String JB_EMT = "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt";
	public static final String DEFAULT_EMT = "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt";

	public static Emt createEmt( String directoryPath, JBProject jbProject, String emtInstance,IEjbJar ejbJar, boolean cls ) throws EmtException
	{
		try
		{
			Class emtClass = com.fourthpass.runtimejb.a.a( emtInstance );
			// newInstance needs a public no-argument constructor, and the object must implement
			// Emt or the cast fails. Both failures are caught below.
			Emt emt = ( Emt )emtClass.newInstance();
			// When cls is true the cls reader and writer pair is passed, otherwise the jb pair.
			if( cls )
			{
				emt.makeInternalStructures( "com.borland.jbuilder.enterprise.ejb.emt.cls.reader.ClsEmtReader",
											"com.borland.jbuilder.enterprise.ejb.emt.cls.writer.ClsEmtWriter",
											ejbJar );
			}
			else
			{
				emt.makeInternalStructures( "com.borland.jbuilder.enterprise.ejb.emt.jb.reader.JbEmtReader",
											"com.borland.jbuilder.enterprise.ejb.emt.jb.writer.JbEmtWriter",
											ejbJar );
			}
			// makeInternalStructures runs before the name and project are set, so it cannot rely
			// on either.
			emt.setName( directoryPath );
			emt.setProject( jbProject );
			return emt;
		}
		catch( Exception exc )
		{
			// Any exception from the steps above is rethrown as EmtException carrying only its
			// message. A cause with no message gives an EmtException whose message is null.
			throw new EmtException( exc.getMessage() );
		}
	}

	/**
	 * Shorthand for the jb reader and writer pair, with cls false.
	 */
	public static Emt createEmt( String directoryUrl, JBProject jbProject, String emtInstance, IEjbJar ejbJar ) throws EmtException
	{
		return createEmt( directoryUrl, jbProject, emtInstance, ejbJar, false );
	}
}
