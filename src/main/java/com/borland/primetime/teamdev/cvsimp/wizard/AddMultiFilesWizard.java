/*
 * Progress wizard that adds several files to CVS under one shared comment. The constructor creates
 * the file-list widgets and the layout. initUi then stacks an editable comment area over a
 * read-only list of the file names in customPanel. performTask checks every file's status before
 * adding any, then adds each file with its own CVSOperation. errorText holds the message that
 * getDoneErrorText later returns.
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

public class AddMultiFilesWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private GridBagLayout layout;
  private JScrollPane fileListScroll;

  private JTextArea fileListArea;
  private Url[] urls;
  private JTextArea commentArea = new JTextArea(4,20);
  private JScrollPane commentScroll = new JScrollPane();

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_AddFiles;
  }

  protected boolean performTask() {
    CVSOperation operation;
    operation= new CVSOperation(browser);
    // All statuses are checked before any add, so one file with a status other than 6 stops the
    // whole task with nothing added. For files A, B and C where B fails, the error names B and A
    // is never added. The message joins strings 43 and 53 and has the name formatted in.
    for (int i=0; i < urls.length; i++) {
      if (operation.getStatus(urls[i]) != 6) {
        errorText = Strings.format(WizardStrings.getText(43) +
          WizardStrings.getText(53), urls[i].getFileObject().getName());
        return false;
      }
    }
    // Every file is added even if an earlier add fails; the task reports success only when all
    // adds succeed.
    boolean allAdded = true;
    for (int i=0; i < urls.length; i++) {
      operation = new CVSOperation(browser);
      if (!operation.add(urls[i], commentArea.getText())) {
        allAdded = false;
      }
    }
    return allAdded;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(51);
  }

  protected String getWaitText() {
    return WizardStrings.getText(81);
  }

  protected String getIntroText() {
    return WizardStrings.getText(7);
  }

  /**
   * Called from the caret listener on every caret move; a whitespace-only comment disables
   * continue.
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

    fileListScroll.getViewport().add(fileListArea);
    // The preferred size is taken while the area is still empty, so it comes from the area's
    // 4-row, 25-column size. A long file list then scrolls inside that box rather than enlarging
    // the panel.
    fileListScroll.setPreferredSize(fileListArea.getPreferredSize());

    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        updateContinueButton(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A click re-selects the whole text only while it still equals the default, so a comment
        // the user has edited is not selected away.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT)) {
          commentArea.selectAll();
        }
      }
    });

    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();
    commentScroll.getViewport().add(commentArea);

    commentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    StringBuffer buf =new StringBuffer();
    // Each name is followed by a newline, so two files give "A.java\nB.java\n", one line per file.
    for (int i=0; i < urls.length; i++) {
      buf.append(urls[i].getFileObject().getName()).append('\n');
    }

    fileListArea.setBackground(new Color(206,206,206));
    fileListArea.setText(buf.toString());
    fileListArea.setEditable(false);

    customPanel.setLayout(layout);
    // Both rows fill their cells. The vertical weights 0.5 and 1 give the comment one third and
    // the file list two thirds of any extra height.
    customPanel.add(commentScroll,new GridBagConstraints(0,0,1,1,0.5,0.5,GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    customPanel.add(fileListScroll,new GridBagConstraints(0,1,1,1,0.5,1,GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));


    // Continue starts enabled because the comment already holds the non-empty default text.
    setContinueBtnEnabled(true);
  }

  public AddMultiFilesWizard(Browser browser,Url [] urls) {
    super(WizardStrings.getText(4));
    // These must exist before initUi, which fills them and lays them out. The list's scroll pane
    // always shows a vertical bar and never a horizontal one.
    fileListArea = new JTextArea(4,25);
    fileListScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    layout = new GridBagLayout();
    customPanel = new JPanel();
    errorText = WizardStrings.getText(5);
    this.urls = urls;
    this.browser = browser;
    initUi();
  }
}
