/*
 * Progress wizard that commits a single file with a user comment and, after a failed commit,
 * explains the failure from the file's status. initUi prefills the comment with NO_COMMENT, which
 * the other add and commit wizards also use as their default comment. performTask commits first
 * and queries status only after a failure, choosing the errorText that getDoneErrorText returns.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CommitFileWizard extends AbstractProgressWizard {

  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private Url url;
  private JTextArea commentArea = new JTextArea(4,20);
  private JScrollPane commentScroll = new JScrollPane();
  /**
   * Public and static so the other wizards can prefill their comment areas with this same default
   * text and compare against it.
   */
  public static final String NO_COMMENT = WizardStrings.getText(55);

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_CheckinFiles;
  }

  protected boolean performTask() {
    CVSOperation operation = new CVSOperation(browser);
    // The file is wrapped in a one-element array because commit takes several Urls. After a failed
    // commit a fresh CVSOperation reads the status: 8 gives string 11 with the file name formatted
    // in, 1 gives string 33, and any other value gives string 32. A successful commit returns true
    // without checking status.
    if (!operation.commit(new Url[] {url},commentArea.getText())) {
      operation= new CVSOperation(browser);
      int status = operation.getStatus(url);
      if (status == 8) {
        errorText = Strings.format(WizardStrings.getText(11),
          url.getFileObject().getName());
        return false;
      }
      else if (status == 1) {
        errorText = WizardStrings.getText(33);
        return false;
      }
      else {
        errorText = WizardStrings.getText(32);
        return false;
      }
    }
    return true;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(26);
  }

  protected String getWaitText() {
    return WizardStrings.getText(83);
  }

  protected String getIntroText() {
    // Strings 10 and 39 are joined first, then the file name is formatted into the result.
    return Strings.format(WizardStrings.getText(10)+
      WizardStrings.getText(39),url.getFileObject().getName());
  }

  void updateContinueButton(CaretEvent e) {
    if (commentArea.getText().trim().length()==0) {
      setContinueBtnEnabled(false);
    }
    else {
      setContinueBtnEnabled(true);
    }
  }

  void initUi() {
    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        updateContinueButton(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Text is re-selected only while it still equals NO_COMMENT, so a user's own comment is
        // not selected by a click.
        if (commentArea.getText().trim().equals(NO_COMMENT)) {
          commentArea.selectAll();
        }
      }
    });

    commentArea.setText(NO_COMMENT);
    commentArea.selectAll();

    commentScroll.getViewport().add(commentArea);

    commentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    customPanel.setLayout(new BorderLayout());

    customPanel.add(commentScroll, BorderLayout.CENTER);

    // Continue can start enabled because NO_COMMENT was just placed in the area; the caret
    // listener turns it off if the text is cleared.
    setContinueBtnEnabled(true);
  }

  public CommitFileWizard(Browser browser,Url url) {
    super(WizardStrings.getText(8));
    // customPanel must exist before initUi adds the scroll pane to it.
    customPanel = new JPanel();
    this.errorText = WizardStrings.getText(9);
    this.url = url;
    this.browser = browser;
    initUi();
  }
}
