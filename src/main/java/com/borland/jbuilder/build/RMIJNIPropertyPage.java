/*
 * Lets a Java file node switch RMI stub generation and JNI header generation on or off, and edit
 * extra command-line options for each. readProperties copies four string properties from the node
 * into two checkboxes and two text fields, and writeProperties copies them back; both do this only
 * when the node is a JavaFileNode. Each checkbox enables or disables its own label, field and
 * ellipsis button. Each button opens a modal options panel seeded with its field's text. Anonymous
 * listeners reach the page's private members through package-level static helpers.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.OptionsPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class RMIJNIPropertyPage extends PropertyPage {
  /**
   * Resolved once, at class load, from the build resource table.
   */
  public static final String PAGE_NAME = BuildResources.getString(190);

  private JCheckBox generateRmiCheckBox = new JCheckBox();
  private JCheckBox generateJniCheckBox = new JCheckBox();

  private JTextField rmiOptionsField = new JTextField();
  private JLabel rmiOptionsLabel = new JLabel();
  private JTextField jniOptionsField = new JTextField();
  private JLabel jniOptionsLabel = new JLabel();

  private JButton rmiOptionsButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
  private JButton jniOptionsButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);

  /**
   * Kept as Object so the page can be built for any node. Only a JavaFileNode is ever read or
   * written; for any other value, such as the string main passes, readProperties leaves both
   * checkboxes disabled.
   */
  private Object node;

  public RMIJNIPropertyPage(Object node) {
    // The node is stored before initUi runs, but nothing is read here, so the controls show their
    // defaults until readProperties is called.
    this.node = node;
    initUi();
  }

  public void readProperties() {
    if (node instanceof JavaFileNode) {
      // Only the exact string "true" checks the box; null, an empty value or any other spelling
      // leaves it unchecked.
      generateRmiCheckBox.setSelected("true".equals(RMIJNIBuilder.PROPKEY_GENERATE_RMI.getValue((JavaFileNode)node)));
      rmiOptionsField.setText(RMIJNIBuilder.PROPKEY_RMI_ADDITIONAL.getValue((JavaFileNode)node));
      generateJniCheckBox.setSelected("true".equals(RMIJNIBuilder.PROPKEY_GENERATE_JNI.getValue((JavaFileNode)node)));
      jniOptionsField.setText(RMIJNIBuilder.PROPKEY_JNI_ADDITIONAL.getValue((JavaFileNode)node));

      // Must run after both checkboxes are set, because setOptionsEnabled derives each option
      // row's state from the current checkbox selection.
      setOptionsEnabled(true);
    }
    else {
      // Disables both checkboxes for a non-Java node so they cannot be changed.
      setOptionsEnabled(false);
    }
  }

  public void writeProperties() {
    if (node instanceof JavaFileNode) {
      // Booleans are stored as the strings "true" and "false", the form readProperties parses
      // back; for a non-Java node nothing is written.
      RMIJNIBuilder.PROPKEY_GENERATE_RMI.setValue((JavaFileNode)node, generateRmiCheckBox.
          isSelected() ? "true" : "false");
      RMIJNIBuilder.PROPKEY_RMI_ADDITIONAL.setValue((JavaFileNode)node, rmiOptionsField.getText());
      RMIJNIBuilder.PROPKEY_GENERATE_JNI.setValue((JavaFileNode)node, generateJniCheckBox.
          isSelected() ? "true" : "false");
      RMIJNIBuilder.PROPKEY_JNI_ADDITIONAL.setValue((JavaFileNode)node, jniOptionsField.getText());
    }
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DJavaSourcePropsRmiJni;
  }

  private void initUi() {
    // Listeners go on the checkboxes first, so once the page is shown, clicking a box enables or
    // disables its row immediately.
    addListeners();
    setLayout(new BorderLayout());

    generateRmiCheckBox.setText(BuildResources.getString(76));
    generateRmiCheckBox.setMnemonic(BuildResources.getString(77).
        charAt(0));
    generateJniCheckBox.setText(BuildResources.getString(74));
    generateJniCheckBox.setMnemonic(BuildResources.getString(75).
        charAt(0));
    rmiOptionsLabel.setText(BuildResources.getString(191));
    rmiOptionsLabel.setDisplayedMnemonic(BuildResources.getString(192).
        charAt(0));
    // setLabelFor makes the label's mnemonic move focus into the text field.
    rmiOptionsLabel.setLabelFor(rmiOptionsField);
    jniOptionsLabel.setText(BuildResources.getString(114));
    jniOptionsLabel.setDisplayedMnemonic(BuildResources.getString(115).charAt(0));
    jniOptionsLabel.setLabelFor(jniOptionsField);

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    JPanel rmiPanel = new JPanel();
    rmiPanel.setBorder(new TitledBorder(BuildResources.getString(189)));
    rmiPanel.setLayout(new GridBagLayout());

    rmiOptionsButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
    // The click goes through the static openRmiOptionsFor helper, which calls the private
    // editRmiOptions on this page.
    rmiOptionsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openRmiOptionsFor(RMIJNIPropertyPage.this);
      }
    });

    jniOptionsButton.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
    jniOptionsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openJniOptionsFor(RMIJNIPropertyPage.this);
      }
    });

    // The checkbox spans both the label and field columns of row 0, anchored at the west edge.
    rmiPanel.add(generateRmiCheckBox,
        new GridBagConstraints(0, //x
        0, //y
        2, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.NONE, //fill
        new Insets(8, 8, 0, 8), //Insets
        0, //ipadx
        0)); //ipady
    // The left inset of 20 indents the label under the checkbox text; weightx 0 keeps it at its
    // preferred width.
    rmiPanel.add(rmiOptionsLabel,
        new GridBagConstraints(0, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        0, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.NONE, //fill
        new Insets(6, 20, 8, 0), //Insets
        0, //ipadx
        0)); //ipady
    // RELATIVE places the field right after the label. weightx 1 with horizontal fill gives it all
    // the extra width, and ipadx 100 widens its minimum size by 100 pixels.
    rmiPanel.add(rmiOptionsField,
        new GridBagConstraints(GridBagConstraints.RELATIVE, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(6, 4, 8, 8), //Insets
        100, //ipadx
        0)); //ipady
    // weightx 0 keeps the button at its icon size at the right end of the row.
    rmiPanel.add(rmiOptionsButton,
        new GridBagConstraints(GridBagConstraints.RELATIVE, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        0, //weightx
        0, //weighty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(6, 0, 8, 8), //Insets
        0, //ipadx
        0)); //ipady
    // The RMI group takes row 0 of the outer panel and stretches horizontally.
    panel.add(rmiPanel,
        new GridBagConstraints(0, //x
        0, //y
        1, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(8, 8, 0, 8), //Insets
        0, //ipadx
        0)); //ipady

    JPanel jniPanel = new JPanel();
    jniPanel.setBorder(new TitledBorder(BuildResources.getString(118)));
    jniPanel.setLayout(new GridBagLayout());
    jniPanel.add(generateJniCheckBox,
        new GridBagConstraints(0, //x
        0, //y
        2, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.NONE, //fill
        new Insets(8, 8, 0, 8), //Insets
        0, //ipadx
        0)); //ipady
    jniPanel.add(jniOptionsLabel,
        new GridBagConstraints(0, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        0, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.NONE, //fill
        new Insets(6, 20, 8, 0), //Insets
        0, //ipadx
        0)); //ipady
    jniPanel.add(jniOptionsField,
        new GridBagConstraints(GridBagConstraints.RELATIVE, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(6, 4, 8, 8), //Insets
        100, //ipadx
        0)); //ipady
    jniPanel.add(jniOptionsButton,
        new GridBagConstraints(GridBagConstraints.RELATIVE, //x
        1, //y
        1, //gridwidth
        1, //gridheight
        0, //weightx
        0, //weighty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(6, 0, 8, 8), //Insets
        0, //ipadx
        0)); //ipady
    // RELATIVE y puts the JNI group in the next row, below the RMI group; its top inset of 6 sits
    // against the RMI group's bottom edge.
    panel.add(jniPanel,
        new GridBagConstraints(0, //x
        GridBagConstraints.RELATIVE, //y
        1, //gridwidth
        1, //gridheight
        1, //weightx
        0, //weighty
        GridBagConstraints.WEST, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(6, 8, 8, 8), //Insets
        0, //ipadx
        0)); //ipady

    // Adding to NORTH keeps the groups at their preferred height at the top, instead of stretching
    // them over the whole page.
    add(panel, BorderLayout.NORTH);
  }

  private void addListeners() {
    // Each checkbox click enables or disables only its own row, using the box's new selection.
    generateRmiCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setRmiControlsEnabledFor(RMIJNIPropertyPage.this,
                                 getRmiCheckBox(RMIJNIPropertyPage.this).isSelected());
      }
    });

    generateJniCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setJniControlsEnabledFor(RMIJNIPropertyPage.this,
                                 getJniCheckBox(RMIJNIPropertyPage.this).isSelected());
      }
    });
  }

  private void editRmiOptions() {
    // The dialog starts from the field's current text.
    final OptionsPanel panel = new RMIOptionsPanel();

    panel.setOptions(rmiOptionsField.getText());

    // The field is overwritten only when showModalDialog returns true, so cancelling keeps the old
    // text.
    if (DefaultDialog.showModalDialog(this,
                                      BuildResources.getString(193),
                                      panel, null)) {
      rmiOptionsField.setText(panel.getOptions());
    }
  }

  private void editJniOptions() {
    // Same flow as editRmiOptions, for the JNI field and panel.
    final OptionsPanel panel = new JNIOptionsPanel();

    panel.setOptions(jniOptionsField.getText());

    if (DefaultDialog.showModalDialog(this,
                                      BuildResources.getString(116),
                                      panel, null)) {
      jniOptionsField.setText(panel.getOptions());
    }
  }

  /**
   * Package-level static forwarders like this let the anonymous listener classes reach private
   * members; each one only passes the call to the given page.
   */
  static void setJniControlsEnabledFor(RMIJNIPropertyPage page, boolean b) {
    page.setJniControlsEnabled(b);
  }

  static void setRmiControlsEnabledFor(RMIJNIPropertyPage page, boolean b) {
    page.setRmiControlsEnabled(b);
  }

  /**
   * Each option row always follows its checkbox's current selection, whatever b is; b only enables
   * or disables the two checkboxes themselves.
   */
  private void setOptionsEnabled(boolean b) {
    setRmiControlsEnabled(generateRmiCheckBox.isSelected());
    setJniControlsEnabled(generateJniCheckBox.isSelected());

    generateRmiCheckBox.setEnabled(b);
    generateJniCheckBox.setEnabled(b);
  }

  private void setRmiControlsEnabled(boolean enabled) {
    rmiOptionsButton.setEnabled(enabled);
    rmiOptionsField.setEnabled(enabled);
    // A disabled field takes the look-and-feel label background, so it blends into the panel
    // instead of looking editable.
    rmiOptionsField.setBackground(UIManager.getColor(enabled ? "TextField.background" :
                                                     "Label.background"));
    rmiOptionsLabel.setEnabled(enabled);
  }

  private void setJniControlsEnabled(boolean enabled) {
    jniOptionsButton.setEnabled(enabled);
    jniOptionsField.setEnabled(enabled);
    // Same background swap as the RMI row.
    jniOptionsField.setBackground(UIManager.getColor(enabled ? "TextField.background" :
                                                     "Label.background"));
    jniOptionsLabel.setEnabled(enabled);
  }

  static void openJniOptionsFor(RMIJNIPropertyPage page) {
    page.editJniOptions();
  }

  static void openRmiOptionsFor(RMIJNIPropertyPage page) {
    page.editRmiOptions();
  }

  /**
   * Returns the checkbox field itself, so listener code can read its live selection.
   */
  static JCheckBox getJniCheckBox(RMIJNIPropertyPage page) {
    return page.generateJniCheckBox;
  }

  static JCheckBox getRmiCheckBox(RMIJNIPropertyPage page) {
    return page.generateRmiCheckBox;
  }

  /**
   * Shows the page in a frame for manual testing. The String node is not a JavaFileNode, so
   * setOptionsEnabled(true) is called directly to enable the checkboxes.
   */
  public static void main(String[] args) {
    try {
      JFrame jFrame = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);

          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Ends the JVM when the frame closes, so the test run terminates.
            System.exit(0);
          }
        }
      };
      BorderLayout borderLayout = new BorderLayout();
      jFrame.getContentPane().setLayout(borderLayout);

      RMIJNIPropertyPage jniPage = new RMIJNIPropertyPage("test");
      jFrame.getContentPane().add(jniPage, BorderLayout.CENTER);
      jniPage.setOptionsEnabled(true);

      jFrame.pack();
      jFrame.setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
