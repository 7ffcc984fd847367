/*
 * Shared integer codes for breakpoint types, numbered 0 to 5 with first and last bounds for range
 * checks, plus two action codes and -1 markers for invalid values.
 */
package com.borland.jbuilder.debugger;

public interface BreakpointConstants
{
    int FIRST_VALID_BREAKPOINT_TYPE = 0;
    int LINE_BREAKPOINT         = 0;
    int EXCEPTION_BREAKPOINT    = 1;
    int METHOD_BREAKPOINT       = 2;
    int CLASS_BREAKPOINT        = 3;
    int CROSSPROCESS_BREAKPOINT = 4;
    int FIELD_BREAKPOINT        = 5;
    int LAST_VALID_BREAKPOINT_TYPE = FIELD_BREAKPOINT;

    int INVALID_BREAKPOINT = -1;

    int ACTION_STOP_EXECUTION = 1;
    int ACTION_LOG_MESSAGE    = 2;

    int INVALID_BREAK_LINE    = -1;
}
