package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.vfs.Buffer;

import java.io.IOException;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.text.Document;

/**
 * Base of the viewers that show their node as text in an editor. The document
 * of a buffer is held by a BufferNodeList, shared by the viewers of that buffer in
 * every Browser; the viewers of one node are kept in its NodeViewList. A subclass
 * says how the BufferNodeList is made.
 */
public abstract class AbstractTextNodeViewer extends AbstractNodeViewer
{
  /**
   * The shared lists, by viewer class and then by buffer (or node).
   */
  private static HashMap bufferNodeLists = new HashMap();
  /**
   * Maps a viewer class to a map from node to its NodeViewList.
   */
  private static HashMap nodeViewLists = new HashMap();

  protected BufferNodeList bufferNodeList;
  protected NodeViewList nodeViewList;
  private Buffer attachedBuffer;

  public AbstractTextNodeViewer(Context context)
  {
    super(context);
  }

  /**
   * Makes the text model of the buffer of the node.
   */
  protected abstract BufferNodeList createBufferNodeList(Buffer buffer, FileNode node);

  /**
   * Each viewer class gets its own map, so two viewer kinds on one buffer never share a list.
   * Callers hold the lock of the outer map.
   */
  private HashMap listsOfClass(HashMap lists)
  {
    HashMap map = (HashMap) lists.get(getClass());
    if (map == null)
    {
      map = new HashMap();
      lists.put(getClass(), map);
    }
    return map;
  }

  /**
   * Returns the BufferNodeList of the buffer, shared by the viewers of this class.
   */
  protected BufferNodeList getBufferNodeList(Buffer buffer, FileNode node)
  {
    synchronized (bufferNodeLists)
    {
      HashMap map = listsOfClass(bufferNodeLists);
      // A node whose buffer could not be opened is keyed by itself and gets a model of its own.
      Object key = buffer != null ? (Object) buffer : (Object) node;
      BufferNodeList list = (BufferNodeList) map.get(key);
      if (list == null)
      {
        // Made under the lock so two viewers of one buffer always get the same model.
        list = createBufferNodeList(buffer, node);
        map.put(key, list);
      }
      return list;
    }
  }

  /**
   * Returns the NodeViewList of the node, shared by the viewers of this class.
   */
  protected NodeViewList getNodeViewList(FileNode node)
  {
    synchronized (nodeViewLists)
    {
      HashMap map = listsOfClass(nodeViewLists);
      NodeViewList list = (NodeViewList) map.get(node);
      if (list == null)
      {
        // The new list already holds this viewer; the add in attach is then ignored as a
        // duplicate.
        list = new NodeViewList(this, node);
        map.put(node, list);
      }
      return list;
    }
  }

  public FileNode getFileNode()
  {
    return (FileNode) context.getNode();
  }

  /**
   * Joins the lists of the node and of its buffer, on first use.
   */
  protected BufferNodeList attach()
  {
    // A non-null bufferNodeList means attached; every accessor below attaches on first use.
    if (bufferNodeList == null)
    {
      FileNode node = getFileNode();
      try
      {
        attachedBuffer = node.getBuffer();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        attachedBuffer = null;
      }
      nodeViewList = getNodeViewList(node);
      nodeViewList.add(this);
      bufferNodeList = getBufferNodeList(attachedBuffer, node);
      bufferNodeList.addNodeViewList(nodeViewList);
    }
    return bufferNodeList;
  }

  /**
   * Leaves the lists; the last viewer of a node or buffer removes its list.
   */
  protected void detach()
  {
    if (bufferNodeList == null)
      return;
    // The node is taken from the list, since the context's node may have changed by now.
    FileNode node = nodeViewList.getNode();
    nodeViewList.remove(this);
    if (nodeViewList.size() == 0)
    {
      synchronized (nodeViewLists)
      {
        HashMap map = listsOfClass(nodeViewLists);
        // Removed only while still mapped to this list, so a newer list for the node stays.
        if (map.get(node) == nodeViewList)
          map.remove(node);
      }
      bufferNodeList.removeNodeViewList(nodeViewList);
      // With no node list left, the model is unmapped and released.
      if (bufferNodeList.getNodeViewListCount() == 0)
      {
        synchronized (bufferNodeLists)
        {
          HashMap map = listsOfClass(bufferNodeLists);
          Object key = attachedBuffer != null ? (Object) attachedBuffer : (Object) node;
          if (map.get(key) == bufferNodeList)
            map.remove(key);
        }
        bufferNodeList.release();
      }
    }
    bufferNodeList = null;
    nodeViewList = null;
    attachedBuffer = null;
  }

  /**
   * Takes the node's shared list off the text model of the buffer being left
   * while other viewers of the node remain; the model is released once unused.
   */
  private void leaveBufferNodeList()
  {
    FileNode node = nodeViewList.getNode();
    synchronized (bufferNodeLists)
    {
      HashMap map = listsOfClass(bufferNodeLists);
      Object key = attachedBuffer != null ? (Object) attachedBuffer : (Object) node;
      // Another viewer of the node already took the list off this model, or the model was
      // replaced; nothing to do.
      if (map.get(key) != bufferNodeList)
        return;
      bufferNodeList.removeNodeViewList(nodeViewList);
      if (bufferNodeList.getNodeViewListCount() != 0)
        return;
      map.remove(key);
    }
    // Released outside the lock, once no node list uses it.
    bufferNodeList.release();
  }

