/*
 * Draws each node of a test result tree with the default tree look, then replaces the icon
 * according to the status of the node's user object. Succeeded nodes get the success icon. Failed
 * nodes, which include errors, get the failure icon. Tests not yet run and nodes without a user
 * object get the pending icon. Each instance loads its icons from images next to the
 * TestJavaProcessTracker class. That class is resolved by name once and cached in a static field
 * shared by all the icon initializers.
 */
package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.util.Icons;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom cell renderer class for the test result tree
 */

class TestTreeCellRenderer
    extends DefaultTreeCellRenderer {

  /**
   * Anchor class for the icon lookups, set by whichever field initializer first finds it null and
   * then reused by the rest.
   */
  static Class trackerClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  Icon successIcon = Icons.getIcon((trackerClass == null ? (trackerClass =
                                       classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker")) : trackerClass),
                                   "images/successIcon.gif");
  Icon failureIcon = Icons.getIcon((trackerClass == null ? (trackerClass =
                                       classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker")) : trackerClass),
                                   "images/failureIcon.gif");
  Icon suiteIcon = Icons.getIcon((trackerClass == null ? (trackerClass =
                                       classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker")) : trackerClass),
                                 "images/suiteIcon.gif");
  Icon pendingIcon = Icons.getIcon((trackerClass == null ? (trackerClass =
                                       classForName("com.borland.jbuilder.unittest.utils.TestJavaProcessTracker")) : trackerClass),
                                   "images/pendingIcon.gif");

  public TestTreeCellRenderer() {
    super();
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel, boolean expanded,
                                                boolean leaf, int row,
                                                boolean hasFocus) {
    super.getTreeCellRendererComponent(
        tree, value, sel,
        expanded, leaf, row,
        hasFocus);
    setToolTipText(null);
    // Assumes every node is a DefaultMutableTreeNode whose user object is a TestTreeNode or null;
    // any other type throws ClassCastException.
    TestTreeNode TestTreeNode =
        (TestTreeNode)((DefaultMutableTreeNode)value).getUserObject();
    if(TestTreeNode != null) {
      // Success is checked first. failed() is true for both FAILURE and ERROR, so errors share the
      // failure icon, and NOT_RUN falls through to pending.
      if(TestTreeNode.succeeded()) {
        setIcon(successIcon);
      }
      else if (TestTreeNode.failed()) {
        setIcon(failureIcon);
      }
      else {
        setIcon(pendingIcon);
      }
    }
    else {
      setIcon(pendingIcon);
    }
    return this;
  }
}
