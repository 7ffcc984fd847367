/*
 * A wizard page that gathers the applet context (applet name, document base, width, height) into
 * the shared WebStartState. The constructor creates the widgets and lays them out. activated loads
 * width and height from the state, attaches document listeners to the name and document-base
 * fields, and refreshes the buttons. Every edit to those two fields re-runs validation, which
 * enables Next when both are well formed and enables Finish only if the state also reports valid
 * info. checkPage copies the field values into the state, and deactivated detaches the listeners
 * again.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.wizard.common.NumericalTextField;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebStartAppletPage extends BasicWizardPage implements DocumentListener {
  /**
   * Width and height are declared as JTextField but are built as NumericalTextField in the
   * constructor.
   */
  JTextField heightField;
  JLabel heightLabel;
  NarrowTextField docBaseField;
  JTextField widthField;
  JLabel widthLabel;
  ButtonGroup buttonGroup;
  JPanel contentPanel5;
  JLabel docBaseLabel;
  NarrowTextField appletNameField;
  JLabel appletNameLabel;
  GridBagLayout layout = new GridBagLayout();

  /**
   * Loaded once per class from the resource beside WebStartWizardPage1; WebStartInfoPage loads the
   * same image into its own constant.
   */
  public static final Icon ICON_WEBSTARTWIZARD =
      Icons.getIcon(WebStartWizardPage1.class, "WebStartWizardLarge.gif");

  /**
   * Shared wizard state passed in by the constructor; this page writes the applet name, document
   * base, width and height.
   */
  private WebStartState state;

  /**
   * LifeCycle: initialize, activate, deactivate
   */

  private void initialize() throws Exception {
    this.setPageTitle(WebStartStrings.getString(16));
    // The instructions are two string entries concatenated into one sentence.
    this.setInstructions(WebStartStrings.getString(0) +
                         WebStartStrings.getString(1));
    this.setLargeIcon(ICON_WEBSTARTWIZARD);

    // The mnemonic is the first character of a one-letter string entry; an empty entry would make
    // charAt(0) throw here, and initialize would stop part way through.
    appletNameLabel.setDisplayedMnemonic(
        WebStartStrings.getString(31).charAt(0));
    appletNameLabel.setLabelFor(appletNameField);
    this.appletNameLabel.setText(WebStartStrings.getString(2));
    // The layout must be installed before the add calls below, because GridBagLayout records each
    // component's constraints at the moment it is added.
    this.setLayout(layout);

    docBaseLabel.setDisplayedMnemonic(
        WebStartStrings.getString(15).charAt(0));
    docBaseLabel.setLabelFor(docBaseField);
    this.docBaseLabel.setText(WebStartStrings.getString(14));

    widthLabel.setDisplayedMnemonic(
        WebStartStrings.getString(62).charAt(0));
    widthLabel.setLabelFor(widthField);
    this.widthLabel.setText(WebStartStrings.getString(61));
    heightLabel.setDisplayedMnemonic(
        WebStartStrings.getString(21).charAt(0));
    heightLabel.setLabelFor(heightField);
    this.heightLabel.setText(WebStartStrings.getString(20));

    // Grid plan: row 0 holds the name, row 1 the document base, and row 2 puts width in columns
    // 0-1 and height in columns 2-3. The fields in columns 1-3 span three columns so they line up
    // with the width/height pair.
    add(appletNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0, 0, 4, 4), 0, 0));
    add(appletNameField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 4, 4, 4), 0, 0));
    add(docBaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(4, 0, 4, 4), 0, 0));
    add(docBaseField, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 4, 4, 4), 0, 0));
    add(widthLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(4, 0, 4, 4), 0, 0));
    add(widthField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(4, 4, 4, 4), 0, 0));
    // The left inset of 24 separates the height label from the width field in the same row.
    add(heightLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(4, 24, 4, 4), 0, 0));
    add(heightField, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(4, 4, 4, 4), 0, 0));
    // The empty panel at row 5 takes all the vertical weight, which pushes the input rows to the
    // top of the page.
    add(contentPanel5, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * An empty document base is accepted. A non-empty one must not start with '/' and must not
   * contain a space: "/docs" and "my docs" fail, while "docs/app" passes. The text is trimmed
   * before checking, so surrounding blanks never cause a failure.
   */
  private boolean isDocBaseValid() {
    String docBase = docBaseField.getText().trim();
    if (docBase.length() > 0) {
      if (docBase.charAt(0) == '/')
        return false;
      if (docBase.indexOf(' ') != -1)
        return false;
    }
    return true;
  }

  /**
   * The name is required after trimming, and an inner space rejects it: "MyApplet" passes, "My
   * Applet" fails, and "   " trims to empty and fails.
   */
  private boolean isAppletNameValid() {
    String appletName = appletNameField.getText().trim();
    if (appletName.length() == 0)
      return false;
    if (appletName.indexOf(' ') != -1)
      return false;
    return true;
  }

  /**
   * Name and document base are stored trimmed. Width and height are parsed untrimmed, and both
   * must parse before either is stored. With width "300" and height empty, the height parse
   * throws, neither value reaches the state, and the state keeps its previous size. The only trace
   * is a printed stack trace.
   */
  private void saveValues() {
    state.setAppletName(appletNameField.getText().trim());
    state.setDocBase(docBaseField.getText().trim());
    try {
      int width = Integer.parseInt(widthField.getText());
      int height = Integer.parseInt(heightField.getText());
      state.setWidth(width);
      state.setHeight(height);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the size is reloaded; the name and document-base fields keep whatever text they held,
   * since the page keeps its widgets between visits.
   */
  private void loadValues() {
    widthField.setText(Integer.toString(state.getWidth()));
    heightField.setText(Integer.toString(state.getHeight()));
  }

  /**
   * Next depends only on this page's fields, while Finish also needs the whole state to report
   * valid info.
   */
  private void updateButtons() {
    boolean isValid = isAppletNameValid() && isDocBaseValid();
    getWizardHost().setNextEnabled(isValid);
    getWizardHost().setFinishEnabled(isValid && state.isValidInfo());
  }

  // DocumentListener methods
  public void changedUpdate(DocumentEvent e) {
    updateButtons();
  }

  public void removeUpdate(DocumentEvent e) {
    updateButtons();
  }

  public void insertUpdate(DocumentEvent e) {
    updateButtons();
  }

  /**
   * Never vetoes; leaving the page saves whatever is entered, even if parsing fails.
   */
  public void checkPage() throws VetoException {
    saveValues();
  }

  /**
   * The name and document base fields are listened to, so editing either refreshes the buttons.
   */
  public void deactivated() {
    // Detaching keeps edits made while another page is showing from toggling that page's buttons.
    appletNameField.getDocument().removeDocumentListener(this);
    docBaseField.getDocument().removeDocumentListener(this);
  }

  public void activated(WizardHost host) {
    // Must run first, so that getWizardHost() returns this host when updateButtons runs below.
    super.activated(host);
    loadValues();
    appletNameField.getDocument().addDocumentListener(this);
    docBaseField.getDocument().addDocumentListener(this);
    // No document event fires when the page opens, so the buttons are set explicitly for the
    // current contents.
    updateButtons();
    appletNameField.requestFocus();
  }

  /**
   * The widgets must exist before initialize configures and adds them. If initialize throws, the
   * exception is only printed and the page is left partly built.
   */
  public WebStartAppletPage(WebStartState s) {
    widthField = new NumericalTextField();
    heightField = new NumericalTextField();
    heightLabel = new JLabel();
    widthLabel = new JLabel();
    docBaseLabel = new JLabel();
    buttonGroup = new ButtonGroup();
    contentPanel5 = new JPanel();
    appletNameField = new NarrowTextField();
    appletNameLabel = new JLabel();
    docBaseField = new NarrowTextField();
    this.state = s;
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
