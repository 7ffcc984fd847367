/*
 * Mouse listener for a tabbed content manager's tabs that handles popup-trigger clicks, checked on
 * both press and release because platforms differ in which one reports the trigger. A shift-popup
 * closes the active node; a plain popup finds the tab under the pointer and hands its index and
 * coordinates to the manager's setTabBounds. If the manager's popup is already showing on press,
 * it is hidden and setTabBounds for the new tab runs later through ShowPopupThread.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TabPopupMouseListener extends MouseAdapter {

    public void mouseReleased(MouseEvent event) {
      int TabNumber;

      // If closing fails, the exception is dropped and the event falls through to the plain popup
      // handling below.
      if (event.isPopupTrigger() == true && event.isShiftDown()) {
        try {
          manager.closeNode(manager.getActiveNode());
          return;
        }
        catch (Exception e) {}
      }

      if (event.isPopupTrigger() == true) {
        TabNumber = TabbedContentManager.getTabs(manager).getUI().tabForCoordinate(TabbedContentManager.getTabs(manager),
            event.getX(),
            event.getY());
        // tabForCoordinate returns -1 when no tab is under the point; the upper bound also rejects
        // indices beyond the current tab count.
        if (TabNumber > -1 && TabNumber < TabbedContentManager.getTabs(manager).getTabCount()) {
          manager.setTabBounds(TabNumber, event.getX(), event.getY());
        }
      }
    }

    /**
     * Carries a tab index and point so setTabBounds can run later on the event thread.
     */
    class ShowPopupThread
        implements Runnable {

      int tabIndex;
      Point point;

      public void run() {
        manager.setTabBounds(tabIndex, (int) point.getX(),
                             (int) point.getY());
      }

      public ShowPopupThread(int tabIndex, Point point) {
        this.tabIndex = tabIndex;
        this.point = point;
      }
    }

    public void mousePressed(MouseEvent event) {
      int TabNumber;

      if (event.isPopupTrigger() == true && event.isShiftDown()) {
        try {
          manager.closeNode(manager.getActiveNode());
          return;
        }
        catch (Exception e) {}
      }
      if (event.isPopupTrigger() == true) {
        if (manager.pop.isVisible() == false) {
          TabNumber = TabbedContentManager.getTabs(manager).getUI().tabForCoordinate(TabbedContentManager.getTabs(manager),
              event.getX(),
              event.getY());
          if (TabNumber > -1 && TabNumber < TabbedContentManager.getTabs(manager).getTabCount()) {
            manager.setTabBounds(TabNumber, event.getX(), event.getY());
          }
        }
        else {

          try {
            // The follow-up call is queued with invokeLater, so it runs only after the current
            // event and the hide have been processed.
            manager.pop.setVisible(false);
            TabNumber = TabbedContentManager.getTabs(manager).getUI().tabForCoordinate(TabbedContentManager.getTabs(manager),
                event.getX(),
                event.getY());
            if (TabNumber > -1 && TabNumber < TabbedContentManager.getTabs(manager).getTabCount()) {
              SwingUtilities.invokeLater(new ShowPopupThread(TabNumber,
                  event.getPoint()));
            }
          }
          catch (Exception e) {}
        }
      }
    }

    private final TabbedContentManager manager;

    TabPopupMouseListener(TabbedContentManager manager) {
      this.manager = manager;
    }
  }
