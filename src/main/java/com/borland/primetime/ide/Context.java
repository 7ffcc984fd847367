package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

/**
 * The place a NodeViewer works in: the Browser and the Node it shows.
 */
public class Context
{
  private Browser browser;
  private Node node;

  /**
   * Both values are kept as given; neither is checked for null.
   */
  public Context(Browser browser, Node node)
  {
    this.browser = browser;
    this.node = node;
  }

  public Browser getBrowser()
  {
    return browser;
  }

  public Node getNode()
  {
    return node;
  }

  public String toString()
  {
    return "Context[" + node + "]";
  }
}
