/*
 * Backs the Breakpoints view with a tree whose model must be a BreakpointTreeModel, and every
 * breakpoint operation goes through getBreakpointTreeModel(). The constructor attaches the model,
 * allows any set of rows to be selected, and builds the tree at once. User input arrives in three
 * ways: deleting a node, double-clicking a line breakpoint to jump to its source, and two popup
 * menus. Both popup methods create new action objects on every call. Actions that compute their
 * enabled state in their constructors therefore reflect the model as it is when the menu is built.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the JTree class for the Breakpoints view.
 * From the program, in general you would interact with the tree and
 * its nodes via the BreakpointTreeModel object (as it holds the model information,
 * as opposed to view-related information).
 */

public class BreakpointTree extends DebugTree {

  public Icon getIcon() {
    return BrowserIcons.ICON_ATBREAKPOINT;
  }

  public String getTitle() {
    return DebugResources.getResourceString(84);
  }

  /**
   * Only BreakpointTreeNode instances whose isRemovable() is true are deleted, and null or any
   * other node is ignored silently. The model does the actual removal and the rebuild.
   */
  public void deleteItem(DebugTreeNode node) {
    if (node == null || !(node instanceof BreakpointTreeNode))
      return;
    BreakpointTreeNode breakpointTreeNode = (BreakpointTreeNode) node;
    if (breakpointTreeNode.isRemovable()) 
      getBreakpointTreeModel().deleteBreakpoint(breakpointTreeNode);
  }

  /**
   * Replaces the tooltip and long description of the delete action inherited from DebugTree with
   * debugger resource strings.
   */
  public void initializeDeleteAction() {
    getDeleteAction().putValue(Action.SHORT_DESCRIPTION, DebugResources.getResourceString(319));
    getDeleteAction().putValue(Action.LONG_DESCRIPTION, DebugResources.getResourceString(318));
  }

  /**
   * A click on empty space gives a null path and does nothing. Of the nodes under the pointer,
   * only line breakpoint nodes react, by opening their file at the breakpoint.
   */
  public void mouseDoubleClicked(MouseEvent e) {
    TreePath treePath = getPathForLocation(e.getX(), e.getY());
    Object object = (treePath == null ? null : treePath.getLastPathComponent());
    if (object != null && object instanceof LineBreakpointTreeNode) {
      ((LineBreakpointTreeNode) object).goToBreakpointInFile();
    }
  }

  /**
   * Menu for a multi-row selection. Enable and disable act on nodes using the given tracker. The
   * two ConfigurationActionGroup entries differ only in their boolean flag. Remove forwards to the
   * tree's delete action.
   */
  public ActionGroup getMultiSelectPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree explicitTree) {
    ActionGroup actionGroup = new ActionGroup();

    actionGroup.add(new BreakpointTreeEnableAction(tracker, this, getBreakpointTreeModel().getProject(), 
                                         DebugResources.getResourceString(187),
                                         DebugResources.getResourceString(186)));
    
    actionGroup.add(new BreakpointTreeDisableAction(tracker, this, getBreakpointTreeModel().getProject(), 
                                         DebugResources.getResourceString(153),
                                         DebugResources.getResourceString(152)));

    actionGroup.add(new ConfigurationActionGroup(this, false));
    actionGroup.add(new ConfigurationActionGroup(this, true));

    actionGroup.add(new BreakpointTreeRemoveAction(this, 0,
                                         DebugResources.getResourceString(324), '\0',
                                         DebugResources.getResourceString(323)));

    return actionGroup;
  }

  /**
   * The parent's common entries come first when there are any. Next is a nested group of five
   * actions that create line, exception, class, method and cross-process breakpoints. Last is a
   * nested group that disables, enables or removes every breakpoint.
   */
  public ActionGroup getPopupActionGroup() {
    ActionGroup actionGroup = new ActionGroup();
    ActionGroup commonActionGroup = super.getPopupActionGroup();
    if (commonActionGroup != null)
      actionGroup.add(commonActionGroup);

    // AddBreakpoints
    {
      ActionGroup addActionGroup = new ActionGroup();

      addActionGroup.add(new BreakpointTreeAddLineBreakpointAction(this, 0,
                                              DebugResources.getResourceString(21), '\0',
                                              DebugResources.getResourceString(19),
                                              BrowserIcons.ICON_ADDBREAKPOINT));

      addActionGroup.add(new BreakpointTreeAddExceptionBreakpointAction(this, 1,
                                              DebugResources.getResourceString(17), '\0',
                                              DebugResources.getResourceString(15),
                                              BrowserIcons.ICON_ADDBREAKPOINT));

      addActionGroup.add(new BreakpointTreeAddClassBreakpointAction(this, 1,
                                              DebugResources.getResourceString(8), '\0',
                                              DebugResources.getResourceString(5),
                                              BrowserIcons.ICON_ADDBREAKPOINT));

      addActionGroup.add(new BreakpointTreeAddMethodBreakpointAction(this, 1,
                                              DebugResources.getResourceString(25), '\0',
                                              DebugResources.getResourceString(23),
                                              BrowserIcons.ICON_ADDBREAKPOINT));

      addActionGroup.add(new BreakpointTreeAddCrossProcessBreakpointAction(this, 2,
                                               DebugResources.getResourceString(12), '\0',
                                               DebugResources.getResourceString(10),
                                               BrowserIcons.ICON_ADDBREAKPOINT));

      actionGroup.add(addActionGroup);
    }

    // GroupedCommands
    {
      ActionGroup groupActionGroup = new ActionGroup();

      groupActionGroup.add(new BreakpointTreeDisableAllAction(this, 0,
                                                 DebugResources.getResourceString(146), '\0',
                                                 DebugResources.getResourceString(145),
                                                 BrowserIcons.ICON_DISABLE_ALL_BREAKPOINTS));

      groupActionGroup.add(new BreakpointTreeEnableAllAction(this, 0,
                                                DebugResources.getResourceString(184), '\0',
                                                DebugResources.getResourceString(183),
                                                BrowserIcons.ICON_ENABLE_ALL_BREAKPOINTS));

      groupActionGroup.add(new BreakpointTreeRemoveAllAction(this, 0,
                                                DebugResources.getResourceString(313), '\0',
                                                DebugResources.getResourceString(312),
                                                BrowserIcons.ICON_REMOVE_ALL_BREAKPOINTS));

      actionGroup.add(groupActionGroup);
    }

    return actionGroup;
  }

  /**
   * Casts whatever model is installed, so it throws ClassCastException if a model of another type
   * has been set.
   */
  public BreakpointTreeModel getBreakpointTreeModel() {
    return (BreakpointTreeModel) getModel();
  }

  /**
   * The model is attached before rebuild() so that rebuild has a model to work from.
   * DISCONTIGUOUS_TREE_SELECTION lets the user pick any mix of rows, which the multi-select popup
   * then acts on.
   */
  public BreakpointTree(BreakpointTreeModel breakpointTreeModel, int resourceFileType_) {
    super(resourceFileType_);
    setDebugTreeModel(breakpointTreeModel);
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    rebuild();
  }
}
