package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;

import java.util.HashMap;

/**
 * Finds, for an EditorPane of a text viewer, the TextView holding it and from
 * there the viewer, its node and its Browser. Each TextView registers its editor
 * here and removes it when it is released.
 */
public class NodeViewMap
{
  /**
   * Static: an entry lives until unregister, holding its view and viewer.
   */
  private static HashMap views = new HashMap();

  static synchronized void register(EditorPane editor, TextView view)
  {
    views.put(editor, view);
  }

  static synchronized void unregister(EditorPane editor)
  {
    views.remove(editor);
  }

  /**
   * The TextView holding the editor, or null if the editor is not a text viewer's.
   */
  public static synchronized TextView getView(EditorPane editor)
  {
    // A null editor gives null without a lookup.
    return editor != null ? (TextView) views.get(editor) : null;
  }

  public static AbstractTextNodeViewer getNodeViewer(EditorPane editor)
  {
    TextView view = getView(editor);
    return view != null ? view.getNodeViewer() : null;
  }

  public static FileNode getNode(EditorPane editor)
  {
    AbstractTextNodeViewer viewer = getNodeViewer(editor);
    return viewer != null ? viewer.getFileNode() : null;
  }

  public static Browser getBrowser(EditorPane editor)
  {
    // Null when the editor belongs to no text viewer.
    AbstractTextNodeViewer viewer = getNodeViewer(editor);
    return viewer != null ? viewer.getContext().getBrowser() : null;
  }
}
