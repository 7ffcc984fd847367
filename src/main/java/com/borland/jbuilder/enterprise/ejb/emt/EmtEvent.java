/*
 * Carries a change notification from an EmtNode and routes it to the matching EmtListener
 * callback. The event holds one int id. dispatch switches on that id and calls the single callback
 * bound to it, so a producer chooses the callback by choosing a constant. Ids come in added,
 * removed and changed groups for each kind of item, with SOURCE_CHANGED and MISC_EVENT standing
 * alone.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.primetime.util.DispatchableEvent;

import java.util.EventListener;

public class EmtEvent extends DispatchableEvent
{
	/**
	 * Set once by the constructor and not changed afterwards. dispatch compares it only against
	 * the constants below, so any other value reaches no callback.
	 */
	private int eventId;

	public static final int MISC_EVENT = 1400;
	/**
	 * The three PRIMARY_KEY ids have no case in dispatch, so dispatching an event with one of them
	 * calls no callback.
	 */
	public static final int PRIMARY_KEY_CHANGED = 1320;
	public static final int PRIMARY_KEY_REMOVED = 1310;
	public static final int PRIMARY_KEY_ADDED = 1300;
	public static final int RELATIONSHIP_CHANGED = 1220;
	public static final int RELATIONSHIP_REMOVED = 1210;
	public static final int RELATIONSHIP_ADDED = 1200;
	public static final int EJB_BMETHOD_CHANGED = 1163;
	public static final int EJB_BMETHOD_REMOVED = 1162;
	public static final int EJB_BMETHOD_ADDED = 1161;
	public static final int ENTITY_FINDER_CHANGED = 1153;
	public static final int ENTITY_FINDER_REMOVED = 1152;
	public static final int ENTITY_FINDER_ADDED = 1151;
	public static final int ENTITY_FIELD_CHANGED = 1143;
	public static final int ENTITY_FIELD_REMOVED = 1142;
	public static final int ENTITY_FIELD_ADDED = 1141;
	public static final int EJB_METHOD_CHANGED = 1132;
	public static final int EJB_METHOD_REMOVED = 1131;
	public static final int EJB_METHOD_ADDED = 1130;
	public static final int EJB_CHANGED = 1120;
	public static final int EJB_REMOVED = 1110;
	public static final int EJB_ADDED = 1100;
	public static final int SOURCE_CHANGED = 1000;

	public void dispatch( EventListener listener )
	{
		// The cast requires every listener passed in to be an EmtListener. Any other EventListener
		// throws ClassCastException here, before the switch runs.
		EmtListener emtListener = ( EmtListener )listener;
		switch( eventId )
		{
			case SOURCE_CHANGED:
				emtListener.emtSourceFileChanged( this );
				break;
			case EJB_ADDED:
				emtListener.emtEjbAdded( this );
				break;
			case EJB_REMOVED:
				emtListener.emtEjbRemoved( this );
				break;
			case EJB_CHANGED:
				emtListener.emtEjbChanged( this );
				break;
			case EJB_METHOD_ADDED:
				emtListener.emtEjbMethodAdded( this );
				break;
			case EJB_METHOD_REMOVED:
				emtListener.emtEjbMethodRemoved( this );
				break;
			case EJB_METHOD_CHANGED:
				emtListener.emtEjbMethodChanged( this );
				break;
			case ENTITY_FIELD_ADDED:
				emtListener.emtEntityFieldAdded( this );
				break;
			case ENTITY_FIELD_REMOVED:
				emtListener.emtEntityFieldRemoved( this );
				break;
			case ENTITY_FIELD_CHANGED:
				emtListener.emtEntityFieldChanged( this );
				break;
			case ENTITY_FINDER_ADDED:
				emtListener.emtEntityFinderAdded( this );
				break;
			case ENTITY_FINDER_REMOVED:
				emtListener.emtEntityFinderRemoved( this );
				break;
			case ENTITY_FINDER_CHANGED:
				emtListener.emtEntityFinderChanged( this );
				break;
			case EJB_BMETHOD_ADDED:
				emtListener.emtEjbBusinessMethodAdded( this );
				break;
			case EJB_BMETHOD_REMOVED:
				emtListener.emtEjbBusinessMethodRemoved( this );
				break;
			case EJB_BMETHOD_CHANGED:
				emtListener.emtEjbBusinessMethodChanged( this );
				break;
			case RELATIONSHIP_ADDED:
				emtListener.emtRelationshipAdded( this );
				break;
			case RELATIONSHIP_REMOVED:
				emtListener.emtRelationshipRemoved( this );
				break;
			case RELATIONSHIP_CHANGED:
				emtListener.emtRelationshipChanged( this );
				break;
			case MISC_EVENT:
				emtListener.emtMiscEvent( this );
				break;
			// Unknown ids, including the primary-key ones, are ignored without error.
			default:
		};
	}

	public int getEventId()
	{
		return eventId;
	}

	/**
	 * The node is handed to the superclass. eventId is not checked, so an id with no case still
	 * builds an event.
	 */
	public EmtEvent( EmtNode node, int eventId )
	{
		super( node );
		this.eventId = eventId;
	}
}
