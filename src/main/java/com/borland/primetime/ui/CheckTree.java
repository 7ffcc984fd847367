/*
 * A JTree set up for check-box nodes. It uses the check renderer and editor, allows editing with
 * stopCellEditing on interruption, hides the root and allows a single selection. setUI binds the
 * space bar to an action that flips the checked state of the selected CheckTreeNode and notifies
 * the DefaultTreeModel. Tree.changeSelectionWithFocus is set to true only while super.setUI runs
 * and is then put back, so the global default is unchanged afterwards.
 */
package com.borland.primetime.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class CheckTree extends JTree
{
   public void setUI(TreeUI ui)
   {
      Object previous = UIManager.get(
          "Tree.changeSelectionWithFocus");
      UIManager.put(
                    "Tree.changeSelectionWithFocus",
                    new Boolean(true));
      super.setUI(ui);
      UIManager.put(
                    "Tree.changeSelectionWithFocus",
                    previous);
      // The condition 0 is JComponent.WHEN_FOCUSED, so space works only while the tree has focus.
      // The binding is registered again on each setUI call.
      registerKeyboardAction(new ToggleCheckAction(),
                             KeyStroke.getKeyStroke(
          KeyEvent.VK_SPACE, 0), 0);
   }

   public CheckTree()
   {
      setCellRenderer(new
                      CheckTreeCellRenderer());
      setCellEditor(new CheckTreeCellEditor());
      setEditable(true);
      setInvokesStopCellEditing(true);
      setRootVisible(false);
      setShowsRootHandles(true);
      DefaultTreeSelectionModel
          singleSelection = new
          DefaultTreeSelectionModel();
      singleSelection.setSelectionMode(
          DefaultTreeSelectionModel.
          SINGLE_TREE_SELECTION);
      setSelectionModel(
          singleSelection);
   }

   public class ToggleCheckAction
       extends AbstractAction
   {
      public void actionPerformed(ActionEvent event)
      {
         TreePath path = tree.
             getSelectionPath();
         if (path != null)
         {
            Object lastComponent = path.
                getLastPathComponent();
            if (lastComponent instanceof CheckTreeNode)
            {
               CheckTreeNode node = (
                   CheckTreeNode)lastComponent;
               // Editing stops before the toggle, so the editor writes its own state to the node
               // first and the flip is applied after it. The cast requires the tree's model to be
               // a DefaultTreeModel.
               if (node.isCheckable())
               {
                  tree.stopEditing();
                  node.setChecked(!
                      node.isChecked());
                  ( (DefaultTreeModel)tree.
                   getModel()).nodeChanged(node);
               }
            }
         }
      }

      /**
       * The enclosing tree, captured when the action is created.
       */
      private final CheckTree tree;

      public ToggleCheckAction()
      {
         tree = CheckTree.this;
      }
   }

}
