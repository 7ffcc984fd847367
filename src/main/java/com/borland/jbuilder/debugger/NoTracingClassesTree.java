package com.borland.jbuilder.debugger;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the Tree that Displays No Tracing Classes.
 */
public class NoTracingClassesTree extends DebugTree {
  /**
   * Get Icon for No Tracing Classes Node
   */
  public Icon getIcon() {
    // Shown as the icon of the no tracing classes tree.
    return BrowserIcons.ICON_NOTRACING;
  }

  /**
   * Returns the title of the tree.
   *
   */
  public String getTitle() {
    return DebugResources.getResourceString(271);
  }

  /**
   * Delete the No Tracing Class in a tree.
   *
   * @param node a DebugTreeNode.
   */
  public void deleteItem(DebugTreeNode node) {
    // Nodes of any other type are ignored rather than deleted.
    if ((node != null) && (node instanceof NoTracingClassTreeNode))
      getNoTracingClassesTreeModel().deleteClass((NoTracingClassTreeNode)node);
  }

  /**
   * Initializes the delete action.
   */
  public void initializeDeleteAction() {
    getDeleteAction().putValue("ShortDescription", DebugResources.getResourceString(322));
    getDeleteAction().putValue("LongDescription", DebugResources.getResourceString(321));
  }

  /**
   * Create the actions for the popup for multi-select nodes
   *
   * @param process  the current DebugJavaProcessTracker
   * @param tree     the tree the popup is shown for
   * @return         array of actions to display
   */
  public ActionGroup getMultiSelectPopupActionGroup(DebugJavaProcessTracker process, DebugTree tree) {
    ActionGroup actions = new ActionGroup();
    actions.add(new SelectedNodesAction(this, getNoTracingClassesTreeModel().getProject(),
                                        DebugResources.getResourceString(389),
                                        DebugResources.getResourceString(388)) {
      public void actionForEachNode(DebugTreeNode node) {
        // Every selected node is cast, so the selection must hold only NoTracingClassTreeNode
        // instances; any other node type throws ClassCastException.
        NoTracingClassTreeNode ntcNode = (NoTracingClassTreeNode)node;
        ntcNode.setNoTracingClassEnabled(false);
      }
    });
    actions.add(new SelectedNodesAction(this, getNoTracingClassesTreeModel().getProject(),
                                        DebugResources.getResourceString(161),
                                        DebugResources.getResourceString(160)) {
      public void actionForEachNode(DebugTreeNode node) {
        NoTracingClassTreeNode ntcNode = (NoTracingClassTreeNode)node;
        ntcNode.setNoTracingClassEnabled(true);
      }
    });
    actions.add(new JBuilderUpdateAction(0,
                                         DebugResources.getResourceString(326),
                                         (char)0,
                                         DebugResources.getResourceString(325)) {
      { // instance initializer for anonymous inner class
        // Binds the plain Delete key with no modifiers to this entry.
        putValue("Accelerator", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      }
        public void actionPerformed(ActionEvent e) {
          // Forwards to the tree's own delete action, so the Delete key and the popup entry run
          // the same code.
          getDeleteAction().actionPerformed(e);
        }
    }
    );
    return actions;
  }

  /**
   * Creates the array of Actions for the PopupMenu of the viewer.
   *
   */
  public ActionGroup getPopupActionGroup() {
    // The inherited actions come first and are added only when the base class supplies some.
    ActionGroup base = super.getPopupActionGroup();
    ActionGroup result = new ActionGroup();

    if (base != null)
      result.add(base);

    ActionGroup actions = new ActionGroup();
    actions.add(new JBuilderUpdateAction(1,
                                DebugResources.getResourceString(28),
                                (char)0,
                                DebugResources.getResourceString(27),
                                BrowserIcons.ICON_ADD_NOTRACING) {
        public void actionPerformed(ActionEvent e) {
          // Opens a class browser; duplicates are rejected inside the model, not here.
          NoTracingClassesTree.this.getNoTracingClassesTreeModel().addClassUsingTool(NoTracingClassesTree.this);
        }
    }
  );

    result.add(actions);

    actions = new ActionGroup();
    actions.add(new JBuilderUpdateAction(1,
                DebugResources.getResourceString(315),
                (char)0,
                DebugResources.getResourceString(314),
                null) {
        public void actionPerformed(ActionEvent e) {
          getNoTracingClassesTreeModel().clearClasses();
        }

        // This can only turn the action off: it stays enabled only if the base update left it
        // enabled and the model holds at least one class.
        public void update(Object target) {
            super.update(target);

            if (isEnabled()) {
                NoTracingClassesTreeModel model = getNoTracingClassesTreeModel();
                setEnabled(model.getClassList().size() > 0);
            }
        }
    });

    result.add(actions);

    return result;
  }

    public NoTracingClassesTreeModel getNoTracingClassesTreeModel() {
    return (NoTracingClassesTreeModel)getModel();
  }

    /**
     * Creates a tree that displays the classes in a specified NoTracingClassesTreeModel model.
     * @param model the NoTracingClassesTreeModel with the data to be displayed.
     */
    public NoTracingClassesTree(NoTracingClassesTreeModel model, int scope) {
        super(scope);
        // The model must be set before rebuild(), and getNoTracingClassesTreeModel() casts it
        // back, so it must be a NoTracingClassesTreeModel.
        setDebugTreeModel(model);
        // Discontiguous selection lets several classes be picked at once, which the multi-select
        // popup acts on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        rebuild();
    }
}
