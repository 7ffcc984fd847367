package com.borland.jbuilder.wizard.dbtools;

import com.borland.jbcl.sql.monitor.MonitorPanel;
import com.borland.jbuilder.JBuilderHelp;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Extends the JDBC monitor panel to add help button, set max log size button,
 * and a default size for the log area.
 */
class JdbcMonitorPanel extends MonitorPanel {

  JButton helpButton = new JButton(DbResources.getString(12));
  JButton logSizeButton = new JButton(DbResources.getString(20));
  private JFrame ownerFrame = null;
  private JDialog ownerDialog = null;


  /**
   * Handles its own two buttons and passes every other event to the base monitor panel.
   */
  public void actionPerformed(ActionEvent e) {

    // help button
    if (e.getSource() == helpButton) {
      showHelp();
    }

    // set size button
    else if (e.getSource() == logSizeButton) {
      LogSizeDialog dlg;
      // A dialog owner takes precedence; otherwise the dialog is parented to the frame, which may
      // be null.
      if (ownerDialog != null) {
        dlg = new LogSizeDialog(this, ownerDialog);
        dlg.setLocationRelativeTo(ownerDialog);
      }
      else {
        dlg = new LogSizeDialog(this, ownerFrame);
        dlg.setLocationRelativeTo(ownerFrame);
      }
      dlg.show();
    }

    // not one of ours
    else {
      super.actionPerformed(e);
    }

  }

  void showHelp() {
    JBuilderHelp.TOPIC_DJDBCMonitor.show(helpButton);
  }

  private void initButtons() {
    // Widens the button grid to three columns to fit the two added buttons.
    super.gridLayout.setColumns(3);
    super.buttonPanel.add(logSizeButton);
    super.buttonPanel.add(helpButton);

    logSizeButton.addActionListener(this);
    helpButton.addActionListener(this);

    // default log area to 1/3rd the screen
    Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    // A 1920x1080 screen gives a 640x360 log area.
    super.textArea.setPreferredSize(new Dimension(scrSize.width / 3, scrSize.height /3));

    logSizeButton.setMnemonic(DbResources.getString(21).charAt(0));

    // set help on F1
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        showHelp();
      }
    };

    // F1 help is bound on the owner's root pane.
    if (ownerFrame != null) {
      ownerFrame.getRootPane().registerKeyboardAction(listener,
          KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    else if (ownerDialog != null) {
      ownerDialog.getRootPane().registerKeyboardAction(listener,
          KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

  }

  public JdbcMonitorPanel(JFrame owner) {
    super();
    ownerFrame = owner;
    initButtons();
  }

  /**
   * Constructs a panel owned by a dialog, with the same log size and help buttons and preferred
   * log area size as a frame-owned panel.
   */
  public JdbcMonitorPanel(JDialog owner) {
    super();
    ownerDialog = owner;
    initButtons();
  }

}
