package com.borland.jbuilder.debugger;

/**
 * Marker interface for breakpoints that have no options.
 */
public interface OptionlessBreakpoint {

}
