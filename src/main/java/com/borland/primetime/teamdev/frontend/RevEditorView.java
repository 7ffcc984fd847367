package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.editor.JavaScanner;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.viewer.TextView;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The editor view for working with the history buffer
 */
public class RevEditorView extends RevisionViewer implements DelegateHandler {
  /**
   * Links text editor actions to delegated actions
   */
  private static HashMap delegateActions;
  static {
    // Built once when the class loads and shared by every view. Keys are delegate actions and
    // values are the editor actions that run them.
    delegateActions = new HashMap();
    delegateActions.put(Browser.DELEGATE_Copy, TextView.ACTION_Copy);
    delegateActions.put(Browser.DELEGATE_SelectAll, EditorActions.ACTION_SelectAll);
    delegateActions.put(Browser.DELEGATE_SearchFind, EditorActions.ACTION_SearchDialog);
    delegateActions.put(Browser.DELEGATE_SearchAgain, TextView.ACTION_SearchAgain);
    delegateActions.put(Browser.DELEGATE_SearchIncremental, TextView.ACTION_SearchIncremental);
    delegateActions.put(BrowserFile.DELEGATE_Print, TextView.ACTION_Print);
  }

  /**
   * Returns a delegated action
   *
   * @return the delegated action
   */
  public static Action getDelegatedAction(DelegateAction delegateAction) {
    // Returns null for any delegate action that has no entry above.
    return (Action) delegateActions.get(delegateAction);
  }

  /**
   * Returns the editor action for a delegated action
   *
   * @param delegateAction the delegated action
   * @return the matching action, or null
   */
  public Action getAction(DelegateAction delegateAction) {
    return getDelegatedAction(delegateAction);
  }

  private Browser browser;

  private SynchScrollState synchScrollState; // for synch scrolling

  private boolean synchScroll; // whether this is synch scrolled with other revision
  private Class editorKitClass; // the class of the EditorKit we are using

  private EditorDocument editorDocument; // our document
  private TextEditorKit editorKit; // the TextEditorKit we are using
  private EditorPane editorPane; // our editor

  private RevStatusBar statusBar; // the status bar below the editor

  private JScrollPane scrollPane = new JScrollPane(); // holds the editor

  private BorderLayout layout = new BorderLayout();

  /**
   * Gets a particular text line
   *
   * @param line the line number
   * @return the text at that line
   */
  public String getTextLine(int line) {
    return getEditorPane().getTextLine(line);
  }

  /**
   * Gets the top line in this view
   *
   * @return the top line
   */
  public int getTopLine() {
    return getEditorPane().getTopLine();
  }

  /**
   * Gets the status bar for this view
   *
   * @return the status bar for this view
   */
  public RevStatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * Sets the name and date of the file, as well as a tooltip
   * for the information line
   *
   * @param infoText the text to display in the infoline
   * @param tip the tool tip
   * @param date the date to show
   */
  public void setFileInfo(String infoText, String tip, Date date) {
    statusBar.setFileName(infoText);
    statusBar.setToolTipText(tip);
    statusBar.setDate(date);
  }

  /**
   * Sets our enabled state
   *
   * @param bool whether we are enabled
   */
  public void setEnabled(boolean bool) {
    editorPane.setEnabled(bool);
    scrollPane.getHorizontalScrollBar().setEnabled(bool);
    getStatusBar().setEnabled(bool);
  }

  /**
   * Sets the info line name and text of the revision file view
   * (not the date).
   *
   * @param info the text to display in the infoline
   * @param tip the tool tip
   */
  public void setFileInfo(String info, String tip) {
    statusBar.setFileName(info);
    statusBar.setToolTipText(tip);
  }

