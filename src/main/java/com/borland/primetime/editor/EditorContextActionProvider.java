package com.borland.primetime.editor;

import javax.swing.Action;

/**
 * The EditorContextActionProvider interface allows an editor extension to
 * supply an Action for the current editor context.
 */
public interface EditorContextActionProvider {

  /**
   * The priority of your implementation of the EditorContextActionProvider. A
   * higher priority means a more likely chance of this context action being
   * used.
   */
  public int getPriority();

  /**
   * Returns the Action to be used for the given editor. This method can
   * return null if support is not needed.
   */
  public Action getContextAction(EditorPane editor);
}
