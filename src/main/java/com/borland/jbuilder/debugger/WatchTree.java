/*
 * Tree view of the debugger's watches, backed by a WatchTreeModel. It supplies the icon, title and
 * popup menus. Delete requests are routed to the model's removeWatch, and a new debug session
 * marks the model dirty so cached values are evaluated again. The add-watch and remove-all popup
 * actions call the model directly; the multi-selection popup reuses the tree's delete action.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeSelectionModel;

public class WatchTree extends DebugTree {
  public Icon getIcon() {
    return BrowserIcons.ICON_WATCH;
  }

  public String getTitle() {
    return DebugResources.getResourceString(431);
  }

  /**
   * Only a new session has an effect. Views are refreshed through the tracker only when
   * updateCurrentExpandState reports true.
   */
  public void updateSettings(boolean newSession) {
    if (newSession) {
      this.getWatchTreeModel().markDirty();
      if (this.updateCurrentExpandState()) {
        this.getWatchTreeModel().getTracker().updateViews();
      }
    }

  }

  public void deleteItem(DebugTreeNode node) {
    // Nodes that are not WatchTreeNode instances, including null, are ignored.
    if (node != null && node instanceof WatchTreeNode) {
      this.getWatchTreeModel().removeWatch(((WatchTreeNode)node).getDescriptor());
    }

  }

  public void initializeDeleteAction() {
    this.getDeleteAction().putValue("ShortDescription", DebugResources.getResourceString(330));
    this.getDeleteAction().putValue("LongDescription", DebugResources.getResourceString(329));
  }

  /**
   * The multi-selection menu holds a single action bound to the Delete key, which forwards the
   * event to the tree's delete action.
   */
  public ActionGroup getMultiSelectPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree watches) {
    ActionGroup actionGroup = new ActionGroup();
    JBuilderUpdateAction removeAll = new JBuilderUpdateAction(0, DebugResources.getResourceString(328), '\0', DebugResources.getResourceString(327)) {
      {
        this.putValue("Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      }

      public void actionPerformed(ActionEvent event) {
        WatchTree.this.getDeleteAction().actionPerformed(event);
      }
    };
    actionGroup.add(removeAll);
    return actionGroup;
  }

  public ActionGroup getPopupActionGroup() {
    ActionGroup superGroup = super.getPopupActionGroup();
    ActionGroup actionGroup = new ActionGroup();
    if (superGroup != null) {
      actionGroup.add(superGroup);
    }

    ActionGroup group = new ActionGroup();
    JBuilderUpdateAction add = new JBuilderUpdateAction(0, DebugResources.getResourceString(33), '\0', DebugResources.getResourceString(31), BrowserIcons.ICON_ADDWATCH) {
      public void actionPerformed(ActionEvent event) {
        WatchTree.this.getWatchTreeModel().addWatchUsingTool(WatchTree.this);
      }
    };
    group.add(add);
    actionGroup.add(group);
    ActionGroup group2 = new ActionGroup();
    JBuilderUpdateAction removeAll = new JBuilderUpdateAction(0, DebugResources.getResourceString(317), '\0', DebugResources.getResourceString(316), null) {
      {
        // Enabled state is read once, when the menu is built. The list holds two entries per
        // watch, so any size above zero means at least one watch.
        this.setEnabled(WatchTree.this.getWatchTreeModel().getWatchList().size() > 0);
      }

      public void actionPerformed(ActionEvent event) {
        WatchTree.this.getWatchTreeModel().clearWatches();
      }
    };
    group2.add(removeAll);
    actionGroup.add(group2);
    return actionGroup;
  }

  public WatchTreeModel getWatchTreeModel() {
    return (WatchTreeModel)this.getModel();
  }

  public WatchTree(WatchTreeModel treeModel, int viewID) {
    super(viewID);
    this.setDebugTreeModel(treeModel);
    // Discontiguous selection lets several watches be selected together for the multi-select
    // popup.
    this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    this.rebuild();
  }
}
