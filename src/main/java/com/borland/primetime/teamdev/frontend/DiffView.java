package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.DelegateAction;
import com.borland.primetime.actions.DelegateHandler;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorActions;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.editor.GutterMark;
import com.borland.primetime.editor.LineMark;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserFile;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vcs.VcsDiff;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.DiffEntry;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.TextView;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;
import javax.swing.text.Style;

/**
* A JPanel showing a diff in an EditorPane, with a status bar below it.
*/
public class DiffView extends JPanel implements CaretListener, DelegateHandler {
  /**
   * Class objects cached lazily: the icon initializers and openRevision fill them through
   * classForName on first use and reuse them afterwards.
   */
  static Class diffViewClass;
  static Class viewerClass;

  private BorderLayout layout = new BorderLayout();
  private JScrollPane scrollPane = new JScrollPane();
  private EditorPane editor = new EditorPane();

  /** the number of diff blocks in the text */
  private int diffCount = 0;

  /**
   * 1-based number of the block currently highlighted by nextDiff/prevDiff; 0 means no block has
   * been selected yet since the last load. It stays within 0..diffCount and drives which
   * navigation buttons are enabled.
   */
  private int diffPosition = 0;

  /**
   * The diff editor's document, captured in setupEditor; it carries the diff-style line marks that
   * getBlockMark looks for and the gutter marks.
   */
  private EditorDocument diffDocument;

  /**
   * Each DiffView has its own temporary file. It holds the left side of the
   * latest diff. The loaders write it, and EditorLoader and Reverter read it again, because each
   * diff and each showDiffInEditor call consumes its own reader.
   */
  private File tempFile = createDiffTempFile();

  /**
   * Creates a temp file that is deleted when the JVM exits. If creation fails, it falls back to a
   * fixed name in the user's home directory, which is not registered for deletion.
   */
  private static File createDiffTempFile() {
    try {
      File f = File.createTempFile("tempfile", ".diff");
      f.deleteOnExit();
      return f;
    }
    catch (IOException e) {
      e.printStackTrace();
      return new File(System.getProperty("user.home"), "tempfile.diff");
    }
  }
  private int blockIndex = 0;

  /** track the diff displayed in the editor */
  private VcsDiff currentDiff = null;

  /**
   * True when the right side is a live editor buffer (BUFFER_REVISION or the byte-array showDiff).
   * EditorLoader builds revert marks only in this mode, because reverting needs sourceEditor and
   * sourceDocument.
   */
  private boolean bufferMode = false;

  /**
   * Reader on the left side. It is reassigned many times because VcsDiff.diff and showDiffInEditor
   * each consume it, so callers reopen tempFile before each use; it is shared between the loader
   * threads and the Swing thread.
   */
  private BufferedReader diffReader = null;
  private BufferedReader baseReader = null;

  // Synchronized scrolling
  private boolean synchScroll = false;
  private SynchScrollState synchScrollState;
  /**
   * 0-based diff line of the revert mark most recently pressed in the gutter; the Reverter passes
   * it to countBlocksUpTo to decide which block to revert.
   */
  private int focusLine = 1;

  private DiffStatusBar statusBar;
  private DiffLoader diffLoader;

  /**
   * Editor and document of the buffer the right side came from; set only in buffer mode, and the
   * Reverter edits this document.
   */
  private EditorPane sourceEditor;
  private EditorDocument sourceDocument;
  /**
   * Labels for the two sides, set by the loaders to revision strings or URL names and used in the
   * gutter tooltips.
   */
  private String leftName = "";
  private String rightName = "";

  private Browser browser;
  private Reverter reverter;

  /**
   * Package-level access to a view's current Reverter thread, which ACTION_REVERT replaces on
   * every invocation.
   */
  static Reverter getReverter(DiffView view) {
    return view.reverter;
  }

  static void setReverter(DiffView view, Reverter reverter) {
    view.reverter = reverter;
  }

  private HistoryViewerComponent historyViewer;

  private ActionGroup actionGroup = new ActionGroup();

