/*
 * Edits the web context's login settings: an authentication method chosen with five radio buttons
 * in one ButtonGroup, plus realm, form and error text fields. The constructor gives each radio its
 * method string as its action command after the layout is built. store saves the selected button's
 * command and the trimmed field texts, and load maps the stored method back to a button.
 */
package com.borland.jbuilder.web.xml;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LoginPanel extends EditorPanel {

  GridBagLayout layout = new GridBagLayout();
  JRadioButton defaultRadio = new JRadioButton();
  JRadioButton digestRadio = new JRadioButton();
  JRadioButton certRadio = new JRadioButton();
  JRadioButton basicRadio = new JRadioButton();
  JLabel realmLabel = new JLabel();
  JTextField realmField = new JTextField();
  JRadioButton formRadio = new JRadioButton();
  JLabel formLabel = new JLabel();
  JTextField formField = new JTextField();
  JLabel errorLabel = new JLabel();
  JTextField errorField = new JTextField();
  JPanel spacerPanel = new JPanel();
  /**
   * The group allows at most one radio to be selected, and load always selects exactly one.
   */
  ButtonGroup authGroup = new ButtonGroup();

  void initIcon() throws Exception
  {
    defaultRadio.setText(XmlResources.getString(122));
    setLayout(layout);
    digestRadio.setText(XmlResources.getString(41));
    certRadio.setText(XmlResources.getString(32));
    basicRadio.setText(XmlResources.getString(25));
    realmLabel.setText(XmlResources.getString(125));
    formRadio.setText(XmlResources.getString(84));
    formLabel.setText(XmlResources.getString(99));
    errorLabel.setText(XmlResources.getString(63));
    // Radios span both columns, anchored west (17); the realm, form and error labels are indented
    // 25 pixels to sit under their radios, and their fields in column 1 stretch horizontally.
    add(defaultRadio, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(digestRadio, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(certRadio, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(basicRadio, new GridBagConstraints(0, 3, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(realmLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 25, 0, 0), 0, 0));
    add(realmField, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 8), 0, 0));
    add(formRadio, new GridBagConstraints(0, 5, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 0), 0, 0));
    add(formLabel, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 25, 0, 0), 0, 0));
    add(formField, new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 8), 0, 0));
    add(errorLabel, new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 25, 0, 0), 0, 0));
    add(errorField, new GridBagConstraints(1, 7, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(4, 8, 0, 8), 0, 0));
    // The spacer in row 8 takes all extra width and height, which keeps the rows packed at the top
    // left.
    add(spacerPanel, new GridBagConstraints(0, 8, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    authGroup.add(defaultRadio);
    authGroup.add(digestRadio);
    authGroup.add(certRadio);
    authGroup.add(basicRadio);
    authGroup.add(formRadio);
  }

  public void store()
  {
    // Reads the action command from the selected button's model; the default radio stores an empty
    // string.
    context.setLoginAuth(authGroup.getSelection().getActionCommand());
    context.setLoginRealm(realmField.getText().trim());
    context.setLoginForm(formField.getText().trim());
    context.setLoginError(errorField.getText().trim());
  }

  public void load()
  {
    // A stored method other than the four known strings, including null, selects the default
    // radio, and a later store then writes an empty string; for example, 'DIGEST' round-trips
    // unchanged, while an unknown value becomes ''.
    if("BASIC".equals(context.getLoginAuth()))
      basicRadio.setSelected(true);
    else
    if("CLIENT-CERT".equals(context.getLoginAuth()))
      certRadio.setSelected(true);
    else
    if("DIGEST".equals(context.getLoginAuth()))
      digestRadio.setSelected(true);
    else
    if("FORM".equals(context.getLoginAuth()))
      formRadio.setSelected(true);
    else
      defaultRadio.setSelected(true);
    realmField.setText(context.getLoginRealm());
    formField.setText(context.getLoginForm());
    errorField.setText(context.getLoginError());
  }

  public String getName()
  {
    return XmlResources.getString(98);
  }

  public LoginPanel()
  {
    try
    {
      initIcon();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    // These commands are the exact strings that load compares against and that store writes back.
    basicRadio.setActionCommand("BASIC");
    certRadio.setActionCommand("CLIENT-CERT");
    digestRadio.setActionCommand("DIGEST");
    formRadio.setActionCommand("FORM");
    defaultRadio.setActionCommand("");
  }
}
