/*
 * Supplies the short and long descriptions of the IDE audio events as a resource bundle whose
 * entries are looked up by position; AudioMessages loads it by class name and reads it through its
 * index constants.
 */
package com.borland.jbuilder.audio;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle{

  /**
   * The order must match the AudioMessages constants, from BUILD_ERRORS = 0 to
   * STOPPED_AT_BREAKPOINT_LONG = 15, so each short text is followed by its long text; inserting or
   * reordering an entry shifts every later lookup.
   */
  private static final String[] messages =
      {
      /*BUILD_ERRORS*/ "Build generated errors",
      /*BUILD_ERRORS_LONG*/ "Plays after a build fails with errors.",
      /*BUILD_SUCCESS*/ "Build succeeded with no errors/warnings",
      /*BUILD_SUCCESS_LONG*/ "Plays after a successful build with no errors or warnings.",
      /*BUILD_WARNINGS*/ "Build generated warning(s) but no errors",
      /*BUILD_WARNINGS_LONG*/ "Plays after a build succeeds but has warnings.",
      /*EXCEPTION*/ "Exception thrown to message console's stdout",
      /*EXCEPTION_LONG*/ "Plays after an exception occurs while running your program inside of JBuilder.",
      /*FIND_FAILED*/ "Find failed",
      /*FIND_FAILED_LONG*/ "Plays after a find operation fails to discover a match.",
      /*FIND_PATH*/ "\"Find in Path\" completed",
      /*FIND_PATH_LONG*/ "Plays after the \"Find in Path\" search operation is complete.",
      /*PROCESS_STOPPED*/ "Run/debug process stopped",
      /*PROCESS_STOPPED_LONG*/ "Plays when a Java program that is run or debugged from within JBuilder stops.",
      /*STOPPED_AT_BREAKPOINT*/ "Stopped at breakpoint",
      /*STOPPED_AT_BREAKPOINT_LONG*/ "Plays when the debugger stops at a breakpoint."
      };

  public ResTable(){
    // Hands the table to the inherited strings field, which the base bundle's index lookups read.
    strings = messages;
  }
}
