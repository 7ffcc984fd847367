package com.borland.primetime.editor;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.editor.SearchPathDialog;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.IdeFiles;
import com.borland.primetime.ide.Message;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.util.RegularExpression;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.StyleConstants;

import junit.framework.TestCase;

/**
 * The text editor's jobs in the main window: undo and redo, bookmarks, search and replace, find in
 * path, go to line, colours and display options.
 */
public class EditorTest extends TestCase
{
  public EditorTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    IdeFiles.closeAll();
  }

  /**
   * Modifier masks for the key presses below.
   */
  static final int CTRL = InputEvent.CTRL_MASK, SHIFT = InputEvent.SHIFT_MASK;

  EditorPane editor;

  void open(String name, String text) throws Exception
  {
    // The CUA keymap gives the Ctrl bindings these tests press (Z, Shift+Z, 1, E, F, R, G, F3)
    // their meaning.
    KeymapTest.useKeymap("CUA");
    editor = IdeFiles.editor(IdeFiles.open(name, text));
  }

  void caret(int offset) throws Exception
  {
    IdeFiles.text(editor, null, offset);
  }

  void press(int key, int modifiers) throws Exception
  {
    IdeFiles.press(editor, key, modifiers);
  }

  void type(String text) throws Exception
  {
    IdeFiles.type(editor, text);
  }

  int line() throws Exception
  {
    return editor.getLineNumber(editor.getCaretPosition());
  }

  public void testTypingUndoAndRedo() throws Exception
  {
    open("undo.txt", "\n");
    type("ab");
    press(KeyEvent.VK_HOME, 0);
    type("X");
    assertEquals("Xab\n", editor.getText());
    // The last typing is undone at once; the step before it first shows where it ended.
    press(KeyEvent.VK_Z, CTRL);
    assertEquals("ab\n", editor.getText());
    press(KeyEvent.VK_Z, CTRL);
    assertEquals("ab\n", editor.getText());
    // Offset 2 is the end of "ab".
    assertEquals(2, editor.getCaretPosition());
    press(KeyEvent.VK_Z, CTRL);
    assertEquals("\n", editor.getText());
    // Ctrl+Shift+Z redoes the undone typing.
    press(KeyEvent.VK_Z, CTRL | SHIFT);
    assertEquals("ab\n", editor.getText());
    // Edit | Undo goes to the editor that has the focus.
    final Browser browser = IdeTestSupport.browser();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.toFront();
        editor.requestFocusInWindow();
      }
    });
    // Focus arrives asynchronously; waits up to 50 × 20 ms = 1 s for it, since the menu's Undo
    // acts on the focused editor.
    for (int i = 0; i < 50 && !editor.isFocusOwner(); i++)
      Thread.sleep(20);
    IdeFiles.clickMenu("Edit", Browser.DELEGATE_Undo);
    assertEquals("\n", editor.getText());
  }

  public void testBookmarks() throws Exception
  {
    open("marks.txt", "one\ntwo\nthree\n");
    caret(5);
    press(KeyEvent.VK_1, CTRL | SHIFT);
    // The bookmark keeps to its text when lines are added above it.
    caret(0);
    type("zero");
    press(KeyEvent.VK_ENTER, 0);
    caret(0);
    press(KeyEvent.VK_1, CTRL);
    assertEquals(3, line());
    assertTrue(hasBookmark(3));
    assertTrue(!hasBookmark(2));
    // Setting it again on its own line takes it away.
    press(KeyEvent.VK_1, CTRL | SHIFT);
    assertTrue(!hasBookmark(3));
    caret(0);
    press(KeyEvent.VK_1, CTRL);
    assertEquals(1, line());
  }

  /** True if a bookmark stands in the gutter on the 1-based line. */
  boolean hasBookmark(int line)
  {
    // The document's marks are indexed from 0, hence line - 1.
    LineMark[] marks = ((EditorDocument)editor.getDocument()).getLineMarks(line - 1);
    for (int i = 0; i < marks.length; i++) {
      if (marks[i] instanceof GutterMark)
        return true;
    }
    return false;
  }

  /** Presses Ctrl and the key (later, as it opens a modal dialog) and waits for the dialog. */
  java.awt.Window dialog(final int key, Class type) throws Exception
  {
    // Posted for later because the key opens a modal dialog, whose show does not return until it
    // closes; this thread must go on to wait for the window.
    IdeFiles.later(new Runnable() {
      public void run() {
        editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), CTRL,
                                          key, KeyEvent.CHAR_UNDEFINED));
      }
    });
    return IdeFiles.waitForWindow(type);
  }

  SearchDialog openSearchDialog(boolean replace) throws Exception
  {
    // Ctrl+R opens replace, Ctrl+F find.
    return (SearchDialog)dialog(replace ? KeyEvent.VK_R : KeyEvent.VK_F, SearchDialog.class);
  }

  static void fill(final SearchDialog dialog, final String search, final String replace) throws Exception
  {
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JComboBox)IdeFiles.find(dialog, JComboBox.class, 0)).getEditor().setItem(search);
        if (replace != null)
          ((JComboBox)IdeFiles.find(dialog, JComboBox.class, 1)).getEditor().setItem(replace);
        // Every check box is cleared so options left by earlier searches (case, whole words and
        // the like) do not carry over; the loop ends at the first index with no box.
        for (int i = 0; IdeFiles.find(dialog, JCheckBox.class, i) != null; i++)
          ((JCheckBox)IdeFiles.find(dialog, JCheckBox.class, i)).setSelected(false);
      }
    });
  }

  /**
   * Opens the find (or replace) dialog, fills it, picks radios 124 and 122 to search from the
   * cursor, clicks the button and answers the NoMatchSearchDialog that follows with 231.
   */
  void searchFromCursorAndWrap(boolean replace, String search, String replacement, int button)
    throws Exception
  {
    final SearchDialog dialog = openSearchDialog(replace);
    fill(dialog, search, replacement);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        IdeFiles.findRadio(dialog, EditorStrings.getString(124)).setSelected(true);
        IdeFiles.findRadio(dialog, EditorStrings.getString(122)).setSelected(true);
      }
    });
    // Clicked later because the click opens the modal NoMatchSearchDialog.
    IdeFiles.clickLater(dialog, EditorStrings.getString(button));
    NoMatchSearchDialog wrap = (NoMatchSearchDialog)IdeFiles.waitForWindow(NoMatchSearchDialog.class);
    IdeFiles.click(wrap, EditorStrings.getString(231));
  }

  public void testSearchAndReplace() throws Exception
  {
    open("search.txt", "cat dog\ncat bird\ncatalog\n");
    caret(0);
    SearchDialog find = openSearchDialog(false);
    fill(find, "bird", null);
    IdeFiles.click(find, EditorStrings.getString(128));
    assertEquals("bird", editor.getSelectedText());
    assertEquals(2, line());

    // Search Again finds the next match from the caret.
    caret(0);
    find = openSearchDialog(false);
    fill(find, "cat", null);
    IdeFiles.click(find, EditorStrings.getString(128));
    // The first "cat" is selected with the caret at its end, 0 + 3 = 3; F3 finds the one at 8 and
    // leaves the caret at 11.
    assertEquals(3, editor.getCaretPosition());
    press(KeyEvent.VK_F3, 0);
    assertEquals(11, editor.getCaretPosition());

    // Replace All replaces every match as one step that a single undo takes back.
    caret(0);
    SearchDialog replace = openSearchDialog(true);
    fill(replace, "cat", "cow");
    IdeFiles.click(replace, EditorStrings.getString(213));
    // "catalog" changes too, as whole words only was cleared.
    assertEquals("cow dog\ncow bird\ncowalog\n", editor.getText());
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        editor.undo(false);
      }
    });
    assertEquals("cat dog\ncat bird\ncatalog\n", editor.getText());
  }

  public void testSearchFromTheCursorWrapsWhenAsked() throws Exception
  {
    open("wrap.txt", "cat\ndog\n");
    // Offset 4 is the start of "dog"; no "cat" follows, so the search reaches the end and must
    // wrap.
    caret(4);
    searchFromCursorAndWrap(false, "cat", null, 128);
    assertEquals("cat", editor.getSelectedText());
    assertEquals(0, editor.getSelectionStart());

    // Replace from the cursor replaces the match found after wrapping.
    caret(4);
    searchFromCursorAndWrap(true, "cat", "cow", 208);
    assertEquals("cow\ndog\n", editor.getText());
  }

  public void testIncrementalSearch() throws Exception
  {
    open("incremental.txt", "cat dog cow\ndoge\n");
    caret(0);
    // Ctrl+E starts incremental search; "do" first matches in "cat dog" at 4.
    press(KeyEvent.VK_E, CTRL);
    type("do");
    assertEquals("do", editor.getSelectedText());
    assertEquals(4, editor.getSelectionStart());
    type("g");
    assertEquals(4, editor.getSelectionStart());
    // The search key finds the next match; Backspace takes a character back.
    press(KeyEvent.VK_E, CTRL);
    assertEquals(12, editor.getSelectionStart());
    assertEquals("dog", editor.getSelectedText());
    type("x");
    // "dogx" matches nothing, so the match stays at 12.
    assertEquals(12, editor.getSelectionStart());
    press(KeyEvent.VK_BACK_SPACE, 0);
    assertEquals("dog", editor.getSelectedText());
    press(KeyEvent.VK_ENTER, 0);
    // Enter ends the search and leaves the text unchanged.
    assertEquals("cat dog cow\ndoge\n", editor.getText());
    // Once ended, typing edits the text again.
    type("!");
    // The "!" replaces the selected "dog" at 12, leaving "!e".
    assertEquals("cat dog cow\n!e\n", editor.getText());
    // The backspaced "x" is not kept in the saved search text.
    assertEquals("dog", SearchManager.getSavedOptions().getSearchText());
  }

  public void testSearchOptions() throws Exception
  {
    SearchOptions options = new SearchOptions();
    options.setSearchText("cat");
    char[] text = "Cat cats cat".toCharArray();
    // Case-insensitive by default, so "Cat" at 0; case-sensitive gives "cats" at 4; whole words
    // gives "cat" at 9.
    assertEquals(0, SearchManager.search(text, options, 0, text.length).getStartIndex());
    options.setCaseSensitive(true);
    assertEquals(4, SearchManager.search(text, options, 0, text.length).getStartIndex());
    options.setWholeWordsOnly(true);
    assertEquals(9, SearchManager.search(text, options, 0, text.length).getStartIndex());
    options.setForwardSearch(false);
    options.setWholeWordsOnly(false);
    assertEquals(9, SearchManager.search(text, options, 0, text.length).getStartIndex());
    // Backwards, the search stays before index 9, so the "cat" in "cats" at 4 is found.
    assertEquals(4, SearchManager.search(text, options, 0, 9).getStartIndex());
    options.setForwardSearch(true);
    options.setSearchText("c?t");
    // With regular expressions off, "c?t" is taken literally and is in no place of the text.
    assertTrue(SearchManager.search(text, options, 0, text.length) == RegularExpression.NO_MATCH);
    options.setRegExp(true);
    // Here "?" stands for one character; with case still on, the first match is "cat" in "cats" at
    // 4, not "Cat" at 0.
    assertEquals(4, SearchManager.search(text, options, 0, text.length).getStartIndex());
  }

  /**
   * Search | Find in Path on a folder, its choices at their defaults but the text, filter and path:
   * the matching files of the folder and its subfolders, and none for a word that is in no file.
   */
  public void testFindInPath() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    File dir = IdeFiles.write("path/a.txt", "nothing\nneedle here\n").getParentFile();
    IdeFiles.write("path/b.txt", "no match\n");
    IdeFiles.write("path/sub/c.txt", "needle\nand needle\n");
    IdeFiles.write("path/d.java", "needle\n");
    JBProject project = ProjectTestSupport.newProject(ProjectTestSupport.newDir("find"), "jpx");
    ProjectTestSupport.open(browser, project);
    try {
      final Browser b = browser;
      // the entries of earlier searches leave first
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          // Entries from earlier searches are cleared so the list holds only the two searches
          // below.
          b.getMessageView().clearMessages(SearchManager.CATEGORY_SEARCH);
        }
      });
      findInPath(dir, "haystack");
      findInPath(dir, "needle");
      // Waits up to 100 × 50 ms = 5 s, until searching ends and there are four entries: two
      // headers and two files.
      for (int i = 0; i < 100 && (SearchManager.CATEGORY_SEARCH.isSearching() || IdeFiles.messages(browser.getMessageView(), SearchManager.CATEGORY_SEARCH).length < 4); i++)
        Thread.sleep(50);
      List found = Arrays.asList(IdeFiles.messages(browser.getMessageView(), SearchManager.CATEGORY_SEARCH));
      // "haystack" finds nothing. b.txt has no match, and d.java fails the *.txt filter, so only
      // a.txt and c.txt from the subfolder are listed.
      assertEquals("[Search for \"haystack\", Search for \"needle\",  c.txt,  a.txt]", found.toString());
      assertTrue(browser.isMessagePaneVisible());

      // Opening a file's entry lists its matching lines, which lead to the match in an editor.
      final Message c = IdeFiles.message(browser.getMessageView(), SearchManager.CATEGORY_SEARCH, "c.txt");
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          // Expanding the file's entry adds its matching lines under it.
          b.getMessageView().expandMessage(SearchManager.CATEGORY_SEARCH, c);
        }
      });
      found = Arrays.asList(IdeFiles.messages(browser.getMessageView(), SearchManager.CATEGORY_SEARCH));
      assertTrue(found.toString(), found.contains("  needle"));
      assertTrue(found.contains("  and needle"));
      final Message match = IdeFiles.message(browser.getMessageView(), SearchManager.CATEGORY_SEARCH, "and needle");
      IdeTestSupport.onEventThread(new Runnable() {
        public void run() {
          match.messageAction(b);
        }
      });
      editor = IdeFiles.editor(browser.getActiveNode());
      assertEquals("c.txt", browser.getActiveNode().getDisplayName());
      assertEquals("needle", editor.getSelectedText());
      assertEquals(2, line());
    }
    finally {
      ProjectTestSupport.close(browser, project);
    }
  }

  /** Opens Search | Find in Path, types the text, the filter *.txt and the folder as its path, and clicks OK. */
  static void findInPath(final File dir, final String text) throws Exception
  {
    // Posted for later because the menu opens a modal dialog; the exception is wrapped since run()
    // cannot throw it.
    IdeFiles.later(new Runnable() {
      public void run() {
        try {
          IdeFiles.clickMenu("Search", JBuilderActions.ACTION_SearchSourcePath);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    final java.awt.Window dialog = IdeFiles.waitForWindow(SearchPathDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.labeled(dialog, "Text to find:")).setText(text);
        ((JTextField)UiTestSupport.labeled(dialog, "File filters:")).setText("*.txt");
        IdeFiles.findRadio(dialog, "Specified path:").setSelected(true);
        ((JComboBox)IdeFiles.find(dialog, JComboBox.class, 2)).getEditor().setItem(dir.getPath());
      }
    });
    IdeFiles.click(dialog, "OK");
  }

  public void testGoToLine() throws Exception
  {
    open("lines.txt", "1\n2\n3\n4\n5\n");
    caret(0);
    // Ctrl+G opens Go to Line.
    final GotoLineDialog dialog = (GotoLineDialog)dialog(KeyEvent.VK_G, GotoLineDialog.class);
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)IdeFiles.find(dialog, JTextField.class, 0)).setText("4");
      }
    });
    IdeFiles.click(dialog, "OK");
    assertEquals(4, line());
    assertTrue(!dialog.isShowing());
  }

  /** In a child JVM on a new settings folder: the colours of the first editor the IDE opens. */
  public static void main(String[] args) throws Exception
  {
    EditorPane first = IdeFiles.editor(IdeFiles.open("first.txt", "text\n"));
    System.out.println("colours " + first.getBackground().getRGB() + " " + first.getForeground().getRGB());
    System.exit(0);
  }

  public void testColoursAndDisplayOptions() throws Exception
  {
    // The first editor shows the "defaults" scheme: black on white.
    String out = IdeFiles.child(ProjectTestSupport.newDir("colours"), EditorTest.class, "first");
    assertTrue(out, out.indexOf("colours " + Color.white.getRGB() + " " + Color.black.getRGB()) >= 0);
    open("colours.txt", "text\n");
    final PropertyPage colours = new ColorPropertyGroup().getPageFactory(EditorManager.EDITOR_TOPIC).createPropertyPage();
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        colours.readProperties();
        JComboBox schemes = (JComboBox)IdeFiles.find(colours, JComboBox.class, 0);
        schemes.setSelectedItem(EditorStrings.getString(307));
        colours.writeProperties();
      }
    });
    try {
      // The "whitespace" style's background is the editor's background.
      Color back = StyleConstants.getBackground(EditorManager.getStyleContext().getStyle("whitespace"));
      // The scheme chosen by the page is stored as "twilight".
      assertEquals("twilight", ColorPropertyGroup.CURRENT_SCHEME.getValue());
      assertEquals(back, editor.getBackground());
      assertTrue(!back.equals(Color.white));
    }
    finally {
      // The default scheme is restored and read again so the open editor turns white again, as
      // checked after the finally block.
      ColorPropertyGroup.CURRENT_SCHEME.setValue("defaults");
      ColorPropertyGroup.readProperties();
    }
    assertEquals(Color.white, editor.getBackground());

    final DisplayPropertyPage display = (DisplayPropertyPage)new DisplayPropertyGroup()
      .getPageFactory(EditorManager.EDITOR_TOPIC).createPropertyPage();
    final boolean[] valid = new boolean[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        display.readProperties();
        display.marginField.getEditor().setItem("100");
        display.fontSizeCombo.setSelectedItem("16");
        // Checked before writing, so a margin of 100 and a size of 16 must both be accepted.
        valid[0] = display.isPageValid();
        display.writeProperties();
      }
    });
    try {
      assertTrue(valid[0]);
      assertEquals(100, EditorManager.getRightMargin());
      assertEquals(16, editor.getFont().getSize());
    }
    finally {
      // Puts back a margin of 80 and a size of 12, then reads them again so later tests get them.
      DisplayPropertyGroup.RIGHT_MARGIN.setInteger(80);
      DisplayPropertyGroup.FONT_SIZE.setInteger(12);
      DisplayPropertyGroup.readProperties();
    }
  }
}