  public Document getDocument()
  {
    return attach().getDocument();
  }

  public boolean isReadOnly()
  {
    return attach().isReadOnly();
  }

  public boolean isModified()
  {
    return attach().isModified();
  }

  /**
   * The insight of the node's text.
   */
  public Insight getInsight(FileNode node)
  {
    return attach().getInsight();
  }

  /**
   * The structure of the node's text, or null.
   */
  public TextStructure getStructure(FileNode node)
  {
    return attach().getTextStructure();
  }

  /**
   * True once the editor of the viewer has been made.
   */
  public boolean hasExistingEditor()
  {
    return viewerComponent != null;
  }

  /**
   * The editor last focused in the viewer, made on first use.
   */
  public EditorPane getEditor()
  {
    return ((TextViewerComponent) getViewerComponent()).getEditor();
  }

  public JComponent createViewerComponent()
  {
    BufferNodeList list = attach();
    TextViewerComponent component = new TextViewerComponent(this, list.getDocument());
    component.updateViews(list.isModified(), list.isReadOnly());
    return component;
  }

  public JComponent createStructureComponent()
  {
    TextStructure structure = attach().getTextStructure();
    return structure != null ? new TextStructureView(structure) : null;
  }

  /**
   * Shows the modified and read only state of the buffer in the viewer's views.
   */
  public void updateViews(boolean modified, boolean readOnly)
  {
    if (viewerComponent instanceof TextViewerComponent)
      ((TextViewerComponent) viewerComponent).updateViews(modified, readOnly);
  }

  public void viewerActivated(boolean requestFocus)
  {
    if (viewerComponent instanceof TextViewerComponent)
    {
      TextViewerComponent component = (TextViewerComponent) viewerComponent;
      component.activate(requestFocus);
      EditorPane[] editors = component.getEditors();
      for (int i = 0; i < editors.length; i++)
        activateInsight(editors[i]);
    }
  }

  public void viewerDeactivated()
  {
    if (viewerComponent instanceof TextViewerComponent)
    {
      TextViewerComponent component = (TextViewerComponent) viewerComponent;
      component.deactivate();
      EditorPane[] editors = component.getEditors();
      for (int i = 0; i < editors.length; i++)
        releaseInsight(editors[i]);
    }
  }

  /**
   * Lets the node's insight serve the editor (once).
   */
  void activateInsight(EditorPane editor)
  {
    Insight insight = attach().getInsight();
    if (insight != null)
    {
      // Released first so activating an editor twice registers it only once.
      insight.release(editor);
      insight.activate(editor, context, null);
    }
  }

  void releaseInsight(EditorPane editor)
  {
    // Does not attach: a detached viewer has no insight to release.
    Insight insight = bufferNodeList != null ? bufferNodeList.getInsight() : null;
    if (insight != null)
      insight.release(editor);
  }

  /**
   * The node may stand on another buffer now (rename, save as): the viewer moves
   * to the text model of the new buffer and tells its views the new name.
   */
  public void viewerNodeChanged()
  {
    // Only a change of buffer moves the viewer; a change on the same buffer just tells the views
    // below.
    if (bufferNodeList != null && getFileNode().findBuffer() != attachedBuffer)
    {
      // The node's list stays in use by its other viewers, so detach would leave it on the old
      // model; it is taken off here first and joins the new model in attach.
      if (nodeViewList.size() > 1)
        leaveBufferNodeList();
      detach();
      BufferNodeList list = attach();
      if (viewerComponent instanceof TextViewerComponent)
      {
        ((TextViewerComponent) viewerComponent).setDocument(list.getDocument());
        ((TextViewerComponent) viewerComponent).updateViews(list.isModified(), list.isReadOnly());
      }
      if (structureComponent != null)
      {
        JComponent old = structureComponent;
        structureComponent = createStructureComponent();
        // Lets the ContentView show the new structure pane.
        firePropertyChange("structureComponent", old, structureComponent);
      }
    }
    // Runs on every node change, whether or not the buffer changed.
    if (viewerComponent instanceof TextViewerComponent)
      ((TextViewerComponent) viewerComponent).nodeChanged();
  }

  public void releaseViewer()
  {
    if (viewerComponent instanceof TextViewerComponent)
    {
      EditorPane[] editors = ((TextViewerComponent) viewerComponent).getEditors();
      for (int i = 0; i < editors.length; i++)
        releaseInsight(editors[i]);
      ((TextViewerComponent) viewerComponent).release();
    }
    // Cleared before detach so a later use makes new components on a fresh attach.
    viewerComponent = null;
    structureComponent = null;
    detach();
  }
}
