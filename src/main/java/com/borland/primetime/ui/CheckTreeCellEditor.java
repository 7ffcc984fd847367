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

/**
 * Tree cell editor that is itself the check renderer; toggling it writes the state straight to the
 * node and tells the model.
 */
public class CheckTreeCellEditor extends
    CheckCellRenderer implements TreeCellEditor
{
   protected void processMouseEvent(MouseEvent mouseevent)
   {
      super.processMouseEvent(mouseevent);
      if (!mouseevent.isConsumed())
      {
         if (SwingUtilities.isLeftMouseButton(
             mouseevent))
            if (hitTest(mouseevent.getX(), mouseevent.
                        getY()))
            {
               // A click on the box toggles it; with onlyBoxSelects off, a left release anywhere
               // else in the cell also toggles.
               if (mouseevent.getID() ==
                   MouseEvent.MOUSE_CLICKED)
                  setSelected(!isSelected());
            }
            else
            if (!onlyBoxSelects &&
                mouseevent.getID() ==
                MouseEvent.MOUSE_RELEASED)
               setSelected(!isSelected());
      }
   }

   public void setSelected(boolean checked)
   {
      super.setSelected(checked);
      // Changes reach the node only after getTreeCellEditorComponent has set the tree and a
      // checkable node.
      if (tree != null && currentNode != null)
      {
         DefaultTreeModel defaulttreemodel =
             (DefaultTreeModel)tree.getModel();
         currentNode.setChecked(checked);
         defaulttreemodel.nodeChanged(
             currentNode);
      }
   }

   public Component getTreeCellEditorComponent(JTree tree,
       Object value, boolean isSelected, boolean expanded,
                                               boolean leaf,
                                               int row)
   {
      // Always drawn with the selection colors, since the edited cell is the selected one.
      this.tree = tree;
      Color color = UIManager.getColor(
          "Tree.selectionForeground");
      Color color1 = UIManager.getColor(
          "Tree.selectionBackground");
      setForeground(color);
      setBackground(color1);
      // currentNode stays null unless the value is a checkable node, so no node from an earlier
      // edit is written by stopCellEditing.
      currentNode = null;
      if (value instanceof CheckTreeNode)
      {
         CheckTreeNode checktreenode = (
             CheckTreeNode)value;
         setEnabled(checktreenode.isEnabled());
         if (expanded)
            setIcon(checktreenode.getExpandedIcon());

         else
            setIcon(checktreenode.getIcon());
         setText(checktreenode.getText());
         if (checktreenode.isCheckable())
         {
            setSelected(checktreenode.isChecked());
            setCheckVisible(true);
            currentNode = checktreenode;
         }
         else
         {
            setCheckVisible(false);
         }
      }
      else
      {
         setEnabled(true);
         // A null value throws here.
         setText(value.toString());
         setCheckVisible(false);
      }
      setPaintFocusRect(true);
      return this;
   }

   public void removeCellEditorListener(CellEditorListener celleditorlistener)
   {
      if (listener == celleditorlistener)
         listener = null;
   }

   public void addCellEditorListener(CellEditorListener celleditorlistener)
   {
      // Holds one listener; adding another replaces the first.
      listener = celleditorlistener;
   }

   public void cancelCellEditing()
   {
      if (listener != null)
         listener.editingCanceled(new ChangeEvent(this));
   }

   public boolean stopCellEditing()
   {
      if (currentNode != null)
      {
         // Writes the shown state to the node and forgets it, so the next setSelected does not
         // touch this node.
         currentNode.setChecked(isSelected());
         currentNode = null;
      }
      if (listener != null)
         listener.editingStopped(new ChangeEvent(this));
      return true;
   }

   public boolean shouldSelectCell(EventObject eventobject)
   {
      if (eventobject instanceof MouseEvent)
      {
         MouseEvent mouseevent = (MouseEvent)eventobject;
         if (SwingUtilities.isLeftMouseButton(mouseevent))
         {
            Point point = getLocation();
            // Event coordinates are shifted by the editor's location, so the click that starts
            // editing toggles the box at once.
            if (hitTest(mouseevent.getX() -
                        point.x, mouseevent.getY() -
                        point.y))
               setSelected(!isSelected());
         }
      }
      return true;
   }

   public boolean isCellEditable(EventObject eventobject)
   {
      return true;
   }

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
