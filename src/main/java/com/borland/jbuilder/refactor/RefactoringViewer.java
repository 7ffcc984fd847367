/*
 * Shows a refactoring in the IDE's message view as a custom tab. The tab holds a tree of headings
 * and file messages, plus a toolbar with apply and undo actions and a status label. A caller
 * constructs the viewer and must call setRefactoring before anything else, then calls doPreview or
 * doRefactor. Both first list the Refactoring's warnings and list the files to change only if no
 * error heading exists yet. Headings keep their child messages and hand them to the tree only when
 * it fetches them, and four boolean flags shared by the actions and the navigation code track
 * whether changes are applied.
 */
package com.borland.jbuilder.refactor;

import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBarPane;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.ide.MessageViewTree;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RefactoringViewer {
  /**
   * Toolbar button that applies the refactoring or, once a successful apply has set
   * refactoringDone, undoes it with saving; nothing in this class clears refactoringDone, so after
   * the first apply this button only undoes.
   */
  private Action refactorAction = new JBuilderUpdateAction(1, ResourceStrings.getMessage(43), '\0', ResourceStrings.getMessage(42), RefactoringIcons.ICON_REFACTORING) {
    public void actionPerformed(ActionEvent actionEvent) {
      if (refactoringDone)
        undoRefactoring();
      else
        applyRefactoring();
    }

    // Can only narrow what the base update decides: it stays enabled only with no error heading, a
    // refactoring set and previewPending true, which holds before the first apply and again after
    // undoAction.
    public void update(Object obj) {
      super.update(obj);

      if (isEnabled())
        setEnabled(errorHeading == null && previewPending && ready && !refactoringUnset);
    }
  };
  /**
   * Toolbar undo that calls undo(false) and then sets previewPending back to true, which disables
   * this action and re-enables refactorAction.
   */
  private Action undoAction = new JBuilderUpdateAction(0, ResourceStrings.getMessage(76), '\0', ResourceStrings.getMessage(75), BrowserIcons.ICON_UNDO) {
    public void actionPerformed(ActionEvent actionEvent) {
      try {
        if(!refactoring.canUndo(false))
          statusLabel.setText(ResourceStrings.getMessage(21));
        else {
          statusLabel.setText(ResourceStrings.getMessage(78));
          // Repaints the label now, because the undo below runs on this same thread and the label
          // would otherwise not show the new text until the undo returns.
          statusLabel.paintImmediately(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
          refactoring.undo(false);
          statusLabel.setText(ResourceStrings.getMessage(77));
          previewPending = true;
        }
      }
      catch (Exception ex) {
        // Any exception from canUndo or undo lands under the error heading, and a non-null
        // errorHeading keeps refactorAction disabled from then on.
        RefactoringViewer.this.addErrorMessage(ResourceStrings.getMessage(7));
      }
    }

    public void update(Object obj) {
      super.update(obj);
      // Enabled only while applied changes stand: after apply, done is true and pending false, so
      // this turns on; once it runs, pending is true and it turns off.
      if (isEnabled())
        setEnabled(refactoringDone &&!previewPending && !refactoringUnset);
    }

  };

  private MessageViewPanel messagePanel;
  /**
   * Created on first use by addChangeMessage or addChangeText and reused afterwards, so all
   * warnings share one heading.
   */
  private LazyFetchMessage changeHeading;
  /**
   * Non-null once any error is reported; refactorAction checks it, and doRefactor and doPreview
   * skip the change list while it is set.
   */
  private LazyFetchMessage  errorHeading;

  private MessageView messageView;
  private JBProject project;
  private static final String  inProgressText = ResourceStrings.getMessage(46);
  private static final String  doneText = ResourceStrings.getMessage(44);
  private JLabel statusLabel = new JLabel("");

  private String title;
  static final MessageCategory category = new MessageCategory(ResourceStrings.getMessage(47));
  /**
   * Set to true here and never changed, since the field is private and nothing in this class
   * assigns it.
   */
  private boolean ready = true;
  /**
   * True until setRefactoring runs; both actions stay disabled while it is true.
   */
  private boolean refactoringUnset = true;
  private boolean refactoringDone = false;
  /**
   * Chooses which positions navigateTo asks ChangeInfo for and gates both actions: true before
   * apply, false after apply or undoRefactoring, and true again after undoAction.
   */
  private boolean previewPending = true;

  private Refactoring refactoring;
  /**
   * Loaded on first use through loadClass and cached here for the viewer lookups in FileMessage
   * and ChangeUsageMessage.
   */
  static Class textNodeViewerClass;

  /**
   * Undo with saving, reached from refactorAction after an apply; on success previewPending goes
   * false, so undoAction is enabled again and refactorAction turns off.
   */
  private void undoRefactoring() {
    try {
      if (!refactoring.canUndo(true))
        statusLabel.setText(ResourceStrings.getMessage(6));
      else {

        statusLabel.setText(inProgressText);
        statusLabel.paintImmediately(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
        refactoring.undo(true);
        statusLabel.setText(doneText);
        previewPending = false;
      }
    }
    catch (Exception ex) {
      addErrorMessage(ResourceStrings.getMessage(5));
    }
  }

  private Browser getActiveBrowser() {
    return Browser.getActiveBrowser();
  }

  /**
   * Adds one change line under a file message; a failure is printed and skipped, so the remaining
   * changes still appear.
   */
  private void addUsageMessage(FileMessage parent,
                               RefactorInfo refactorInfo,
                               ChangeInfo changeInfo) {

    try {
      messagePanel.addMessage(parent, new ChangeUsageMessage(project, refactorInfo, changeInfo));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Queues the message under the change heading, which is created on first use; it reaches the
   * tree only when that heading fetches its children.
   */
  private Message addChangeMessage(Message message) {
    if(changeHeading == null)
      changeHeading = messagePanel.addHeading(new LazyFetchMessage(ResourceStrings.getMessage(51)+title));

    changeHeading.appendChild(message);

    return message;
  }

  private Message addChangeText(String text) {
    if(changeHeading == null)
      changeHeading = messagePanel.addHeading(new LazyFetchMessage(ResourceStrings.getMessage(51)+ title));

    Message msg  = new Message(text);

    changeHeading.appendChild(msg);

    return msg;
  }
  /**
   * File entry whose expansion lists only the warning changes of its RefactorInfo;
   * addChangeMessages places it under the change heading.
   */
  private class WarningFileMessage extends FileMessage {
    WarningFileMessage(Project project, MessageView view, RefactorInfo refactorInfo) {
      super(project, view, refactorInfo);
    }
    public void fetchChildren(Browser browser) {
      if (refactorInfo == null)
        return;

      for (Iterator i = refactorInfo.getChangeInfoList().iterator(); i.hasNext();) {
        ChangeInfo changeInfo = (ChangeInfo)i.next();
        if (!changeInfo.isWarningMessage())
          continue;
        addUsageMessage(this, refactorInfo, changeInfo);
      }
    }
  }

  /**
   * Tree entry for one changed file, labelled with the file name; expanding it lists the
   * non-warning changes, and activating it opens the file in its text viewer.
   */
  private class FileMessage extends Message {
    Url url;
    Project project;
    MessageView view;
    RefactorInfo refactorInfo;
    Message parentMessage;

    FileMessage(Project project, MessageView view, RefactorInfo refactorInfo) {
      super(refactorInfo.getUrl().getName(), BrowserIcons.ICON_FILEJAVA,
            refactorInfo.getUrl().getFile());
      this.project = project;
      this.view = view;
      this.refactorInfo = refactorInfo;
      if (refactorInfo != null)
        setLazyFetchChildren(true);
    }
    public void fetchChildren(Browser browser) {
      if (refactorInfo == null)
        return;

      for (Iterator i = refactorInfo.getChangeInfoList().iterator(); i.hasNext();) {
        ChangeInfo changeInfo = (ChangeInfo)i.next();
        if (changeInfo.isWarningMessage())
          continue;
        addUsageMessage(this, refactorInfo, changeInfo);
      }
    }

    /**
     * Opens the file and switches to its text viewer without giving the editor focus; any
     * exception is swallowed.
     */
    public void messageAction(Browser browser) {
      FileNode fileNode = project.getNode(refactorInfo.getUrl());

      try {
        browser.setActiveNode(fileNode, false);
        browser.setActiveViewer(fileNode, (TextNodeViewer)browser.getViewerOfType(fileNode, textNodeViewerClass==null?(textNodeViewerClass=loadClass("com.borland.primetime.viewer.TextNodeViewer")):textNodeViewerClass), false);
      }
      catch(Exception ex){}
    }
  }

  /**
   * One line in a file's change list: activating it leaves focus in the editor, while merely
   * selecting it highlights the text and hands focus back to the previous owner.
   */
  private class ChangeUsageMessage extends Message {
    ChangeInfo changeInfo;
    RefactorInfo refactorInfo;

    Project project;

    public ChangeUsageMessage(Project project, RefactorInfo refactorInfo,
                 ChangeInfo changeInfo) {
      super(changeInfo.getDisplayLine(true), GutterIcons.ICON_EXECLINE);
      this.project = project;
      this.refactorInfo = refactorInfo;
      this.changeInfo = changeInfo;
    }

    public void messageAction(Browser browser) {
      navigateTo(browser, true);
    }

    public void selectAction(Browser browser) {
      navigateTo(browser, false);
    }

    /**
     * Navigate to the text of the change handled by this Message.
     * @param browser a Browser.
     * @param focusOnEditor whether the editor keeps the focus
     */
    private void navigateTo(Browser browser, boolean focusOnEditor) {
      FileNode fileNode = project.getNode(refactorInfo.getUrl());

      try {
        browser.setActiveNode(fileNode, focusOnEditor);
        AbstractTextNodeViewer viewer = (TextNodeViewer) browser.getViewerOfType(fileNode, textNodeViewerClass==null?(textNodeViewerClass=loadClass("com.borland.primetime.viewer.TextNodeViewer")):textNodeViewerClass);

        // Without a text viewer for the file there is nothing to select, so navigation stops here.
        if(viewer == null)
          return;

        browser.setActiveViewer(fileNode, viewer, focusOnEditor);

        EditorPane  editor = viewer.getEditor();

        // Captured before the editor takes focus, so that a plain selection can return focus
        // afterwards.
        Component focusOwner = Browser.getActiveBrowser().getFocusOwner();

        editor.requestFocus();


        // The flag passed to ChangeInfo is true before any apply and after undoAction, false while
        // applied changes stand; for example, right after apply refactoringDone is true and
        // previewPending false, so false is passed.
        int offset = editor.calcCaretPosition(changeInfo.getLine(refactoringDone?previewPending:true), changeInfo.getColumn(refactoringDone?previewPending:true));
        int length = changeInfo.getLength(refactoringDone?previewPending:true);

        /**
         * Make sure the caret is moved to the correct position
         */
        SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                       try {
                                         // Selects the changed text by placing the caret at offset
                                         // and extending it by length; for example, offset 120 and
                                         // length 7 selects 120 to 127.
                                         editor.gotoOffset(offset);
                                         editor.moveCaretPosition(offset + length);
                                         if(! focusOnEditor) {
                                           if(focusOwner != null)
                                              focusOwner.requestFocus();
                                         }
                                       }
                                       catch(Exception ex) {
                                         ex.printStackTrace();
                                       }
                                     }
        });
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Tab content: the message tree fills the centre, and a bottom strip holds the toolbar on the
   * left with the status label beside it.
   */
  private class MessageViewPanel extends JPanel{
    MessageViewTree messageTree;
    Message titleMessage;

    MessageViewPanel() {
      super();

      //  Create the tool bar
      ActionGroup refactorGroup = new ActionGroup();
      refactorGroup.add(refactorAction);
      refactorGroup.add(undoAction);
      ActionToolBarPane toolBar = new ActionToolBarPane(getActiveBrowser());
      toolBar.addGroup(refactorGroup);

      //  Create the panel
      setLayout(new BorderLayout());
      JPanel panel = new JPanel(new BorderLayout(8, 8));
      panel.add(toolBar, BorderLayout.WEST);
      panel.add(statusLabel);
      add(panel, BorderLayout.SOUTH);
      messageTree = messageView.createMessageViewTree(RefactoringViewer.category);
      JScrollPane sp = new JScrollPane((Component) messageTree);
      add(sp);
    }

    /**
     * Creates the root entry; every heading is added under it, so this must run before addHeading.
     */
    public void setTitle(String title) {
      titleMessage = new Message(title, RefactoringIcons.ICON_REFACTORING);
      messageTree.addMessage(titleMessage, false);
    }

    /**
     * Parent is titleMessage, so setTitle must already have run.
     */
    public LazyFetchMessage addHeading(LazyFetchMessage msg) {
      messageTree.addMessage(titleMessage, msg, true);

      return msg;
    }

    public Message addMessage(Message parentMessage, Message message) {
      messageTree.addMessage(parentMessage, message, true);
      return message;
    }

    /**
     * File messages go directly under the title, beside the headings.
     */
    public Message addMessage(Message message) {
      messageTree.addMessage(titleMessage, message, false);
      return message;
    }
  }

  /**
   * Keeps its children in a list and adds them to the tree only when the tree calls fetchChildren,
   * which lazy fetching turns on.
   */
  class LazyFetchMessage extends Message {
    List children = new ArrayList();

    public LazyFetchMessage(String title) {
      super(title);
      setLazyFetchChildren(true);
    }

    private void appendChild(Message message) {
      children.add(message);
    }

    public void fetchChildren(Browser browser) {
      for(Iterator iterator = children.iterator(); iterator.hasNext();) {
        Message message = (Message)iterator.next();
        messagePanel.addMessage(this, message);
      }
    }
  }

  /**
   * Appends each error's text and then each position message from the exception under the shared
   * error heading; once that heading exists, refactorAction stays disabled and later change
   * listing is skipped.
   */
  public void addErrorMessages(RefactoringException e) {

    if(errorHeading == null) {
      errorHeading = messagePanel.addHeading(new LazyFetchMessage(ResourceStrings.getMessage(45)));
    }

    for (Iterator i = e.getErrors().iterator(); i.hasNext();) {
      String errorText = i.next().toString();
      Message entryMessage = new Message(errorText);
      errorHeading.appendChild(entryMessage);
    }

    List list  = e.getPositionMessages();

    for (Iterator i = list.iterator(); i.hasNext();) {
      Message msg = (Message)i.next();
      errorHeading.appendChild(msg);
    }

    statusLabel.setText(ResourceStrings.getMessage(49));

  }

  /**
   * Single-text form of addErrorMessages, using the same shared heading and status text.
   */
  public void addErrorMessage(String errorMessage) {
    if(errorHeading == null) {
      errorHeading = messagePanel.addHeading(new LazyFetchMessage(ResourceStrings.getMessage(45)));
    }

    Message entryMessage = new Message(errorMessage);
    errorHeading.appendChild(entryMessage);

    statusLabel.setText(ResourceStrings.getMessage(49));
  }

  /**
   * Add a file message for every RefactorInfo, the ones with warnings first
   */
  private void addChangeMessages() {
    // A RefactorInfo with warnings appears twice: once under the change heading listing its
    // warnings, and once under the title listing its other changes.
    try {
      List refactorInfoList  = refactoring.getRefactorInfoList();

      //  Put the warning file messages in first
      for (Iterator i = refactorInfoList.iterator(); i.hasNext();) {
        RefactorInfo refactorInfo = (RefactorInfo)i.next();
        if(refactorInfo.hasWarnings())
          addWarningFile(refactorInfo);
      }

      //  Now put the regular file messages after
      for (Iterator i = refactorInfoList.iterator(); i.hasNext();) {
        RefactorInfo refactorInfo = (RefactorInfo)i.next();
        addFileMessage(refactorInfo);
      }
    }
    catch(RefactoringException e) {
      // For example, sources that cannot be edited arrive here, and their texts go under the error
      // heading.
      addErrorMessages(e);
    }
    catch(Exception ex) {
      addErrorMessage(ResourceStrings.getMessage(50));
    }
  }

  /**
   * Create the warning message heading and add all the messages to it
   */
  private void addWarningMessages() {
    try {
      // getWarningList also builds the editors, so an uneditable source surfaces here as a
      // RefactoringException before any change list is made.
      List warningList = refactoring.getWarningList();

      for (Iterator i = warningList.iterator(); i.hasNext();) {
        RefactorMessage warningMessage = (RefactorMessage)i.next();
        // Warnings with a position become messages that can navigate; the others are plain text.
        if(warningMessage.getPositionMessage() != null)
          addChangeMessage(warningMessage.getPositionMessage());
        else
          addChangeText(warningMessage.getMessage());
      }
    }
    catch(RefactoringException e) {
      addErrorMessages(e);
    }
    catch(Exception ex) {
      addErrorMessage(ResourceStrings.getMessage(50));
    }
  }

  /**
   * Add a file message for this RefactorInfo.
   * Double clicking on this message opens the file.
   */
  private FileMessage addFileMessage(RefactorInfo refactorInfo) {
    FileMessage fileMessage = new FileMessage(project, messageView, refactorInfo);
    messagePanel.addMessage(fileMessage);

    return fileMessage;
  }

  private FileMessage addWarningFile(RefactorInfo refactorInfo) {
    WarningFileMessage fileMessage = new WarningFileMessage(project, messageView, refactorInfo);
    addChangeMessage(fileMessage);

    return fileMessage;
  }
  /**
   * Applies only if every editor can still make changes; on success the flags switch so
   * refactorAction disables and undoAction enables, and a failure leaves both flags unchanged.
   */
  private void applyRefactoring() {
    try {
      if(refactoring.canMakeChanges()) {
        statusLabel.setText(inProgressText);
        statusLabel.paintImmediately(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
        refactoring.doRefactoring();
        statusLabel.setText(doneText);
        refactoringDone = true;
        previewPending = false;

      }
      else
        statusLabel.setText(ResourceStrings.getMessage(20));
    }
    catch(RefactoringException e) {
      addErrorMessages(e);
    }
    catch(Exception ex) {
      addErrorMessage(ResourceStrings.getMessage(50));
    }
  }

  /**
   * An error from the warning pass sets errorHeading, which skips both the change list and the
   * apply.
   */
  public void doRefactor() {
    addWarningMessages();
    if(errorHeading == null) {
      addChangeMessages();
      applyRefactoring();
    }
  }

  public void doPreview() {
    statusLabel.setText(ResourceStrings.getMessage(38));
    addWarningMessages();
    if(errorHeading == null) {
      addChangeMessages();
    }

  }

  /**
   * Must run before doPreview or doRefactor: it creates the title message every heading hangs
   * under and clears refactoringUnset so the actions can enable.
   */
  public void setRefactoring(Refactoring refactoring) {
    refactoringUnset = false;
    this.refactoring = refactoring;
    messagePanel.setTitle(refactoring.getDescription());
  }

  /**
   * Removing the tab first replaces any earlier tab of the same category, so one refactoring tab
   * is shown at a time; setRefactoring still has to follow.
   */
  public RefactoringViewer(JBProject project, String title) {
    this.refactoring = refactoring;
    this.project = project;
    this.title = title;
    messageView = getActiveBrowser().getMessageView();
    messagePanel  = new MessageViewPanel();
    try {
      messageView.removeTab(category);
      messageView.addCustomTab(category, messagePanel);

      messageView.showTab(category);
      statusLabel.setText(ResourceStrings.getMessage(48));
    }
    catch (VetoException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
   * exception.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
