package com.borland.jbuilder.cmt;

import java.util.EventListener;

/**
 * Interface used to notify listeners when changes happen to a CmtComponentSource.
 */
public interface CmtComponentListener extends EventListener {

	/**
	 * Notify the listener that a subcomponent of the component has changed.
	 */
	public void subcomponentChanged (CmtComponentEvent event);

	/**
	 * Notify the listener that an event of the component has changed.
	 */
	public void eventChanged (CmtComponentEvent event);

	/**
	 * Notify the listener that a method of the component has changed.
	 */
	public void methodChanged (CmtComponentEvent event);

	/**
	 * Notify the listener that a property of the component has changed.
	 */
	public void propertyChanged (CmtComponentEvent event);

	/**
	 * Notify the listener that the component has changed.
	 */
	public void componentChanged (CmtComponentEvent event);

}
