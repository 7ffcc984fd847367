package com.borland.jbuilder.refactor.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Strings of the source editors and their helpers, looked up by index through EditorMessages.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] messages = {
      "<line deleted>", /* 0 DELETE_LINE_MESSAGE */
      "Add \"{0}\" to field with name conflict", /* 1 FIELD_PREFIX_MESSAGE */
      "Cannot create directory {0}", /* 2 CREATE_DIRECTORY_ERROR */
      "Cannot move {0} to {1}", /* 3 MOVE_FILE_ERROR */
  };

  public ResTable() {
    strings = messages;
  }
}
