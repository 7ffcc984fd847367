/*
 * A modal dialog that lets the user pick an old and a new text file, view and edit both in two
 * editors inside a splitter on the first tab, and compare them on a second diff tab. The
 * constructor calls initLayout, which builds the layout and wires the listeners, and show then
 * prompts for the two files before displaying anything. Loaded files are decoded with
 * DiffView.getEncoding. Selecting the diff tab encodes the editors' current text back to bytes and
 * hands them to DiffView.showDiff. The flags newFileScrolling and oldFileScrolling keep the two
 * editors' scroll listeners from driving each other in a loop. The package-level static accessors
 * expose private state to action and listener classes defined elsewhere in the package.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiffDialog
    extends DefaultDialog
{
    
    /**
     * Set while the new editor is pushing its position onto the old one. The old editor's
     * listeners check it and do nothing, so the move isn't echoed back and the two scroll bars
     * can't trigger each other endlessly.
     */
    boolean newFileScrolling = false;
    /**
     * Mirror of newFileScrolling, set while a scroll that started in the old editor is being
     * copied to the new one.
     */
    boolean oldFileScrolling = false;
    private GridBagLayout contentLayout = new GridBagLayout();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JButton okButton = new JButton();
    private JButton helpButton = new JButton();
    private JPanel splitPanel = new JPanel();
    private JPanel diffPanel = new JPanel();
    private Splitter splitter = new Splitter(true);
    private BorderLayout splitLayout = new BorderLayout();
    private JPanel oldFilePanel = new JPanel();
    private JPanel newFilePanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private GridBagLayout oldFileLayout = new GridBagLayout();
    private JLabel oldFileLabel = new JLabel();
    /**
     * Shows the full name of the chosen old file. initLayout makes it read-only, so it only
     * changes through show or chooseOldFile.
     */
    private JTextField oldFileNameField = new
        JTextField(ResTableStrings.lookup(138));
    private GridBagLayout newFileLayout = new GridBagLayout();
    private JLabel newFileLabel = new JLabel();
    /**
     * Component of the second tab. The field is set to null when the dialog is disposed because a
     * file prompt was cancelled.
     */
    private DiffView diffView = new DiffView();
    private JTextField newFileNameField = new
        JTextField(ResTableStrings.lookup(140));
    private JButton oldFileBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    private JButton newFileBrowseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    private JCheckBox synchScrollCheckBox = new JCheckBox(ResTableStrings.lookup(151));
    private JRadioButton sideBySideRadio = new JRadioButton(ResTableStrings.lookup(159));
    private JRadioButton stackedRadio = new JRadioButton(ResTableStrings.lookup(157));
    private RevEditorView oldEditor = new RevEditorView();
    private RevEditorView newEditor = new RevEditorView();
    private JSeparator separator = new JSeparator(JSeparator.VERTICAL);
    /**
     * Both Urls stay null until a file is chosen. The diff tab and the synch checkbox are enabled
     * only once both are set.
     */
    private Url oldUrl = null;
    private Url newUrl = null;
    /**
     * Resolved while the fields are initialized. A chosen Url is loaded only if this project maps
     * it to a TextFileNode.
     */
    private Project project = getCurrentProject();
    private ActionGroup oldFileActions = new ActionGroup();
    private ActionGroup newFileActions = new ActionGroup();
    private ButtonGroup radioGroup = new ButtonGroup();
    private JPanel checkBoxPanel=new JPanel();
    private JPanel radioPanel=new JPanel();
    private Browser browser;
    /**
     * Starts true. The first time tab 0 becomes selected, the listener only clears it instead of
     * aligning the old editor with the diff view.
     */
    private boolean synchPending = true;
    /**
     * Starts at -1 and is read and written here only through the accessors.
     */
    private int cachedIndex=-1;
    /**
     * Last-modified times recorded when a file is loaded, and again by prepareRevert. Each stays 0
     * until its side is loaded.
     */
    private long oldTimestamp = 0;
    private long newFileTimestamp = 0;
    
    //Actions
    private final UpdateAction oldFileSaveAction =
       new DiffDialogOldFileSaveAction(this, ResTableStrings.lookup(135), ResTableStrings.lookup(136).charAt(0), ResTableStrings.lookup(135), BrowserIcons.ICON_SAVE);

   private final UpdateAction oldFileReopenAction =
       new DiffDialogOldFileReopenAction(this, ResTableStrings.lookup(113), ResTableStrings.lookup(114).charAt(0), ResTableStrings.lookup(113), BrowserIcons.ICON_REOPEN);

    private final UpdateAction newFileSaveAction =
            new DiffDialogNewFileSaveAction(this, ResTableStrings.lookup(135), ResTableStrings.lookup(136).charAt(0), ResTableStrings.lookup(135), BrowserIcons.ICON_SAVE);

    private final UpdateAction newFileReopenAction =
            new DiffDialogNewFileReopenAction(this, ResTableStrings.lookup(113), ResTableStrings.lookup(114).charAt(0), ResTableStrings.lookup(113), BrowserIcons.ICON_REOPEN);

    // Accessors for the action and listener classes kept in separate files.
    static boolean accessFocusPending(DiffDialog dialog) {
        return dialog.focusPending;
    }

    /**
     * The setter accessors return the value they store, so a caller can use them like an
     * assignment expression.
     */
    static boolean accessSetFocusPending(DiffDialog dialog, boolean focusPending) {
        dialog.focusPending = focusPending;
        return focusPending;
    }

    static JTabbedPane accessTabbedPane(DiffDialog dialog) {
        return dialog.tabbedPane;
    }

    static JButton accessHelpButton(DiffDialog dialog) {
        return dialog.helpButton;
    }

    static Splitter accessSplitter(DiffDialog dialog) {
        return dialog.splitter;
    }

    static DiffView accessDiffView(DiffDialog dialog) {
        return dialog.diffView;
    }

    /**
     * Only the field changes. diffPanel still holds whichever DiffView initLayout added to it.
     */
    static DiffView accessSetDiffView(DiffDialog dialog, DiffView diffView) {
        dialog.diffView = diffView;
        return diffView;
    }

    static JButton accessOldFileBrowseButton(DiffDialog dialog) {
        return dialog.oldFileBrowseButton;
    }

    static JCheckBox accessSynchScrollCheckBox(DiffDialog dialog) {
        return dialog.synchScrollCheckBox;
    }

    static JRadioButton accessSideBySideRadio(DiffDialog dialog) {
        return dialog.sideBySideRadio;
    }

    static JRadioButton accessStackedRadio(DiffDialog dialog) {
        return dialog.stackedRadio;
    }

    static RevEditorView accessOldEditor(DiffDialog dialog) {
        return dialog.oldEditor;
    }

    static RevEditorView accessNewEditor(DiffDialog dialog) {
        return dialog.newEditor;
    }

    static Url accessOldUrl(DiffDialog dialog) {
        return dialog.oldUrl;
    }

    static Url accessNewUrl(DiffDialog dialog) {
        return dialog.newUrl;
    }

    static Project accessProject(DiffDialog dialog) {
        return dialog.project;
    }

    static boolean accessSynchPending(DiffDialog dialog) {
        return dialog.synchPending;
    }

    static boolean accessSetSynchPending(DiffDialog dialog, boolean synchPending) {
        dialog.synchPending = synchPending;
        return synchPending;
    }

    /**
     * Content arrays hold the bytes last read from a file's buffer or encoded from an editor when
     * the diff tab was selected. Each is null until then.
     */
    static byte[] accessNewContent(DiffDialog dialog) {
        return dialog.newContent;
    }

    static byte[] accessSetNewContent(DiffDialog dialog, byte[] newContent) {
        dialog.newContent = newContent;
        return newContent;
    }

    static byte[] accessOldContent(DiffDialog dialog) {
        return dialog.oldContent;
    }

    static byte[] accessSetOldContent(DiffDialog dialog, byte[] oldContent) {
        dialog.oldContent = oldContent;
        return oldContent;
    }

    /**
     * The list renderer reads this array by row index, so it must have at least as many entries as
     * the list has rows.
     */
    static boolean[] accessSelectedFlags(DiffDialog dialog) {
        return dialog.selectedFlags;
    }

    static boolean[] accessSetSelectedFlags(DiffDialog dialog, boolean[] selectedFlags) {
        dialog.selectedFlags = selectedFlags;
        return selectedFlags;
    }

    static int accessCachedIndex(DiffDialog dialog) {
        return dialog.cachedIndex;
    }

    static int accessSetCachedIndex(DiffDialog dialog, int cachedIndex) {
        dialog.cachedIndex = cachedIndex;
        return cachedIndex;
    }

    static long accessOldTimestamp(DiffDialog dialog) {
        return dialog.oldTimestamp;
    }

    static long accessSetOldTimestamp(DiffDialog dialog, long oldTimestamp) {
        dialog.oldTimestamp = oldTimestamp;
        return oldTimestamp;
    }

    static long accessNewFileTimestamp(DiffDialog dialog) {
        return dialog.newFileTimestamp;
    }

    static long accessSetNewFileTimestamp(DiffDialog dialog, long newFileTimestamp) {
        dialog.newFileTimestamp = newFileTimestamp;
        return newFileTimestamp;
    }

    /**
     * These forwarders let the mouse and action classes reach the private popup and save methods.
     */
    static void accessShowOldPopup(DiffDialog dialog, MouseEvent e) {
        dialog.showOldPopup(e);
    }

    static void accessShowNewPopup(DiffDialog dialog, MouseEvent e) {
        dialog.showNewPopup(e);
    }

    static void accessSaveOldFile(DiffDialog dialog) {
        dialog.saveOldFile();
    }

    static void accessSaveNewFile(DiffDialog dialog) {
        dialog.saveNewFile();
    }

    /**
     * Called by the reload actions before an editor is refilled from its buffer: the files' current
     * times become the recorded ones, so a reload action stays enabled only for later changes.
     */
    static void prepareRevert(DiffDialog dialog) {
        // A side that was never chosen is skipped, and its recorded time keeps its previous value.
        if (dialog.oldUrl != null)
            dialog.oldTimestamp = dialog.oldUrl.getFileObject().lastModified();
        if (dialog.newUrl != null)
            dialog.newFileTimestamp = dialog.newUrl.getFileObject().lastModified();
    }

    /**
     * Runs during field initialization, so it uses the active browser at construction rather than
     * the browser passed to the constructor. It falls back to the default project when that
     * browser has no active project.
     */
    private Project getCurrentProject(){
        Project current = Browser.getActiveBrowser().getActiveProject();
        if(current == null) current = Browser.getDefaultProject();
        return current;
    }

    /**
     * Writes the new editor's bytes over the chosen file, but only when the file is writable;
     * otherwise it shows an informational message naming the file. It expects newUrl to be set,
     * which the save action relies on.
     */
    private void saveNewFile(){
        byte[] content = newEditor.getContent();
        File file = newUrl.getFileObject();
        if(file.canWrite()){
            FileOutputStream out=null;
            try{
                out = new FileOutputStream(file);
                out.write(content);
                // This is queued only after write has returned, so if the write throws, the
                // editor's undo history is left intact. After a successful save the saved text
                // becomes the point undo can't go past.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        newEditor.getEditorDocument().getUndoManager().discardAllEdits();
                        }
                    });
                    
            }catch (Exception e){
            	e.printStackTrace();
                // Some exceptions carry no message, so their toString is shown instead, which
                // keeps the dialog text from being empty.
                JOptionPane.showMessageDialog(tabbedPane,
                    e.getMessage() != null ? e.getMessage() : e.toString(),
                    ResTableStrings.lookup(134), JOptionPane.ERROR_MESSAGE);
            }finally{
                // A failure while closing is only printed. The user has already seen success or an
                // error message for the write itself.
                try{
                    if(out!=null) out.close();
                }catch(Exception ex){
                	ex.printStackTrace();
                }
            }
        }else{
            // Nothing is written on this branch. The resource format string is filled with the
            // file's short name.
            String text = Strings.format(ResTableStrings.lookup(163),
                                                newUrl.getName());
            JOptionPane.showMessageDialog(tabbedPane, text ,
            ResTableStrings.lookup(134), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Same steps as saveNewFile, applied to the old editor and oldUrl.
     */
    private void saveOldFile(){
        byte[] content = oldEditor.getContent();
        File file = oldUrl.getFileObject();
        if(file.canWrite()){
            FileOutputStream out=null;
            try{
                 out = new FileOutputStream(file);
                out.write(content);
                 SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
                        }
                    });
            }catch (Exception e){
            	e.printStackTrace();
                JOptionPane.showMessageDialog(tabbedPane,
                    e.getMessage() != null ? e.getMessage() : e.toString(),
                    ResTableStrings.lookup(134), JOptionPane.ERROR_MESSAGE);
            }finally{
              try{
                if(out!=null) out.close();
              }catch(Exception ex){
              	ex.printStackTrace();
              }
            }
        }else{
            String text = Strings.format(ResTableStrings.lookup(163),
                                                oldUrl.getName());
            JOptionPane.showMessageDialog(tabbedPane, text ,
            ResTableStrings.lookup(134), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Lets the user replace the new file after the dialog is open. The prompt has no starting Url.
     * Cancelling does nothing. A Url that isn't a TextFileNode in the project, or whose file is
     * 10,000,000 bytes or larger, is silently ignored, and the previous file stays loaded.
     */
    void chooseNewFile(ActionEvent e){
        Url temp = UrlChooser.promptForUrl(this,null,
                            ResTableStrings.lookup(139));
        if(temp!=null){
            try{
                // Size is checked on the file on disk, in bytes. For example, a 12,000,000-byte
                // file fails the test and nothing changes.
                if(project.getNode(temp) instanceof TextFileNode && temp.getFileObject().length()<10000000){
                    TextFileNode node=(TextFileNode) project.getNode(temp);
                    newEditor.setEditorKitClass(node.getEditorKitClass());
                    // As in show, the bytes are turned into text with the encoding looked up
                    // for the Url.
                    newContent=node.getBuffer().getContent();
                    newEditor.getEditorPane().setText(new String(newContent,
                        DiffView.getEncoding(Browser.findBrowser(this), temp)));
                    newEditor.setEditable(true);
                    // setText records undoable edits. Clearing them afterwards means the load
                    // itself can't be undone.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            newEditor.getEditorDocument().getUndoManager().discardAllEdits();
                            newEditor.getEditorPane().setCaretPosition(1);
                            }
                        });
                    newEditor.setFileInfo(temp.getName(),temp.getFullName(),
                                     new Date(temp.getFileObject().lastModified()));
                    newFileNameField.setText(temp.getFullName());
                    // newUrl is assigned only after the editor is filled, so if any earlier step
                    // throws, the previous Url stays in place.
                    newUrl=temp;
                    // Tab 1 is the diff tab. It becomes usable only when the other side already
                    // has a file.
                    if(oldUrl!=null){
                        tabbedPane.setEnabledAt(1,true);
                        tabbedPane.setIconAt(1,HistoryViewerComponent.DIFF_ICON);
                        synchScrollCheckBox.setEnabled(true);
                    }
                }
            }catch(Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Mirror of chooseNewFile for the old side. The prompt title comes from the same resource
     * entry that show uses for its first prompt.
     */
    void chooseOldFile(ActionEvent e) {
        Url temp = UrlChooser.promptForUrl(this, null,
                                           ResTableStrings.lookup(137));
        if (temp != null) {
            try {
                if (project.getNode(temp) instanceof TextFileNode && temp.getFileObject().length() < 10000000) {
                    TextFileNode node = (TextFileNode) project.getNode(temp);
                    oldContent = node.getBuffer().getContent();
                    oldEditor.setEditorKitClass(node.getEditorKitClass());
                    oldEditor.getEditorPane().setText(new String(oldContent,
                        DiffView.getEncoding(Browser.findBrowser(this), temp)));
                    oldEditor.setEditable(true);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                                oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
                                oldEditor.getEditorPane().setCaretPosition(1);
                            }
                        });
                    oldEditor.setFileInfo(temp.getName(), temp.getFullName(),
                                          new Date(temp.getFileObject().lastModified()));
                    oldFileNameField.setText(temp.getFullName());
                    oldUrl = temp;
                    if (newUrl != null) {
                        tabbedPane.setEnabledAt(1, true);
                        tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON);
                        synchScrollCheckBox.setEnabled(true);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

  private ActionPopupMenu  newFilePopup;
  private ActionPopupMenu  oldFilePopup;

  /**
   * Called on both press and release, because which of the two is the popup trigger varies by
   * platform. isPopupTrigger decides whether the menu opens.
   */
  private void showNewPopup(MouseEvent e) {
      if(e.getSource() instanceof EditorPane && e.isPopupTrigger())
      newFilePopup.show(newEditor.getEditorPane(), e.getX(), e.getY());
  }

 private void showOldPopup(MouseEvent e) {
      if(e.getSource() instanceof EditorPane && e.isPopupTrigger())
      oldFilePopup.show(oldEditor.getEditorPane(), e.getX(), e.getY());
 }


 /**
  * Each popup lists reopen and then save for its own editor. showOldPopup and showNewPopup depend
  * on the fields set here, and initLayout calls this once the editors exist.
  */
 private void createPopupMenus() {
      ActionGroup oldFileGroup=new ActionGroup();
      oldFileGroup.add(oldFileReopenAction);
      oldFileGroup.add(oldFileSaveAction);
      oldFilePopup=new ActionPopupMenu(oldEditor.getEditorPane(),
                                       oldFileGroup);
      ActionGroup newFileGroup=new ActionGroup();
      newFileGroup.add(newFileReopenAction);
      newFileGroup.add(newFileSaveAction);
      newFilePopup=new ActionPopupMenu(newEditor.getEditorPane(),
                                       newFileGroup);
  }

  /**
   * Maps the new editor's position to a line in the old editor through the new editor's
   * SynchScrollState, then scrolls the old editor to that top line. Example: the user scrolls the
   * new editor, the flag is set, and setTopLine fires the old scroll bar's listener.
   * handleOldFileScrolling then sees newFileScrolling and returns, and the flag is cleared.
   */
  public void handleNewFileScrolling(){
      if(synchScrollCheckBox.isSelected() && !oldFileScrolling){
          newFileScrolling=true;
          SynchScrollState state=newEditor.getSynchScrollState();
          int line=state.getMatchingLine(oldEditor.getEditorPane());
          oldEditor.getEditorPane().setTopLine(line);
          newFileScrolling=false;
      }
  }

  /**
   * Mirror of handleNewFileScrolling for scrolls that start in the old editor. The
   * newFileScrolling check stops the echo back.
   */
  public void handleOldFileScrolling(){
      if(synchScrollCheckBox.isSelected() && !newFileScrolling){
          oldFileScrolling=true;
          SynchScrollState state=oldEditor.getSynchScrollState();
          int line=state.getMatchingLine(newEditor.getEditorPane());
          newEditor.getEditorPane().setTopLine(line);
          oldFileScrolling=false;
      }
  }

  /**
   * Prompts for the old file, starting at the active text node's Url when there is one, and then
   * for a new file with no starting Url. If either prompt is cancelled, the dialog is disposed and
   * never appears. Otherwise both editors are loaded and the diff tab is enabled before display.
   */
  public void show(){
      Url activeUrl=null;
      if(browser.getActiveNode()!=null && browser.getActiveNode() instanceof TextFileNode){
          activeUrl=((TextFileNode) browser.getActiveNode()).getUrl();
      }
      oldUrl=UrlChooser.promptForUrl(browser,activeUrl,ResTableStrings.lookup(137));
      if (oldUrl!=null){
          oldFileNameField.setText(oldUrl.getFullName());
          // Files that aren't text nodes, or that are 10,000,000 bytes or larger, get the
          // placeholder text below instead of their content.
          if(project.getNode(oldUrl) instanceof TextFileNode && oldUrl.getFileObject().length()<10000000){
              TextFileNode node=(TextFileNode) project.getNode(oldUrl);
              try{
                  oldContent=node.getBuffer().getContent();
                  oldEditor.setEditorKitClass(node.getEditorKitClass());
                  oldEditor.setEditable(true);
                  oldEditor.getEditorPane().setText(new String(oldContent,
                      DiffView.getEncoding(Browser.findBrowser(this), oldUrl)));
                  // The top line, undo reset, caret, timestamp and file info are set after the
                  // queued events from setText. The timestamp is read from oldUrl as it is when
                  // this runs.
                  SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                              oldEditor.getEditorPane().setTopLine(1);
                              oldEditor.getEditorDocument().getUndoManager().
                                      discardAllEdits();
                              oldEditor.getEditorPane().setCaretPosition(1);
                              oldTimestamp = oldUrl.getFileObject().
                                             lastModified();
                              oldEditor.setFileInfo(oldUrl.getName(),
                                                    oldUrl.getFullName(),
                                                    new Date(oldTimestamp));
                          }
                      });
              }catch(Exception e){
              	e.printStackTrace();
              }
          }else{
              // The editor keeps the read-only state initLayout gave it, because setEditable(true)
              // is only called on the loading branch.
              oldEditor.getEditorPane().setText(ResTableStrings.lookup(36));
          }
              // The second prompt follows whether or not the old file could be loaded, as long as
              // it wasn't cancelled.
              newUrl=UrlChooser.promptForUrl(browser,null,
                                    ResTableStrings.lookup(139));
              if(newUrl!=null){
                  if(project.getNode(newUrl) instanceof TextFileNode && newUrl.getFileObject().length()<10000000){
                    TextFileNode newNode=(TextFileNode) project.getNode(newUrl);
                    try{
                        newContent=newNode.getBuffer().getContent();
                        newEditor.setEditorKitClass(newNode.getEditorKitClass());
                        newEditor.setEditable(true);
                        newEditor.getEditorPane().setText(new String(newContent,
                            DiffView.getEncoding(Browser.findBrowser(this), newUrl)));
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                    newEditor.getEditorPane().setTopLine(1);
                                    newEditor.getEditorDocument().
                                            getUndoManager().discardAllEdits();
                                    newEditor.getEditorPane().setCaretPosition(1);
                                    newFileTimestamp = newUrl.getFileObject().
                                            lastModified();
                                    newEditor.setFileInfo(newUrl.getName(),
                                            newUrl.getFullName(),
                                            new Date(newFileTimestamp));
                                }
                            });
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
                }else{
                    newEditor.getEditorPane().setText(ResTableStrings.lookup(36));
                }

                  // Reached whenever both Urls were chosen, even if one side only shows the
                  // placeholder text.
                  newFileNameField.setText(newUrl.getFullName());
                  tabbedPane.setEnabledAt(1,true);
                  tabbedPane.setIconAt(1,HistoryViewerComponent.DIFF_ICON);
                  synchScrollCheckBox.setEnabled(true);
                  splitter.setDividerSize(4);
                  // For the modal dialog built by ACTION_FileDiffs, super.show returns only once
                  // the dialog is closed.
                  pack();
                  super.show();
          } else {
              // Cancelling the new-file prompt also discards the old file's loaded state along
              // with the dialog.
              this.dispose();
              diffView = null;
              return;
          }
    }
    else {
        this.dispose();
        diffView = null;
        return;
    }
  }

