/*
 * A resource bundle whose strings are looked up by position, so BuildMessages constants act as
 * indexes: AUTOSAVE_TITLE is 0, USER_CANCELLED 1, PROPERTY_PAGE_NAME 2 and COULD_NOT_SAVE_FILE 14.
 * Inserting or reordering entries shifts every later index.
 */
package com.borland.primetime.build;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * The {n} placeholders are filled by formatting; for example, saveModifiedBuffers fills index 14
   * with the file name and the exception message.
   */
  private static final String[] messages = {
    /* AUTOSAVE_TITLE */"Autosave Error",
    /* USER_CANCELLED */"Build cancelled by user",
    /* PROPERTY_PAGE_NAME */"Build",
    /* BUILD_PROGRESS */"Build Progress",
    /* CANCEL_BUTTON */"Cancel",
    /* COMPLETED_WITH_ERRORS_AND_WARNINGS */"Build completed with {0} and {1}",
    /* COMPLETED_WITH_WARNINGS */"Build completed with {0}",
    /* FILE_ERROR */"\"{0}\": {1}",
    /* FILE_LINE_ERROR */"\"{0}\": {1} at line {2}",
    /* FILE_LINE_COLUMN_ERROR */"\"{0}\": {1} at line {2}, column {3}",
    "Errors:{0}  Warnings:{1}  Files:{2}",
    "{0}.  Build took {1}.",
    "Build succeeded",
    "Compiler",
    /* COULD_NOT_SAVE_FILE */"Could NOT save file: \"{0}\".  Error: {1}",
    "Error line",
    "{0} error",
    "{0} errors",
    "{0} second",
    "{0} seconds",
    "Starting build...",
    "{0} warning",
    "{0} warnings",

  };

  public ResTable() {
    // Points the inherited table at the static array.
    strings=messages;
  }

}
