/*
 * Tree cell editor that reuses the check label as its editing component.
 * getTreeCellEditorComponent loads a node's text, icon, enabled and checked state, and remembers
 * the node if it is checkable. Mouse clicks, shouldSelectCell and setSelected then write the
 * checked state straight to that node and notify the DefaultTreeModel. stopCellEditing writes the
 * final state and forgets the node. Only one CellEditorListener is held at a time.
 */
package com.borland.primetime.ui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;

public class CheckTreeCellEditor extends
    CheckCellRenderer implements TreeCellEditor
{
   protected void processMouseEvent(MouseEvent e)
   {
      super.processMouseEvent(e);
      // A left click on the box toggles it on MOUSE_CLICKED. A left press released anywhere else
      // toggles it only when onlyBoxSelects is false, and it is true by default.
      if (!e.isConsumed())
      {
         if (SwingUtilities.isLeftMouseButton(
             e))
            if (hitTest(e.getX(), e.
                        getY()))
            {
               if (e.getID() ==
                   MouseEvent.MOUSE_CLICKED)
                  setSelected(!isSelected());
            }
            else
            if (!onlyBoxSelects &&
                e.getID() ==
                MouseEvent.MOUSE_RELEASED)
               setSelected(!isSelected());
      }
   }

   public void setSelected(boolean checked)
   {
      super.setSelected(checked);
      // Each change is pushed to the node and the model immediately, not only at stopCellEditing.
      // The cast requires a DefaultTreeModel.
      if (tree != null && currentNode != null)
      {
         DefaultTreeModel treeModel =
             (DefaultTreeModel)tree.getModel();
         currentNode.setChecked(checked);
         treeModel.nodeChanged(
             currentNode);
      }
   }

   public Component getTreeCellEditorComponent(JTree tree,
       Object value, boolean isSelected, boolean expanded,
                                               boolean leaf,
                                               int row)
   {
      this.tree = tree;
      // The editor always uses the selection colors, whatever the isSelected argument is.
      Color selectionForeground = UIManager.getColor(
          "Tree.selectionForeground");
      Color selectionBackground = UIManager.getColor(
          "Tree.selectionBackground");
      setForeground(selectionForeground);
      setBackground(selectionBackground);
      // currentNode stays null unless the value is a checkable node, so no node from an earlier
      // edit is written by stopCellEditing.
      currentNode = null;
      if (value instanceof CheckTreeNode)
      {
         CheckTreeNode node = (
             CheckTreeNode)value;
         setEnabled(node.isEnabled());
         if (expanded)
            setIcon(node.getExpandedIcon());

         else
            setIcon(node.getIcon());
         setText(node.getText());
         if (node.isCheckable())
         {
            setSelected(node.isChecked());
            setCheckVisible(true);
            currentNode = node;
         }
         else
         {
            setCheckVisible(false);
         }
      }
      else
      {
         // Values that are not CheckTreeNode are shown as plain text without a box; a null value
         // fails on toString.
         setEnabled(true);
         setText(value.toString());
         setCheckVisible(false);
      }
      setPaintFocusRect(true);
      return this;
   }

   /**
    * Only one listener is kept: adding one replaces the last, and removing clears it only if it is
    * the same object.
    */
   public void removeCellEditorListener(CellEditorListener l)
   {
      if (listener == l)
         listener = null;
   }

   public void addCellEditorListener(CellEditorListener l)
   {
      listener = l;
   }

   public void cancelCellEditing()
   {
      if (listener != null)
         listener.editingCanceled(new ChangeEvent(this));
   }

   /**
    * Always returns true, so the tree can never be refused when it ends editing.
    */
   public boolean stopCellEditing()
   {
      if (currentNode != null)
      {
         currentNode.setChecked(isSelected());
         currentNode = null;
      }
      if (listener != null)
         listener.editingStopped(new ChangeEvent(this));
      return true;
   }

   public boolean shouldSelectCell(EventObject anEvent)
   {
      if (anEvent instanceof MouseEvent)
      {
         MouseEvent mouseEvent = (MouseEvent)anEvent;
         // Mouse coordinates are in tree space; subtracting the editor's location converts them to
         // editor space before hitTest.
         if (SwingUtilities.isLeftMouseButton(mouseEvent))
         {
            Point point = getLocation();
            if (hitTest(mouseEvent.getX() -
                        point.x, mouseEvent.getY() -
                        point.y))
               setSelected(!isSelected());
         }
      }
      return true;
   }

   public boolean isCellEditable(EventObject anEvent)
   {
      return true;
   }

   /**
    * The edited value is the checked state, boxed as a Boolean.
    */
   public Object getCellEditorValue()
   {
      return new Boolean(isSelected());
   }

   public boolean isOnlyBoxSelects()
   {
      return onlyBoxSelects;
   }

   public void setOnlyBoxSelects(boolean onlyBox)
   {
      onlyBoxSelects = onlyBox;
   }

   public CheckTreeCellEditor()
   {
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
   }

   protected JTree tree;
   protected CheckTreeNode currentNode;
   protected CellEditorListener listener;
   private boolean onlyBoxSelects = true;
}