/**
 * Reacts to tab switches. On the diff tab it disables the synch and layout controls and recomputes
 * the diff from the editors' current text. Back on the content tab it re-enables them and, when
 * synch is on, aligns the old editor with the diff view's position.
 */
class TabsChangedListener
    implements ChangeListener
{
    public void stateChanged(ChangeEvent e) {
        if (tabbedPane.getSelectedIndex() == 1) {
            synchScrollCheckBox.setEnabled(false);
            stackedRadio.setEnabled(false);
            sideBySideRadio.setEnabled(false);
            SynchScrollState oldScrollState = oldEditor.getSynchScrollState();
            diffView.setSynchScroll(synchScrollCheckBox.isSelected(),
                                    oldScrollState);
            try {
                // The bytes come from the editor text, not from disk, so unsaved edits appear in
                // the diff. Each side is encoded with the same charset used to decode it.
                oldContent = oldEditor.getEditorPane().getText().getBytes(DiffView.getEncoding(Browser.findBrowser(DiffDialog.this), oldUrl));
                newContent = newEditor.getEditorPane().getText().getBytes(DiffView.getEncoding(Browser.findBrowser(DiffDialog.this), newUrl));
                diffView.showDiff(oldUrl, newUrl, oldContent, newContent, newEditor.getEditorPane());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (tabbedPane.getSelectedIndex() == 0) {
            synchScrollCheckBox.setEnabled(true);
            stackedRadio.setEnabled(true);
            sideBySideRadio.setEnabled(true);

	    // Skipped once, then cleared. After that, every return to tab 0 with synch selected aligns
	    // the old editor.
	    if (synchPending == true) {
		synchPending = false;
	    } else if (synchScrollCheckBox.isSelected()) {
		// A fresh state is built on the diff view's editor, and the matching line in the old
		// editor becomes its top line.
		SynchScrollState newScrollState = new SynchScrollState(diffView.
		    getEditor());
		int line = newScrollState.getMatchingLine(oldEditor.getEditorPane());
		oldEditor.getEditorPane().setTopLine(line);
	    }
        }
    }
}

/**
 * The first time the tabbed pane gains focus, focus moves to the old file's browse button. After
 * that, focus is left alone.
 */
private boolean focusPending=true;
/**
 * Each run builds a new modal dialog on the invoking browser and calls show, which prompts for
 * both files before anything is displayed.
 */
public static BrowserAction ACTION_FileDiffs = new BrowserAction(
      ResTableStrings.lookup(24),
      (char) 0,
      ResTableStrings.lookup(22),
      HistoryViewerComponent.DIFF_ICON) {
    public void actionPerformed(Browser browser) {
        new DiffDialog(
                browser, ResTableStrings.lookup(23), true)
                .show();
    }
};


/**
 * Draws each list row as a check box labelled with the Url's name, checked according to
 * selectedFlags at the row's index. Every value in the list must be a Url.
 */
class CheckBoxRenderer_2
    extends JCheckBox
    implements ListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        setText(((Url) value).getName());
        setSelected(selectedFlags[index]);

        // Colours follow the list's own selection colours, so checked rows look like ordinary list
        // rows.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The focused cell uses the look and feel's focus border; other cells use cellBorder, so
        // the text stays in the same place whether or not the cell has focus.
        setBorder( (cellHasFocus) ?
                   UIManager.getBorder("List.focusCellHighlightBorder") :
                   cellBorder);
	// The same instance is returned for every row. Each call resets text, check state, colours,
	// font and border, so no state carries over from one row to the next.
	return this;
    }
}

