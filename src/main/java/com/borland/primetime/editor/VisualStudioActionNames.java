package com.borland.primetime.editor;

/**
 * A list of the predefined Visual Studio action names.
 */
public interface VisualStudioActionNames
{

  // Visual Studio actions

  /** Start the column selection mode. */
  String visualStudioSelectColumnAction = "visualstudio-select-column";
  /** End the column selection mode. */
  String visualStudioSelectCharAction = "visualstudio-select-char";
  /** Escape does end selection mode and end the column selection mode. */
  String visualStudioEscapeAction = "visualstudio-escape";
  /** Cut the current line. If line selection is active, cut the selection */
  String visualStudioCutLineAction = "visualstudio-cut-line";
  /** Delete the current line. If line selection is active, delete the selection */
  String visualStudioDeleteLineAction = "visualstudio-delete-line";
}
