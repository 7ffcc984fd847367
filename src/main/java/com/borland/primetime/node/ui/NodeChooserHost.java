/*
 * Receives the nodes a chooser page hands back when it closes.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.node.Node;

public interface NodeChooserHost {
  public void closeChooser(Node[] nodes);
}
