package com.borland.jbuilder.cmt;

import com.borland.primetime.util.DispatchableEvent;

import java.util.EventListener;

/**
 * Identifies the source component and kind of change notification being sent
 * when a component changes.
 */
public class CmtComponentEvent extends DispatchableEvent {
	
	/**
	 * Identifies the subcomponent being changed with SUBCOMPONENT_CHANGED.
	 */
	private CmtSubcomponent subcomponent;
	
	/**
	 * The kind of change, one of the XXX_CHANGED constants.
	 */
	private int eventKind;

	/**
	 * <code>SUBCOMPONENT_ADDED</code> identifies the addition of a subcomponent to a CmtComponentSource.
	 */
	public static final int SUBCOMPONENT_ADDED = 1006;
	
	/**
	 * <code>SUBCOMPONENT_CHANGED</code> identifies a change in a subcomponent.
	 */
	public static final int SUBCOMPONENT_CHANGED = 1005;

	/**
	 * <code>EVENT_CHANGED</code> identifies a change in an event.
	 */
	public static final int EVENT_CHANGED = 1004;

	/**
	 * <code>METHOD_CHANGED</code> identifies a change in a method.
	 */
	public static final int METHOD_CHANGED = 1003;

	/**
	 * <code>PROPERTY_CHANGED</code> identifies a change in a property.
	 */
	public static final int PROPERTY_CHANGED = 1002;

	/**
	 * <code>COMPONENT_CHANGED</code> identifies a change in the component.
	 */
	public static final int COMPONENT_CHANGED = 1001;

	/**
	 * Builds the debug text for this event; only SUBCOMPONENT_CHANGED also prints the
	 * subcomponent, and unknown kinds print a fixed marker.
	 */
	protected String paramString () {
		switch (eventKind) {
		  case COMPONENT_CHANGED:
			return "COMPONENT_CHANGED " + getComponent ();
		  case PROPERTY_CHANGED:
			return "PROPERTY_CHANGED " + getComponent ();
		  case METHOD_CHANGED:
			return "METHOD_CHANGED " + getComponent ();
		  case EVENT_CHANGED:
			return "EVENT_CHANGED " + getComponent ();
		  case SUBCOMPONENT_CHANGED:
			return "SUBCOMPONENT_CHANGED " + getComponent () + ", " + getSubcomponent ();
		  default:
			return "<invalid id>";
		}
	}

	/**
	 * Routes the event to the listener method matching its kind; the listener must be a
	 * CmtComponentListener or the cast throws ClassCastException.
	 */
	public void dispatch (EventListener listener) {
		CmtComponentListener l = (CmtComponentListener)listener;
		// SUBCOMPONENT_ADDED and any unknown kind match no case, so no listener method is called
		// for them.
		switch (eventKind) {
		  case COMPONENT_CHANGED:
			l.componentChanged (this);
			break;
		  case PROPERTY_CHANGED:
			l.propertyChanged (this);
			break;
		  case METHOD_CHANGED:
			l.methodChanged (this);
			break;
		  case EVENT_CHANGED:
			l.eventChanged (this);
			break;
		  case SUBCOMPONENT_CHANGED:
			l.subcomponentChanged (this);
			break;
		}

	}

	/**
	 * Return the subcomponent associated with a SUBCOMPONENT_CHANGED event, null otherwise.
	 */
	public CmtSubcomponent getSubcomponent () {
		return subcomponent;
	}

	/**
	 * Return the component with the changed source.
	 */
	public CmtComponentSource getComponent () {
		// The cast holds because every constructor only accepts a CmtComponentSource as the
		// source.
		return (CmtComponentSource) getSource ();
	}

	/**
	 * Construct a SUBCOMPONENT_CHANGED event from the component source for the given subcomponent.
	 */
	public CmtComponentEvent (CmtComponentSource src, CmtSubcomponent subcomponent) {
		// The kind is fixed first and the subcomponent assigned after, so the other constructors
		// leave it null.
		this (src, SUBCOMPONENT_CHANGED);
		this.subcomponent = subcomponent;
	}

	/**
	 * Construct a COMPONENT_CHANGED source event from the component source.
	 */
	public CmtComponentEvent (CmtComponentSource src) {
		this (src, COMPONENT_CHANGED);
	}

	/**
	 * Construct an XXX_CHANGED source event of the given kind from the component source.
	 */
	public CmtComponentEvent (CmtComponentSource src, int eventKind) {
		super (src);
		this.eventKind = eventKind;
	}
}