  /**
   * Menu action of the gutter popup. Each invocation starts a new Reverter thread, which reads
   * focusLine, so the gutter must set focusLine before showing the popup.
   */
  public UpdateAction ACTION_REVERT =
    new UpdateAction(ResTableStrings.lookup(165),
  ResTableStrings.lookup(167).charAt(0),
  ResTableStrings.lookup(166),
  BrowserIcons.ICON_UNDO) {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        reverter = new Reverter();
        reverter.start();
      }
    };

  /**
   * Toolbar-style actions that simply delegate to nextDiff and prevDiff.
   */
  private ForwardDiffAction forwardAction = new ForwardDiffAction("next-diff");
  private BackDiffAction backAction = new BackDiffAction("previous-diff");
  private DiffGutter gutter = new DiffGutter();

  // icons for lines in revert gutter
  private HashMap revertMarks = null;
  public static final Icon revertDnSelectedIcon;
  public static final Icon revertDnIcon;
  public static final Icon revertUpSelectedIcon;
  public static final Icon REVERT_UP_ICON;

  // icons for plus/minus lines in gutter
  public static final Icon plusIcon;
  /**
   * Static initializers run in textual order, so this field initializer runs before the static
   * block below; the conditional fills diffViewClass on first use and then reuses it.
   */
  public static final Icon minusIcon =
    Icons.getIcon(diffViewClass == null ? (diffViewClass =
    classForName(
      "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
  "image/minus.gif");
  public static final Icon plusSelectedIcon;
  public static final Icon minusSelectedIcon;

  /**
   * Styles 15 and 16 of the diff document's style map, captured in setupEditor. getBlockMark
   * recognises block lines by comparing mark styles to these by reference, not by value.
   */
  private Style blockStyle;
  private Style changeStyle;

  private ActionPopupMenu popupMenu;

  // keep track of next diff position
  private int blockCursor;

  static {
    // Remaining icons use the same lazy diffViewClass lookup; the revert-down icons load the same
    // images as the revert-up ones.
    minusSelectedIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/minussel.gif");
    plusIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/plus.gif");
    plusSelectedIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/plussel.gif");
    REVERT_UP_ICON =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/undoblock.gif");
    revertUpSelectedIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/undoblocksel.gif");
    revertDnIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/undoblock.gif");
    revertDnSelectedIcon =
      Icons.getIcon(diffViewClass == null ? (diffViewClass =
      classForName(
        "com.borland.primetime.teamdev.frontend.DiffView")) : diffViewClass,
    "image/undoblocksel.gif");
  }

  /**
   * Maps browser-level delegate actions to editor or text-view actions, so copy, select all,
   * search and print act on the diff editor while this view handles delegation.
   */
  private static HashMap delegateActions = new HashMap();
  static {
    delegateActions.put(Browser.DELEGATE_Copy, TextView.ACTION_Copy);
    delegateActions.put(Browser.DELEGATE_SelectAll,
                        EditorActions.ACTION_SelectAll);
    delegateActions.put(Browser.DELEGATE_SearchFind,
                        EditorActions.ACTION_SearchDialog);
    delegateActions.put(Browser.DELEGATE_SearchAgain,
                        TextView.ACTION_SearchAgain);
    delegateActions.put(Browser.DELEGATE_SearchIncremental,
                        TextView.ACTION_SearchIncremental);
    delegateActions.put(BrowserFile.DELEGATE_Print, TextView.ACTION_Print);
  }

  /**
   * HashMap.get yields null for any delegate not in the map, so only the six registered delegates
   * get an action.
   */
  public static Action getDelegatedAction(DelegateAction action) {
    return (Action)delegateActions.get(action);
  }

  public Action getAction(DelegateAction action) {
    return DiffView.getDelegatedAction(action);
  }

  /**
   * Detaches the listeners that setupEditor registered while the gutter and diffDocument
   * references still exist, and only then drops those references. The view cannot be shown again
   * after this, since the actions, gutter and status bar are nulled.
   */
  public void removeNotify() {
    editor.removeCaretListener(this);
    editor.removePropertyChangeListener(gutter);
    scrollPane.getViewport().removeChangeListener(gutter);
    diffDocument.removeDocumentListener(gutter);
      scrollPane.setRowHeaderView(null);
    reverter = null;
    ACTION_REVERT=null;
    revertMarks = null;
    removeAll();
    popupMenu=null;
    statusBar=null;
    actionGroup=null;
    backAction=null;
    forwardAction=null;
    gutter=null;
    diffLoader=null;
    super.removeNotify();
  }
  public DiffStatusBar getStatusBar() {
    return statusBar;
  }

  private int pixelToLine(int y) {
    int line = 0;
    FontMetrics metrics = editor.getFontMetrics(editor.getFont());

    line = y / metrics.getHeight();
    return line;
  }

  /**
   * When enabled, EditorLoader positions the editor at the state's matching line instead of
   * jumping to the first diff block.
   */
  public void setSynchScroll(boolean boolSyncScroll, SynchScrollState state) {
    synchScroll = boolSyncScroll;
    synchScrollState = state;
  }

  /**
   * Opens one side of a diff according to its revision kind: a VCS revision is fetched through the
   * active VCS, a FILE_REVISION is read from disk, a BUFFER_REVISION from the open editor buffer,
   * and anything else from a backup URL. It returns null if any step throws, or if no text viewer
   * is open for a buffer revision.
   */
  private BufferedReader openRevision(RevisionInfo revision, Url revisionFile) {
      try {
      if (revision.isUnderVCS()) {
        // share the source with the history viewer
        byte[] rev =
          VCSUtils.getActiveVCS().getSource(revisionFile, revision);
        // The fetched bytes are cached in the history viewer under the revision string, so a later
        // DiffLoader can skip the download for this revision.
        if (historyViewer != null)
          historyViewer.addRevisionToCache(rev,
                                           revision.getRevisionNumber().
                                           getRevisionString());
        String encoding = getEncoding(browser, revisionFile);

        // A null encoding falls back to InputStreamReader's platform default charset.
        if (encoding != null)
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(rev), encoding));
        else
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(rev)));
      } else if (revision.getRevisionNumber().getRevisionString().equals(RevisionInfo.
          FILE_REVISION)) {
          // Files inside .jar or .zip archives cannot be opened as a java.io.File, so they are
          // read through the project's text node instead.
          if (revisionFile.getFileObject().getName().toLowerCase().endsWith(".jar") ||
              revisionFile.getFileObject().getName().toLowerCase().endsWith(".zip")) {
              TextFileNode node = getTextFileNodeFromUrl(revisionFile);
              return new BufferedReader(new InputStreamReader(node.getInputStream(), getEncoding(browser, revisionFile)));
          }
        File file = revisionFile.getFileObject();
        BufferedInputStream in =
            new BufferedInputStream(new FileInputStream(file));

        // The buffer is sized from the file length cast to int and filled by a single read call
        // before decoding with the file's encoding.
        byte[] source = new byte[(int)file.length()];

        in.read(source);
        in.close();
        return new BufferedReader(new StringReader(new String(source,
          getEncoding(browser, revisionFile))));
      } else if (revision.getRevisionNumber().getRevisionString().equals(RevisionInfo.BUFFER_REVISION)) {
          TextFileNode node = getTextFileNodeFromUrl(revisionFile);
          AbstractTextNodeViewer viewer =
        (AbstractTextNodeViewer)Browser.findBrowser(this).getViewerOfType(node,
       viewerClass == null ? (viewerClass = classForName(
         "com.borland.primetime.viewer.AbstractTextNodeViewer")) : viewerClass);

          // Buffer mode is switched on before the viewer check, so it stays on even when this
          // branch returns null.
          bufferMode = true;
          if (viewer == null)
        return null;
          sourceEditor = viewer.getEditor();
          sourceDocument = (EditorDocument)sourceEditor.getDocument();

          return new BufferedReader(new InputStreamReader(node.getBuffer().
        getInputStream(), DiffView.getEncoding(browser, revisionFile)));
      } else {
          // The revision string is appended directly to the backup URL's text to address that
          // backup copy.
          Url url = VCSUtils.getBackupUrl(revisionFile);
          url =
        new Url(url.toString() +
          revision.getRevisionNumber().getRevisionString());
          return new BufferedReader(new InputStreamReader(VFS.getInputStream(url), getEncoding(browser, url)));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // remove all plus, minus, and revert marks in the current diffed document
  private void removeDiffMarks() {
      Set set = null;

      if (revertMarks != null) {
          set = revertMarks.entrySet();
          Iterator iter = set.iterator();
          Map.Entry me = null;
      
          while (iter.hasNext()) {
              me = (Map.Entry)iter.next();
              diffDocument.removeLineMark((GutterMark)me.getValue());
              me = null;
          }
      }
      if (currentDiff.addGutterMarks != null) {
          set = currentDiff.addGutterMarks.entrySet();
          Iterator iter = set.iterator();
          Map.Entry me = null;
          while (iter.hasNext()) {
              me = (Map.Entry)iter.next();      
              diffDocument.removeLineMark((GutterMark)me.getValue());
          }
      }
            
      if (currentDiff.deleteGutterMarks != null) {
        set = currentDiff.deleteGutterMarks.entrySet();
        Iterator iter = set.iterator();
        Map.Entry me = null;
        
        while (iter.hasNext()) {
            me = (Map.Entry)iter.next();
            diffDocument.removeLineMark((GutterMark)me.getValue());
        }
      }    
  }

  private int countBlocksUpTo(int startLine) {
    int blockCount = 0;
    int j = 0;
    boolean highlighting = false;

    while (j <= startLine) {
      if (getBlockMark(j) != null) {
        if (!highlighting) {
          blockCount++;
          highlighting = true;
        }
      }
      else
        highlighting = false;
      j++;
    }
    return blockCount;
  }

  /**
   * first is a 1-based line number, turned into an element index here. The removed range runs from
   * the start of the first line to the end of the last, including its line break; for first=3 and
   * count=2, elements 2 and 3 are removed. If the first index is past the end, the previous line
   * is used.
   */
  private void removeLines(EditorDocument document, int first, int count) {
      int firstLine = first - 1;

      Element root = document.getDefaultRootElement();
      Element firstElement = root.getElement(firstLine);

      if (firstElement == null) {
          firstElement = root.getElement(firstLine - 1);
      }

      int start = firstElement.getStartOffset();
      Element lastElement = root.getElement(firstLine + (count - 1));
      int end = lastElement.getEndOffset();

      try {

          // The last element's end offset can exceed the document length by one, because a Swing
          // document ends with an implicit newline, so the end is clamped before remove.
          if (end > document.getLength()) {
              end = document.getLength();
          }
          document.remove(start, end - start);
      }
      catch (Exception e) {
          e.printStackTrace();
          System.out.println("problem removing lines of text " + e.getMessage());
      }
  }

  // Insert lines of text into the current location of the editor.
  private void insertLines(EditorDocument document, int firstLine,
                           String[] input) {
    Element root = document.getDefaultRootElement();
    Element firstElement = root.getElement(firstLine);

    if (firstElement == null) {
      firstElement = root.getElement(firstLine - 1);
    }

    int start = firstElement.getStartOffset();

    // Every string is inserted at the same offset, so going from the last to the first leaves them
    // in input order.
    for (int j = input.length - 1; j >= 0; j--) {
      try {
        document.insertString(start, input[j], null);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // collect the entries of the diff that belong to the given block
  private DiffEntry[] getDiffEntries(VcsDiff localDiff, int blockCount) {
    int block = 0;
    int lastStart = -10;
    int lastType = 0;
    Vector entryBuf = new Vector();
    Iterator iter = localDiff.iterator();

    // The loop stops once the block number passes blockCount, so later entries are never examined.
    while (iter.hasNext() && (block <= blockCount)) {

      DiffEntry entry = (DiffEntry)iter.next();
      int lastEntry = entry.startLine;

      if (lastEntry != (lastStart + 1) || (lastType == entry.type)) {
        block++;
      }
      else if (entry.type == 1 &&
               lastType == 3) {
        block++;
      }

      lastType = entry.type;
      if (block == blockCount) {
        entryBuf.addElement(entry);
      }

      lastStart = lastEntry;
    }

    DiffEntry[] de = new DiffEntry[entryBuf.size()];
    for (int j = 0; j < entryBuf.size(); j++) {
      de[j] = (DiffEntry)entryBuf.elementAt(j);
    }
    return de;
  }

  // draws appropriate plus, minus, and revert marks to represent a highlight block appropriately
  private void highlightBlock(int diffStart, int diffEnd) {
    Set hashSet = revertMarks.entrySet();
    Iterator iter = hashSet.iterator();
    Map.Entry entry = null;

    while (iter.hasNext()) {
      entry = (Map.Entry)iter.next();
      if ( ( ( (Integer)entry.getKey()).intValue()) == (diffEnd + 1)) {
        ( (GutterMark)entry.getValue()).setIcon(revertUpSelectedIcon);
      }
      else

        ( (GutterMark)entry.getValue()).setIcon(REVERT_UP_ICON);
    }

    hashSet = currentDiff.addGutterMarks.entrySet();
    iter = hashSet.iterator();
    entry = null;
    while (iter.hasNext()) {
      entry = (Map.Entry)iter.next();

      int tmpInt = ( (Integer)entry.getKey()).intValue();

      if ( (tmpInt >= diffStart) && (tmpInt <= diffEnd)) {
        ( (GutterMark)entry.getValue()).setIcon(plusSelectedIcon);
      }
      else

        ( (GutterMark)entry.getValue()).setIcon(plusIcon);
    }

    hashSet = currentDiff.deleteGutterMarks.entrySet();
    iter = hashSet.iterator();
    entry = null;

    while (iter.hasNext()) {
      entry = (Map.Entry)iter.next();
      int tmpInt = ( (Integer)entry.getKey()).intValue();

      if ( (tmpInt >= diffStart) && (tmpInt <= diffEnd)) {
        ( (GutterMark)entry.getValue()).setIcon(minusSelectedIcon);
      }
      else

        ( (GutterMark)entry.getValue()).setIcon(minusIcon);
    }

    // The status bar shows 1-based rows, hence diffStart + 1.
    getStatusBar().setRowNumber(diffStart + 1);
  }

  // get any diff block mark on this line
  private LineMark getBlockMark(int line) {
    LineMark[] marks = diffDocument.getLineMarks(line);

    for (int j = 0; j < marks.length; j++) {
      Style lmStyle = marks[j].getStyle();
      if (lmStyle == changeStyle || lmStyle == blockStyle) {
        return marks[j];
      }
    }
    return null;
  }

  public void nextDiff() {
    if (diffPosition >= diffCount)
      return;
    diffPosition++;

    if (diffPosition >= diffCount)
      getStatusBar().nextBtn.setEnabled(false);
    if (diffPosition > 1)
        getStatusBar().prevBtn.setEnabled(true);

    int startBlock = 0;
    int endBlock = 0;

    Element root = diffDocument.getDefaultRootElement();

    if (diffPosition > 1) {
      if (getBlockMark(blockCursor) != null) {
        while ( (blockCursor < root.getElementCount())) {

          // skip all current diffs
          if (getBlockMark(blockCursor) != null) {
            blockCursor++;
          }
          else {
            break;
          }
        }
      }
    }

    while (blockCursor < root.getElementCount()) {
      if (getBlockMark(blockCursor) != null) {
        startBlock = blockCursor;
        while ( (blockCursor < root.getElementCount())) {

          // look for start and end of a highlighted block
          if (getBlockMark(blockCursor) != null) {

            blockCursor++;
          }
          else {
            break;
          }
        }
        //eliminate extra increment of blockCursor
        blockCursor--;
        endBlock = blockCursor;
        highlightBlock(startBlock, endBlock);

        // gotoLine takes a 1-based line, hence startBlock + 1.
        editor.gotoLine(startBlock + 1, false, 5);
        gutter.repaint();

        return;
      }
      else {
        blockCursor++;
      }
    }
    blockCursor = root.getElementCount() - 1;
    editor.gotoLine(blockCursor + 1, false, 5);
    editor.requestFocus();
  }

  public int getDiffBlockCount() {
    boolean highlighting = false;
    int blockCount = 0;

    Element root = diffDocument.getDefaultRootElement();
    blockCursor = 0;
    if (getBlockMark(blockCursor) != null) {
    }
    while (blockCursor < root.getElementCount())

    {

      if (getBlockMark(blockCursor) == null) {
        if (highlighting) {

          blockCount++;
          highlighting = false;
        }
      }
      else {
        highlighting = true;
      }
      blockCursor++;

    }
    //open ended last block
    if (highlighting == true) {

      blockCount++;
    }
    blockCursor = 0;
    return blockCount;
  }

  /**
   * Puts a revert mark on the first unmarked line after every run of marked lines and records it
   * in revertMarks under that 0-based line, which highlightBlock and the gutter look up as diffEnd
   * + 1. This must run after showDiffInEditor has placed the style marks.
   */
  private void buildRevertMarks() {
    boolean highlighting = false;
    int blockCount = 0;
    getDiffBlockCount();
    revertMarks = new HashMap();

    Element root = diffDocument.getDefaultRootElement();
    blockCursor = 0;
    if (getBlockMark(blockCursor) != null) {
    }
    while (blockCursor < root.getElementCount()) {
      if (getBlockMark(blockCursor) == null) { // End of a Block of diffs
        if (highlighting) {
            // Add revert marks to show where up-pointing revert arrows should be drawn.
          GutterMark blockMark = new GutterMark(REVERT_UP_ICON);
          diffDocument.setLineMark(blockCursor, blockMark);
          revertMarks.put(new Integer(blockCursor), blockMark);

          blockCount++;
          highlighting = false;
        }
      }
      else {
        highlighting = true;
      }
      blockCursor++;
    }

    // handling case of diff block at end of file.  Add a new line to the document with a revert gutter on it. 
    if (highlighting == true) {

      GutterMark blockMark = new GutterMark(REVERT_UP_ICON);
      // add a blank line to the end of the new document
      
      try {
          this.diffDocument.insertString(diffDocument.getLength(), "\n",null);
      }
      catch( Exception e){
        e.printStackTrace();
      }
      
      diffDocument.setLineMark(blockCursor, blockMark);
      revertMarks.put(new Integer(blockCursor), blockMark);
    }

    blockCursor = 0;
  }

  public void prevDiff() {
    if (diffPosition <= 1)
      return;
    diffPosition--;

    if (diffPosition <= 1) {
      getStatusBar().prevBtn.setEnabled(false);
    }
    if (diffPosition < diffCount)
        getStatusBar().nextBtn.setEnabled(true);
        
    int startBlock = 0;
    int endBlock = 0;

    diffDocument.getDefaultRootElement();

    // find the first line of any current block
    if (getBlockMark(blockCursor) != null) {
      while ( (blockCursor > 0)) {

        // skip all current diffs
        if (getBlockMark(blockCursor) != null) {
          blockCursor--;
        }
        else {
          break;
        }
      }
    }

    // step backwards until a highlight block is found
    while (blockCursor >= 0) {
      if (getBlockMark(blockCursor) != null) {
        endBlock = blockCursor;
        while ( (blockCursor >= 0)) {
          if (getBlockMark(blockCursor) != null) {
            blockCursor--;
          }
          else {
            break;
          }
        }
        // The inner loop stops one line before the run, so stepping forward lands on its first
        // line.
        blockCursor++;
        startBlock = blockCursor;
        highlightBlock(startBlock, endBlock);
        editor.gotoLine(startBlock + 1, false, 5);
        gutter.repaint();
        return;
      }
      else {
        blockCursor--;
      }
    }

    blockCursor = 0;
    editor.gotoLine(1, false, 5);
    editor.requestFocus();
    gutter.repaint();
  }

  /**
   * Uses the active project or, failing that, the default project. A text node's own encoding wins
   * over the project encoding, and the property name is converted to a converter name for java.io
   * readers; browser must be non-null.
   */
  public static String getEncoding(Browser browser, Url url) {
    Project project = browser.getActiveProject();
    if (project == null) {
      project = Browser.getDefaultProject();
    }

    FileNode node = project.getNode(url);
    String encoding;

    if (node instanceof TextFileNode) {
      encoding = ((TextFileNode)node).getEncoding();
    }
    else {
      encoding = project.getEncoding();
    }

    return CompilerEncodings.propertyToConverterName(encoding);
  }

  /**
   * Same conversion as above but always from the project-wide encoding, with no per-file lookup.
   */
  public static String getEncoding(Browser browser) {
    Project project = browser.getActiveProject();
    if (project == null) {
      project = Browser.getDefaultProject();
    }
    String encoding = project.getEncoding();

    return CompilerEncodings.propertyToConverterName(encoding);
  }

  /**
   * create a temporary file, and diff it
   * @param left RevisionInfo
   * @param right RevisionInfo
   * @param sourceFile Url
   */
  public void showDiff(RevisionInfo left, RevisionInfo right, Url sourceFile) {
    bufferMode = false;
    diffLoader = new DiffLoader(left, right, sourceFile);
    diffLoader.start();
  }

  /**
   * Diffs two in-memory byte arrays with the left bytes as the left side; sourceFile becomes the
   * left URL and backupFile the right URL. The editor is captured so blocks can later be reverted
   * into it.
   */
  public void showDiff(Url sourceFile,
                       Url backupFile,
                       byte[] left,
                       byte[] right,
                       EditorPane sourceEditor) {
    bufferMode = true;
    this.sourceEditor = sourceEditor;
    this.sourceDocument = (EditorDocument)sourceEditor.getDocument();
    new BufferDiffLoader(sourceFile, backupFile, left, right).start();
  }

  /**
   * Empties the editor and resets every status-bar field; it does not touch the marks or the diff
   * state.
   */
  public void clear() {
    getStatusBar().setFileName("");
    this.getEditor().setText("");
    getStatusBar().setDiffDesc("");
    getStatusBar().setDiffCount(0);
    getStatusBar().setRowNumber(0);
    getStatusBar().setColumnNumber(0);
  }

  /**
   * Returns null when the project node for the URL is not a text file node.
   */
  public TextFileNode getTextFileNodeFromUrl(Url file) {
    Browser browser = Browser.findBrowser(this);
    Project project = browser.getActiveProject();

    if (project == null) {
      project = Browser.getDefaultProject();
    }

    if (!(project.getNode(file) instanceof TextFileNode)) {
      return null;
    }

    return (TextFileNode)project.getNode(file);
  }

  public int getDiffCount() {
    return diffCount;
  }

  public EditorPane getEditor() {
    return editor;
  }

  public void setEditor(EditorPane editor) {
    this.editor = editor;
  }

  /**
   * Keeps the status bar's row and column in step with the caret offset.
   */
  public void caretUpdate(CaretEvent e) {
    int offset = e.getDot();
    getStatusBar().setRowNumber(editor.getLineNumber(offset));
    getStatusBar().setColumnNumber(editor.getColumnNumber(offset));
  }

  /**
   * Builds the editor, gutter, scroll pane and status bar. The editor's own popup is disabled and
   * made read-only, and the revert menu is shown from the gutter instead. The diff styles are read
   * only after the document is obtained.
   */
  private void setupEditor() throws Exception {
    actionGroup.add(ACTION_REVERT);
    popupMenu = new ActionPopupMenu(editor, actionGroup);
    editor = EditorManager.createEditor(null);
    editor.setPopupEnabled(false);
    editor.addCaretListener(this);

    this.setLayout(layout);
    editor.setEditable(false);

    statusBar = new DiffStatusBar(this);

    gutter.setEditor(editor);
    scrollPane.setRowHeaderView(gutter);

    diffDocument = (EditorDocument)editor.getDocument();
    // The gutter listens to the diff document so its marks repaint when buildRevertMarks appends a
    // line or a new diff is drawn.
    diffDocument.addDocumentListener(gutter);
    scrollPane.getViewport().add(editor);

    this.add(scrollPane, BorderLayout.CENTER);
    this.add(statusBar, BorderLayout.SOUTH);

    scrollPane.getViewport().addChangeListener(gutter);

    changeStyle = diffDocument.getStyleMap().getStyle(15);
    blockStyle = diffDocument.getStyleMap().getStyle(16);
    getStatusBar().reset();
  }

  public DiffView() {
    this(null);
  }

  /**
   * The viewer may be null; then cursor changes go to the enclosing dialog and no revision cache
   * is used. Setup failures are only printed, leaving a partly built view.
   */
  public DiffView(HistoryViewerComponent viewer) {
    this.historyViewer = viewer;
    browser = Browser.findBrowser(viewer);
    try {
      setupEditor();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reverts one block into the source buffer. It diffs the source text against the saved left
   * side, locates the block from focusLine, and edits the source document. It then diffs the saved
   * left side against the updated source and redraws on the Swing thread, scrolling to the line
   * matching the editor's earlier position.
   */
  class Reverter extends Thread {
    public void run() {
      if (!sourceEditor.isEditable()) {
        JOptionPane.showMessageDialog(DiffView.this,ResTableStrings.lookup(10),ResTableStrings.lookup(168),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (historyViewer == null)
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.WAIT_CURSOR));
            else
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
      });


      // The source text is the first argument and the saved left side the second, the reverse of
      // the display diff's order. The block number counted in the displayed diff is used as the
      // index into localDiff's blocks.
      VcsDiff localDiff = new VcsDiff();
      BufferedReader sourceReader = null;
      try {
        sourceReader = new BufferedReader(new StringReader(sourceEditor.getText()));
        diffReader = new BufferedReader(new FileReader(tempFile));
      }
      catch (Exception e) {
        e.printStackTrace();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (historyViewer == null)
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            else
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        });
        
        return;
      }

      localDiff.diff(sourceReader, diffReader);
      int blockCount = countBlocksUpTo(focusLine);
      DiffEntry[] de = getDiffEntries(localDiff, blockCount);

      if (de.length == 0) {
        if (historyViewer == null)
          Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        else
          historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // no diff block found
        return;
      }

      // A two-entry block is a modification: the second entry's lines are removed, then the first
      // entry's new lines inserted, in one undo group so a single undo restores the source.
      if (de.length == 2) {
        // process modify blocks.
        DiffEntry mouseClickEntry = de[0];
        DiffEntry otherEntry = de[1];
        sourceEditor.startUndoGroup();
        removeLines(sourceDocument, otherEntry.startLine, otherEntry.count);
        insertLines(sourceDocument, mouseClickEntry.startLine,
                    mouseClickEntry.newLines);
        sourceEditor.endUndoGroup();
      }
      else if (de[0].type == 3) {
        removeLines(sourceDocument, de[0].startLine, de[0].count);
      }
      else {
        insertLines(sourceDocument, de[0].startLine, de[0].newLines);
      }

      try {
        sourceReader = new BufferedReader(new StringReader(sourceEditor.getText()));
        diffReader = new BufferedReader(new FileReader(tempFile));
      }
      catch (Exception e) {
        e.printStackTrace();
        if (historyViewer == null)
          Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        else
          historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        e.printStackTrace();
        return;
      }

      currentDiff = new VcsDiff();
      // The scroll state is captured from the editor before the redraw, so the view can return to
      // the matching line afterwards.
      final SynchScrollState state = new SynchScrollState(editor);

      currentDiff.diff(diffReader, sourceReader);

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            // The earlier reader was consumed by diff, so the temp file is opened again for
            // showDiffInEditor.
            diffReader = new BufferedReader(new FileReader(tempFile));
          }
          catch (Exception e) {
            e.printStackTrace();
            if (historyViewer == null)
                Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            else
                historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
          }

          removeDiffMarks();
          currentDiff.showDiffInEditor(getEditor(), diffReader);
          diffReader = null;
          buildRevertMarks();
          diffPosition = 0;
          diffCount = getDiffBlockCount();
          if (diffCount < 1) {
            getStatusBar().setPrevEnabled(false);
            getStatusBar().setNextEnabled(false);
            getStatusBar().setDiffCount(diffCount);
          }
          else {
            getStatusBar().setDiffCount(diffCount);
            getStatusBar().setPrevEnabled(false);
            getStatusBar().setNextEnabled(true);
          }
          try {
            // getMatchingLine can yield 0 or less; gotoLine needs a 1-based line, so the result is
            // raised to 1.
            int j = state.getMatchingLine(editor);
            if (j <= 0)
                j = 1;
            getEditor().gotoLine(j, false, 5);
            getEditor().setTopLine(j);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          
          if (historyViewer == null)
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          else
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          gutter.repaint();
        }
      });
    }
  }

  /**
   * Loads two revisions in the background. Its constructor picks the syntax highlighting from the
   * source file's editor kit.
   */
  class DiffLoader extends Thread {
    Url sourceFile;
    RevisionInfo right;
    RevisionInfo left;

    DiffLoader(RevisionInfo left, RevisionInfo right, Url sourceFile) {
      this.left = left;
      this.right = right;
      this.sourceFile = sourceFile;

      // set syntax highlighting for the diff document
      FileNode node = Browser.getActiveBrowser().getActiveProject().getNode(
        sourceFile);
      if (node instanceof TextFileNode) {
        TextEditorKit kit = EditorManager.getEditorKit(
          ( (TextFileNode)node).getEditorKitClass());

        diffDocument.setStyleMap(kit.getStyleMap());
        diffDocument.setScanner(kit.createScanner());
      }
    }

    /**
     * Uses the history viewer's cache where possible. It shows a non-modal progress dialog if a
     * VCS revision must be fetched, copies the left side into tempFile, diffs it against the right
     * side and queues EditorLoader. If either side could not be opened, nothing is drawn.
     */
    public void run() {

      DefaultDialog dialog = null;
      String leftRevision = left.getRevisionNumber().getRevisionString();
      String rightRevision = right.getRevisionNumber().getRevisionString();

      boolean leftInCache = false;
      boolean rightInCache = false;

      if (historyViewer != null) {
        if (historyViewer.isRevisionInCache(leftRevision)) {
          leftInCache = true;
        }
        if (historyViewer.isRevisionInCache(rightRevision)) {
          rightInCache = true;
        }
      }

      // check to see if we need to download the files first
      if ( (left.isUnderVCS() && !leftInCache) ||
          (right.isUnderVCS() && !rightInCache)) {
        // The dialog is not modal, so show returns at once and run keeps loading while it is
        // visible.
        dialog = new DefaultDialog(Browser.getActiveBrowser(),
                                   ResTableStrings.lookup(98),
                                   false);
        dialog.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        dialog.getContentPane().
            add(new JLabel(ResTableStrings.lookup(119)));
        dialog.pack();
        dialog.show();
      }

      currentDiff = new VcsDiff();
      getStatusBar().setFileName(sourceFile.getFileObject().getName());
      getStatusBar().setDiffDesc(Strings.format(ResTableStrings.lookup(
          35),
                                                left.getRevisionNumber().
                                                getRevisionString(),
                                                right.getRevisionNumber().
                                                getRevisionString()));

      leftName = left.getRevisionNumber().getRevisionString();
      rightName = right.getRevisionNumber().getRevisionString();

      try {
        if (leftInCache)
          diffReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(historyViewer.getRevisionFromCache(leftRevision)), getEncoding(browser, sourceFile)));
        else
          diffReader = openRevision(left, sourceFile);

        // save the left side to disk so it can be read again later
        if (diffReader != null) {
          // Copying the left side consumes diffReader, so it is reopened from the file before
          // being diffed.
          writeReaderToFile(diffReader, tempFile);
          diffReader = new BufferedReader(new FileReader(tempFile));
        }

      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }
      catch (java.io.IOException iox) {
        iox.printStackTrace();
      }

      BufferedReader r = null;

      try {
        if (rightInCache)
          r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(historyViewer.getRevisionFromCache(rightRevision)), getEncoding(browser, sourceFile)));
        else
          r = openRevision(right, sourceFile);
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }

      currentDiff = new VcsDiff();
      if (dialog != null)
        dialog.dispose();
      if (diffReader != null && r != null) {
        currentDiff.diff(diffReader, r);

        if ( (left.isUnderVCS() && !leftInCache) ||
            !right.isUnderVCS() || !rightInCache) {
        }
        SwingUtilities.invokeLater(new EditorLoader());
      }
    }
  }

  /**
   * Runs on the Swing thread after a loader has filled currentDiff. It reopens tempFile, clears
   * old marks, draws the diff, and builds revert marks only in buffer mode. It then counts blocks
   * and either jumps to the first block or, with synchronised scrolling, to the matching line.
   */
  class EditorLoader implements Runnable {
    EditorLoader() {
    }

    public void run() {
      try {
        diffReader = new BufferedReader(new FileReader(tempFile));
      }
      catch (java.io.IOException iox) {
        iox.printStackTrace();
      }

      removeDiffMarks();
      currentDiff.showDiffInEditor(editor, diffReader);
      diffReader = null;

      if (!bufferMode) {
        diffReader = null;
        baseReader = null;
        revertMarks = new HashMap();
      }
      else {
        buildRevertMarks();
      }
      diffPosition = 0;
      // Counting comes after buildRevertMarks; both reset blockCursor to 0, so nextDiff starts
      // from the top.
      diffCount = getDiffBlockCount();
      
      if (diffCount < 1) {
        getStatusBar().setPrevEnabled(false);
        getStatusBar().setNextEnabled(false);
        if (!synchScroll || synchScrollState == null)
            editor.gotoLine(1, false, 5);
        getStatusBar().setDiffCount(diffCount);
      }
      else {
        getStatusBar().setDiffCount(diffCount);
        getStatusBar().setPrevEnabled(false);
        getStatusBar().setNextEnabled(true);
        if (!synchScroll)
            nextDiff();
      }
      
      if (synchScroll) {
          int lineNum = synchScrollState.getMatchingLine(getEditor());
          getEditor().gotoLine(lineNum, false, 5);
          getEditor().setTopLine(lineNum);
      }
    }

  }

  /**
   * Diffs two byte arrays in the background; the wait cursor is set and cleared through the Swing
   * queue around the work.
   */
  class BufferDiffLoader extends Thread {
    Url rightUrl;
    Url leftUrl;
    byte[] rightBytes;
    byte[] leftBytes;

    BufferDiffLoader(Url leftUrl, Url rightUrl, byte[] leftBytes,
                     byte[] rightBytes) {
      this.leftUrl = leftUrl;
      this.rightUrl = rightUrl;
      this.leftBytes = leftBytes;
      this.rightBytes = rightBytes;

      // set syntax highlighting for the diff document
      FileNode node = null;
      if (Browser.getActiveBrowser().getActiveProject() != null)
        node = Browser.getActiveBrowser().getActiveProject().getNode(leftUrl);
      else {
        // no active project: look the node up in a new project
        Project p = Project.createProject(".jpx");
        node =  p.getNode(leftUrl);
      }

      if (node instanceof TextFileNode) {
        TextEditorKit kit = EditorManager.getEditorKit(
          ( (TextFileNode)node).getEditorKitClass());

        diffDocument.setStyleMap(kit.getStyleMap());
        diffDocument.setScanner(kit.createScanner());
      }
    }

    public void run() {
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (historyViewer == null)
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.WAIT_CURSOR));
            else
              historyViewer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
          }
      });

      currentDiff = new VcsDiff();

      getStatusBar().setFileName(ResTableStrings.lookup(9));
      getStatusBar().setDiffDesc(Strings.format(ResTableStrings.lookup(
          35), leftUrl.getName(), rightUrl.getName()));

      leftName = leftUrl.getName();
      rightName = rightUrl.getName();

      try {
        // create reader with file buffer contents for the left side of diff.
        diffReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(leftBytes), getEncoding(browser, leftUrl)));
        
        BufferedReader r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(rightBytes), getEncoding(browser, rightUrl)));

        // The left side is copied to tempFile so that EditorLoader and the Reverter can read it
        // again later.
        writeReaderToFile(diffReader, tempFile);
        diffReader = new BufferedReader(new FileReader(tempFile));
        currentDiff.diff(diffReader, r);
        
        diffReader = new BufferedReader(new FileReader(tempFile));
        SwingUtilities.invokeLater(new EditorLoader());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        // invokeLater runs tasks in the order they were posted, so this cursor reset runs after
        // the EditorLoader queued above.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (historyViewer == null)
              Util.getJDialogAncestor(DiffView.this).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            else
              historyViewer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        });

      }
    }
  }
  /**
   * Row-header gutter of the diff editor; in setupEditor it is also registered as a viewport
   * change listener and a property listener of the editor. Hovering shows a tooltip for the mark
   * under the pointer, and pressing a revert mark opens the revert popup.
   */
  class DiffGutter extends Gutter implements DocumentListener {
    GutterMark pressedMark = null;

    // The marks follow the diff document's edits.
    public void insertUpdate(DocumentEvent e) { repaint(); }
    public void removeUpdate(DocumentEvent e) { repaint(); }
    public void changedUpdate(DocumentEvent e) { repaint(); }

    public void mouseExited(MouseEvent e) {}
    /**
     * Revert marks take priority over plus marks, and plus over minus marks; a line with none of
     * them clears the tooltip.
     */
    public void mouseMoved(MouseEvent e) {
      int line = pixelToLine(e.getY());

      // if moused-line has revert icon on it, notify user via tool tip
      if ( (revertMarks != null) && (revertMarks.containsKey(new Integer(line)))) {
        gutter.setToolTipText(ResTableStrings.lookup(164));
        return;
      }

      if (currentDiff == null)
        return;
      // if moused-line has a plus or minus icon, provide tooltip update
      if ( (currentDiff.addGutterMarks != null) &&
          (currentDiff.addGutterMarks.containsKey(new Integer(line)))) {
        gutter.setToolTipText(Strings.format(
            ResTableStrings.lookup(1),
          rightName, leftName));
        return;
      }

      if ( (currentDiff.deleteGutterMarks != null) &&
          (currentDiff.deleteGutterMarks.containsKey(new Integer(line)))) {

        gutter.setToolTipText(Strings.format(
            ResTableStrings.lookup(117),
          rightName, leftName));
        return;
      }

      gutter.setToolTipText(null);
    }

    public void mouseClicked(MouseEvent e) {}

    /**
     * focusLine is stored before the popup appears, because the revert action's Reverter reads it
     * to pick the block.
     */
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      int line = pixelToLine(e.getY());

      if ( (revertMarks != null) && (revertMarks.containsKey(new Integer(line)))) {
        pressedMark = (GutterMark)revertMarks.get(new Integer(line));
        focusLine = line;
        popupMenu.show(this, e.getX(), e.getY());
      }
    }
  }

  /**
   * Replaces the file with all characters from the reader, copied in 1024-char chunks until end of
   * stream. FileWriter here and the FileReaders that reopen the file both use the platform default
   * charset.
   */
  private void writeReaderToFile(BufferedReader reader, File file) {
    FileWriter out = null;

    // if file exists, delete it
    if (file.exists())
      file.delete();

    try {
      out = new FileWriter(file);
      BufferedWriter writer = new BufferedWriter(out);
      char[] buf = new char[0x400];
      int j = 0;
      while ( (j = reader.read(buf, 0, buf.length)) != -1) {
        writer.write(buf, 0, j);
      }
      writer.close();

    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
     * Loads the class with name <code>name</code>.
     * @param name the name of a Class
     * @return the class with that name.
     */
    static Class classForName(String name) {
        // A missing class is turned into NoClassDefFoundError, so a failure inside a static
        // initializer surfaces as an Error.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

  public class BackDiffAction extends UpdateAction {
    public void actionPerformed(ActionEvent e) {
      prevDiff();
    }

    public BackDiffAction(String id) {
      super(id);
    }
  }

  public class ForwardDiffAction extends UpdateAction {
    public void actionPerformed(ActionEvent e) {
      nextDiff();
    }

    public ForwardDiffAction(String id) {
      super(id);
    }
  }
}
