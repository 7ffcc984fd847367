package com.borland.primetime.viewer;

import com.borland.primetime.insight.Insight;
import com.borland.primetime.node.TextStructure;

import java.util.ArrayList;

import javax.swing.text.Document;

/**
 * The text model of one buffer, shared by every text viewer showing it: the
 * document, its structure and insight, and the NodeViewLists of the nodes whose
 * viewers show it. A subclass loads the document and keeps the buffer up to date.
 */
public abstract class BufferNodeList
{
  private ArrayList nodeViewLists = new ArrayList();

  public BufferNodeList()
  {
  }

  public abstract Document getDocument();

  public abstract boolean isReadOnly();

  public abstract boolean isModified();

  public abstract TextStructure getTextStructure();

  public abstract Insight getInsight();

  public void addNodeViewList(NodeViewList list)
  {
    // A node list is held at most once, so getNodeViewListCount counts distinct nodes and detach's
    // zero check holds.
    if (!nodeViewLists.contains(list))
      nodeViewLists.add(list);
  }

  public void removeNodeViewList(NodeViewList list)
  {
    nodeViewLists.remove(list);
  }

  public int getNodeViewListCount()
  {
    return nodeViewLists.size();
  }

  public NodeViewList[] getNodeViewLists()
  {
    // A copy, so a list may leave while updateViews walks it.
    return (NodeViewList[]) nodeViewLists.toArray(new NodeViewList[nodeViewLists.size()]);
  }

  /**
   * Brings every view of the buffer up to date with its modified and read only state.
   */
  public void updateViews()
  {
    updateViews(isModified(), isReadOnly());
  }

  public void updateViews(boolean modified, boolean readOnly)
  {
    NodeViewList[] lists = getNodeViewLists();
    for (int i = 0; i < lists.length; i++)
      lists[i].updateViews(modified, readOnly);
  }

  /**
   * Called when the last viewer of the buffer is released: the subclass stops
   * listening and gives up what it holds.
   */
  public void release()
  {
  }
}
