/*
 * Edits one file node's CONTEXT_OPEN flag through a single check box. readProperties sets the box
 * from the stored string, and writeProperties stores the box state back, so the node must be given
 * through the public constructor before either runs. The private constructor builds the layout
 * first.
 */
package com.borland.jbuilder.design.datamodeler;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DataModelerConfigPropertyPage extends PropertyPage {
  private JCheckBox openCheckBox = new JCheckBox();
  private FileNode fileNode;
  public static final String PAGE_NAME = DataModelerStrings.getString(2);

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DDataModelerDesignProps;
  }

  public void writeProperties() {
    DataModelerConfig.CONTEXT_OPEN.setValue(fileNode, String.valueOf(openCheckBox.isSelected()));
  }

  public void readProperties() {
    // Only the exact string "true" checks the box; any other stored value, null included, leaves
    // it clear.
    openCheckBox.setSelected(String.valueOf(true).equals(DataModelerConfig.CONTEXT_OPEN.getValue(fileNode)));
  }

  public boolean isPageValid() {
    return true;

  }

  private void initLayout() throws Exception {
    this.setLayout(new GridBagLayout());
    openCheckBox.setText(DataModelerStrings.getString(0));
    // Only the first character of string 1 is used as the mnemonic key.
    openCheckBox.setMnemonic(DataModelerStrings.getString(1).charAt(0));
    this.add(openCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                  ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                                  new Insets(8, 8, 4, 8), 0, 0));
    // An empty panel takes all the spare space, so the check box stays at the top.
    this.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                  new Insets(8, 8, 4, 8), 0, 0));
  }

  private DataModelerConfigPropertyPage() {
    try {
      initLayout();
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  public DataModelerConfigPropertyPage(FileNode fileNode) {
    this();
    this.fileNode = fileNode;
  }
}
