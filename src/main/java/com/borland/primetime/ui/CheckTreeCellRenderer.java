package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class CheckTreeCellRenderer extends
    CheckCellRenderer implements TreeCellRenderer
{
   /**
    * Colors come from the look and feel when the row is selected and from the tree otherwise; the
    * check shows only for checkable nodes.
    */
   public Component getTreeCellRendererComponent(JTree tree,
       Object value, boolean isSelected, boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus)
   {
      if (value instanceof CheckTreeNode)
      {
         CheckTreeNode checktreenode = (
             CheckTreeNode)value;
         setEnabled(checktreenode.isEnabled());
         Color color =
             isSelected ?
             UIManager.getColor(
             "Tree.selectionForeground") :
             tree.getForeground();
         Color color1 =
             isSelected ?
             UIManager.getColor(
             "Tree.selectionBackground") :
             tree.getBackground();
         setForeground(color);
         setBackground(color1);
         if (expanded)
            setIcon(checktreenode.getExpandedIcon());

         else
            setIcon(checktreenode.getIcon());
         setText(checktreenode.getText());
         // The focus rectangle is drawn only for the row that has focus.
         setPaintFocusRect(hasFocus);
         if (checktreenode.isCheckable())
         {
            setSelected(checktreenode.isChecked());
            setCheckVisible(true);
         }
         else
         {
            setCheckVisible(false);
         }
      }
      else
      {
         setEnabled(true);
         setCheckVisible(false);
         // A null value throws here.
         setText(value.toString());
      }

      return this;
   }
}
