/*
 * Runs text searches in an open editor and across files and folders, and keeps the search settings
 * and history. Find, replace, repeat search and repeat replace all work on one shared
 * SearchOptions object, `savedOptions`, which is loaded from and saved to global boolean
 * properties. Path searches run on a low-priority background thread that walks the URLs and adds
 * one result message for each file that contains a match. Expanding such a message runs
 * `findMatches` on that file, which adds a child message for each match. Every search message
 * shares `CATEGORY_SEARCH`, whose counter and cancel flag let running searches be stopped.
 */
package com.borland.primetime.editor;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.audio.AudioClipPlayer;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.GutterIcons;
import com.borland.primetime.ide.Message;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.borland.primetime.viewer.NodeViewMap;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

public class SearchManager {
  /**
   * Message category that counts the running background searches and holds one cancel flag shared
   * by all of them. The search loops and result listeners poll `isCancelling()` and stop adding
   * messages once it is set.
   */
  public static class SearchMessageCategory extends MessageCategory {
    private boolean cancelling;
    /**
     * Number of searchStarted calls not yet matched by searchStopped. BackgroundSearchThread makes
     * each pair balanced by calling searchStopped in a finally block.
     */
    private int activeSearchCount = 0;
    private static final String searchingTitle = EditorStrings.getString(248);
    private static final String idleTitle = EditorStrings.getString(245);

    /**
     * While searches are running, the user is asked before the category closes. Answering yes only
     * sets the cancel flag and lets the close go ahead, so the threads end the next time they
     * check. Any other answer throws VetoException, which keeps the category open.
     */
    public synchronized void categoryClosing() throws VetoException {
      if (activeSearchCount > 0) {
        if (JOptionPane.showConfirmDialog(null,
                                          EditorStrings.getString(54),
                                          EditorStrings.getString(55),
                                          JOptionPane.YES_NO_OPTION) ==
            JOptionPane.YES_OPTION)
          cancel();
        else
          throw new VetoException();
      }
    }

    /**
     * True only when at least one search is running and no cancel has been requested.
     * StopSearchAction uses this to enable or disable itself.
     */
    public synchronized boolean isSearching() {
      return activeSearchCount > 0 && !cancelling;
    }

    public boolean isCancelling() {
      return cancelling;
    }

    /**
     * Does nothing when no search is running. The flag is cleared only when the count drops to
     * zero in searchStopped, so a flag set while idle would stay set and stop the next search at
     * once.
     */
    public synchronized void cancel() {
      if (activeSearchCount > 0)
        cancelling = true;
    }

    /**
     * Only the last running search to stop restores the idle title, plays the clip and clears the
     * cancel flag. For example, with two searches running, count is 2. After cancel, the first
     * stop leaves count 1 and the flag still set. The second stop brings count to 0 and clears the
     * flag.
     */
    public synchronized void searchStopped() {
      activeSearchCount--;
      if (activeSearchCount == 0) {
        setTitle(idleTitle);
        AudioClipPlayer.playClipNamed("find_in_path");
        cancelling = false;
      }
    }

    /**
     * The title changes only when the count goes from 0 to 1. Later starts just increment the
     * count.
     */
    public synchronized void searchStarted() {
      if (activeSearchCount == 0)
        setTitle(searchingTitle);
      activeSearchCount++;
    }

    public SearchMessageCategory() {
      super(idleTitle);
    }
  }

  /**
   * Cancels every running path search, not only the one whose menu it appears in, because all
   * searches share CATEGORY_SEARCH.
   */
  public static class StopSearchAction extends UpdateAction {
    public void update(Object ctx) {
      setEnabled(CATEGORY_SEARCH.isSearching());
    }

    public void actionPerformed(ActionEvent event) {
      CATEGORY_SEARCH.cancel();
    }

    public StopSearchAction() {
      // The mnemonic is the first character of a localized string, so that string must not be
      // empty.
      super(EditorStrings.getString(283),
            EditorStrings.getString(285).charAt(0),
            EditorStrings.getString(284));
    }
  }

  /**
   * Context action that removes one message from the search category. Its label is the message
   * text formatted into a localized pattern, rebuilt on each update, and it is always enabled.
   */
  public static class RemoveMessageAction extends UpdateAction {

    MessageView messageView;
    Message message;

    public void actionPerformed(ActionEvent event) {
      messageView.removeMessage(CATEGORY_SEARCH, message);
    }

    public void update(Object ctx) {
      setShortText(Strings.format(EditorStrings.getString(207),
                                  message.getText()));
      setEnabled(true);
    }

    public RemoveMessageAction(MessageView messageView, Message message) {
      super(EditorStrings.getString(204),
            EditorStrings.getString(206).charAt(0),
            EditorStrings.getString(205));
      this.messageView = messageView;
      this.message = message;

    }
  }

  /**
   * One match inside a file. `position` is a Swing Position created in the editor document, so it
   * moves with edits made after the search. `length` is the number of characters selected from
   * that offset.
   */
  public static class FindAllMessage extends Message {
    String displayText;
    String matchText;
    int length;
    int column;
    int line;
    Position position;
    Node node;

    public void messageAction(Browser browser) {
      showMatch(browser, true);
    }

