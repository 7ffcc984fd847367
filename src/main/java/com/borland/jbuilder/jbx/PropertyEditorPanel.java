/*
 * A panel listing the bean model's property editors under two buttons. One button opens
 * GenerateEditorDialog and the other opens the import dialog. Both buttons are enabled only when
 * JBuilderInfo.isProEnabled() is true. initialize must be called before either button is used,
 * since it sets both the list's data and the model handed to the dialogs.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class PropertyEditorPanel
    extends JPanel
    implements ActionListener {
  private JButton importPropertyEditorButton;
  private JList editorList;
  private JLabel infoLabel;
  private BeanInfoModel jbxInfo;

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == importEventSetButton)
      new GenerateEditorDialog(this, jbxInfo).show();

    else if (e.getSource() == importPropertyEditorButton)
      new ImportPropertyEditorDialog(this, jbxInfo).show();
  }

  public void initialize(BeanInfoModel jbxInfo) {
    this.jbxInfo = jbxInfo;
    editorList.setModel(jbxInfo.getPropertyEditors());
  }

  private void buildLayout() throws Exception {

    // Buttons

    final Container buttons = new ButtonStrip(true, false);

    importEventSetButton.setText(StringTable.getString(39));
    importPropertyEditorButton.setText(StringTable.getString(92));

    buttons.add(importEventSetButton);
    buttons.add(importPropertyEditorButton);

    importEventSetButton.setEnabled(JBuilderInfo.isProEnabled());
    importEventSetButton.addActionListener(this);
    importPropertyEditorButton.addActionListener(this);
    importPropertyEditorButton.setEnabled(JBuilderInfo.isProEnabled());

    // Neither button is default-capable, so neither can become the enclosing root pane's default
    // button.
    importEventSetButton.setDefaultCapable(false);
    importPropertyEditorButton.setDefaultCapable(false);

    //Editor List

    JScrollPane scrollpane = new JScrollPane();
    scrollpane.getViewport().add(editorList);

    this.setLayout(new GridBagLayout());
    // The buttons sit left-aligned at natural size in row 0. Only the list's row has vertical
    // weight, so it takes all extra height, and the label fills the width beneath it.
    this.add(buttons, new GridBagConstraints(
        0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(8, 8, 4, 8), 0, 0));
    this.add(scrollpane, new GridBagConstraints(
        0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(4, 8, 4, 8), 0, 0));
    this.add(infoLabel, new GridBagConstraints(
        0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(4, 8, 8, 8), 0, 0));
  }

  /**
   * This field is initialized at its declaration, which runs before the constructor body.
   * buildLayout can therefore use it even though the field appears after it.
   */
  private javax.swing.JButton importEventSetButton = new JButton();

  public String getPageName() {
    return StringTable.getString(60);
  }

  public PropertyEditorPanel() {
    importPropertyEditorButton = new JButton();
    editorList = new JList();
    infoLabel = new JLabel();

    // A failure in buildLayout is printed and swallowed, which can leave the panel only partly
    // built.
    try {
      buildLayout();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
