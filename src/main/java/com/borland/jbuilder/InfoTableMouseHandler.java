/*
 * Handles mouse input on the info table: a platform popup trigger opens a one-item menu whose
 * action copies the selection through the panel, and a double click opens the selected row's value
 * in a dialog.
 */
package com.borland.jbuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class InfoTableMouseHandler extends MouseAdapter
{
  private final JBuilderInfoPanel panel;

  static JBuilderInfoPanel getPanel(InfoTableMouseHandler handler)
  {
    return handler.panel;
  }

  /**
   * Press and release both lead to showPopupMenu because platforms differ on which of the two
   * events reports isPopupTrigger.
   */
  public void mouseReleased(MouseEvent ev)
  {
    showPopupMenu(ev);
  }

  public void mousePressed(MouseEvent ev)
  {
    showPopupMenu(ev);
  }

  private void showPopupMenu(MouseEvent ev)
  {
    if(ev.isPopupTrigger())
    {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem item = new JMenuItem(Messages.getString(21));
      item.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ev)
        {
          JBuilderInfoPanel.copySelectionAction(InfoTableMouseHandler.getPanel(InfoTableMouseHandler.this));
        }
      });
      menu.add(item);
      menu.show(JBuilderInfoPanel.getTable(panel), ev.getX(), ev.getY());
    }
  }

  public void mouseClicked(MouseEvent ev)
  {
    // If nothing is selected, getSelectedRow gives -1, and showProperty's range check then ignores
    // it.
    if(ev.getClickCount() == 2)
                JBuilderInfoPanel.getModel(panel).showProperty(JBuilderInfoPanel.getTable(panel).getSelectedRow());
  }

  InfoTableMouseHandler(JBuilderInfoPanel panel)
  {
                this.panel = panel;
  }
}
