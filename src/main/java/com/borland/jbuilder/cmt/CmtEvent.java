package com.borland.jbuilder.cmt;

/**
 * A property representing an event.
 */
public interface CmtEvent extends CmtProperty {
}
