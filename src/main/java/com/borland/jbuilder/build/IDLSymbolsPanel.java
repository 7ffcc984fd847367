/*
 * Edits a list of symbol entries, each a name optionally followed by "=value". The add button
 * prompts for an entry, checks that its name part is an identifier, and either appends it or
 * replaces the existing entry with the same name; the remove button deletes all selected entries.
 * updateState works out the enabled state of the children from the panel's own enabled flag and
 * the list selection, and it runs after every change: through the setEnabled override, the
 * selection listener and both button handlers. IDLPropertyPage reads and fills the list's
 * DefaultListModel directly.
 */
package com.borland.jbuilder.build;


import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IDLSymbolsPanel extends JPanel
{
  private JButton removeButton;
  private JButton addButton;
  /**
   * Always backed by a DefaultListModel; the handlers here and IDLPropertyPage cast the model to
   * that type.
   */
  private JList symbolList;
  private JLabel symbolsLabel = new JLabel();

  public JList getSymbolList() {
    return symbolList;
  }

  /**
   * The remove button needs both an enabled panel and at least one selected entry; the add button
   * needs only the panel to be enabled.
   */
  public void updateState() {
    boolean enabled = isEnabled();
    symbolsLabel.setEnabled(enabled);
    symbolList.setEnabled(enabled);
    symbolList.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
    addButton.setEnabled(enabled);
    removeButton.setEnabled(enabled && symbolList.getSelectedIndex() != -1);
  }

  /**
   * Override so that enabling or disabling the panel from outside also updates the label, list and
   * buttons.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateState();
  }

  private void addListeners() {
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String entry = JOptionPane.showInputDialog(IDLSymbolsPanel.this,
                                                   BuildResources.getString(154),
                                                   BuildResources.getString(155),
                                                   JOptionPane.QUESTION_MESSAGE);
        // A null entry means the dialog was cancelled, so nothing changes.
        if (entry == null) {
          return;
        }
        // The entry is trimmed and validated by its name part only. "_X1=5" gives the name "_X1"
        // and passes, "1X" fails at index 0, "A-B" fails at '-', and "=5" gives an empty name,
        // which is rejected. The loop stops at the first invalid character.
        entry = entry.trim();
        String name = stripValue(entry);
        boolean valid = name.length() > 0;
        for (int i = 0; valid && i < name.length(); i++) {
          char c = name.charAt(i);
          if (c == '_') {
            continue;
          }
          if (c >= 'A' && c <= 'Z') {
            continue;
          }
          if (c >= 'a' && c <= 'z') {
            continue;
          }
          // A digit at index 0 falls through to the invalid case, so a name cannot start with a
          // digit.
          if (c >= '0' && c <= '9') {
            if (i > 0) {
              continue;
            }
          }
          valid = false;
        }
        if (!valid) {
          JOptionPane.showMessageDialog(IDLSymbolsPanel.this,
                                        BuildResources.getString(
              106),
                                        BuildResources.getString(
              107),
                                        JOptionPane.ERROR_MESSAGE);
        }
        else {
          DefaultListModel model = (DefaultListModel) symbolList.getModel();
          // Matches on name only, so adding "DEBUG=2" replaces an existing "DEBUG" or "DEBUG=1" in
          // the same position. If several entries match, the last one found is replaced.
          int foundIndex = -1;
          for (int i = 0; i < model.size(); i++) {
            String existingEntry = (String) model.getElementAt(i);
            if (name.equals(stripValue(existingEntry))) {
              foundIndex = i;
            }
          }
          if (foundIndex == -1) {
            model.addElement(entry);
          }
          else {
            model.setElementAt(entry, foundIndex);
          }
          updateState();
        }
      }

      // Returns the symbol name without any "=value" part
      private String stripValue(String item) {
        int eq = item.indexOf('=');
        if (eq == -1) {
          return item;
        }
        item = item.substring(0, eq);
        return item;
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] rem = symbolList.getSelectedIndices();
        DefaultListModel model = (DefaultListModel) symbolList.getModel();
        // Removes from the highest selected index downward so that each removal does not shift the
        // indices still waiting to be removed.
        for (int i = rem.length - 1; i >= 0; i--)
          model.removeElementAt(rem[i]);
        updateState();
      }
    });
    symbolList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateState();
      }
    });
  }

  /**
   * Standalone preview under the Motif look and feel; closing the window exits the JVM.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
      JFrame frame = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      frame.getContentPane().setLayout(new BorderLayout());
      IDLSymbolsPanel p = new IDLSymbolsPanel();
      frame.getContentPane().add(p, BorderLayout.CENTER);
      p.setEnabled(true);
      frame.pack();
      frame.setVisible(true);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Lays out the label in row 0, the list in column 0 over rows 1 to 3 taking all extra space, and
   * the add and remove buttons stacked in column 1.
   */
  private void buildUI() throws java.lang.Exception {
    addListeners();
    this.setLayout(new GridBagLayout());
    symbolList.setBorder(new BevelBorder(BevelBorder.LOWERED));
    symbolsLabel.setText(BuildResources.getString(45));
    symbolsLabel.setDisplayedMnemonic(BuildResources.
                                      getString(46).
                                      charAt(0));
    symbolsLabel.setLabelFor(symbolList);
    addButton.setText(BuildResources.getString(152));
    addButton.setMnemonic(BuildResources.getString(153).
                          charAt(0));
    removeButton.setText(BuildResources.getString(47));
    removeButton.setMnemonic(BuildResources.
                             getString(48).
                             charAt(0));
    this.add(symbolsLabel,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(4, 0, 1, 0), 0, 0));
    this.add(symbolList,
             new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(addButton,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 8, 8, 0), 0, 0));
    this.add(removeButton,
             new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 8, 0, 0), 0, 0));
  }

  //Component initialization
  public IDLSymbolsPanel() {
    // The list and buttons must exist before buildUI attaches listeners and lays them out.
    // updateState then disables remove, because nothing is selected yet; it is skipped if buildUI
    // throws.
    symbolList = new JList(new DefaultListModel());
    addButton = new JButton();
    removeButton = new JButton();
    try {
      buildUI();
      updateState();
    }
    catch (Exception e) {
      ;
    }
  }
}
