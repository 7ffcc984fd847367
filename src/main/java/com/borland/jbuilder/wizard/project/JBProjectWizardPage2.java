/*
 * Second project wizard page: it edits a title, two more one-line fields and a wrapped multi-line
 * description. activated fills the fields from the JBProjectState, and deactivated, which
 * checkPage also calls, writes them back trimmed. The constructor builds the widgets and GridBag
 * layout once.
 */
package com.borland.jbuilder.wizard.project;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class JBProjectWizardPage2 extends BasicWizardPage
{
  GridBagLayout layout = new GridBagLayout();
  private JBProjectState projectState;
  JLabel titleLabel6 = new JLabel();
  JTextField titleField = new JTextField();
  JLabel authorLabel = new JLabel();
  JTextField authorField = new JTextField();
  JLabel versionLabel = new JLabel();
  JTextField versionField = new JTextField();
  JLabel descriptionLabel = new JLabel();
  JTextArea descriptionArea = new JTextArea();
  JScrollPane descriptionScroll = new JScrollPane(this.descriptionArea);

  private void initialize()
    throws Exception
  {
    setPageTitle(ResourceStrings.getString(75));
    // The instructions are two resource strings joined with no separator.
    setInstructions(String.valueOf(String.valueOf(ResourceStrings.getString(63))).concat(String.valueOf(String.valueOf(ResourceStrings.getString(64)))));
    setLargeIcon(JBProjectWizardPage1.ICON_JBPROJECTWIZARD);

    this.titleLabel6.setText(ResourceStrings.getString(76));
    this.titleLabel6.setDisplayedMnemonic(ResourceStrings.getString(77).charAt(0));
    this.titleLabel6.setLabelFor(this.titleField);
    this.authorLabel.setText(ResourceStrings.getString(2));
    this.authorLabel.setDisplayedMnemonic(ResourceStrings.getString(3).charAt(0));
    this.authorLabel.setLabelFor(this.authorField);
    this.versionLabel.setText(ResourceStrings.getString(9));
    this.versionLabel.setDisplayedMnemonic(ResourceStrings.getString(10).charAt(0));
    this.versionLabel.setLabelFor(this.versionField);
    this.descriptionLabel.setText(ResourceStrings.getString(45));
    this.descriptionLabel.setDisplayedMnemonic(ResourceStrings.getString(46).charAt(0));
    this.descriptionLabel.setLabelFor(this.descriptionArea);
    this.descriptionLabel.addMouseListener(new MouseAdapter() {
      private final JBProjectWizardPage2 page;

      {
        page = JBProjectWizardPage2.this;
      }

      // A double click toggles the page style.
      public void mousePressed(MouseEvent mouseEvent) {
        // Only a press whose click count is exactly two toggles the style; a third quick press
        // reports three and does nothing.
        if (mouseEvent.getClickCount() == 2)
          this.page.setPageStyle(this.page.getPageStyle() == 0 ? 1 : 0);
      }
    });
    setLayout(this.layout);

    // Labels sit in column 0 anchored WEST (17); fields sit in column 1 anchored NORTH (11) and
    // stretch horizontally with weightx 1.
    add(this.titleLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    add(this.titleField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
    add(this.authorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    add(this.authorField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
    add(this.versionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(2, 2, 4, 6), 0, 0));
    add(this.versionField, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(2, 2, 4, 2), 0, 0));
    // The description label spans both columns, so the text area below it starts at the left edge.
    add(this.descriptionLabel, new GridBagConstraints(0, 4, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(2, 2, 4, 6), 0, 0));

    // The description scroll pane has weighty 1 and fill BOTH (1), so it grows with the page
    // height.
    add(this.descriptionScroll, new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D, 11, 1, new Insets(0, 2, 4, 2), 0, 0));

    add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));

    // Word wrapping breaks long lines at word boundaries, so long text needs no horizontal
    // scrolling.
    this.descriptionArea.setLineWrap(true);
    this.descriptionArea.setWrapStyleWord(true);
  }

  /**
   * Never vetoes; it only saves the fields through deactivated.
   */
  public void checkPage()
    throws VetoException
  {
    deactivated();
  }

  public void deactivated()
  {
    // The author field is stored as company and the version field as author; activated reads them
    // back in the same pairs.
    this.projectState.setTitle(this.titleField.getText().trim());
    this.projectState.setCompany(this.authorField.getText().trim());
    this.projectState.setAuthor(this.versionField.getText().trim());
    this.projectState.setDescription(this.descriptionArea.getText().trim());
  }

  public void activated(WizardHost wizardHost)
  {
    super.activated(wizardHost);
    this.titleField.setText(this.projectState.getTitle());
    this.authorField.setText(this.projectState.getCompany());
    this.versionField.setText(this.projectState.getAuthor());
    this.descriptionArea.setText(this.projectState.getDescription());
    // Focus goes to the title field each time the page is shown.
    this.titleField.requestFocus();
  }

  /**
   * If initialize throws, the stack trace is printed and the page is still constructed.
   */
  public JBProjectWizardPage2(JBProjectState projectState) {
    this.projectState = projectState;
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
