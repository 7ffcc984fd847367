/*
 * Base for pages shown in a node chooser; subclasses supply selection mode, OK handling and a help
 * topic, and report their picks through the host given to setHost.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;

import javax.swing.JPanel;

public abstract class NodeChooserPage extends JPanel {


  private NodeChooserHost host;

  public void refresh(){
  }
  public abstract void setMultiSelectionEnabled (boolean b);

  public abstract void okPressed();

  public abstract HelpTopic getHelpTopic();

  protected void closeChooser(final Node[] nodes) {
    // With no host set, the result is dropped.
    if (this.host != null) {
      this.host.closeChooser(nodes);
    }
  }

  protected void closeChooser(final Node node) {
    this.closeChooser(new Node[] {node});
  }

  protected void closeChooser() {
    // The cast selects the array overload, so the host receives null.
    this.closeChooser((Node[])null);
  }

  public void setHost(final NodeChooserHost host) {
    this.host = host;
  }
}
