/*
 * Supplies the context-menu action for the selected nodes from the active VCS, returning null when
 * there are no nodes or no active VCS name and instance. A single JBProject node gets a new group
 * named after the VCS that wraps its project menu group. Otherwise the first node must be a
 * FileNode in a JBProject, and it gets an unnamed group wrapping the VCS context menu group.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;

import javax.swing.Action;

public class VCSContextActionProvider implements ContextActionProvider {
  public VCSContextActionProvider() {
  }

  public Action getContextAction(Browser browser, Node[] nodes) {
    if (nodes == null) return null;
    if (nodes.length == 0) return null;

    String vcsName = VCSUtils.getActiveVCSName();
    VCS vcs = VCSUtils.getActiveVCS();
    if ((vcsName == null) || (vcs == null)) return null;

    if ((nodes.length == 1) && (nodes[0] instanceof JBProject)) {
      ActionGroup vcsProjectMenuGroup = vcs.getVCSProjectMenuGroup();
      // The mnemonic is the first character of the VCS name, so charAt(0) needs a non-empty name.
      ActionGroup ag = new ActionGroup(vcs.getName(), vcs.getName().charAt(0), vcs.getDescription(), vcs.getVCSIcon(),true);
      ag.add(vcsProjectMenuGroup);
      return ag;
    }

    // Only the first node is checked; the other nodes in a multiple selection are not inspected.
    if (!(nodes[0] instanceof FileNode))
      return null;
    if (!(nodes[0].getProject() instanceof JBProject))
      return null;

    if((vcsName == null) || (vcs == null))
      return null;

    ActionGroup vcsContextMenuGroup = vcs.getVCSContextMenuGroup();

    ActionGroup ag = new ActionGroup();
    ag.add(vcsContextMenuGroup);
    return ag;
  }
}
