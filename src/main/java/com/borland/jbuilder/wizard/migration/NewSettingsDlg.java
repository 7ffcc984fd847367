/*
 * A modal dialog that collects a name and a free-text description for a new set of migration
 * settings. It returns them as a MigrationData object. The constructor builds and centers the
 * components, then attaches one shared action listener and one shared key listener to the buttons
 * and text fields. Every path that closes the dialog goes through doClose, which records whether
 * the user confirmed it. After the dialog closes, the caller reads userOK and getMigrationData.
 * clearAll drops listeners and component references, so it has to come after those reads.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class NewSettingsDlg extends JDialog {
  /**
   * Set only in doClose. It stays false unless OK or Enter closes the dialog with a non-empty
   * name.
   */
  boolean confirmed;
  private MigrationWizardPage1 wizardPage;
  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  private ButtonStrip buttonStrip;
  private JTextArea descriptionArea;
  private JTextField nameField;
  private JLabel descriptionLabel;
  private JLabel nameLabel;
  /**
   * Created once in the constructor. getMigrationData overwrites its name and description on every
   * call and returns the same instance each time.
   */
  private MigrationData migrationData;
  private LocalActionListener actionListener;
  private LocalKeyAdapter keyAdapter;

  //true if the user confirmed the dialog
  public boolean userOK() {
    return confirmed;
  }

  /**
   * Joins the description's lines into one space-separated line and applies it together with the
   * current name field text. For example, "first line\nsecond" tokenizes to "first line" and
   * "second". That builds " first line second", and dropping the leading space gives "first line
   * second". StringTokenizer skips empty tokens, so blank lines add nothing.
   */
  public MigrationData getMigrationData() {
    migrationData.setName(nameField.getText());
    //join multiple lines of text into a single line
    String description = "";
    StringTokenizer tokens = new StringTokenizer(descriptionArea.getText(), "\n");
    while (tokens.hasMoreElements())
      description += ' ' + (String) tokens.nextElement();
    // Every token was prefixed with a space, so only the first character is stripped. Text that is
    // empty or holds only newlines produces no tokens and falls back to resource 46.
    if (description.length() > 0)
      description = description.substring(1, description.length());
    else
      description = ResStrings.getResourceString(46); //"<no settings description>"
    migrationData.setDescription(description);
    return migrationData;
  }

  //Handle window closing as cancel
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // The default handling runs first, then the close box is treated as Cancel, so confirmed is
    // set to false.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      doClose(false);
  }

  //User clicked ok or cancel
  protected void doClose(boolean ok) {
    // A confirming close with an empty name is refused: the dialog stays open and focus moves to
    // the name field. Cancel always closes.
    if (ok) {
      if (!validateName()) {
        return;
      }
    }
    this.confirmed = ok;
    setVisible(false);
    this.dispose();
  }

  //does the dialog have an entry for the name field?
  private boolean validateName() {
    String name = nameField.getText();
    // Only a null or exactly empty name is rejected. A name made only of spaces passes here,
    // although the key handler keeps the OK button disabled for it.
    if ((name == null) || "".equals(name)) {
      nameField.requestFocus();
      return false;
    } else
      return true;
  }

  //clear out references for gc
  protected void clearAll() {
    // Listeners are removed before the fields that hold them are set to null. After this,
    // getMigrationData and the key handlers would read null fields.
    removeKeyListener(keyAdapter);
    descriptionArea.removeKeyListener(keyAdapter);
    nameField.removeKeyListener(keyAdapter);
    cancelButton.removeActionListener(actionListener);
    okButton.removeActionListener(actionListener);
    helpButton.removeActionListener(actionListener);
    descriptionLabel.removeAll();
    descriptionArea.removeAll();
    nameField.removeAll();
    removeAll();
    getContentPane().removeAll();
    actionListener = null;
    cancelButton = null;
    descriptionLabel = null;
    descriptionArea = null;
    helpButton = null;
    keyAdapter = null;
    nameLabel = null;
    nameField = null;
    migrationData = null;
    okButton = null;
    setTitle(null);
  }

  //Layout dialog
  private void layoutComponents() throws Exception {
    JPanel mainPanel = (JPanel) getContentPane();
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 7, 7));
    // One column of five grid rows: name label, name field, description label, description area
    // and button strip. Only the description area has both weights, so it alone grows vertically
    // when the dialog is resized.
    mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    mainPanel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    descriptionArea.setPreferredSize(new Dimension(400, 100));
    mainPanel.add(descriptionArea, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
    mainPanel.add(buttonStrip, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));
  }

  private void addListeners() {
    actionListener = new LocalActionListener();
    okButton.addActionListener(actionListener);
    cancelButton.addActionListener(actionListener);
    helpButton.addActionListener(actionListener);
    keyAdapter = new LocalKeyAdapter();
    addKeyListener(keyAdapter);
    descriptionArea.addKeyListener(keyAdapter);
    nameField.addKeyListener(keyAdapter);
  }

  private void initComponents() {
    try {
      //create necessary objects
      nameLabel = new JLabel(ResStrings.getResourceString(41));
      nameField = new JTextField();
      // Each label's mnemonic is the first character of the resource that follows its text: 42 for
      // the name label, 40 for the description label.
      nameLabel.setDisplayedMnemonic(ResStrings.getResourceString(42).charAt(0));
      nameLabel.setLabelFor(nameField);
      descriptionLabel = new JLabel(ResStrings.getResourceString(39));
      descriptionArea = new JTextArea();
      descriptionArea.setLineWrap(true);
      descriptionArea.setWrapStyleWord(true);
      descriptionArea.setBorder(UIManager.getBorder("TextField.border"));
      descriptionArea.setFont(UIManager.getFont("TextField.font"));
      descriptionLabel.setDisplayedMnemonic(ResStrings.getResourceString(40).charAt(0));
      descriptionLabel.setLabelFor(descriptionArea);
      buttonStrip = new ButtonStrip(false);
      okButton = buttonStrip.createOkButton(true);
      // OK starts disabled. The key listener enables it once the name field holds non-blank text.
      okButton.setEnabled(false);
      okButton.setDefaultCapable(true);
      cancelButton = buttonStrip.createCancelButton(true);
      helpButton = buttonStrip.createHelpButton(true);
      // Turns on window events so processWindowEvent receives the closing event.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      layoutComponents();
      getRootPane().setDefaultButton(okButton);
      //center dialog
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = getSize();
      // Centers the packed dialog. For example, a 1024x768 screen and a 400x200 dialog give a
      // location of (312, 284).
      setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public NewSettingsDlg(Dialog parent, MigrationWizardPage1 wizardPage) {
    super(parent, ResStrings.getResourceString(13), true);
    this.wizardPage = wizardPage;
    migrationData = new MigrationData();
    // addListeners needs the buttons and fields created in initComponents, so the two calls must
    // stay in this order.
    initComponents();
    addListeners();
  }

  //Help button clicked. Display help.
  public void doHelp() {
    JBuilderHelp.TOPIC_WPackageMigrationCreate.show(
        wizardPage.getPageComponent(wizardPage.getWizardHost()));
  }

  class LocalActionListener implements ActionListener {
    private final NewSettingsDlg owner;

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // The event source is compared by identity against the owner's three buttons. Any other
      // source is ignored.
      if (source == owner.okButton)
        owner.doClose(true);
      else if (source == owner.cancelButton)
        owner.doClose(false);
      else if (source == owner.helpButton)
        owner.doHelp();
    }

    LocalActionListener() {
      owner = NewSettingsDlg.this;
    }
  }

  class LocalKeyAdapter extends KeyAdapter {
    private final NewSettingsDlg owner;

    public void keyReleased(KeyEvent e) {
      int keyCode = e.getKeyCode();
      //check to see when name field has text in it
      Object source = e.getSource();
      if (source == owner.nameField) {
        String name = owner.nameField.getText().trim();
        // The check runs on key release, after the edit has reached the field, so the trimmed text
        // reflects the key just typed.
        owner.okButton.setEnabled(name.length() != 0);
      }
      //swallow Alt-F6
      if (keyCode == KeyEvent.VK_F6 && e.isAltDown()) {
        e.consume();
      }
    }

    public void keyPressed(KeyEvent e) {
      Object source = e.getSource();
      int keyCode = e.getKeyCode();
      // In the description area, Tab and Shift-Tab are consumed, so the text area inserts no tab
      // character. Focus moves by hand to OK or back to the name field.
      if ((source == owner.descriptionArea) && (keyCode == KeyEvent.VK_TAB)) {
        //Shift-Tab goes backwards, Tab goes forwards
        if (e.isShiftDown())
          owner.nameField.requestFocus();
        else
          owner.okButton.requestFocus();
        e.consume();
      } else if (keyCode == KeyEvent.VK_ENTER)
        owner.doClose(true);
      else if (keyCode == KeyEvent.VK_ESCAPE)
        owner.doClose(false);
    }

    LocalKeyAdapter() {
      owner = NewSettingsDlg.this;
    }
  }
}