private byte[] oldContent;
private byte[] newContent;
private boolean[] selectedFlags;
/**
 * Padding of 1 pixel at the top, bottom and right and 4 pixels at the left.
 */
static Border cellBorder=new EmptyBorder(1,4,1,1); //for JCheckBoxes

/**
 * Does nothing unless team features are enabled. Otherwise it builds a content grid with the
 * tabbed pane in row 0, spanning 5 columns, and the synch box, separator, radios, OK and Help in
 * row 1, then attaches every listener. The change listener is added before the tabs are added.
 */
private void initLayout() throws Exception {
    if (!JBuilderInfo.isTeamEnabled())
        return;

    getContentPane().setLayout(contentLayout);
    okButton.setText(ResTableStrings.lookup(15));
    helpButton.setText(ResTableStrings.lookup(53));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    buttonPanel.add(okButton, null);
    buttonPanel.add(helpButton, null);
    setDefaultButton(okButton);
    setCancelButton(okButton);
    setHelpButton(helpButton);

    splitPanel.setLayout(splitLayout);
    oldFilePanel.setLayout(oldFileLayout);
    oldFileLabel.setText(ResTableStrings.lookup(88));
    newFilePanel.setLayout(newFileLayout);
    newFileLabel.setText(ResTableStrings.lookup(77));
    sideBySideRadio.setMnemonic(ResTableStrings.lookup(158).charAt(0));
    stackedRadio.setMnemonic(ResTableStrings.lookup(156).charAt(0));
    radioGroup.add(sideBySideRadio);
    radioGroup.add(stackedRadio);
    // Stacked is the default, which matches splitter.setOrientation(false) below. The radio
    // listeners map side-by-side to true and stacked to false.
    stackedRadio.setSelected(true);
    newFileNameField.setEditable(false);
    oldFileNameField.setEditable(false);

    okButton.addActionListener(new DiffDialogCloseListener(this));


    oldFileBrowseButton.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseOldFile(e);
            }
        });

    newFileBrowseButton.addActionListener(
        new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseNewFile(e);
            }
        });

    oldEditor.getEditorPane().addMouseListener(new MouseAdapter() {
     public void mousePressed(MouseEvent e)  { showOldPopup(e); }
     public void mouseReleased(MouseEvent e) { showOldPopup(e); }
     });

   newEditor.getEditorPane().addMouseListener(new MouseAdapter() {
     public void mousePressed(MouseEvent e)  { showNewPopup(e); }
     public void mouseReleased(MouseEvent e) { showNewPopup(e); }
     });
     tabbedPane.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
          if(focusPending==true){
              oldFileBrowseButton.requestFocus();
              focusPending=false;
          }
      }
  });

    splitter.setOrientation(false);
    oldFileActions.add(oldFileReopenAction);
    oldFileActions.add(oldFileSaveAction);
    newFileActions.add(newFileReopenAction);
    newFileActions.add(newFileSaveAction);

    tabbedPane.addChangeListener(new TabsChangedListener());
    diffPanel.setLayout(new BorderLayout());
    diffPanel.add(diffView, BorderLayout.CENTER);
    getContentPane().add(tabbedPane,
                         new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    // The splitter tab is added first and becomes index 0; the diff panel below becomes index 1.
    // The listener, chooseOldFile, chooseNewFile and show all rely on these indexes.
    tabbedPane.add(splitPanel, ResTableStrings.lookup(147));
    splitPanel.add(splitter, BorderLayout.CENTER);
    splitter.setFirstComponent(oldFilePanel);
    oldFilePanel.add(oldFileLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    oldFilePanel.add(oldFileNameField,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    oldFilePanel.add(oldFileBrowseButton,
                     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    // pack in show sizes the dialog from this preferred size of 700 by 420.
    tabbedPane.setPreferredSize(new Dimension(700, 420));
    oldFilePanel.add(oldEditor,
                     new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    splitter.setSecondComponent(newFilePanel);
    // A proportion of 0.5 gives the two file panels equal halves.
    splitter.setProportion(0.5f);
    newFilePanel.add(newFileLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    newFilePanel.add(newFileNameField,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

    newFilePanel.add(newFileBrowseButton,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    newFilePanel.add(newEditor,
                     new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

    tabbedPane.add(diffPanel, ResTableStrings.lookup(39));
    // Disabled until both files are chosen; chooseOldFile, chooseNewFile and show turn it back on.
    synchScrollCheckBox.setEnabled(false);
    synchScrollCheckBox.setMnemonic(ResTableStrings.lookup(150).charAt(0));

    checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
    checkBoxPanel.add(synchScrollCheckBox, null);

    radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
    radioPanel.add(sideBySideRadio, null);
    radioPanel.add(stackedRadio, null);

    getContentPane().add(checkBoxPanel,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(separator,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(radioPanel,
                         new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(okButton,
                         new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 0), 0, 0));
    getContentPane().add(helpButton,
                         new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0));

     // Both editors stay read-only until a file is loaded into them, and tab 1 stays disabled with
     // the disabled diff icon until both sides are chosen.
     oldEditor.setEditable(false);
     newEditor.setEditable(false);
     tabbedPane.setEnabledAt(1, false);
     tabbedPane.setIconAt(0, HistoryViewerComponent.CONTENT_ICON);
     tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON_DISABLED);
     createPopupMenus();
     oldEditor.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.
     VERTICAL_SCROLLBAR_ALWAYS);
    newEditor.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.
        VERTICAL_SCROLLBAR_ALWAYS);
    // Vertical synch goes through line matching in handleOldFileScrolling and
    // handleNewFileScrolling. Horizontal synch below copies the scroll bar value as is.
    oldEditor.getScrollPane().getVerticalScrollBar().addAdjustmentListener(
        new AdjustmentListener() {
             public void adjustmentValueChanged(AdjustmentEvent e) {
                 handleOldFileScrolling();
             }
        });
    // Copies the old editor's horizontal offset to the new one. For example, a value of 120
    // becomes the new scroll bar's 120, guarded by the same flags as vertical synch.
    oldEditor.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(
       new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if(synchScrollCheckBox.isSelected() && !newFileScrolling){
                   oldFileScrolling=true;
                   newEditor.getScrollPane().getHorizontalScrollBar().setValue(
                       e.getValue());
                   oldFileScrolling=false;
               }
            }
       });

    newEditor.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(
       new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if(synchScrollCheckBox.isSelected() && !oldFileScrolling){
                    newFileScrolling=true;
                    oldEditor.getScrollPane().getHorizontalScrollBar().setValue(
                        e.getValue());
                    newFileScrolling=false;
                }
             }
        });
    newEditor.getScrollPane().getVerticalScrollBar().addAdjustmentListener(
        new AdjustmentListener() {
             public void adjustmentValueChanged(AdjustmentEvent e) {
                 handleNewFileScrolling();
              }
        });

    // Selecting side-by-side makes the splitter's orientation true; stacked makes it false.
    sideBySideRadio.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(sideBySideRadio.isSelected()) splitter.setOrientation(true);
            }
        });

    stackedRadio.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(stackedRadio.isSelected()) splitter.setOrientation(false);
            }
        });

    helpButton.addActionListener(
        new ActionListener() {
        public void actionPerformed(ActionEvent e){
            HelpManager.showHelp(PrimetimeHelp.TOPIC_DCompareFiles, helpButton);
        }
    });
}


/**
 * The browser is kept for show's prompts and for its active node. An exception from initLayout is
 * only printed, and the dialog is still created.
 */
public DiffDialog(Browser browser, String title, boolean modal) {
   super(browser, title, modal, true);
   this.browser=browser;
   try {
       initLayout();
   } catch (Exception ex) {
      ex.printStackTrace();
   }
}
}
