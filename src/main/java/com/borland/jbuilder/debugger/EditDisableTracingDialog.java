/*
 * Dialog for typing or browsing to a class name while editing the classes with tracing disabled.
 * showEditDisableTracingDialog clears the static savedClassNames, builds and shows the dialog, and
 * returns that field once the dialog closes. Only the OK button writes the field text into it, so
 * Cancel or closing the window yields an empty string. The constructor stores the initial text,
 * then layoutComponents builds the input row and the OK, Cancel and Help strip.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditDisableTracingDialog extends DefaultDialog implements ActionListener {
  /**
   * Static result passed from the OK handler to showEditDisableTracingDialog. It is shared by
   * every instance and keeps the last OK result until the next show resets it.
   */
  private static String savedClassNames = "";

  private JLabel classNameLabel;
  private JTextField classNameField;
  private JButton browseButton;

  private String initialText = "";

  private ButtonStrip buttonStrip;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private JPanel inputPanel = new JPanel(new GridBagLayout());

  /**
   * Opens the package and class browser for the active browser's active user project, seeded with
   * the current field text. A null result leaves the field unchanged.
   */
  public void showClassNameTool() {
    String initialClass = classNameField.getText();
    String chosenClassName = null;

    chosenClassName = PackageBrowserTree.browsePackageOrClass(
        (JBProject) Browser.getActiveBrowser().getProjectView().getActiveUserProject(),
        this,
        DebugResources.getResourceString(348),
        initialClass);

    if (chosenClassName != null) {
      classNameField.setText(chosenClassName);
    }
  }

  public void showHelp() {
    JBuilderHelp.TOPIC_DTracingDisableAdd.show(this);
  }

  public void closeDialog() {
    setVisible(false);
    dispose();
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    // OK copies the field text before closing; that text is what showEditDisableTracingDialog
    // returns.
    if (source == okButton) {
      savedClassNames = classNameField.getText();
      closeDialog();
    } else if (source == cancelButton) {
      closeDialog();
    } else if (source == helpButton) {
      showHelp();
    } else if (source == browseButton) {
      showClassNameTool();
    }
  }

  /**
   * Registers the strip's buttons as default, cancel and help buttons and routes their clicks to
   * actionPerformed. The buttons must already exist, which the constructor ensures by creating
   * them first.
   */
  private JPanel createButtonPanel() {
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    return buttonStrip;
  }

  private JPanel createInputPanel() {
    // The mnemonic is the first character of the label's resource string. The field is filled from
    // initialText, so the constructor must set initialText before layout.
    classNameLabel.setDisplayedMnemonic(DebugResources.getResourceString(117).charAt(0));
    classNameLabel.setLabelFor(classNameField);
    classNameField.setText(initialText);

    inputPanel.add(classNameLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 8, 4, 4),
        0, 0));
    inputPanel.add(classNameField,
        new GridBagConstraints(1, 0, 1, 1, 1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 50, 0));

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    inputPanel.add(browseButton,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 8), 0, 0));

    return inputPanel;
  }

  void layoutComponents() throws Exception {
    getContentPane().setLayout(new GridBagLayout());

    getContentPane().add(createInputPanel(),
        new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(8, 0, 8, 0),
        0, 0));
    // The negative top inset pulls the button strip up toward the input row.
    getContentPane().add(createButtonPanel(),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(-4, 0, 0, 3),
        0, 0));
  }

  public EditDisableTracingDialog(Component parent, String className) {
    super(parent, DebugResources.getResourceString(164), true);

    classNameLabel = new JLabel(DebugResources.getResourceString(116));
    classNameField = new JTextField("");
    browseButton = new JButton();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    initialText = "";
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.initialText = className;

    // A layout failure is only printed: pack is skipped, but construction still completes.
    try {
      layoutComponents();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static String showEditDisableTracingDialog(Component parent, String initialClassNames) {
    savedClassNames = "";

    EditDisableTracingDialog dialog = new EditDisableTracingDialog(parent, initialClassNames);

    dialog.pack();
    // The returned value relies on setVisible blocking until the dialog closes, as it does for a
    // modal dialog.
    dialog.setVisible(true);

    return savedClassNames;
  }
}
