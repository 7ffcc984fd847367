package com.borland.primetime.editor;

import com.borland.primetime.util.RegularExpression;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Incremental search in an editor. While it runs, each typed character extends
 * the text searched for and the next match (in the saved direction) is selected;
 * Backspace takes the last character back; the key of the incremental search
 * action finds the next match. Enter, Escape, any other key, a click or the loss
 * of focus ends the search, leaving the caret on the last match.
 */
public class IncrementalSearchHandler implements KeyListener, FocusListener
{
  private EditorPane editor;
  private SearchOptions options;
  private StringBuffer text = new StringBuffer();
  /**
   * Where each match stood before the last character was added, for Backspace.
   */
  private ArrayList positions = new ArrayList();
  private int origin;
  /**
   * True when the last search found nothing; the status shows another message and a beep sounds.
   */
  private boolean failing;
  private MouseAdapter mouseListener = new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)
    {
      end();
    }
  };

  public IncrementalSearchHandler(EditorPane editor)
  {
    this.editor = editor;
    // A SearchOptions of its own, so forcing plain text and global search below affects only this
    // search.
    options = new SearchOptions(SearchManager.getSavedOptions());
    options.setRegExp(false);
    options.setGlobalSearch(true);
    // Where the caret goes back when the search text becomes empty.
    origin = editor.getSelectionStart();
    editor.addKeyListener(this);
    editor.addFocusListener(this);
    editor.addMouseListener(mouseListener);
    showStatus();
  }

  private void showStatus()
  {
    EditorManager.showStatusMessage(editor, EditorStrings.getString(failing ? 159 : 157) + text, false, false);
  }

  /**
   * Finds the text from start (forward) or before start (backward) and selects the
   * match; the search fails when there is none.
   */
  private void find(int start)
  {
    // With no text there is nothing to match: the failure clears and the caret returns to the
    // origin.
    if (text.length() == 0)
    {
      failing = false;
      editor.setCaretPosition(origin);
      showStatus();
      return;
    }
    options.setSearchText(text.toString());
    int length = editor.getDocument().getLength();
    // Forward searches from start to the end; backward searches the text before start. Both bounds
    // are clipped to the document length.
    RegularExpression.MatchResult result = options.isForwardSearch() ?
      SearchManager.search(editor.getDocument(), options, Math.min(start, length), length) :
      SearchManager.search(editor.getDocument(), options, 0, Math.min(start, length));
    failing = result == RegularExpression.NO_MATCH;
    if (!failing)
    {
      // The caret is put on the match start and then moved to its end, leaving the match selected.
      editor.gotoOffset(result.getStartIndex(), false, EditorPane.ONETHIRD_IF_OFFSCREEN);
      editor.moveCaretPosition(result.getStartIndex() + result.getLength());
    }
    else
      editor.getToolkit().beep();
    showStatus();
  }

  private void findNext()
  {
    // Steps one character past the current match so it is not found again; the max keeps the
    // offset from going below 0.
    int start = options.isForwardSearch() ? editor.getSelectionStart() + 1 : editor.getSelectionEnd() - 1;
    find(Math.max(0, start));
  }

  private boolean isSearchKey(KeyEvent e)
  {
    Keymap keymap = editor.getKeymap();
    Action action = keymap != null ? keymap.getAction(KeyStroke.getKeyStrokeForEvent(e)) : null;
    if (action instanceof TrackingKeymap.TrackingAction)
      action = ((TrackingKeymap.TrackingAction) action).getAction();
    return action instanceof EditorActions.IncrementalSearchAction;
  }

  public void keyPressed(KeyEvent e)
  {
    int code = e.getKeyCode();
    switch (code)
    {
      // Modifier keys alone neither extend nor end the search.
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_META:
        return;
      case KeyEvent.VK_BACK_SPACE:
        e.consume();
        if (text.length() > 0)
        {
          text.setLength(text.length() - 1);
          // Each typed character pushed one position, so removing the last one returns to where
          // the shorter text matched.
          int start = positions.size() > 0 ? ((Integer) positions.remove(positions.size() - 1)).intValue() : origin;
          editor.setCaretPosition(start);
          find(options.isForwardSearch() ? start : start + text.length());
        }
        return;
      case KeyEvent.VK_ENTER:
      case KeyEvent.VK_ESCAPE:
        e.consume();
        end();
        return;
      default:
    }
    if (isSearchKey(e))
    {
      e.consume();
      findNext();
      return;
    }
    // Keys with Ctrl, Alt or Meta and action keys (arrows, function keys...) end the search; other
    // plain keys reach keyTyped.
    boolean plain = (e.getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.META_MASK)) == 0;
    if (!plain || e.isActionKey())
      end();
  }

  public void keyTyped(KeyEvent e)
  {
    char c = e.getKeyChar();
    // Control characters are consumed so their typed events (Enter, Backspace...) do not change
    // the text; chords are left to the editor.
    if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) ||
        (e.getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK | KeyEvent.META_MASK)) != 0)
    {
      if (Character.isISOControl(c))
        e.consume();
      return;
    }
    e.consume();
    int start = editor.getSelectionStart();
    // Saved before the text grows so Backspace can come back here.
    positions.add(new Integer(start));
    text.append(c);
    // Backward, the end bound is one past the selection so the current match, extended by one
    // character, can still be found in place: "ab" at 10 to 12 plus "c" searches before 13.
    find(options.isForwardSearch() ? start : editor.getSelectionEnd() + 1);
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    end();
  }

  /**
   * Ends the search; the text found becomes the saved search text.
   */
  private void end()
  {
    // Once the listeners are gone, no further key, click or focus loss reaches this handler.
    editor.removeKeyListener(this);
    editor.removeFocusListener(this);
    editor.removeMouseListener(mouseListener);
    if (text.length() > 0)
    {
      SearchOptions saved = SearchManager.getSavedOptions();
      saved.setSearchText(text.toString());
      SearchManager.addSearchText(text.toString());
    }
    // A single space clears the status message.
    EditorManager.showStatusMessage(editor, " ", false, false);
  }
}