    public void selectAction(Browser browser) {
      showMatch(browser, false);
    }

    /**
     * `yes` is true when the message is activated and false when it is only selected. The node is
     * made active, its TextNodeViewer is found, and the match is selected from the tracked offset
     * through offset plus length. On a plain selection, focus goes back to the component that had
     * it, so the message view keeps the keyboard. Exceptions are printed and ignored.
     */
    private void showMatch(Browser browser, boolean yes) {
      try {
        browser.setActiveNode(node, yes);
        // The viewer class is loaded by name on first use and kept in the shared
        // `cachedViewerClass` field.
        AbstractTextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(node,
          cachedViewerClass == null ?
                cachedViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer") :
                cachedViewerClass);
        browser.setActiveViewer(node, viewer, yes);
        EditorPane editor = viewer.getEditor();
        // The focus owner is captured before the editor takes focus, so it can be restored in the
        // selection-only case.
        Component focusComponent = Browser.getActiveBrowser().getFocusOwner();

        editor.requestFocus();

        // gotoOffset followed by moveCaretPosition selects the match. For example, offset 120 with
        // length 5 selects 120 to 125 and leaves the caret at 125.
        editor.gotoOffset(position.getOffset());
        editor.moveCaretPosition(position.getOffset() + length);
        if (!yes && focusComponent != null)
          focusComponent.requestFocus();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    public FindAllMessage(EditorPane editor, Position position, int line, int column, int length, String matchText, String displayText) {
      super(displayText, GutterIcons.ICON_EXECLINE);
      node = NodeViewMap.getNode(editor);
      this.position = position;
      this.line = line;
      this.column = column;
      this.length = length;
      this.matchText = matchText;
      this.displayText = displayText;
    }
  }

  /**
   * Result for one file that contains at least one match. Its children are fetched lazily. On
   * expansion, searchContents opens the file in a text viewer and runs findMatches, which calls
   * back into matchFound to add a FindAllMessage for each match under this message.
   */
  public static class SearchPathResultMessage extends Message implements SearchResultsListener {
    SearchOptions options;
    Url url;
    MessageView messageView;
    Project project;
    /**
     * findMatches counts line and column from 1, and the editor turns them into an offset. A
     * BadLocationException drops only that match. No message is added once a cancel has been
     * requested.
     */
    public void matchFound(EditorPane editor, int line, int column, int length, String matchText, String displayText) {
      try {
        int offset = editor.calcCaretPosition(line, column);
        Position position = editor.getDocument().createPosition(offset);
        if (!CATEGORY_SEARCH.isCancelling())
          messageView.addMessage(CATEGORY_SEARCH, this, new FindAllMessage(editor, position, line, column, length, matchText, displayText));
      } catch (BadLocationException ex) {
      }
    }

    public void fetchChildren(Browser browser) {
      searchContents(browser);
    }

    /**
     * Opens the file in a text viewer without searching it again. Any failure is ignored.
     */
    public void messageAction(Browser browser) {
      //
      // Force a viewer to open and become active.  Try to avoid viewers which
      // are not appropriate to a text file
      //
      FileNode node = project.getNode(url);
      try {
        browser.setActiveNode(node, false);
        browser.setActiveViewer(node,
                               (TextNodeViewer)browser.getViewerOfType(node,
          cachedViewerClass == null ?
                cachedViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer") :
                cachedViewerClass),
                               false);
      } catch (Exception ex) {
      }
    }

    /**
     * The text is read through VFS.getInputStream for the URL, while matchFound creates its
     * positions in the viewer's editor document. Any exception ends the search quietly, and the
     * message is left with no children.
     */
    private void searchContents(Browser browser) {
      try {
        FileNode node = project.getNode(url);
        browser.setActiveNode(node, false);
        AbstractTextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(node,
          cachedViewerClass == null ?
                cachedViewerClass = classForName("com.borland.primetime.viewer.TextNodeViewer") :
                cachedViewerClass);
        browser.setActiveViewer(node, viewer, false);
        SearchManager.findMatches(viewer.getEditor(), VFS.getInputStream(url), options, this);
      } catch (Exception ex) {
      }
    }

    public SearchPathResultMessage(Project project, MessageView messageView, Url url, SearchOptions options) {
      super(url.getName(), BrowserIcons.ICON_SEARCHRESULTS, url.getFile());
      this.project = project;
      this.messageView = messageView;
      this.url = url;
      // Keeps its own SearchOptions built from the given one, which later searches of this file's
      // contents use.
      this.options = new SearchOptions(options);
      // The context menu offers removing this message and stopping the running searches.
      ActionGroup rg = new ActionGroup();
      rg.add(new RemoveMessageAction(messageView, this));
      rg.add(new StopSearchAction());
      setContextAction(rg);
      setLazyFetchChildren(true);
    }
  }

  /**
   * Collects the matches of a single-editor "find all" under one parent message. The constructor
   * creates that message in the editor's browser, titled with the search text and the node's
   * display name.
   */
  public static class SearchListener implements SearchResultsListener {
    Message message;
    MessageView messageView;
    EditorPane editor;

    public void matchFound(EditorPane editor, int line, int column, int length, String matchText, String displayText) {
      try {
        int offset = editor.calcCaretPosition(line, column);
        Position position = editor.getDocument().createPosition(offset);
        if (!CATEGORY_SEARCH.isCancelling())
          messageView.addMessage(CATEGORY_SEARCH, message, new FindAllMessage(editor, position, line, column, length, matchText, displayText));
      } catch (BadLocationException ex) {
      }

    }

    public SearchListener(EditorPane editor, String searchText) {
      this.editor = editor;
      Node node = NodeViewMap.getNode(editor);
      Browser browser = NodeViewMap.getBrowser(editor);
      messageView = browser.getMessageView();
      // The parent message is added before any searching, so it appears even when no match is
      // found.
      message = messageView.addMessage(CATEGORY_SEARCH,
                                       Strings.format(EditorStrings.getString(244), searchText,
                                                      node.getDisplayName()),
                                       BrowserIcons.ICON_SEARCHRESULTS);
    }

  }

  /**
   * Body of the background search thread that searchPaths starts. The finally block keeps
   * CATEGORY_SEARCH's running count balanced even if searchAll throws.
   */
  public static class BackgroundSearchThread implements Runnable {
    Message message;
    SearchOptions options;
    Url[] urls;
    Project project;
    Browser browser;

    public void run() {
      SearchManager.CATEGORY_SEARCH.searchStarted();
      try {
        SearchManager.searchAll(browser, project, urls, options, message);
      } finally {
        SearchManager.CATEGORY_SEARCH.searchStopped();
      }
    }

    BackgroundSearchThread(Browser browser, Project project, Url[] urls, SearchOptions options, Message message) {
      this.browser = browser;
      this.project = project;
      this.urls = urls;
      this.options = options;
      this.message = message;
    }
  }

  /**
   * TextNodeViewer class, resolved on first use by whichever message needs it and shared by all of
   * them afterwards.
   */
  static Class cachedViewerClass;
  public static final SearchMessageCategory CATEGORY_SEARCH = new SearchMessageCategory();
  /**
   * The category-level stop action is registered only on the first searchPaths call. This flag
   * records whether that has happened.
   */
  private static boolean categoryActionPending = true;
  /**
   * Options shared by repeat search, repeat replace, incremental search and the wrap-scope text of
   * the no-match dialog. getSavedOptions loads them lazily, setOptions replaces them without
   * saving, and setSavedOptions replaces and saves them.
   */
  private static SearchOptions savedOptions = null;
  /**
   * Maximum number of entries kept in each search, replace, path and file-filter history list.
   */
  private static final int MAX_HISTORY_SIZE = 32;
  private static final String SEARCH_GROUP = "editor.search";
  /**
   * Global flags kept under the "editor.search" group. They are read by getSavedOptions and
   * written by setSavedOptions.
   */
  private static final GlobalBooleanProperty forwardProperty = new GlobalBooleanProperty(SEARCH_GROUP, "forward", true);
  private static final GlobalBooleanProperty wholeWordsOnlyProperty = new GlobalBooleanProperty(SEARCH_GROUP, "whole_words_only", false);
  private static final GlobalBooleanProperty fromCursorProperty = new GlobalBooleanProperty(SEARCH_GROUP, "origin", false);
  private static final GlobalBooleanProperty globalSearchProperty = new GlobalBooleanProperty(SEARCH_GROUP, "selected_text", false);
  private static final GlobalBooleanProperty regExpProperty = new GlobalBooleanProperty(SEARCH_GROUP, "regular_expressions", true);
  private static final GlobalBooleanProperty caseSensitiveProperty = new GlobalBooleanProperty(SEARCH_GROUP, "case_sensitive", false);
  /**
   * File-filter and path histories are stored per project, while the replace and search histories
   * below are global.
   */
  private static final ProjectAutoArrayProperty fileFilterHistory = new ProjectAutoArrayProperty(SEARCH_GROUP, "file_filter_history");
  private static final ProjectAutoArrayProperty pathHistory = new ProjectAutoArrayProperty(SEARCH_GROUP, "path_history");
  private static final GlobalArrayProperty replaceHistory = new GlobalArrayProperty(SEARCH_GROUP, "replace_history");
  private static final GlobalArrayProperty searchHistory = new GlobalArrayProperty(SEARCH_GROUP, "search_history");

  static void searchAll(Browser browser, Project project, Url[] urls, SearchOptions options, Message message) {
    searchEach(browser, project, urls, options, message);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError. That is an Error, so the
   * `catch (Exception)` blocks in the callers do not catch it.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Returns the line containing `offset`. It scans back to the previous '\n' (or before index 0)
   * and forward to the next '\n' (or the array end). For "ab\ncd\nef" and offset 4, start stops at
   * index 2, becomes 3, and end stops at index 5, giving "cd". Only '\n' ends a line, so a CRLF
   * line keeps its '\r' unless trimIt is set.
   */
  private static String lineAt(char[] text, int offset, boolean trimIt) {
    int start, end;
    for (start = offset; start >= 0 && text[start] != '\n'; start--)
      ;
    start++;
    for (end = offset; end < text.length && text[end] != '\n'; end++)
      ;
    String st = new String(text, start, end - start);
    if (trimIt)
      st = st.trim();
    return st;
  }

  /**
   * Plays the failure clip, then reports in one of three ways. If the search dialog is disabled, a
   * status message is shown. If the search did not wrap, a plain message dialog is shown.
   * Otherwise NoMatchSearchDialog offers to continue in the other scope. The first two return
   * JOptionPane.OK_OPTION, which is 0, so callers that test for 1 never start over after them.
   */
  public static int showNoMatchDialog(Component parent,
                                      String searchText,
                                      boolean searchWrapped) {
    AudioClipPlayer.playClipNamed("find_failed");
    String msg = EditorStrings.getString(246);
    if (!EditorManager.isShowSearchDialog()) {
      EditorManager.showStatusMessage(EditorAction.getFocusedEditor(), Strings.format(msg, searchText), false, true);
      return JOptionPane.OK_OPTION;
    }
    if (!searchWrapped) {
      JOptionPane.showMessageDialog(parent,
                                    Strings.format(msg, searchText),
                                    EditorStrings.getString(236),
                                    JOptionPane.INFORMATION_MESSAGE);
      return JOptionPane.OK_OPTION;
    }
    else {
      String nextScope;
      // The scope wording follows the direction stored in savedOptions, not in the caller's
      // options.
      if (savedOptions.forwardSearch) {
        nextScope = EditorStrings.getString(231);
      }
      else {
        nextScope = EditorStrings.getString(230);
      }
      NoMatchSearchDialog noMatchDialog = new NoMatchSearchDialog(Strings.format(msg, searchText), nextScope);
      noMatchDialog.setVisible(true);
      return noMatchDialog.getResult();
    }
  }

  public static void showNoMatchDialog(Component parent,
                                       String searchText) {
    showNoMatchDialog(parent, searchText, false);
  }

  /**
   * Decides only whether a file contains at least one match, and if so adds one
   * SearchPathResultMessage under `parent`. Search text up to 1024 characters is scanned in
   * 8192-character chunks. Longer search text makes the whole stream be read into memory first.
   */
  public static void searchInputStream(Browser browser, Project project, InputStream inputStream, Url url, SearchOptions options, Message parent) {
    int searchLimit = options.getSearchText().length();
    InputStreamReader inputReader = new InputStreamReader(inputStream);

    if (searchLimit <= 1024) {
      int chunkSize = 8192;
      char[] inputText = new char[chunkSize];

      // The number of characters carried over between reads equals the length of the search text.
      int overlapLimit = searchLimit;

      int charCount;
      int startPos = 0;
      int inputStart = 0;
      int readCount;
      try {
        RegularExpression searchExpr = new RegularExpression(options.getEscapedSearchText(), options.isCaseSensitive());
        searchExpr.setPatternMatch(options.isRegExp());
        // Each read fills the buffer after the carried-over tail. Because that tail is at most
        // 1024 characters, every read has at least 7168 free slots and never asks for zero
        // characters.
        while ((charCount = inputReader.read(inputText, inputStart, inputText.length - inputStart)) > 0) {
          readCount = charCount + inputStart;
          if (searchExpr.findSubstringMatch(inputText, 0, readCount) != RegularExpression.NO_MATCH) {
            MessageView messageView = browser.getMessageView();
            if (!CATEGORY_SEARCH.isCancelling())
              messageView.addMessage(CATEGORY_SEARCH, parent, new SearchPathResultMessage(project, messageView, url, options));
            // Stops at the first match, so a file gets at most one result message no matter how
            // many matches it has.
            return;
          }

          // keep the tail so a match spanning two reads is still found
          if (overlapLimit < readCount) {
            System.arraycopy(inputText, readCount - overlapLimit, inputText, startPos, overlapLimit);
            inputStart = overlapLimit;
          }
          else {
            // A short read no longer than the overlap is kept whole, and the next read appends to
            // it.
            inputStart = readCount;
          }
        }
      }
      catch (IOException ioEx) {
        String exMessage = ioEx.getMessage();
        System.err.println("Exception in searchInputStream: " + exMessage);
      }
      return;
    }

    // Long search text: the whole stream is read into a buffer and searched once.
    StringBuffer searchText = new StringBuffer();
    char[] inputText = new char[4096];
    int charCount;
    int startPos = 0;
    try {
      while ((charCount = inputReader.read(inputText, startPos, inputText.length)) != -1) {
        searchText = searchText.append(inputText, startPos, charCount);
      }
    }
    catch (IOException ioEx) {
      String exMessage = ioEx.getMessage();
        System.err.println("Exception in searchInputStream: " + exMessage);
      return;
    }
    char[] searchChars = new char[searchText.length()];
    searchText.getChars(0, searchText.length(), searchChars, 0);
    RegularExpression searchExpr = new RegularExpression(options.getEscapedSearchText(), options.isCaseSensitive());
    searchExpr.setPatternMatch(options.isRegExp());
    if (searchExpr.findSubstringMatch(searchChars, 0, searchChars.length) != RegularExpression.NO_MATCH) {
      MessageView messageView = browser.getMessageView();
        if (!CATEGORY_SEARCH.isCancelling())
        messageView.addMessage(CATEGORY_SEARCH, parent, new SearchPathResultMessage(project, messageView, url, options));
    }
  }

  /**
   * Checks for a cancel on entry and before each file. When recurseDirectories is set, the
   * children from `VFS.getChildren(url, 1)` are searched recursively first. Then the children from
   * `VFS.getChildren(url, filters, 2)` that match filenameFilters are scanned. Each stream is
   * closed in a finally block, and any exception skips only that file.
   */
  private static void searchUrl(Browser browser, Project project, Url url, SearchOptions options, Message message) {
    if (CATEGORY_SEARCH.isCancelling())
      return;
    if (options.recurseDirectories) {
      Url[] subdirs = VFS.getChildren(url, 1);
      for (int i = 0; i < subdirs.length; i++)
        searchUrl(browser, project, subdirs[i], options, message);
    }
    Url[] urls = VFS.getChildren(url, options.filenameFilters, 2);
    for (int i = 0; i < urls.length; i++) {
      if (CATEGORY_SEARCH.isCancelling())
        return;
      try {
        InputStream in = VFS.getInputStream(urls[i]);
        try {
          searchInputStream(browser, project, in, urls[i], options, message);
        } finally {
          in.close();
        }
      } catch (Exception ex) {
      }
    }
  }

  /**
   * The cancel flag is checked between root URLs as well as inside searchUrl.
   */
  private static void searchEach(Browser browser, Project project, Url[] urls, SearchOptions options, Message message) {
    for (int i = 0; i < urls.length; i++) {
      if (CATEGORY_SEARCH.isCancelling())
        return;
      searchUrl(browser, project, urls[i], options, message);
    }
  }

  /**
   * Adds the top-level result message with remove and stop actions, then returns at once. The URLs
   * are searched on a new minimum-priority thread, and result messages are added from that thread
   * as files match.
   */
  public static void searchPaths(Browser browser, Project project, Url[] urls, SearchOptions options) {
    MessageView messageView = browser.getMessageView();
    Message message = messageView.addMessage(CATEGORY_SEARCH,
                                             Strings.format(EditorStrings.getString(237),
                                                            options.getSearchText()), BrowserIcons.ICON_SEARCHRESULTS);
    ActionGroup rg = new ActionGroup();
    rg.add(new RemoveMessageAction(messageView, message));
    StopSearchAction action = new StopSearchAction();
    rg.add(action);
    message.setContextAction(rg);
    if (categoryActionPending) {
      ActionGroup cg = new ActionGroup();
      cg.add(action);
      messageView.addContextAction(CATEGORY_SEARCH, cg);
      categoryActionPending = false;
    }

    BackgroundSearchThread searchThread = new BackgroundSearchThread(browser, project, urls, options, message);
    Thread searcher = new Thread(searchThread);
    searcher.setPriority(Thread.MIN_PRIORITY);
    searcher.start();
  }

  /**
   * Reads the whole stream, then finds successive matches. Line and column are tracked by counting
   * the characters between the end of the previous match and the start of the next. Each match is
   * reported with the search text itself as matchText and the trimmed line containing it as the
   * display text.
   */
  public static void findMatches(EditorPane editor, InputStream inputStream, SearchOptions options, SearchResultsListener listener) {
    String searchText = options.getSearchText();
    boolean caseSensitive = options.isCaseSensitive();
    int currentPosition = 0;
    InputStreamReader inputReader = new InputStreamReader(inputStream);
    StringBuffer searchBuffer = new StringBuffer();
    char[] inputText = new char[4096];
    int charCount;
    int startPos = 0;
    try {
      while ((charCount = inputReader.read(inputText, startPos, inputText.length)) != -1) {
        searchBuffer = searchBuffer.append(inputText, startPos, charCount);
      }
    }
    catch (IOException ioEx) {
      String exMessage = ioEx.getMessage();
        System.err.println("Exception in findMatches: " + exMessage);
      return;
    }
    char[] searchText2 = new char[searchBuffer.length()];
    searchBuffer.getChars(0, searchBuffer.length(), searchText2, 0);
    RegularExpression searchExpr = new RegularExpression(options.getEscapedSearchText(), caseSensitive);
    searchExpr.setPatternMatch(options.isRegExp());
    RegularExpression.MatchResult result;
    // Line and column both start at 1. Every non-break character, including a tab, adds one
    // column.
    int lineCount = 1;
    int columnCount = 1;
    boolean crFound = false;
    // Each search resumes right after the previous match, so matches do not overlap.
    while ((result = searchExpr.findSubstringMatch(searchText2, currentPosition, searchText2.length)) != RegularExpression.NO_MATCH) {
      int sIndex = result.getStartIndex();
      for (int i = currentPosition; i < sIndex; ++i) {
        switch (searchText2[i]) {
          case '\n':
            if (!crFound) {
              ++lineCount;
              columnCount = 1;
            }
            break;

          case '\r':
            crFound = true;
            ++lineCount;
            columnCount = 1;
            continue;

          // A form feed also counts as a line break.
          case '\f':
            ++lineCount;
            columnCount = 1;
            break;

          default:
            ++columnCount;
        }
        crFound = false;
      }

      listener.matchFound(editor, lineCount, columnCount, result.getLength(), searchText, lineAt(searchText2, sIndex, true));
      currentPosition = sIndex + result.getLength();
      // Inside the matched text only '\n' starts a new line; every other character, including
      // '\r', adds a column.
      for (int i = sIndex; i < currentPosition; ++i)
        if (searchText2[i] == '\n') {
          ++lineCount;
          columnCount = 1;
        }
        else {
          ++columnCount;
        }
    }
  }

  /**
   * Reports the matches under a new SearchListener, which first adds its own parent message to the
   * editor's browser.
   */
  public static void findMatches(EditorPane editor, InputStream inputStream, SearchOptions options) {
    String searchText = options.getSearchText();
    boolean caseSensitive = options.isCaseSensitive();
    findMatches(editor, inputStream, options, new SearchListener(editor, searchText));
  }

  /**
   * Replaces every match in the repeat range: caret to end when searching forward, start to caret
   * when searching backward, using the saved options.
   */
  public static void repeatReplace(EditorPane editor) {
    if (savedOptions == null)
      savedOptions = getSavedOptions();
    replaceMatches(editor, savedOptions, true, true);
  }

  /**
   * The search range runs from the caret to the end going forward, or from the start to the caret
   * going backward. A forward hit leaves the caret at the match end and a backward hit leaves it
   * at the match start, so the next repeat in the same direction finds the following match.
   */
  public static void repeatSearch(EditorPane editor) {
    Document doc = editor.getDocument();
    if (savedOptions == null) {
      savedOptions = getSavedOptions();
    }
    String searchText = savedOptions.getSearchText();
    int currentPosition = savedOptions.isForwardSearch() ? editor.getCaretPosition() : 0;
    int searchLimit = savedOptions.isForwardSearch() ? doc.getLength() : editor.getCaretPosition();
    RegularExpression.MatchResult result = search(doc, savedOptions, currentPosition, searchLimit);
    if (result != RegularExpression.NO_MATCH) {
      editor.startUndoGroup();
      if (savedOptions.isForwardSearch()) {
        editor.gotoOffset(result.getStartIndex(), false, 6);
        editor.moveCaretPosition(result.getStartIndex() + result.getLength());
      } else {
        editor.gotoOffset(result.getStartIndex() + result.getLength(), false, 6);
        editor.moveCaretPosition(result.getStartIndex());
      }
      editor.endUndoGroup();
    } else {
      showNoMatchDialog(editor.getParent(), searchText);
    }
  }

  /**
   * Only acts when the editor's popup is enabled. The direction is written into the shared
   * savedOptions, so later repeat searches also use it. The handler created here takes over the
   * incremental search.
   */
  public static void incrementalSearch(EditorPane editor, boolean forward) {
    if (editor.isPopupEnabled()) {
      if (savedOptions == null) savedOptions = getSavedOptions();
      savedOptions.setForwardSearch(forward);
      new IncrementalSearchHandler(editor);
    }
  }

  public static void replaceAllText(EditorPane editor, SearchOptions options) {
    replaceMatches(editor, options, true, false);
  }

  public static void replaceText(EditorPane editor, SearchOptions options) {
    replaceMatches(editor, options, false, false);
  }

  /**
   * Searches a snapshot of the text taken once, while the replacements change the live document.
   * In forward mode, `offset` holds the total length change so far. For example, replacing "ab"
   * with "xyz": a match at snapshot index 10 is at document offset 10, then offset becomes 1, so a
   * match at snapshot index 20 is replaced at 21. Backward mode narrows searchLimit to each
   * replaced start and leaves offset at 0.
   */
  private static void replaceMatches(EditorPane editor, SearchOptions options, boolean replaceAll, boolean repeatReplace) {
    Document doc = editor.getDocument();
    int currentPosition, searchLimit;
    int offset = 0;
    String searchText = options.getSearchText();
    String replaceText = options.getReplaceText();
    boolean startedFromLocalCursor = false;
    char[] searchText2;
    try {
      searchText2 = doc.getText(0, doc.getLength()).toCharArray();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    // The range depends on the mode. Repeat replace uses the caret. A global search from the
    // cursor uses the selection edge, and startedFromLocalCursor is set when part of the document
    // lies outside the range. A global search otherwise covers the whole document, and a
    // non-global search covers only the current selection.
    if (repeatReplace) {
      currentPosition = options.isForwardSearch() ? editor.getCaretPosition() : 0;
      searchLimit = options.isForwardSearch() ? doc.getLength() : editor.getCaretPosition();
    }
    else if (options.isGlobalSearch()) {
      if (options.isFromCursor()) {
        if (options.isForwardSearch()) {
          currentPosition = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
          searchLimit = doc.getLength();
          if (currentPosition != 0)
            startedFromLocalCursor = true;
        }
        else {
          currentPosition = 0;
          searchLimit = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
          if (searchLimit != doc.getLength())
            startedFromLocalCursor = true;
        }
      } else {
        currentPosition = 0;
        searchLimit = doc.getLength();
      }
    } else {
      currentPosition = editor.getSelectionStart();
      searchLimit = editor.getSelectionEnd();
    }

    boolean firstPass = true;
    // With prompting on, the first match and the loop state go to ConfirmReplaceDialog and this
    // loop stops. The break still reaches endUndoGroup.
    boolean promptForReplacement = options.isPromptReplace();
    RegularExpression.MatchResult result;
    // Every replacement made in this call falls inside one undo group.
    editor.startUndoGroup();
    do {
      result = search(searchText2, options, currentPosition, searchLimit);
      if (result != RegularExpression.NO_MATCH) {
        if (promptForReplacement) {
          ConfirmReplaceDialog.showConfirmReplaceDialog(editor, replaceAll, result, searchText2, options, currentPosition, searchLimit);
          break;
        } else {
          int oldPosition = result.getStartIndex() + offset;
          if (options.isForwardSearch()) {
            editor.setCaretPosition(oldPosition);
            editor.moveCaretPosition(oldPosition + result.getLength());
          } else {
            editor.setCaretPosition(oldPosition + result.getLength());
            editor.moveCaretPosition(oldPosition);
          }
          editor.replaceSelection(replaceText);
          if (options.isForwardSearch()) {
            editor.gotoOffset(oldPosition + replaceText.length(), false, 6);
            currentPosition = result.getStartIndex() + result.getLength();
            offset -= result.getLength();
            offset +=replaceText.length();
          } else {
            editor.gotoOffset(oldPosition, false, 6);
            searchLimit = oldPosition;
          }
          firstPass = false;
        }
      } else {
        // The no-match dialog appears only when nothing has been replaced yet. Its result of 1
        // restarts over the whole document. Offset is still 0 at that point, so the snapshot still
        // lines up with the document.
        boolean startOver = false;
        if (firstPass == true) {
          startOver = showNoMatchDialog(editor.getParent(), searchText, startedFromLocalCursor) == 1;
        }
        if (startOver) {
          currentPosition = 0;
          searchLimit =  doc.getLength();
          firstPass = true;
          startedFromLocalCursor = false;        // we don't want dialog to re-appear at this point
        } else {
          break;
        }
      }
    } while (replaceAll || firstPass);

    editor.endUndoGroup();
  }

  /**
   * Uses the same range rules as replaceMatches without repeat mode, and selects the first match
   * in the search direction. On no match, a dialog result of 1 searches the whole document once
   * more. startedFromLocalCursor is cleared for that pass, so a second miss shows the plain dialog
   * and the loop ends.
   */
  public static void findText(EditorPane editor, SearchOptions options) {
    Document doc = editor.getDocument();
    int currentPosition;
    int searchLimit;
    String searchText = options.getSearchText();
    boolean startedFromLocalCursor = false;

    if (options.isGlobalSearch()) {
      if (options.isFromCursor()) {
        if (options.isForwardSearch()) {
          currentPosition = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
          if (currentPosition != 0)
            startedFromLocalCursor = true;
          searchLimit = doc.getLength();
        }
        else {
          currentPosition = 0;
          searchLimit = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
          if (searchLimit != doc.getLength())
            startedFromLocalCursor = true;
        }
      } else {
        currentPosition = 0;
        searchLimit = doc.getLength();
      }
    } else {
      currentPosition = editor.getSelectionStart();
      searchLimit = editor.getSelectionEnd();
    }

    RegularExpression.MatchResult result;
    do {
      int startOver = 0;
      result = search(doc, options, currentPosition, searchLimit);

      if (result != RegularExpression.NO_MATCH) {
        editor.startUndoGroup();
        if (options.isForwardSearch()) {
          editor.gotoOffset(result.getStartIndex(), false, 6);
          editor.moveCaretPosition(result.getStartIndex() + result.getLength());
        }
        else {
          editor.gotoOffset(result.getStartIndex() + result.getLength(), false, 6);
          editor.moveCaretPosition(result.getStartIndex());
        }
        editor.endUndoGroup();
      } else {
        startOver = showNoMatchDialog(editor.getParent(), searchText, startedFromLocalCursor);
      }

      if (startOver == 1) {
        currentPosition = 0;
        searchLimit = doc.getLength();
        startedFromLocalCursor = false;
      } else {
        break;
      }
    } while (true);
  }

  /**
   * Forward mode returns the first match in [start, end) that passes the whole-word check.
   * Backward mode keeps scanning and returns the last such match: with matches at 5, 12 and 30
   * before end 40, it records each in turn and returns 30. Any exception is printed and NO_MATCH
   * is returned.
   */
  public static RegularExpression.MatchResult search(char[] searchText, SearchOptions options, int start, int end) {
    boolean caseSensitive = options.isCaseSensitive();
    boolean forwardSearch = options.isForwardSearch();
    boolean globalSearch = options.isGlobalSearch();
    try {
      RegularExpression searchExpression = new RegularExpression(options.getEscapedSearchText(), caseSensitive);
      searchExpression.setPatternMatch(options.isRegExp());

      int currentPosition = start;
      RegularExpression.MatchResult result;
      RegularExpression.MatchResult lastResult = RegularExpression.NO_MATCH;
      do {
        result = searchExpression.findSubstringMatch(searchText, currentPosition, end);
        if (result != RegularExpression.NO_MATCH && options.wholeWordsOnly) {
          // A whole-word candidate is rejected when the character just before or just after it is
          // not a skip character. The check looks at the whole array, so characters outside
          // [start, end) count. Scanning resumes after the rejected match.
          if ((result.getStartIndex() - 1 >= 0 && !TextUtilities.isSkipCharacter(searchText[result.getStartIndex() - 1], true))||
              (result.getStartIndex() + result.getLength() < searchText.length && !TextUtilities.isSkipCharacter(searchText[result.getStartIndex() + result.getLength()],true))){
            currentPosition = result.getStartIndex() + result.getLength();
            continue;
          }
        }

        if (forwardSearch)
          return result;
        if (result == RegularExpression.NO_MATCH)
          return lastResult;

        lastResult = result;
        currentPosition = result.getStartIndex() + result.getLength();
      } while (true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return RegularExpression.NO_MATCH;
  }

  /**
   * Copies the whole document text so that start and end are document offsets, then delegates to
   * the array version.
   */
  public static RegularExpression.MatchResult search(Document doc, SearchOptions options, int start, int end) {
    try {
      int length = doc.getLength();
      char[] searchText = doc.getText(0, length).toCharArray();
      return search(searchText, options, start, end);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return RegularExpression.NO_MATCH;
  }

  /**
   * Updates the history stored in the active project of the active browser.
   */
  private static void addToProjectHistory(ProjectAutoArrayProperty prop, String text) {
    Project project = Browser.getActiveBrowser().getActiveProject();

    List list = Arrays.asList(prop.getValues(project));
    ArrayList arrayList = updateHistoryList(list, text);
    prop.setValues(project, (String[]) arrayList.toArray(new String[arrayList.size()]));
  }

  private static void addToGlobalHistory(GlobalArrayProperty prop, String text) {
    List list = Arrays.asList(prop.getValues());
    ArrayList history = updateHistoryList(list, text);
    prop.setValues((String[]) history.toArray(new String[history.size()]));
  }

  /**
   * Moves the text to the front of the list. A duplicate is removed and reinserted at index 0, so
   * the size is unchanged. A new entry is prepended, and at 33 entries index 32, the oldest, is
   * dropped. The input may be a fixed-size Arrays.asList view, so it is copied into an ArrayList
   * before being changed.
   */
  private static ArrayList updateHistoryList(List list, String text) {
    ArrayList history = new ArrayList(list);
    int duplicateIndex = history.indexOf(text);
    if (duplicateIndex != -1) {
      history.remove(duplicateIndex);
      history.add(0, text);
    }
    else {
      history.add(0, text);
      if (history.size() > MAX_HISTORY_SIZE)
        history.remove(MAX_HISTORY_SIZE);
    }
    return history;
  }

  /**
   * Each call builds a new combo model from the stored values, so later history changes do not
   * reach models already handed out.
   */
  public static ComboBoxModel getFileFilterHistory() {
    Project project = Browser.getActiveBrowser().getActiveProject();
    return new DefaultComboBoxModel(fileFilterHistory.getValues(project));
  }

  public static ComboBoxModel getPathHistory() {
    Project project = Browser.getActiveBrowser().getActiveProject();
    return new DefaultComboBoxModel(pathHistory.getValues(project));
  }

  public static ComboBoxModel getReplaceHistory() {
    return new DefaultComboBoxModel(replaceHistory.getValues());
  }

  public static ComboBoxModel getSearchHistory() {
    return new DefaultComboBoxModel(searchHistory.getValues());
  }

  public static void addFileFilterText(String text) {
    addToProjectHistory(fileFilterHistory, text);
  }

  public static void addPathText(String text) {
    addToProjectHistory(pathHistory, text);
  }

  public static void addReplaceText(String text) {
    addToGlobalHistory(replaceHistory, text);
  }

  public static void addSearchText(String text) {
    addToGlobalHistory(searchHistory, text);
  }

  /**
   * Builds the shared options once from the six global boolean properties, then always returns
   * that same instance. Callers that change it therefore affect later repeat and incremental
   * searches.
   */
  public static SearchOptions getSavedOptions() {
    if (savedOptions == null) {
      savedOptions = new SearchOptions();
      savedOptions.caseSensitive = caseSensitiveProperty.getBoolean();
      savedOptions.forwardSearch = forwardProperty.getBoolean();
      savedOptions.fromCursor = fromCursorProperty.getBoolean();
      savedOptions.globalSearch = globalSearchProperty.getBoolean();
      savedOptions.regExp = regExpProperty.getBoolean();
      savedOptions.wholeWordsOnly = wholeWordsOnlyProperty.getBoolean();
    }
    return savedOptions;
  }

  /**
   * Replaces the shared options without saving anything to the properties.
   */
  public static void setOptions(SearchOptions options) {
    savedOptions = options;
  }

  /**
   * Replaces the shared options and saves their six boolean flags to the global properties. The
   * search and replace text are not saved here.
   */
  public static void setSavedOptions(SearchOptions savedOptions) {
    SearchManager.savedOptions = savedOptions;
    caseSensitiveProperty.setBoolean(SearchManager.savedOptions.caseSensitive);
    forwardProperty.setBoolean(SearchManager.savedOptions.forwardSearch);
    fromCursorProperty.setBoolean(SearchManager.savedOptions.fromCursor);
    globalSearchProperty.setBoolean(SearchManager.savedOptions.globalSearch);
    regExpProperty.setBoolean(SearchManager.savedOptions.regExp);
    wholeWordsOnlyProperty.setBoolean(savedOptions.wholeWordsOnly);
  }
}
