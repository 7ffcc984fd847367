/*
 * Supplies a node chooser tab that shows the project's packages in a tree. initOpenTool registers
 * a factory that creates the page only for JBProject projects. The page closes the chooser with
 * the tree's selected nodes either on OK or on a double-click. The static helpers let the
 * anonymous mouse listener reach the tree and closeChooser through the page instance.
 */
package com.borland.jbuilder.node.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ui.NodeChooser;
import com.borland.primetime.node.ui.NodeChooserPage;
import com.borland.primetime.node.ui.NodeChooserPageFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * Package selection tab for the node chooser.
 */
public class NodePackagePage extends NodeChooserPage {
  private PackageBrowserTree packageTree;

  public NodePackagePage(JBProject project) {
    setLayout(new GridBagLayout());
    packageTree = new PackageBrowserTree(project);
    JScrollPane scrollPane = new JScrollPane(packageTree);
    // Inserted at index 0, with the scroll pane filling the page on both axes inside an 8-pixel
    // margin.
    this.add(scrollPane,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(8, 8, 8, 8), 0, 0), 0);
    packageTree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click finishes only when exactly one node is selected and it is not a package
        // node. Double-clicking a package leaves the chooser open, and OK still works.
        if (e.getClickCount() == 2) {
          PackageBrowserTree tree = getPackageTree(NodePackagePage.this);
          Node[] selectedNodes = tree.getSelectedNodes();
          if (selectedNodes != null && selectedNodes.length == 1 &&
              !(selectedNodes[0] instanceof PackageNode)) {
            finishWithNodes(NodePackagePage.this, selectedNodes);
          }
        }
      }
    });
  }

  public static void initOpenTool(byte major, byte minor) {
    NodeChooser.registerNodeChooserPageFactory(new NodeChooserPageFactory(ResourceStrings.getString(17)
        ) {
      public NodeChooserPage createNodeChooserPage(Project project) {
        return new NodePackagePage((JBProject) project);
      }

      // Limits the tab to JBProject projects, which matches the cast in createNodeChooserPage.
      public boolean supportsProject(Project project) {
        return project instanceof JBProject;
      }
    });
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPackageBrowser;
  }

  /**
   * Switches the tree between discontiguous and single selection.
   */
  public void setMultiSelectionEnabled(boolean multiple) {
    packageTree.getSelectionModel().setSelectionMode(
        multiple ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION :
        TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  public void okPressed() {
    closeChooser(packageTree.getSelectedNodes());
  }

  static void finishWithNodes(NodePackagePage source, Node[] nodes) {
    source.closeChooser(nodes);
  }

  static PackageBrowserTree getPackageTree(NodePackagePage source) {
    return source.packageTree;
  }
}
