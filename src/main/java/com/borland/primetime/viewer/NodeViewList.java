package com.borland.primetime.viewer;

import com.borland.primetime.node.FileNode;

import java.util.ArrayList;

/**
 * The text viewers showing one node, in every Browser.
 */
public class NodeViewList
{
  private FileNode node;
  private ArrayList viewers = new ArrayList();

  public NodeViewList(AbstractTextNodeViewer viewer, FileNode node)
  {
    this.node = node;
    // A null viewer makes an empty list.
    if (viewer != null)
      viewers.add(viewer);
  }

  public FileNode getNode()
  {
    return node;
  }

  public void add(AbstractTextNodeViewer viewer)
  {
    // A viewer is held once, so size counts distinct viewers and the last detach sees zero.
    if (!viewers.contains(viewer))
      viewers.add(viewer);
  }

  public void remove(AbstractTextNodeViewer viewer)
  {
    viewers.remove(viewer);
  }

  public boolean contains(AbstractTextNodeViewer viewer)
  {
    return viewers.contains(viewer);
  }

  public int size()
  {
    return viewers.size();
  }

  public AbstractTextNodeViewer[] getViewers()
  {
    // A copy, so a viewer may detach while updateViews walks it.
    return (AbstractTextNodeViewer[]) viewers.toArray(new AbstractTextNodeViewer[viewers.size()]);
  }

  public void updateViews(boolean modified, boolean readOnly)
  {
    AbstractTextNodeViewer[] list = getViewers();
    for (int i = 0; i < list.length; i++)
      list[i].updateViews(modified, readOnly);
  }
}
