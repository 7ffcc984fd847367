/*
 * Wizard page that names the generated error page and picks its background colour. It loads and
 * saves the same project-wide custom palette as the main page. checkPage rejects a name equal to
 * the JSP name and runs an overwrite check for a changed name, putting the old name back in the
 * shared state when that check vetoes. Edits to the name field call update, which turns Next and
 * Finish on or off.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.VetoException;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JspWizardPage1A extends JspWizardFilePage {
  private JLabel errorPageNameLabel = new JLabel();
  private JTextField errorPageNameField = new JTextField();
  private JLabel colorLabel = new JLabel();
  private ColorCombo errorPageColorCombo = new ColorCombo(null, 4);

  private void initialize() throws Exception {
    this.setPageTitle(JspStrings.getString(20));
    this.setInstructions(JspStrings.getString(47));
    this.setLargeIcon(ICON_JSPWIZARD);
    this.setLayout(new GridBagLayout());
    String tmpColors = jspState.getProject().getProperty(JSP_CATEGORY,USER_COLORS,null);
    if (tmpColors != null)
      errorPageColorCombo.setCustomColors(com.borland.primetime.ui.ColorCombo.decodeColors(tmpColors));
    else
      errorPageColorCombo.setCustomColors(sampleColors);
    // White is selected after any saved palette is applied, so each visit starts on a white
    // background.
    errorPageColorCombo.setSelectedItem(Color.white);
    this.add(errorPageNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(errorPageNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
    this.add(colorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 2), 0, 0));
    this.add(errorPageColorCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 4), 0, 0));
    this.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    errorPageNameLabel.setDisplayedMnemonic(JspStrings.getString(73).charAt(0));
    errorPageNameLabel.setLabelFor(errorPageNameField);
    colorLabel.setDisplayedMnemonic(JspStrings.getString(3).charAt(0));
    colorLabel.setLabelFor(errorPageColorCombo);
  }

  public void getState() {
    // Stores the chosen colour and writes the palette back, so colours added here also show up on
    // the main page's combo.
    jspState.setEpColor(this.errorPageColorCombo.getSelectedColor());
    jspState.getProject().setProperty(JSP_CATEGORY, USER_COLORS, ColorCombo.encodeColors(errorPageColorCombo.getCustomColors()), null);
  }

  public void checkPage() throws VetoException {
    // The raw field text, without trimming, is compared with the JSP name, and a match shows an
    // error and vetoes.
    if (!errorPageNameField.getText().equals(jspState.getJspName())) {
      String previous = jspState.getErrorPageName();
      String current = errorPageNameField.getText().trim();
      // An unchanged name skips the overwrite check. For a new name, the state is updated before
      // the check so that getErrorPageFile builds the new path. If that check vetoes, the previous
      // name is restored so the state does not keep a name the user declined.
      if (!current.equals(previous)) {
        jspState.setErrorPageName(current);
        try {
          overwriteCheck(jspState.getErrorPageFile());
        }
        catch (VetoException airyOfMe) {
          jspState.setErrorPageName(previous);
          throw airyOfMe;
        }
      }
    }
    else {
      errorPageNameField.requestFocus();
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(),
        JspStrings.getString(28),
        JspStrings.getString(26), JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    }
    getState();
  }

  protected void update() {
    // Next and Finish follow validClass directly: both are enabled only for a simple class name
    // with no package part.
    if (validClass(errorPageNameField.getText()) == null) {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
    }
    else {
      wizardHost.setNextEnabled(true);
      wizardHost.setFinishEnabled(true);
    }
  }

  protected void unregisterListeners() {
    errorPageNameField.getDocument().removeDocumentListener(this);
  }

  protected void registerListeners() {
    errorPageNameField.getDocument().addDocumentListener(this);
  }

  protected void initControls() {
    errorPageNameField.setText(jspState.getErrorPageName());
  }

  public JspWizardPage1A(JspState state) {
    super(state);
    errorPageNameLabel.setText(JspStrings.getString(72));
    colorLabel.setText(JspStrings.getString(2));
    try {
      initialize();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

}
