/*
 * Renders every tree row with one CheckCellRenderer that is reconfigured for each call and
 * returned. For a CheckTreeNode it copies the enabled state, the icon chosen by expansion, the
 * text and the checked state, and uses the look-and-feel selection colors when the row is
 * selected. The focus rectangle follows hasFocus. Any other value is shown as plain text with no
 * box.
 */
package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class CheckTreeCellRenderer extends
    CheckCellRenderer implements TreeCellRenderer
{
   public Component getTreeCellRendererComponent(JTree tree,
       Object value, boolean isSelected, boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus)
   {
      if (value instanceof CheckTreeNode)
      {
         CheckTreeNode node = (
             CheckTreeNode)value;
         setEnabled(node.isEnabled());
         Color foreground =
             isSelected ?
             UIManager.getColor(
             "Tree.selectionForeground") :
             tree.getForeground();
         Color background =
             isSelected ?
             UIManager.getColor(
             "Tree.selectionBackground") :
             tree.getBackground();
         setForeground(foreground);
         setBackground(background);
         if (expanded)
            setIcon(node.getExpandedIcon());

         else
            setIcon(node.getIcon());
         setText(node.getText());
         setPaintFocusRect(hasFocus);
         // A non-checkable node keeps the previous row's selected flag, but its box is hidden, so
         // the flag is not drawn.
         if (node.isCheckable())
         {
            setSelected(node.isChecked());
            setCheckVisible(true);
         }
         else
         {
            setCheckVisible(false);
         }
      }
      else
      {
         // Colors, icon and focus-rectangle flag are not set for these values, so they carry over
         // from the last row rendered; a null value fails on toString.
         setEnabled(true);
         setCheckVisible(false);
         setText(value.toString());
      }

      return this;
   }
}
