package com.borland.primetime.editor;

/**
 * Base for actions that use the Visual Studio keymap state stored on the editor pane.
 */
public abstract class VisualStudioAction extends EditorAction
{
  /**
   * Retrieves the stateInfo for the editor pane
   * @param pane Target editor
   * @return State information
   */
  protected final VisualStudioStateInfo getStateInfo(EditorPane pane)
  {
    // The cast requires the pane's keymap state to be a VisualStudioStateInfo.
    return (VisualStudioStateInfo)pane.getKeymapStateInfo();
  }

  public VisualStudioAction(String prop)
  {
    super(prop);
  }
}
