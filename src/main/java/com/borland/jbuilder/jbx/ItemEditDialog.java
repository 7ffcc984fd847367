/*
 * The base for modal dialogs that edit one class name, with a label, a text field with a browse
 * button, and a strip of Apply, OK, Cancel and Help buttons. Subclasses supply the checks, the
 * commit and the help topic. actionPerformed routes each button and always runs verifyChanges
 * before commitChanges. OK closes the dialog after a commit, while Apply keeps it open for another
 * entry.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract class ItemEditDialog
    extends DefaultDialog
    implements ActionListener {

  protected JButton cancelButton;
  protected JTextField itemEdit;
  protected JLabel itemLabel = new JLabel();
  protected JButton dotButton;
  protected ButtonStrip buttons;
  protected JButton applyButton;
  protected JButton okButton;
  protected JButton helpButton;
  protected BeanInfoModel jbxInfo;

  public void actionPerformed(ActionEvent e) {

    // OK with an empty field closes the dialog without verifying or committing. Apply with an
    // empty field still goes through verifyChanges.
    if (e.getSource() == dotButton)
      browseClass();

    else if (e.getSource() == okButton) {
      if (itemEdit.getText().length() == 0) {
        closeDialog();

      } else if (verifyChanges()) {
        commitChanges();
        closeDialog();
      }
    }

    else if (e.getSource() == cancelButton)
      closeDialog();

    else if (e.getSource() == helpButton)
      doHelp();

    else if (e.getSource() == applyButton)
      if (verifyChanges()) {
      // After Apply, the part after the last dot is selected, so typing replaces only the short
      // name and keeps the package prefix.
      commitChanges();
        selectShortName();
        itemEdit.requestFocus();
      }
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // This keeps the width at least 360. A packed width of 300 becomes 360, while 400 is kept.
    if (d.width < 360)
      d.width = 360;
    return d;
  }

  protected abstract void doHelp();

  protected void closeDialog() {
    setVisible(false);
    dispose();
  }

  protected void browseClass() {
    String className = PackageBrowserTree.browseClass(
        jbxInfo.getProject(), this, StringTable.getString(171), null);
    // A null or empty browse result leaves the field unchanged. select(0, 0) clears any selection
    // and leaves the caret at the start.
    if (className != null && className.length() > 0) {
      itemEdit.setText(className);
      itemEdit.select(0, 0);
    }
  }

  protected abstract void commitChanges();

  protected abstract boolean verifyChanges();

  /**
   * This runs from the base constructor before pack. Overrides that call super.build() therefore
   * run before any subclass field initializers and must not rely on them. itemLabel is usable
   * because it is initialized in this class.
   */
  protected void build() {

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);

    dotButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    dotButton.addActionListener(this);

    JPanel editPanel = new JPanel(new BorderLayout());
    editPanel.add(itemEdit, "Center");
    editPanel.add(dotButton, "East");
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(itemLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 2, 8), 0, 0));
    getContentPane().add(editPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(2, 8, 2, 8), 0, 0));
    getContentPane().add(buttons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(4, 0, 0, 0), 0, 0));

    // Enter triggers Apply rather than OK, so pressing it commits and keeps the dialog open.
    setDefaultButton(applyButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }

  private void selectShortName() {
    String text = itemEdit.getText();
    // For "java.util.List", lastIndexOf gives 9, so the selection runs from 10 to 14 and covers
    // "List". With no dot it gives -1, and the whole text is selected.
    itemEdit.select(text.lastIndexOf('.') + 1, text.length());
  }

  public void addNotify() {
    super.addNotify();
    itemEdit.requestFocus();
  }

  public ItemEditDialog(Component parent, String title, BeanInfoModel jbxInfo) {

    super(parent, title, true);

    itemEdit = new JTextField();
    dotButton = new JButton();
    buttons = new ButtonStrip();

    applyButton = buttons.createButton(StringTable.getString(5), StringTable.getString(6).charAt(0), true);
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    helpButton = buttons.createHelpButton(true);

    this.jbxInfo = jbxInfo;

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    build();
    pack();
  }
}
