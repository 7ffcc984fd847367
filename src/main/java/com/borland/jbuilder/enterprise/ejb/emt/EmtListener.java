/*
 * Receives Emt model changes. Each of the twenty callbacks is invoked by EmtEvent.dispatch for
 * exactly one event id; for example, ENTITY_FIELD_ADDED reaches emtEntityFieldAdded. Because
 * EmtNode extends this interface, every node is also a listener. Implementers must supply all
 * twenty methods unless they extend EmtListenerAdapter.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import java.util.EventListener;

public interface EmtListener extends EventListener
{
	/**
	 * Reached for the MISC_EVENT id.
	 */
	public void emtMiscEvent( EmtEvent emtEvent );
	public void emtRelationshipChanged( EmtEvent emtEvent );
	public void emtRelationshipRemoved( EmtEvent emtEvent );
	public void emtRelationshipAdded( EmtEvent emtEvent );
	public void emtEjbBusinessMethodChanged( EmtEvent emtEvent );
	public void emtEjbBusinessMethodRemoved( EmtEvent emtEvent );
	public void emtEjbBusinessMethodAdded( EmtEvent emtEvent );
	public void emtEntityFinderChanged( EmtEvent emtEvent );
	public void emtEntityFinderRemoved( EmtEvent emtEvent );
	public void emtEntityFinderAdded( EmtEvent emtEvent );
	public void emtEntityFieldChanged( EmtEvent emtEvent );
	public void emtEntityFieldRemoved( EmtEvent emtEvent );
	public void emtEntityFieldAdded( EmtEvent emtEvent );
	public void emtEjbMethodChanged( EmtEvent emtEvent );
	public void emtEjbMethodRemoved( EmtEvent emtEvent );
	public void emtEjbMethodAdded( EmtEvent emtEvent );
	public void emtEjbChanged( EmtEvent emtEvent );
	public void emtEjbRemoved( EmtEvent emtEvent );
	public void emtEjbAdded( EmtEvent emtEvent );
	public void emtSourceFileChanged( EmtEvent emtEvent );
}
