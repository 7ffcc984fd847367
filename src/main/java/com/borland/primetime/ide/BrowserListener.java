package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;

import java.util.EventListener;

/**
 * Handles changes to a browser, its projects, nodes and viewers.
 */
public interface BrowserListener extends EventListener  {

  /**
   * Called on a vetoable viewer deactivation.
   */
  public void browserViewerDeactivating(Browser browser,
                                        Node activeNode,
                                        NodeViewer activeViewer) throws VetoException;

  /**
   * Called after a viewer has been activated.
   */
  public void browserViewerActivated(Browser browser,
                                     Node activeNode,
                                     NodeViewer activeViewer);

  /**
   * Called after a node has been closed.
   */
  public void browserNodeClosed(Browser browser,
                                Node node);

  /**
   * Called after a node has been activated.
   */
  public void browserNodeActivated(Browser browser,
                                   Node node);

  /**
   * Called after a project has been closed.
   */
  public void browserProjectClosed(Browser browser,
                                   Project project);

  /**
   * Called after a project has been activated.
   */
  public void browserProjectActivated(Browser browser,
                                      Project project);

  /**
   * Called after a browser has been closed.
   */
  public void browserClosed(Browser browser);

  /**
   * Vetoable checker for when a browser is closing.
   */
  public void browserClosing(Browser browser) throws VetoException;

  /**
   * Called when a browser is deactivated.
   */
  public void browserDeactivated(Browser browser);

  /**
   * Called when a browser is activated.
   */
  public void browserActivated(Browser browser);

  /**
   * Called when a browser is opened.
   */
  public void browserOpened(Browser browser);

}
