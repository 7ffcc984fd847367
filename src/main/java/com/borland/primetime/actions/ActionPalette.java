package com.borland.primetime.actions;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tabbed palette with one page of buttons (an ActionPalettePage) for each of its groups, all
 * sharing the palette's source.
 */
public class ActionPalette extends JTabbedPane {
  protected Object source;

  public Object getSource() {
    return source;
  }

  public void addPage(ActionGroup group) {
    ActionPalettePage page = new ActionPalettePage(source, group);
    // Pages scroll only sideways, and the vertical bar is never shown.
    JScrollPane scroller = new JScrollPane(page, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.setBorder(null);
    addTab(group.getShortText(), group.getSmallIcon(), scroller, group.getLongText());
  }

  public ActionPalette(Object source) {
    this.source = source;
  }
}
