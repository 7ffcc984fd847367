package com.borland.jbuilder.cmt;

/**
 * A CmtPropertyState for an event.
 */
public interface CmtEventState extends CmtPropertyState {

    /**
     * Return the default text for handlers attached to this event.
     */
    public String getDefaultHandlerText ();
}
