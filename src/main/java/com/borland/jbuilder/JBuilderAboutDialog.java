/*
 * Builds a modal, non-resizable About dialog, centred on screen, with a splash tab and an info
 * tab. Only the selected tab holds a live panel: a change listener calls updateTabs, which puts a
 * fresh panel in the selected tab and an empty JPanel in the other, then recolours the content
 * pane and tab strip from two colour arrays indexed by tab. A key listener closes the dialog on
 * Escape and passes other key events to the splash panel while it is shown. The colour arrays must
 * be filled before the constructor's first updateTabs call.
 */
package com.borland.jbuilder;

import com.fourthpass.runtimejb.LookAndFeelSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JBuilderAboutDialog shows a splash tab and an info tab; only the selected
 * tab holds its real panel.
 */

public class JBuilderAboutDialog extends JDialog {
  /**
   * Parallel arrays with one entry per tab, read by updateTabs using the selected tab index.
   */
  private Color[] foregroundColors;
  private Color[] backgroundColors;

  private JTabbedPane tabs = new JTabbedPane();

  public JBuilderAboutDialog(Frame frame) {
    super(frame, Messages.getString(2), true);

    // Entry 1 is read from the tab pane before any recolouring, so the info tab keeps the pane's
    // original colours.
    backgroundColors = new Color[] {
                       new Color(0, 0, 64),
                       tabs.getBackground()
    };

    foregroundColors = new Color[] {
                       new Color(160, 160, 245),
                       tabs.getForeground()
    };

    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(tabs, BorderLayout.CENTER);

    tabs.add(Messages.getString(4),
             new JBuilderSplashPanel(true));

    tabs.add(Messages.getString(99),
             new JPanel());

    addKeyListener(new KeyAdapter() {
      private void forwardKeyEvent(KeyEvent keyEvent) {
        // Only tab 0 holds a JBuilderSplashPanel, so the cast is done only there and key events
        // are dropped on tab 1.
        if (tabs.getSelectedIndex() == 0) {
          JBuilderSplashPanel splashPanel =
              (JBuilderSplashPanel) tabs.getSelectedComponent();

          splashPanel.processKeyEvent(keyEvent);
        }
      }

      public void keyTyped(KeyEvent evt) {
        forwardKeyEvent(evt);
      }

      public void keyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
          // Hiding the dialog ends its modal show, so the caller's dispose runs next.
          case KeyEvent.VK_ESCAPE:
            // close dialog on Esc key
            setVisible(false);
            break;
          default:
            forwardKeyEvent(evt);
            break;
        }
      }

      public void keyReleased(KeyEvent evt) {
        forwardKeyEvent(evt);
      }
    }
    );

    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        updateTabs();
      }
    }
    );

    // Replaces the panels added above with a fresh one for the initially selected tab and applies
    // its colours before pack sizes the dialog.
    updateTabs();

    pack();

    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dim = getSize();

    // Centres the dialog, e.g. a 1024x768 screen and a 400x300 dialog give location (312, 234).
    setLocation((scr.width - dim.width) / 2, (scr.height - dim.height) / 2);

    setResizable(false);
  }

  private void updateTabs() {
    int index = tabs.getSelectedIndex();

    // Each switch to a tab creates a new panel instance for it, so the splash panel is rebuilt
    // every time tab 0 is selected.
    tabs.setComponentAt(0,
        (index == 0) ? (Component) new JBuilderSplashPanel(true) :
        new JPanel());
    tabs.setComponentAt(1,
        (index == 1) ? (Component) new JBuilderInfoPanel() :
        new JPanel());

    getContentPane().setBackground(backgroundColors[index]);
    tabs.setBackground(backgroundColors[index]);
    tabs.setForeground(foregroundColors[index]);
  }

  public static void main(String[] arg) throws Throwable {
    LookAndFeelSupport.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

    JBuilderAboutDialog dialog = new JBuilderAboutDialog(new JFrame());
    // show blocks until the modal dialog is hidden, after which the test process exits.
    dialog.show();
    System.exit(0);
  }
}
