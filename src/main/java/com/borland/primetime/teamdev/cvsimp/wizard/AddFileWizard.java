/*
 * Progress wizard that adds a single file to CVS with a user comment. The constructor stores the
 * browser and Url, then initUi builds a comment area prefilled with CommitFileWizard.NO_COMMENT
 * inside customPanel, which the base wizard shows through getCustomPanel. performTask first
 * requires the file's CVS status to be 6 and only then calls add with the comment text. On a
 * status failure it replaces errorText, which getDoneErrorText later returns.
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

public class AddFileWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private Url url;
  private JTextArea commentArea = new JTextArea(4,20);
  private JScrollPane scrollPane = new JScrollPane();
  public static final String NO_COMMENT = WizardStrings.getText(55);

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_AddFiles;
  }

  /**
   * Two CVSOperation instances are used, one for the status query and a fresh one for the add. Any
   * status other than 6 stops before the add, with a message built by joining strings 42 and 53
   * and formatting the file name into them. A failed add keeps the default error text set in the
   * constructor.
   */
  protected boolean performTask() {
    CVSOperation operation = new CVSOperation(browser);
    if (operation.getStatus(url) != 6) {
      errorText = Strings.format(WizardStrings.getText(42) +
        WizardStrings.getText(53),url.getFileObject().getName());
      return false;
    }
    else {
      operation = new CVSOperation(browser);
      if (!operation.add(url, commentArea.getText()))
        return false;
      return true;
    }
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(41);
  }

  protected String getWaitText() {
    return WizardStrings.getText(57);
  }

  protected String getIntroText() {
    return Strings.format(WizardStrings.getText(6),url.getFileObject().getName());
  }

  /**
   * Continue stays off while the comment is empty or only whitespace; for example "  " trims to
   * length 0.
   */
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
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT)) {
          commentArea.selectAll();
        }
      }
    });

    // The prefilled text is non-empty, which is why initUi can end by enabling continue. Selecting
    // it all lets the first keystroke replace it.
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();
    scrollPane.getViewport().add(commentArea);

    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    customPanel.setLayout(new BorderLayout());

    customPanel.add(scrollPane, BorderLayout.CENTER);

    setContinueBtnEnabled(true);
  }

  public AddFileWizard(Browser browser,Url url) {
    super(WizardStrings.getText(4));
    // customPanel, url and browser must be set before initUi lays out customPanel. commentArea
    // already exists from its field initializer.
    customPanel = new JPanel();
    this.errorText = WizardStrings.getText(5);
    this.url = url;
    this.browser = browser;
    initUi();
  }
}
