/*
 * Removes one file from CVS after asking for a comment. The constructor builds a comment area
 * prefilled with a placeholder, and Continue follows whether the comment is blank. performTask
 * asks CVSOperation for the file's status and stops with an error for status 6. Otherwise it
 * removes the file from the workspace through VCSUtils and then runs the CVS remove with the
 * comment, returning that remove's result.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class RemoveFileWizard extends AbstractProgressWizard {

  /**
   * The single file this wizard acts on; it is read for the status check, both removals and the
   * intro text.
   */
  private Url targetUrl;
  private JTextArea commentArea = new JTextArea(4, 20);
  private JPanel customPanel = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  /**
   * Default failure text, replaced by a formatted message when the status check rejects the file.
   */
  private String errorText = WizardStrings.getText(13);
  private Browser browser;


  public static final String NO_COMMENT = WizardStrings.getText(55);

  /**
  * remove file from the local workspace
  */
  protected boolean removeFile() {

    // performTask calls this before the CVS remove and does not use the boolean it returns.
    return VCSUtils.removeFile(browser,targetUrl);

  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;

  }


  protected boolean performTask() {
    CVSOperation op = new CVSOperation(browser);

    // The status check happens before anything is removed, so a rejected file is left untouched;
    // the message joins two texts and uses the file name as the format argument.
    if (op.getStatus(targetUrl) == 6) {
      errorText = Strings.format(WizardStrings.getText(46) + WizardStrings.getText(47), targetUrl.getFileObject().getName());
      return false;
    }else {

      op = new CVSOperation(browser);
      // The workspace removal runs first, and the task's result comes only from the CVS remove
      // that follows.
      removeFile();
      return op.remove(targetUrl,commentArea.getText());

    }

  }

  protected JPanel getCustomPanel() {

    return customPanel;
  }

  protected String getDoneErrorText() {

    return errorText;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(50);
  }

  protected String getWaitText() {
    return WizardStrings.getText(48);
  }

  protected String getIntroText() {

    return Strings.format(WizardStrings.getText(49), targetUrl.getFileObject().getName());
  }

  //--------------------------------- UI CODE -------------------------

  void onCommentChanged(CaretEvent e) {
    // Runs on every caret move, so Continue tracks the text; whitespace-only text such as three
    // spaces counts as blank and disables it.
    if (commentArea.getText().trim().length() == 0) {
      setContinueBtnEnabled(false);
    }
    else {
      setContinueBtnEnabled(true);
    }

  }

  /**
   * The comment starts as the placeholder, fully selected, so typing replaces it. Continue is
   * enabled at the end because the placeholder is non-blank, so an untouched wizard removes the
   * file with the placeholder as its comment.
   */
  void initUi() {
    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        onCommentChanged(e);
      }
    });

    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Compared after trimming, so leading or trailing whitespace around the placeholder still
        // triggers reselection.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
          commentArea.selectAll();
      }
    });

    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();

    scrollPane.getViewport().add(commentArea);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    customPanel.setLayout(new BorderLayout());

    customPanel.add(scrollPane, BorderLayout.CENTER);
    setContinueBtnEnabled(true);
  }

  /**
   * url and b are stored before initUi runs; getIntroText later reads the file name from url.
   */
  public RemoveFileWizard(Browser b, Url url) {
    super(WizardStrings.getText(12));
    targetUrl = url;
    browser = b;
    initUi();

  }

}
