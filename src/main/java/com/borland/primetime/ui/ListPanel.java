package com.borland.primetime.ui;

/**
 * The list panel with add, edit, remove and move buttons of the import tools
 * (com.borland.jbuilder.refactor.imports.ListPanel), under the name the rest of the IDE uses.
 */
public abstract class ListPanel extends com.borland.jbuilder.refactor.imports.ListPanel {

  /**
   * All constructors pass their labels straight to the import-tools list panel; this class adds no
   * state or behavior.
   */
  public ListPanel(String addLabel, char mAddLabel, String editLabel, char mEditLabel, String removeLabel,
                   char mRemoveLabel) {
    super(addLabel, mAddLabel, editLabel, mEditLabel, removeLabel, mRemoveLabel);
  }

  public ListPanel(String addLabel, String editLabel, String removeLabel) {
    super(addLabel, editLabel, removeLabel);
  }

  public ListPanel() {
    super();
  }
}
