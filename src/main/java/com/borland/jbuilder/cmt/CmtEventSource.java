package com.borland.jbuilder.cmt;

/**
 * An event whose source can be modified.
 */
public interface CmtEventSource extends CmtPropertySource, CmtEvent {

}
