package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Tool bar above the history viewer's tabs: refresh the revision list, revert to the revision
 * selected in the current tab, and synchronize scrolling with the source editor. The mode is the
 * index of the shown tab: 0 contents, 1 info, 2 diff.
 */
class Toolbar extends JPanel {
  /**
   * The target of the refresh and revert buttons.
   */
  private HistoryViewerComponent historyViewer;
  private int currentMode = 0;
  /**
   * Starts false, so both buttons stay disabled until setOperationsEnabled(true) is called.
   */
  private boolean operationsEnabled = false;
  private JButton refreshButton = new JButton(BrowserIcons.ICON_REFRESH);
  private JButton revertButton = new JButton(ResTableStrings.lookup(61), BrowserIcons.ICON_UNDO);
  private JCheckBox synchScrollCheckBox = new JCheckBox(ResTableStrings.lookup(64));

  /**
   * Each setter re-applies the button states at once.
   */
  public void setOperationsEnabled(boolean enabled) {
    operationsEnabled = enabled;
    updateButtons();
  }

  public void setCurrentMode(int mode) {
    currentMode = mode;
    updateButtons();
  }

  public int getCurrentMode() {
    return currentMode;
  }

  public boolean isSynchScrollingEnabled() {
    return synchScrollCheckBox.isSelected();
  }

  /**
   * Revert takes the revision selected in the contents or info tab; the diff tab reverts blocks
   * in its own view.
   */
  private void updateButtons() {
    refreshButton.setEnabled(operationsEnabled);
    revertButton.setEnabled(operationsEnabled && currentMode != 2);
  }

  private void initLayout() {
    // Left-aligned flow with gaps of 2 pixels across and 1 pixel down.
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
    refreshButton.setToolTipText(ResTableStrings.lookup(57));
    // Messages 58, 60 and 63 must not be empty, since each mnemonic is the first character of its
    // message.
    refreshButton.setMnemonic(ResTableStrings.lookup(58).charAt(0));
    refreshButton.setMargin(new Insets(1, 1, 1, 1));
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        historyViewer.refresh();
      }
    });
    revertButton.setToolTipText(ResTableStrings.lookup(59));
    revertButton.setMnemonic(ResTableStrings.lookup(60).charAt(0));
    revertButton.setMargin(new Insets(1, 1, 1, 1));
    revertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        historyViewer.revertCurrentSelection();
      }
    });
    synchScrollCheckBox.setToolTipText(ResTableStrings.lookup(62));
    synchScrollCheckBox.setMnemonic(ResTableStrings.lookup(63).charAt(0));
    add(refreshButton);
    add(revertButton);
    add(synchScrollCheckBox);
    // Applies the starting state, in which both buttons are disabled.
    updateButtons();
  }

  /**
   * Stores the viewer before building the layout whose listeners call it.
   */
  public Toolbar(HistoryViewerComponent historyViewer) {
    this.historyViewer = historyViewer;
    initLayout();
  }
}
