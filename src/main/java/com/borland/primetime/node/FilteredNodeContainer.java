package com.borland.primetime.node;

import com.borland.primetime.vfs.ui.UrlFilter;

/** A {@link NodeContainer} that filters its content.
 */
public interface FilteredNodeContainer extends NodeContainer
{
  /** 
   * Gets the url filters assigned to the node container.
   */
  UrlFilter[] getUrlFilters();
  
  /** 
   * Returns true if the specified node should be seen as
   * belonging to the node container.
   */
  boolean acceptNode(Node node);
}
