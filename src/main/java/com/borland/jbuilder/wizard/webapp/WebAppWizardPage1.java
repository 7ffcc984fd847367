package com.borland.jbuilder.wizard.webapp;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebAppWizardPage1 extends BasicWizardPage implements DocumentListener {

  private GridBagLayout layout = new GridBagLayout();

  /** Label used for the name of the Web application */
  private JLabel nameLabel;

  /** The name of the webapp. */
  private JTextField nameField;

  /** Used to prompt for the doc root of the project */
  private JLabel dirLabel;

  /** The doc root text */
  private JTextField dirField;

  /** Flag used by the user to make a war file */
  private JCheckBox includeCheckBox;

  /** Fills the remaining space */
  private JPanel fillerPanel;

  /** Browse button for the doc root */
  private JButton browseButton;

  /** Large icon */
  public static final Icon ICON_WEBAPPWIZARD = Icons.getIcon(WebAppWizardPage1.class, "WebAppWizardLarge.gif");

  /**
   * Called  when user presses the Browse button.
   * This is package protected to avoid an accessor.
   */
  static void onBrowseAction(WebAppWizardPage1 wizard, ActionEvent e) {
    // Reached from the Browse button's listener.
    wizard.browseDirectory(e);
  }

  /**
   * Called when the user presses the Browse button.
   *
   * @param e not examined
   */
  private void browseDirectory(ActionEvent e) {
    Url url = null;

    // Same start-directory search as the property page. A relative entry is resolved first by
    // getDirPath.
    if (getDirPath().length() > 0) {
      File start = new File(getDirPath());

      if (!start.isDirectory()) {
        start = start.getParentFile();
      }

      while ((start != null) && !start.exists()) {
        start = start.getParentFile();
      }

      if (start != null) {
        url = new Url(start);
      }
    }

    if (url == null) {
      // The fallback is the active project at click time.
      url = getWizardHost().getBrowser().getActiveUserProject().getProjectPath();
    }

    // prompt for a directory.
    if ((url = UrlChooser.promptForDir(getWizardHost().getDialogParent(), url)) != null) {
      dirField.setText(url.getFile());
    }
  }

  /** Set up the wizard page */
  private void initialize() throws Exception {
    setPageTitle(WebAppResources.getText(19));
    setInstructions(WebAppResources.getText(43));
    setLargeIcon(ICON_WEBAPPWIZARD);

    nameLabel.setDisplayedMnemonic(WebAppResources.getText(33).charAt(0));
    nameLabel.setLabelFor(nameField);
    nameLabel.setText(WebAppResources.getText(32));

    // Must precede the adds below so the GridBagConstraints reach this layout.
    this.setLayout(layout);

    dirLabel.setDisplayedMnemonic(WebAppResources.getText(17).charAt(0));
    dirLabel.setLabelFor(dirField);
    dirLabel.setText(WebAppResources.getText(16));

    includeCheckBox.setToolTipText(WebAppResources.getText(26));
    includeCheckBox.setMnemonic(WebAppResources.getText(25).charAt(0));
    includeCheckBox.setText(WebAppResources.getText(24));

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new ActionListener() {
      private final WebAppWizardPage1 page = WebAppWizardPage1.this;

      public void actionPerformed(ActionEvent e) {
        onBrowseAction(page, e);
      }

    });

    this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 0, 4, 4), 0, 0));
    this.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 4, 4, 4), 0, 0));

    this.add(dirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 0, 4, 4), 0, 0));
    this.add(dirField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 4, 4, 4), 0, 0));
    this.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(4, 4, 4, 4), 0, 0));

    this.add(includeCheckBox, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 0, 4, 4), 0, 0));

    this.add(fillerPanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Return true if the directory text is not empty and
   * the directory has a parent.
   *
   * @return true if the dir text is defined.
   */
  private boolean isDirValid() {
    // getDirPath has already made relative paths absolute, so "web" passes with the project
    // directory as parent. Only an empty path or a root fails.
    return (getDirPath().length() > 0) && (new File(getDirPath()).getParent() != null);
  }

  /**
   * Return true if the name is not empty and contains no slash.
   *
   * @return true if the name is valid
   */
  private boolean isNameValid() {
    // Only '/' is rejected here. Uniqueness in the project is checked later, in checkPage.
    return (getContextName().length() > 0) && (getContextName().indexOf('/') == -1);
  }

  /**
   * Return true if this page is valid, and the finish
   * button should be enabled.
   *
   * @return true if the page is valid
   */
  private boolean isInputComplete() {
    return isNameValid() && isDirValid();
  }

  /** Update the finish button's state */
  private void updateFinishState() {
    getWizardHost().setFinishEnabled(isInputComplete());
  }

  /** Returns true if the war should be included */
  boolean isWarIncluded() {
    return includeCheckBox.isSelected();
  }

  /** Returns the url of the war to be generated. null if not valid */
  Url getWarUrl() {
    // Named after the context and resolved against the docroot's parent, e.g. "shop" gives
    // "shop.war". Null while the docroot is invalid.
    return isDirValid() ? getDirUrl().getParent().getRelativeUrl(getContextName() + ".war") : null;
  }

  /** Returns the url to the document root. null if not valid */
  Url getDirUrl() {
    return isDirValid() ? new Url(new File(getDirPath())) : null;
  }

  /** Returns the full path the document root, whether or not it exists */
  String getDirPath() {
    // Computed on every call from the field and the current active project, so the result follows
    // edits.
    String dir = dirField.getText().trim();

    // A relative path is taken as relative to the project directory
    if ((dir.length() > 0) && !(new File(dir).isAbsolute())) {
      // A relative entry such as "web" becomes "<project dir>/web", which need not exist.
      dir = new File(getWizardHost().getBrowser().getActiveUserProject().getProjectPath().getFileObject(), dir)
          .getAbsolutePath();
    }

    return dir;
  }

  /** Returns the context/application name */
  String getContextName() {
    return nameField.getText().trim();
  }

  // interface DocumentListener

  public void changedUpdate(DocumentEvent e) {
    // Every edit to either field re-evaluates whether finish is allowed.
    updateFinishState();
  }

  public void removeUpdate(DocumentEvent e) {
    updateFinishState();
  }

  public void insertUpdate(DocumentEvent e) {
    updateFinishState();
  }

  // overrides WizardPage

  public void checkPage() throws VetoException {

    // The name is checked for uniqueness only when the basic input is already valid.
    boolean inputOK = isInputComplete();

    if (inputOK) {
      try {
        // The webapp name must be unique in the project
        WebContextNode.checkNameInUse(getContextName(), getWizardHost().getBrowser().getActiveUserProject());

      } catch (VetoException vex) {
        // Name conflicts. Show dialog on top of wizard dialog and stay on page
        JOptionPane.showMessageDialog(getWizardHost().getDialogParent(), vex.getMessage(),
            WebAppResources.getText(5), JOptionPane.ERROR_MESSAGE);

        // The user has already seen the conflict dialog, so the veto below carries no message.
        inputOK = false;
      }
    }

    // finalize the decision
    if (inputOK) {
      // On success the document listeners are removed here, as activated adds them again.
      deactivated();
    } else {
      // invalid input or a name conflict
      throw new VetoException();
    }
  }

  /**
   * Called when the page is deactivated.
   * We remove ourselves as a document listener.
   */
  public void deactivated() {
    // Pairs with activated. Without removal, re-entering the page would register each listener
    // twice.
    nameField.getDocument().removeDocumentListener(this);
    dirField.getDocument().removeDocumentListener(this);
  }

  /**
   * Called when the page is activated.
   * We add ourselves as a document listener.
   */
  public void activated(WizardHost host) {
    // The finish button starts disabled, and listeners are added only afterwards, so the first
    // edit decides its state.
    super.activated(host);

    // finish stays disabled until the input is valid
    host.setFinishEnabled(false);

    nameField.getDocument().addDocumentListener(this);
    dirField.getDocument().addDocumentListener(this);
  }

  /**
   * Initializes wizard page
   */
  public WebAppWizardPage1() {

    nameLabel = new JLabel();
    nameField = new JTextField();
    dirLabel = new JLabel();
    dirField = new JTextField();
    includeCheckBox = new JCheckBox();
    fillerPanel = new JPanel();
    browseButton = new JButton();

    // A failure is only printed, and the page is still built.
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