  /**
   * Gets the content of this view
   *
   * @return a <code>byte</code> array
   */
  public byte[] getContent() {
    try {
      // Encodes with the same encoding display() used to decode, so unchanged text produces the
      // bytes that were loaded. On any failure the trace is printed and null is returned, so
      // callers must handle null.
      return editorPane.getText().getBytes(encodingName());
    } catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Gets the document of this editor
   *
   * @return the document of this editor
   */
  public EditorDocument getEditorDocument() {
    return editorDocument;
  }

  /**
   * Gets the name of the encoding
   *
   * @return gets the name of the encoding
   */
  private String encodingName() {
    String encoding;
    // Use the node's encoding, else the project's
    if (node != null && node instanceof TextFileNode) {
      encoding = ((TextFileNode)node).getEncoding();
    }
    else {
      // The browser was captured at construction, so this is that browser's active project, not
      // necessarily the one in front now.
      Project project = browser.getActiveProject();
      if (project == null)
        project = Browser.getDefaultProject();
      encoding = project.getEncoding();
    }
    return CompilerEncodings.propertyToConverterName(encoding);
  }

  /**
   * Displays the content to the user
   *
   * @param content the content to display
   */
  public void display(byte[] content) {
    try {
      // The reader is built on the calling thread, so an unsupported encoding fails here and
      // nothing is queued. ByteArrayInputStream reads the caller's array directly, so changing
      // content before the queued task runs changes what is shown.
      final InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(content), encodingName());
      // Document changes run later on the event dispatch thread. The text is not yet shown when
      // display returns.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            // No kit is set yet when the no-node constructor was used. The kit is then built from
            // editorKitClass.
            if (editorKit == null) {
              editorKit = EditorManager.getEditorKit(editorKitClass);
              editorDocument = (EditorDocument)editorPane.getDocument();
              editorDocument.setStyleMap(editorKit.getStyleMap());
              editorDocument.setScanner(editorKit.createScanner());
            }
            // create a document if there is none yet
            if (editorDocument == null) {
              editorDocument = (EditorDocument)editorKit.createDefaultDocument();
              editorDocument.setStyleMap(editorKit.getStyleMap());
              editorDocument.setScanner(editorKit.createScanner());
            }

            // now read in the text
            editorKit.read(reader, editorDocument, 0);

            int line;
            // Synch scrolling also needs a state. Without one, the view falls back to the top of
            // the text even when synchScroll is true.
            if (synchScroll && synchScrollState != null) {
              line = synchScrollState.getMatchingLine(getEditorPane());
              getEditorPane().setTopLine(line);
            }
            else
              getEditorPane().setCaretPosition(0);
            reader.close();
          }
          catch(Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
    catch(UnsupportedEncodingException uee) {
      uee.printStackTrace();
    }
  }

  /**
   * Returns our scrollpane
   *
   * @return our scrollpane
   */
  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Sets synchronized scrolling
   *
   * @param b should we synch scroll?
   * @param state the state of the other history buffer
   */
  public void setSynchScroll(boolean b, SynchScrollState state) {
    // The state may be null; display then ignores synchronized scrolling.
    synchScrollState = state;
    synchScroll = b;
  }

  /**
   * Returns a state used for synch scrolling
   *
   * @return a <code>SynchScrollState</code> to match this viewer
   */
  public SynchScrollState getSynchScrollState() {
    // Each call returns a new snapshot of the pane as it is at that moment.
    return new SynchScrollState(getEditorPane());
  }

  /**
   * Sets the editor kit class to use
   *
   * @param kitClass the editor kit class to use
   */
  public void setEditorKitClass(Class kitClass) {
    // The style map and scanner are replaced on the pane's current document, so text already
    // loaded is rescanned with the new kit.
    editorDocument = (EditorDocument)editorPane.getDocument();
    editorKit = EditorManager.getEditorKit(kitClass);
    editorDocument.setStyleMap(editorKit.getStyleMap());
    editorDocument.setScanner(editorKit.createScanner());
    // For a Java scanner, merge-conflict marking is turned off for this document.
    if (editorDocument.getScanner() instanceof JavaScanner)
      ((JavaScanner)editorDocument.getScanner()).setMergeConflictsEnabled(false);
    // Stored last, so display() reuses this same kit class if it has to create a kit.
    this.editorKitClass = kitClass;
  }

  /**
   * Gets the editor pane being used
   *
   * @return the editor pane being used
   */
  public EditorPane getEditorPane() {
    return editorPane;
  }

  /**
   * Sets whether our viewer is editable
   *
   * @param b is it editable
   */
  public void setEditable(boolean b) {
    editorPane.setEditable(b);
  }

  /**
   * Initializes the text editor
   *
   * @exception Exception thrown if layout fails
   */
  private void initEditor() throws Exception {
    // The pane starts read-only with its popup disabled. setEditable can make it editable later.
    editorPane = EditorManager.createEditor(null);
    editorPane.setPopupEnabled(false);

    setLayout(layout);
    editorPane.setEditable(false);

    statusBar = new RevStatusBar(editorPane);
    // The status bar tracks the caret, so it follows any line change made by display().
    editorPane.addCaretListener(statusBar);
    scrollPane.getViewport().add(editorPane);
    add(scrollPane, BorderLayout.CENTER);
    add(statusBar, BorderLayout.SOUTH);
  }

  /**
   * Creates a new Viewer for a revision.
   *
   * @param n the node to show
   */
  public RevEditorView(TextFileNode n) {
    super(n);
    synchScroll = false;
    this.browser = Browser.getActiveBrowser();
    try {
      // Must run first: setEditorKitClass uses the editor pane built here. The node it reads was
      // set by the super constructor. A failure only prints a trace, leaving the view partly
      // built.
      initEditor();
      setEditorKitClass(((TextFileNode)node).getEditorKitClass());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a viewer without a node
   */
  public RevEditorView() {
    // No kit class is set here, so display() creates the kit lazily.
    synchScroll = false;
    this.browser = Browser.getActiveBrowser();
    try {
      initEditor();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
