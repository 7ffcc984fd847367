/*
 * Removes several files from CVS with one shared comment. The constructor takes a Url array and
 * builds a panel with a comment area above a read-only list of the file names. performTask checks
 * every Url's status first, then deletes the matching selected project nodes from disk, then runs
 * one CVS remove per Url. The local deletions reach only files that are both selected in the
 * project view and listed in the array, matched by the string form of their Urls.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class RemoveMultiFilesWizard extends AbstractProgressWizard {
  private JTextArea           commentArea = new JTextArea(4, 20);
  private JTextArea           fileList = new JTextArea(4, 25);

  private JPanel              customPanel = new JPanel();
  private GridBagLayout       layout = new GridBagLayout();
  private JScrollPane         fileListScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                               JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  private JScrollPane         commentScroll = new JScrollPane();
  private String              errorText = WizardStrings.getText(13);
  private Browser             browser;
  /**
   * Files to remove; set at construction and read by the status check, the node matching, the
   * removes and the displayed list.
   */
  private Url[]               urls;

  /**
  * remove file from the local workspace
  */
  private boolean removeSelectedNodes(){
    // This local hides the browser field, so the selection comes from whichever browser is active
    // at call time.
    Browser browser = Browser.getActiveBrowser();
    Node[] selectedNodes = browser.getProjectView().getSelectedNodes();
    FileNode fileNode;

    for (int i = 0; i < selectedNodes.length; i++) {
      Node node = selectedNodes[i];

      try {
        if (node instanceof FileNode) {
          fileNode = (FileNode)node;
          if (containsUrl(fileNode) && !fileNode.isReadOnly()){
            if (fileNode.isModified()) {
              fileNode.save();
            }
            browser.closeNode(fileNode);
            VFS.delete(fileNode.getUrl());
            fileNode.setParent(null);
          }
        }

      } catch (Exception e) {
        browser.getStatusView().setText(Strings.format(WizardStrings.getText(29), node.getDisplayName()));
        return false;
      }
    }
    // The tree is refreshed only when the loop finishes without an exception.
    browser.getProjectView().refreshTree();
    return true;
  }

  /**
   * Urls match only when their toString forms are identical; each call scans the whole array until
   * it finds a match.
   */
  private boolean containsUrl(FileNode node){
    for (int i = 0; i < urls.length; i++) {
      if (node.getUrl().toString().equals(urls[i].toString())) {
        return true;
      }
    }
    return false;
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;

  }


  protected boolean performTask(){
    CVSOperation op = new CVSOperation(browser);

    // Status 6 rejects the files before anything is deleted, so the local files are kept.
    for (int i = 0; i < urls.length; i++) {
      if (op.getStatus(urls[i]) == 6) {
        errorText = Strings.format(WizardStrings.getText(44) + WizardStrings.getText(45),
                                   urls[i].getFileObject().getName());
        return false;
      }
    }

    // Local files are deleted, and the result ignored, before the CVS removes.
    removeSelectedNodes();

    // Every file is removed even if an earlier remove fails; the task reports success only when
    // all removes succeed.
    boolean allRemoved = true;
    for (int i = 0; i < urls.length; i++) {
      op = new CVSOperation(browser);
      if (!op.remove(urls[i],commentArea.getText())) {
        allRemoved = false;
      }

    }

    return allRemoved;
  }

  protected JPanel getCustomPanel() {

    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {

    return WizardStrings.getText(76);
  }

  protected String getWaitText() {
    return WizardStrings.getText(74);
  }

  protected String getIntroText() {

    return WizardStrings.getText(14);
  }


  //---------------------- UI Code -------------------------------------

   void onCommentChanged(CaretEvent e ) {
    // Called on each caret update; text that trims to nothing, such as a lone newline, disables
    // Continue.
    if (commentArea.getText().trim().length() == 0) {
      setContinueBtnEnabled(false);
    }
    else {
      setContinueBtnEnabled(true);
    }

  }

  void initUi() {
    fileListScroll.getViewport().add(fileList);
    // The preferred size is taken before any text is set, so it comes from the 4 by 25 size; a
    // long list then scrolls instead of enlarging the panel.
    fileListScroll.setPreferredSize(fileList.getPreferredSize());

    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        onCommentChanged(e);
      }
    });

    // A click on the untouched placeholder selects all of it, so the next keystroke replaces it.
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
          commentArea.selectAll();
      }
    });

    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();

    commentScroll.getViewport().add(commentArea);
    commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    StringBuffer sb = new StringBuffer();
    // One name per line, each followed by a newline; files a, b and c give "a\nb\nc\n".
    for (int i = 0; i < urls.length; i++) {
      sb.append(urls[i].getFileObject().getName()).append('\n');
    }
    fileList.setBackground(new Color(206, 206, 206));
    fileList.setText(sb.toString());
    // The list is for display only; editing it would not change urls.
    fileList.setEditable(false);

    customPanel.setLayout(layout);
    // Both scroll panes fill their cells; with weighty 0.5 and 1.0, the comment gets one third of
    // any extra height and the file list two thirds.
    customPanel.add(commentScroll, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5,5,5,5), 0, 0));
    customPanel.add(fileListScroll, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(5,5,5,5), 0, 0));

    // Enabled because the placeholder text is non-blank; the caret listener changes it once the
    // comment is edited.
    setContinueBtnEnabled(true);
  }


  /**
   * urls must be assigned before initUi, which reads it to build the list; the caller's array is
   * stored as is.
   */
  public RemoveMultiFilesWizard(Browser b, Url[] urls) {
    super(WizardStrings.getText(12));
    this.urls = urls;
    this.browser = b;
    initUi();
  }

}
