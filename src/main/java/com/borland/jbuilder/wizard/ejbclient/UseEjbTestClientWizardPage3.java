/*
 * Shows the page where the user names the field to generate and, when reusing an existing client,
 * that client's class. The wizard sets the mode through updateClientAlreadyExists. activated then
 * shows or hides the class controls, retitles the page and, for a new client, proposes a field
 * name from the class name held in the shared state. checkPage copies the entries into that state
 * and vetoes when an existing class is required but left empty.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UseEjbTestClientWizardPage3 extends BasicWizardPage implements ActionListener
{
  /**
   * True when the first page's checkbox was set; it chooses the title, the visible controls and
   * whether a class name is required.
   */
  boolean alreadyExists;
  EjbTestClientState state;
  JPanel panel = new JPanel();
  JLabel classNameLabel = new JLabel(ResourceStrings.getMessage(107));
  JTextField classNameField = new JTextField();
  JButton browseButton = new JButton();
  JLabel fieldNameLabel = new JLabel(ResourceStrings.getMessage(109));
  JTextField fieldNameField = new JTextField();

  public void shutDown()
  {
    state = null;
    panel.removeAll();
    panel = null;
    classNameLabel = null;
    classNameField = null;
    browseButton = null;
    fieldNameLabel = null;
    fieldNameField = null;
    removeAll();
  }

  private void initialize() throws Exception
  {
    updateInstructions();
    setLargeIcon(UseEjbTestClientWizardPage1.ICON_USE_EJB_TEST_CLIENT_WIZARD);
    this.setLayout(new BorderLayout());
    panel.setLayout(new GridBagLayout());
    classNameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(108).charAt(0));
    classNameLabel.setLabelFor(classNameField);
    fieldNameLabel.setDisplayedMnemonic(ResourceStrings.getMessage(110).charAt(0));
    fieldNameLabel.setLabelFor(fieldNameField);
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(this);
    panel.add(classNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(2, 2, 4, 4), 0, 0));
    panel.add(classNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL,
      new Insets(2, 0, 4, 4), 0, 0));
    panel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER,
      GridBagConstraints.BOTH,
      new Insets(2, 0, 4, 2), 0, 0));
    panel.add(fieldNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(0, 2, 4, 4), 0, 0));
    panel.add(fieldNameField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
      GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 4, 2), 0, 0));
    add(panel, BorderLayout.NORTH);
  }

  /**
   * Clears the field name so that a later activation or browse supplies a fresh suggestion for the
   * new mode.
   */
  public void updateClientAlreadyExists(boolean alreadyExists)
  {
    this.alreadyExists = alreadyExists;
    fieldNameField.setText("");
  }

  /**
   * Starts the class browser at the project display name cut at its first dot, so "Demo.jpx"
   * becomes "Demo". A name with no dot, or whose dot is its first character, is used whole.
   */
  private void browseForClass()
  {
    JBProject project = state.getProject();
    String defaultName = project.getDisplayName();
    int p = defaultName.indexOf('.');

    if (p > 0)
      defaultName = defaultName.substring(0, p);

    String name = PackageBrowserTree.browseClass(project,
                                                 wizardHost.getDialogParent(),
                                                 ResourceStrings.getMessage(0), // String title,
                                                 defaultName);
    // A cancelled browse returns null and leaves both fields unchanged; otherwise the field name
    // is derived from the short class name.
    if (name != null)
    {
      classNameField.setText(name);
      String varName = ClassNameUtil.getClassName(name);
      fieldNameField.setText(EjbTestClientState.getVariableName(varName));
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == browseButton)
      browseForClass();
  }

  public void checkPage() throws VetoException
  {
    super.checkPage();
    String msg = null;

    // The class name is only checked and stored in existing-client mode.
    if (alreadyExists)
    {
      String name = classNameField.getText();
      if ((name == null ) || (0==name.length()))
        msg = ResourceStrings.getMessage(92);
      else
      {
        state.setClassName(name.trim());
        state.setPackageName(ClassNameUtil.getPackageName(name));
      }
    }
    // Get the name for the field.
    String fieldName = fieldNameField.getText();

    // Blank or whitespace-only input stores null in state instead of an empty name, and the field
    // name is stored even when the class-name check is about to veto.
    if (fieldName != null  && (fieldName.trim().length() >0) )
      state.setFieldName(fieldName.trim());
    else
      state.setFieldName(null);

    if( msg != null)
    {
      // The error dialog uses entry 74 as its title, and the veto that follows keeps the wizard on
      // this page.
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                               msg,
                               ResourceStrings.getMessage(74),
                               JOptionPane.ERROR_MESSAGE,
                               null);
      throw new VetoException();

    }
  }

  /**
   * Called during initialization, while alreadyExists is still false, and on every activation so
   * that the text follows the current mode.
   */
  private void updateInstructions()
  {
    String instructions = null;

    if (alreadyExists)
    {
      setPageTitle(ResourceStrings.getMessage(103));
      instructions = ResourceStrings.getMessage(80) +
                     ResourceStrings.getMessage(82);
    }
    else
    {
      setPageTitle(ResourceStrings.getMessage(105));
      instructions = ResourceStrings.getMessage(81) +
                     ResourceStrings.getMessage(83);
    }
    setInstructions(instructions);
  }

  public void activated(WizardHost host)
  {
    super.activated(host);
    updateInstructions();
    classNameField.setVisible(alreadyExists);
    classNameLabel.setVisible(alreadyExists);
    browseButton.setVisible(alreadyExists);

    // In new-client mode the suggestion replaces whatever the field held, each time the page is
    // shown.
    if (!alreadyExists)
    {
      String varName = ClassNameUtil.getClassName(state.getClassName());
      fieldNameField.setText(EjbTestClientState.getVariableName(varName));
    }
  }

  /**
   * Starts in new-client mode until the wizard reports otherwise; initialization errors are only
   * printed.
   */
  public UseEjbTestClientWizardPage3(EjbTestClientState state)
  {
    super();
    alreadyExists = false;
    this.state = state;
    try
    {
      initialize();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
