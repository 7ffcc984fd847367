package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard that posts the project file with a comment typed into a text area. Continue stays enabled
 * only while that text is not blank.
 */
public class PostProjectWizard extends AbstractProgressWizard
{
  private Browser browser;
  private JScrollPane scrollPane;
  private String	  doneErrorText;
  private JPanel	  customPanel;
  private JTextArea commentArea;

  static final public String NO_COMMENT =
	WizardMessages.getMessage(22); // <No Comment Entered>

  /**
   * Returns the help topic for the wizard.
   * @return HelpTopic
   */
  protected HelpTopic getHelpTopic() {
	return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  /**
   * Posts the project file with the entered comment.
   * @return boolean
   */
  protected boolean performTask() {
	// The text is posted exactly as entered, so the placeholder itself is posted if the user never
	// edits it.
	return new VSSOperation(browser).postProject(commentArea.getText());
  }

  /**
   * Returns the custom panel holding the comment area.
   * @return JPanel
   */
  protected JPanel getCustomPanel() {
	return customPanel;
  }

  /**
   * Returns a message to be shown after a failed operation.
   * @return String
   */
  protected String getDoneErrorText() {
	return doneErrorText;
  }

  /**
   * Returns a message to be shown after a successful operation.
   * @return String
   */
  protected String getDoneSuccessText() {
	return WizardMessages.getMessage(28); // Post Project File operation successfully completed.
  }

  /**
   * Returns the message to be shown when the wizard is working.
   * @return String
   */
  protected String getWaitText() {
	return WizardMessages.getMessage(74); // Please wait while the project file is posted to VSS...
  }

  /**
   * Returns the message to be shown when the wizard is initially shown.
   * @return String
   */
  protected String getIntroText() {
	return WizardMessages.getMessage(9); // Your project file will be posted to the Visual SourceSafe database.\nPlease enter a comment that describes your changes.
  }

  /**
   * Runs on every caret move, including each keystroke. Whitespace-only text counts as empty.
   */
  void onCaretChanged(CaretEvent event)
  {
	if (commentArea.getText().trim().length() == 0) setContinueBtnEnabled(false);
	else setContinueBtnEnabled(true);
  }

  void setUpComponents() {
	commentArea.addCaretListener(new CaretListener() {
	  private final PostProjectWizard wizard;
	  {
		this.wizard = PostProjectWizard.this;
	  }
	  public void caretUpdate(CaretEvent event)
	  {
		this.wizard.onCaretChanged(event);
	  }
	});

	commentArea.addMouseListener(new MouseAdapter() {
	  private final PostProjectWizard wizard;
	  {
		this.wizard = PostProjectWizard.this;
	  }
	  public void mouseClicked(MouseEvent event) {
		// While the placeholder is still shown, a click selects all of it so the first keystroke
		// replaces it.
		if (wizard.commentArea.getText().trim().equals(CheckinFileWizard.NO_COMMENT))
		  wizard.commentArea.selectAll();
	  }
	});

	// The area starts with the placeholder selected, so typing overwrites it at once.
	commentArea.setText(CheckinFileWizard.NO_COMMENT);
	commentArea.selectAll();

	scrollPane.getViewport().add(commentArea);
	scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	customPanel.setLayout(new java.awt.BorderLayout());
	customPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

	// The placeholder is not blank, so starting enabled matches what onCaretChanged would decide.
	setContinueBtnEnabled(true);
  }

  public PostProjectWizard(Browser browser) {
	super(WizardMessages.getMessage(56)); // Visual SourceSafe Post Project File
	this.scrollPane = new JScrollPane();
	this.commentArea = new JTextArea(4, 20);
	this.customPanel = new JPanel();
	this.doneErrorText = WizardMessages.getMessage(57); // The post of your project file to Visual SourceSafe failed.
	this.browser = browser;
	// Must run after the fields above are created, because it dereferences all of them.
	setUpComponents();
  }
}
