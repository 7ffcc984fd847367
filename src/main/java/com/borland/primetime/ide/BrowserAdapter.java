/*
 * Gives every BrowserListener callback an empty body, so a listener can extend this class and
 * override only the events it needs.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;

/**
 * Adapter for BrowserListener.
 */
public class BrowserAdapter implements BrowserListener {

  /**
   * Returning without throwing lets the deactivation go ahead; an override vetoes it by throwing
   * VetoException.
   */
  public void browserViewerDeactivating(Browser browser, Node activeNode, NodeViewer activeViewer) throws VetoException {}

  public void browserViewerActivated(Browser browser, Node activeNode, NodeViewer activeViewer) {}

  public void browserNodeClosed(Browser browser, Node closingNode) {}

  public void browserNodeActivated(Browser browser, Node activeNode) {}

  public void browserProjectClosed(Browser browser, Project closingProject) {}

  public void browserProjectActivated(Browser browser, Project activeProject) {}

  public void browserClosed(Browser browser) {}

  /**
   * As with viewer deactivation, an override blocks the close by throwing VetoException.
   */
  public void browserClosing(Browser browser) throws VetoException {}

  public void browserDeactivated(Browser browser) {}

  public void browserActivated(Browser browser) {}

  public void browserOpened(Browser browser) {}

}
