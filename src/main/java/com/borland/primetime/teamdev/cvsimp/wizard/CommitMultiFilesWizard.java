/*
 * Progress wizard that commits several files in one CVS commit under a shared comment. initUi lays
 * out the comment area, prefilled with CommitFileWizard.NO_COMMENT, above a read-only list of the
 * file names. performTask commits all the Urls together. Only on failure does it scan each file's
 * status to pick the message that getDoneErrorText returns.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CommitMultiFilesWizard extends AbstractProgressWizard {
  private Browser browser;
  /**
   * Package-visible, unlike the other fields. It holds the default string 9 until a failed task
   * replaces it.
   */
  String errorText;
  private JPanel customPanel;
  private GridBagLayout layout;
  private JScrollPane fileListScroll;
  private JTextArea fileListArea;
  private Url[] urls;
  private JTextArea commentArea = new JTextArea(4,20);
  private JScrollPane commentScroll = new JScrollPane();

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_CheckinFiles;
  }

  protected boolean performTask() {
    CVSOperation operation = new CVSOperation(browser);
    if (!operation.commit(urls, commentArea.getText())) {
      operation = new CVSOperation(browser);
      // Files are scanned in array order, and the first one with status 7 or 1 decides the
      // message. Status 7 formats that file's name into string 11, and status 1 gives string 33.
      // If no file matches, the loop ends and false is returned with errorText left as it was: the
      // constructor's string 9 unless an earlier run changed it.
      for (int i = 0; i < urls.length; i++) {
        int status = operation.getStatus(urls[i]);
        if (status == 7) {
          errorText = Strings.format(WizardStrings.getText(11),
            urls[i].getFileObject().getName());
          return false;
        }
        else if (status == 1) {
          errorText = WizardStrings.getText(33);
          return false;
        }
      }
      return false;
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
    return WizardStrings.getText(25);
  }

  protected String getWaitText() {
    return WizardStrings.getText(82);
  }

  protected String getIntroText() {
    // Strings 27 and 39 are joined with no name formatted in, since the file names appear in the
    // list below the comment.
    return WizardStrings.getText(27) +
      WizardStrings.getText(39);
  }

  void updateContinueButton(CaretEvent e) {
    if (commentArea.getText().trim().length() == 0) {
      setContinueBtnEnabled(false);
    }
    else {
      setContinueBtnEnabled(true);
    }
  }

  void initUi() {

    fileListScroll.getViewport().add(fileListArea);
    // Sized while the area is still empty, from its 4 rows and 25 columns, so long lists scroll
    // inside a fixed box.
    fileListScroll.setPreferredSize(fileListArea.getPreferredSize());

    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        updateContinueButton(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only the untouched default comment is re-selected on a click.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT)) {
          commentArea.selectAll();
        }
      }
    });

    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();
    commentScroll.getViewport().add(commentArea);

    commentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    StringBuffer buf = new StringBuffer();
    // One line per file, each ending in a newline: two files give "A.java\nB.java\n".
    for (int i = 0; i < urls.length; i++) {
      buf.append(urls[i].getFileObject().getName()).append('\n');
    }

    fileListArea.setBackground(new Color(206, 206, 206));
    fileListArea.setText(buf.toString());
    fileListArea.setEditable(false);

    customPanel.setLayout(layout);
    // The vertical weights 0.5 and 1 split extra height, one third to the comment and two thirds
    // to the file list.
    customPanel.add(commentScroll, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    customPanel.add(fileListScroll, new GridBagConstraints(0, 1, 1, 1, 0.5, 1, GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    // Continue starts enabled because the comment already holds the non-empty default text.
    setContinueBtnEnabled(true);

  }

  public CommitMultiFilesWizard(Browser browser, Url[] urls) {
    super(WizardStrings.getText(8));
    // These widgets and the layout must exist before initUi fills them. The list's scroll pane
    // always shows a vertical bar and never a horizontal one.
    fileListArea = new JTextArea(4, 25);
    fileListScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    layout = new GridBagLayout();
    customPanel = new JPanel();
    errorText = WizardStrings.getText(9);
    this.urls = urls;
    this.browser = browser;
    initUi();
  }
}
