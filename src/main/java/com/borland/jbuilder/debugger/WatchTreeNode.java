/*
 * Tree node for one watch. It wraps the value node produced by DebugTreeNode.createValueNode and
 * forwards children and the icon to it. Construction and reEvaluate both evaluate the descriptor
 * on the process's suspended thread when needed, rebuild the wrapped node and then apply the
 * descriptor's display settings. The label adds the expression's qualifier and the quoted
 * description, and the popup adds edit, rename and delete actions to the wrapped node's own
 * actions.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public class WatchTreeNode extends DebugTreeNode {
  private DebugTreeNode wrappedNode;
  private Variable variable;
  private WatchDescriptor descriptor;

  /**
   * When the wrapped text starts with the expression's last segment plus ':', the part up to the
   * last '.' (char 46) is put in front: expression "a.b.c" with text "c: 3" gives "a.b.c: 3".
   * Error nodes are left as they are. A non-empty description then adds a prefix, e.g. "\"d\"
   * a.b.c: 3".
   */
  public String toString() {
    String text = this.wrappedNode.toString();
    String expr = this.descriptor.getExprEx();
    int sep = expr.lastIndexOf(46);
    if (sep != -1 && !(this.wrappedNode instanceof ErrorTreeNode) && text.startsWith(expr.substring(sep + 1) + ':')) {
      text = expr.substring(0, sep + 1) + text;
    }

    String description = this.descriptor.getDescription();
    return description.equals("") ? text : '\"' + description + "\" " + text;
  }

  public TreeNode[] createNodes() {
    return this.wrappedNode.createNodes();
  }

  /**
   * Edit is offered only for symbol watches, while rename and the tree's delete action are always
   * added. Both new actions act through the tracker on the active browser.
   */
  public ActionGroup getPopupActionGroup(final DebugJavaProcessTracker tracker, DebugTree watches) {
    ActionGroup actionGroup = this.wrappedNode.getPopupActionGroup(tracker, watches);
    if (actionGroup == null) {
      actionGroup = new ActionGroup();
    }

    if (this.descriptor.isSymbolWatch()) {
      AbstractAction modify = new AbstractAction() {
        private final WatchTreeNode treeNode;
        private final DebugJavaProcessTracker debugTracker;
        {
          this.treeNode = WatchTreeNode.this;
          this.debugTracker = tracker;
          this.putValue("ShortDescription", DebugResources.getResourceString(109));
          this.putValue("LongDescription", DebugResources.getResourceString(107));
        }
        public void actionPerformed(ActionEvent event) {
          this.debugTracker.editWatch(Browser.getActiveBrowser(), this.treeNode);
        }
      };
      actionGroup.add(modify);
    }

    AbstractAction modify1 = new AbstractAction() {
      private final WatchTreeNode treeNode;
      private final DebugJavaProcessTracker debugTracker;
      {
        this.treeNode = WatchTreeNode.this;
        this.debugTracker = tracker;
        this.putValue("ShortDescription", DebugResources.getResourceString(106));
        this.putValue("LongDescription", DebugResources.getResourceString(104));
      }
      public void actionPerformed(ActionEvent event) {
        this.debugTracker.renameWatch(Browser.getActiveBrowser(), this.treeNode);
      }
    };
    actionGroup.add(modify1);
    actionGroup.add(watches.getDeleteAction());
    return actionGroup;
  }

  public Icon getIcon() {
    return this.wrappedNode.getIcon();
  }

  protected DebugTreeNode getWrappedTreeNode() {
    return this.wrappedNode;
  }

  public Variable getVariable() {
    return this.variable;
  }

  /**
   * Replaces both the variable and the wrapped node, then applies the display settings again,
   * since the new node starts without them.
   */
  public void reEvaluate(DebugJavaProcess process) {
    this.variable = process.getJavaEvaluator().evaluate(this.descriptor, process.getSuspendedThread());
    this.wrappedNode = DebugTreeNode.createValueNode(this.variable, this.variable.getValue(), this.descriptor, this);
    this.applyDisplaySettings();
  }

  public WatchDescriptor getDescriptor() {
    return this.descriptor;
  }

  public void setDescriptor(WatchDescriptor newDescriptor) {
    this.descriptor = newDescriptor;
  }

  private void applyDisplaySettings() {
    int[] arrayIndices = this.descriptor.getArrayDisplayRange();
    // A start of -1 means no range is set; hex and null exclusion are applied in every case.
    if (arrayIndices[0] != -1) {
      this.wrappedNode.setArrayDisplayRange(arrayIndices[0], arrayIndices[1]);
    }

    this.wrappedNode.setDisplayInHex(this.descriptor.getDisplayInHex());
    this.wrappedNode.setExcludeNullValue(this.descriptor.getExcludeNullValue());
  }

  public WatchTreeNode(WatchDescriptor desc, Variable var, DebugJavaProcess process) {
    super();
    // A given variable is reused only if it belongs to the process's virtual machine; a null
    // variable, or one from an earlier session's machine, is evaluated again.
    if (var == null || var.virtualMachine() != process.virtualMachine()) {
      var = process.getJavaEvaluator().evaluate(desc, process.getSuspendedThread());
    }

    this.descriptor = desc;
    this.variable = var;
    this.wrappedNode = DebugTreeNode.createValueNode(this.variable, this.variable.getValue(), desc, this);
    this.applyDisplaySettings();
  }
}
