/*
 * A dialog that asks for one class or package name, typed into a field or picked with a browse
 * button, and keeps it as a filter once OK is pressed. The constructor builds OK, Cancel and Help
 * buttons from a button strip, lays out the input row above them and packs the window. Every
 * button routes to actionPerformed, which stores the text and closes, just closes, shows help or
 * opens the browser. Callers show the dialog and then read getFilter.
 */
package com.borland.jbuilder.ide;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpManager;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddFilterDialog extends DefaultDialog
  implements ActionListener {

  /**
   * Stays null unless OK was pressed; Cancel and the window close button leave it unset.
   */
  private String filter;

  private ButtonStrip buttonStrip;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;

  private JTextField classNameField = new JTextField();
  private JButton browseButton = new JButton();
  private JLabel label = new JLabel();

  /**
   * Seeds the package browser with the current field text and replaces that text only if the user
   * picks something, so cancelling the browser keeps what was typed.
   */
  public void showClassNameTool() {
    String superclass = classNameField.getText();
    String className = PackageBrowserTree.browsePackageOrClass(
        (JBProject)Browser.getActiveBrowser().getProjectView().getActiveUserProject(),
        this,
        ResourceStrings.getString(74),
        superclass);
    if (className != null) {
      classNameField.setText(className);
    }
  }

  /**
   * Buttons must exist before layoutDialog runs, because setupButtons registers them as default,
   * cancel and help buttons and wires their listeners.
   */
  public AddFilterDialog(Component parent, String title, boolean modal) {
    super(parent, title, modal);
    buttonStrip = new com.borland.primetime.ui.ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    try {
      layoutDialog();
      this.pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void showHelp() {
    HelpManager.showHelp(JBuilderHelp.TOPIC_DClassFilter, this);
  }

  public void closeDialog() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * OK copies the field text before closing, so getFilter reflects the field at that moment even
   * if it is empty.
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    if (source == okButton) {
      filter = classNameField.getText();
      closeDialog();
    }
    else if (source == cancelButton)
      closeDialog();
    else if (source == helpButton)
      showHelp();
    else if (source == browseButton)
      showClassNameTool();
  }

  private JPanel setupButtons() {
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    return buttonStrip;
  }

  private JPanel createInputPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    label.setText(ResourceStrings.getString(55));
    // Uses only the first character of the resource string as the mnemonic, so that string must
    // not be empty.
    label.setDisplayedMnemonic(ResourceStrings.getString(56).charAt(0));
    label.setLabelFor(classNameField);
    panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));

    // The 200-pixel internal padding gives the field a usable minimum width, and its weight of 1.0
    // lets it absorb extra width while the label and browse button keep their size.
    panel.add(classNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 200, 0));

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    panel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    return panel;
  }

  public String getFilter() {
    return filter;
  }

  private void layoutDialog()
  throws Exception {
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(createInputPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 8, 0), 0, 0));
    // The negative top inset pulls the button strip 4 pixels up toward the input panel, partly
    // offsetting that panel's 8-pixel bottom inset.
    getContentPane().add(setupButtons(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(-4, 0, 0, 3), 0, 0));
  }
}
