/*
 * A node in the Emt tree, with a parent, named children, a name with an original form, and a
 * PropertyNode. Because it extends EmtListener, a node both sends and receives EmtEvents. fire
 * takes either a built event or just an id. passEvents and disableEvents are flags read by their
 * no-argument forms and set by their boolean forms.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.ArrayList;

public interface EmtNode extends EmtListener
{
	public void fire( EmtEvent emtEvent );

	public void fire( int eventId );

	public ArrayList getListeners();

	public void removeListener( EmtListener listener );

	public void addListener( EmtListener listener );

	public EmtNode getChild( String name );

	public ArrayList getChildren();

	public void removeChild( EmtNode node );

	/**
	 * Only addChild declares EmtException; removeChild and setParent do not.
	 */
	public void addChild( EmtNode child ) throws EmtException;

	public EmtNode getParent();

	public void setParent( EmtNode parent );

	public void syncNames();

	public String getOriginalName();

	public String getName();

	public void setName( String name ) throws EmtException;

	public PropertyNode getPropertyNode();

	public void setPropertyNode( PropertyNode propertyNode );

	public boolean passEvents();

	public void passEvents( boolean pass );

	public boolean disableEvents();

	public void disableEvents( boolean disableEvents );
}
