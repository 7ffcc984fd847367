/*
 * Provides a property page that turns JSP build checking on or off for one or several nodes. The
 * constructor creates the widgets and lays them out through initLayout. readProperties then shows
 * either a single checkbox (one node) or an enabled/disabled radio pair (several nodes) and fills
 * it from JspBuilder.CHECK_ENABLED. writeProperties stores the choice back into that same
 * property. Both methods work on the node array given to the constructor, and readProperties needs
 * at least one node because it reads nodes[0].
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JspFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JspBuildPropertyPage extends PropertyPage {
  JPanel panel = new JPanel();
  GridBagLayout gridLayout;
  JCheckBox enabledCheck;
  JRadioButton enabledRadio;
  JRadioButton disabledRadio;
  ButtonGroup buttonGroup;
  BorderLayout borderLayout;
  /**
   * Nodes being edited. The array length decides between checkbox mode and radio mode in both
   * readProperties and writeProperties.
   */
  private Node[] nodes;

  private static final String storageKey = BuildResources.getString(134);
  public static final String PAGE_NAME = BuildResources.getString(135);

  /**
   * Runs only after the constructor has created the layouts, widgets and button group, because it
   * uses all of them. Both the radios and the checkbox are added here, and readProperties hides
   * whichever set does not apply.
   */
  private void initLayout() throws Exception {
    this.setLayout(borderLayout);
    panel.setLayout(gridLayout);
    enabledCheck.setMnemonic(BuildResources.getString(18).charAt(0));
    enabledCheck.setText(BuildResources.getString(17));

    add(panel, BorderLayout.CENTER);
    // Single-column grid anchored top-left: the enabled radio is row 0, the disabled radio is row
    // 1 and the checkbox is row 2.
    panel.add(enabledRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 4, 8), 0, 0));
    panel.add(disabledRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 8, 8, 8), 0, 0));
    panel.add(enabledCheck, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));

    // Grouping makes the radios mutually exclusive, but the group can still have neither selected,
    // which is how the mixed state is shown.
    buttonGroup.add(enabledRadio);
    buttonGroup.add(disabledRadio);
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsBuildJsp;
  }

  public void writeProperties() {
    // One node takes the checkbox value directly. With several nodes, every node is written only
    // when a radio is selected, so a mixed selection the user left untouched keeps each node's own
    // setting.
    if(nodes.length == 1) {
      JspBuilder.CHECK_ENABLED.setBoolean(nodes[0], enabledCheck.isSelected());
    } else if(enabledRadio.isSelected() || disabledRadio.isSelected()) {
      for(int i = 0; i < nodes.length; i++)
        JspBuilder.CHECK_ENABLED.setBoolean(nodes[i], enabledRadio.isSelected());
    }
  }

  public void readProperties() {
    // A JSP file node gets a different checkbox label from the one set in initLayout.
    if(nodes[0] instanceof JspFileNode)
      enabledCheck.setText(BuildResources.getString(22));

    // If length == 1, then use checkbox.  Otherwise use radio buttons.
    if(nodes.length == 1) {
      enabledRadio.setVisible(false);
      disabledRadio.setVisible(false);
    } else {
      enabledCheck.setVisible(false);
    }

    // The first node's value is the reference that the other nodes are compared against.
    boolean isBuildable = JspBuilder.CHECK_ENABLED.getBoolean(nodes[0]);

    if(nodes.length == 1) {
      enabledCheck.setSelected(isBuildable);
      return;
    }

    // XOR is true as soon as a node differs from the first. For example, values true, true, false
    // return at the third node and leave both radios unselected.
    for(int i = 1; i < nodes.length; i++) {
      if(JspBuilder.CHECK_ENABLED.getBoolean(nodes[i]) ^ isBuildable)
        return;  // buttons will both be unselected
    }

    if(isBuildable)
      enabledRadio.setSelected(true);
    else
      disabledRadio.setSelected(true);
  }

  /**
   * All fields must exist before initLayout runs. Layout exceptions are printed rather than
   * thrown, so the page is still constructed.
   */
  public JspBuildPropertyPage(Node[] nodes) {
    super();
    borderLayout = new BorderLayout();
    gridLayout = new GridBagLayout();
    enabledCheck = new JCheckBox();
    enabledRadio = new JRadioButton(BuildResources.getString(19));
    disabledRadio = new JRadioButton(BuildResources.getString(55));
    buttonGroup = new ButtonGroup();

    this.nodes = nodes;
    try {
      initLayout();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
