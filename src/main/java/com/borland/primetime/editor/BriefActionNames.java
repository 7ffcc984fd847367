/*
 * Defines the Brief keymap action names as string constants, so that key bindings and action
 * lookups use one shared spelling for each action. Each constant's value is its name prefixed with
 * "brief-", which keeps these names apart from other editor actions.
 */
package com.borland.primetime.editor;

public interface BriefActionNames {

  public static final String briefEscapeAction = "brief-escape";

  public static final String briefPreviousWordAction = "brief-previous-word";

  public static final String briefNextWordAction = "brief-next-word";

  public static final String briefExitIDEAction = "brief-exit-ide";

  public static final String briefInsertLineAction = "brief-insert-line";

  public static final String briefUndoAction = "brief-undo";

  public static final String briefPasteAction = "brief-paste";

  public static final String briefDeleteAction = "brief-delete";

  public static final String briefSelectionEndAction = "brief-selection-end";

  public static final String briefEndAction = "brief-end";

  public static final String briefSelectionHomeAction = "brief-selection-home";

  public static final String briefHomeAction = "brief-home";

  public static final String briefSelectCharAction = "brief-select-char";

  public static final String briefCutAction = "brief-cut";

  public static final String briefCopyAction = "brief-copy";

  public static final String briefCheckIgnoreAction = "brief-check-ignore";

}
