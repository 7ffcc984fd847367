package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.im.InputContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The viewer for an EditorDocument.
 */
public class EditorPane extends JEditorPane implements PropertyChangeListener, FocusListener {

  /**
   * Line highlight shown by gotoOffset and setHighlight; temporaryMark starts out as this same
   * instance, so the pane always has a mark to remove.
   */
  protected HighlightMark highlightMark = new HighlightMark();

  /**
   * Shared by every EditorPane; once a provider is registered, it replaces the default tooltip
   * lookup for all panes.
   */
  protected static ToolTipProvider toolTipProvider;

  /**
   * Lets holders refer to this pane without keeping it alive. The reference is created in the
   * constructor, so it is null only while the constructor is still running.
   */
  public WeakReference getReference() {
    return editorRef;
  }

  public static void registerToolTipProvider(ToolTipProvider provider) {
    toolTipProvider = provider;
  }

  public String getToolTipText(MouseEvent mouseEvent) {
    String toolTipText;

    if (toolTipProvider != null) {
      toolTipText = toolTipProvider.getToolTipText(mouseEvent);
    } else {
      toolTipText = super.getToolTipText(mouseEvent);
    }

    return toolTipText;
  }

  /**
   * Never null once constructed. Only one temporary mark is shown per pane at a time; setting a
   * new one removes the old one from the document.
   */
  protected LineMark temporaryMark;

  /**
   * State of the modal keymap, if one is in use.
   */
  public ModalKeymap.ModeStateInfo keymapStateInfo;

  /**
    * True if popups should be enabled for this EditorPane.
    */
  protected boolean popupEnabled;

  /**
   * Public flag that key handling outside this class reads and writes; it starts false.
   */
  public boolean processedKeyPressed;

  /**
    * Scroll the top of the page to line number.
    */
  public void setTopLine(int line) {
    // Lines are the children of the default root element, so count is the number of lines. An
    // empty document still has one.
    Document document = getDocument();
    Element de = document.getDefaultRootElement();
    int count = de.getElementCount();
    Rectangle visibleRect = new Rectangle();
    computeVisibleRect(visibleRect);

    // Clamp so the last page is filled rather than scrolling past the end. For example, with 100
    // lines and 20 visible, line 95 becomes 80. fontHeight must already be set by setFont, or this
    // divides by zero.
    line = Math.min(line, count - visibleRect.height / fontHeight);
    if (line < 1) {  // Don't scroll past beginning of doc.
      line = 1;
    }

    // Without an enclosing viewport there is nothing to scroll, and the call does nothing. Line N
    // starts at pixel (N-1)*fontHeight.
    if (getParent() instanceof JViewport) {
      ((JViewport) getParent()).setViewPosition(new Point(0, (line - 1) * fontHeight));
    }
  }

  /**
    * Get the top row.
    * @returns row number
    */
  public int getTopLine() {
    // Returns 0 when not in a viewport and also when scrolled to the very top, so 0 and line 1
    // both mean the start of the document.
    if (getParent() instanceof JViewport) {
      Point point = ((JViewport) getParent()).getViewPosition();
      if (point.y > 0) {
        return (point.y / fontHeight + 1);
      }
    }

    return 0;
  }

  /**
   * Select n characters.
   * @param n     number of characters to select
   */
  public void selectCharacters(int n) {
    // A negative n selects backward. The mark stays where it is and only the dot moves.
    moveCaretPosition(getCaretPosition() + n);
  }

  /**
   * Get the document offset (caret position) for the line and column.
   *
   * @param line    line number, 1-based
   * @param column  column number, 1-based
   * @returns caret position for specified line and column
   */
  public int calcCaretPosition(int line, int column) {
    Document document = getDocument();
    Element de = document.getDefaultRootElement();
    int count = de.getElementCount();
    // Out-of-range lines are clamped into 1..count instead of failing, so callers can pass rough
    // line numbers.
    if (line >= count) {
      line = count;
    }
    if (line <= 0) {
      line = 1;
    }

    Element element = de.getElement(line - 1);
    int offset = element.getStartOffset();
    int docEnd = element.getEndOffset();
    // A column beyond the end of the line lands on the last character of the line, usually its
    // newline. For example, a line spanning offsets 10..15 with column 9 gives 14.
    if ((offset + column - 1) >= docEnd) {
      if (docEnd != 0) {
        docEnd--;
      }
      return docEnd;
    } else {
      return offset + column - 1;
    }
  }

  /**
   * Set the caret position to a line & column.
   * @param line    line number, 1-based
   * @param column  horizontal offset
   */
  public void setCaretPosition(int line, int column) {
    int pos = calcCaretPosition(line, column);
    // Scroll first so the target line is on screen, then place the caret. The scroll does not
    // highlight the line.
    gotoLine(getLineNumber(pos), false, ONETHIRD_IF_NEAR_EDGE);
    setCaretPosition(pos);
  }

  /**
   * Replace any selected text, and then insert a string at a line & column, updating the caret position.
   * @param line    line number, 1-based
   * @param column  horizontal offset
   */
  public void insertAt(final int line, final int column, String text) {
    // With no selection this is a plain insert at the position, because replaceSelection only
    // replaces a non-empty selection.
    setCaretPosition(calcCaretPosition(line, column));
    replaceSelection(text);
  }

  /**
   * Replace any selected text, and then insert a string at a given offset, updating the caret position.
   * @param offset
   */
  public void insertAt(int offset, String text) {
    setCaretPosition(offset);
    replaceSelection(text);
  }

  /**
    * Get the contents of a text line.
    * @param lineno  line number, 1-based
    * @returns text of line, or null if can't be found
    */
  public String getTextLine(int lineno) {
    Document document = getDocument();
    Element de = document.getDefaultRootElement();
    int count = de.getElementCount();
    if ((lineno >= 1) && (lineno <= count)) {
      Element element = de.getElement(lineno - 1);
      int offset = element.getStartOffset();
      int docEnd = element.getEndOffset();
      String text = null;
      try {
        // The text includes the trailing newline, and for the last line the document's implicit
        // end character. If getText fails, the result is null, the same as an out-of-range line.
        text = getText(offset, (docEnd - offset));
      } catch (BadLocationException e) {
      }
      return text;
    } else {
      return null;
    }
  }

  /**
   * Get the column number the caret is on.
   * @returns column number, where 1st column == 1
   */
  public int getColumnNumber(int position) {
    Document document = getDocument();
    Element element = document.getDefaultRootElement();
    // getElementIndex clamps out-of-range positions to the first or last line, so every position
    // maps to some line.
    int line = element.getElementIndex(position);

    Element leaf = element.getElement(line);
    int start = leaf.getStartOffset();
    int column = position - start + 1;   // Columns start at 1

    return column;
  }

  /**
   * Get the line number the caret is on.
   * @returns line number, where 1st line == 1
   */
  public int getLineNumber(int position) {
    Document document = getDocument();
    Element element = document.getDefaultRootElement();
    return element.getElementIndex(position) + 1;  // Lines start at 1
  }

// -------------- Goto ---------------
  /**
    * Go to a specific place in the text.
    * @param line     line number, 1-based
    * @param column   column number, 1-based
    */
  public void gotoPosition(int line, int column) {
    gotoPosition(line, column, false, ONETHIRD_ALWAYS);
  }

  /**
    * Go to a specific place in the text.
    * @param line        line number, 1-based
    * @param column      column number, 1-based
    * @param showHilite  true to highlight the line
    */
  public void gotoPosition(int line, int column, boolean showHilite) {
    int pos = calcCaretPosition(line, column);
    gotoOffset(pos, showHilite, ONETHIRD_ALWAYS, 0, 0);
  }

  /**
    * Go to a specific place in the text.
    * @param line        line number, 1-based
    * @param column      column number, 1-based
    * @param showHilite  true to highlight the line
    * @param viewMode    mode for positioning
    *                    <pre>
    *                    CENTER_ALWAYS
    *                    CENTER_IF_NEAR_EDGE
    *                    CENTER_IF_OFFSCREEN
    *                    ONSCREEN
    *                    ONETHIRD_ALWAYS
    *                    ONETHIRD_IF_NEAR_EDGE
    *                    ONETHIRD_IF_OFFSCREEN
    *                    TWOTHIRD_ALWAYS
    *                    TWOTHIRD_IF_NEAR_EDGE
    *                    TWOTHIRD_IF_OFFSCREEN
    *                    NOT_OUT_OF_BOUNDS
    *                    </pre>
    */
  public void gotoPosition(int line, int column, boolean showHilite, int viewMode) {
    int pos = calcCaretPosition(line, column);
    gotoOffset(pos, showHilite, viewMode, 0, 0);
  }

  /**
   * Go to a specified line number.
   * @param lineno   line number, 1-based
   */
  public void gotoLine(int lineno) {
    gotoLine(lineno, true, ONETHIRD_ALWAYS);
  }

  /**
   * Go to a specified line number.
   * @param lineno      line number, 1-based
   * @param showHilite  true to highlight the line
   */
  public void gotoLine(int lineno, boolean showHilite) {
    gotoLine(lineno, showHilite, ONETHIRD_ALWAYS);
  }

  /**
   * Go to a specified line number.
   * @param lineno      line number, 1-based
   * @param showHilite  true to highlight the line
   * @param viewMode    mode for positioning
   *                    <pre>
   *                    CENTER_ALWAYS
   *                    CENTER_IF_NEAR_EDGE
   *                    CENTER_IF_OFFSCREEN
   *                    ONSCREEN
   *                    ONETHIRD_ALWAYS
   *                    ONETHIRD_IF_NEAR_EDGE
   *                    ONETHIRD_IF_OFFSCREEN
   *                    TWOTHIRD_ALWAYS
   *                    TWOTHIRD_IF_NEAR_EDGE
   *                    TWOTHIRD_IF_OFFSCREEN
   *                    NOT_OUT_OF_BOUNDS
   *                    </pre>
   */
  public void gotoLine(int lineno, boolean showHilite, int viewMode) {
    Document nodes = getDocument();
    Element de = nodes.getDefaultRootElement();
    // No clamping here, unlike calcCaretPosition. A lineno outside 1..count makes getElement
    // return null and this throws.
    int pos = de.getElement(lineno - 1).getStartOffset();
    gotoOffset(pos, showHilite, viewMode, 0, 0);
  }

  /**
   * Go to a specified offset into the text;
   * places the caret there.
   * @param offset  number of characters to go before
   */
  public void gotoOffset(int offset) {
    gotoOffset(offset, false, ONETHIRD_ALWAYS, 0, 0);
  }

  /**
   * Go to a specified offset into the text;
   * positions the caret there.
   * @param offset      number of characters to go before
   * @param showHilite    draw highlighting
   */
  public void gotoOffset(int offset, boolean showHilite) {
    gotoOffset(offset, showHilite, ONETHIRD_ALWAYS, 0, 0);
  }

  /**
    * Go to a specified offset into the text.
    * @param offset        text offset to place cursor on
    * @param showHilite    draw highlighting
    * @param viewMode      mode for positioning
    *                      <pre>
    *                      CENTER_ALWAYS
    *                      CENTER_IF_NEAR_EDGE
    *                      CENTER_IF_OFFSCREEN
    *                      ONSCREEN
    *                      ONETHIRD_ALWAYS
    *                      ONETHIRD_IF_NEAR_EDGE
    *                      ONETHIRD_IF_OFFSCREEN
    *                      TWOTHIRD_ALWAYS
    *                      TWOTHIRD_IF_NEAR_EDGE
    *                      TWOTHIRD_IF_OFFSCREEN
    *                      NOT_OUT_OF_BOUNDS
    *                      </pre>
    * @param ins           range of lines to highlight is inserted or deleted
    * @param insMax        range of lines to highlight is inserted or deleted
   */
  public void gotoOffset(int offset, boolean showHilite, int viewMode, int ins, int insMax) {
    Document nodes = getDocument();

    Element de = nodes.getDefaultRootElement();
    // getElementIndex never returns out of range, so the bounds check below does not fail for
    // ordinary offsets. It guards the 1-based conversion.
    int line = de.getElementIndex(offset);
    line++;
    Element element = de.getElement(line - 1);
    int count = de.getElementCount();
    if ((line < 1) || (line > count)) {
      return;
    }

    Rectangle vr = new Rectangle();
    computeVisibleRect(vr);
    // topLine is 0-based, from pixels, while line is 1-based. The edge tests below mix the two, so
    // they are off by one line.
    int topLine = vr.y / fontHeight;
    int countVisible = vr.height / fontHeight;

    // The caret line is placed countVisible/divisor lines below the new top. For example, with 30
    // visible lines and divisor 3.0, line 100 gets top 90.
    double divisor = 0.0;
    // Lines from the top or bottom edge that count as being near it
    int nearEdge = 0;
    // Determine the new top scrolled line; -1 means position by divisor
    int newTop = -1;
    // "ALWAYS" modes reposition even when the line is already well inside the view.
    boolean always = false;
    switch (viewMode) {
      case CENTER_ALWAYS :
        divisor = 2.0;
        always = true;
        break;
      // NEAR_EDGE modes also reposition when the line is within LINE_PADDING lines of the top or
      // bottom edge. IF_OFFSCREEN modes use zero padding, so only a line outside the view triggers
      // a move.
      case CENTER_IF_NEAR_EDGE :
        divisor = 2.0;
        nearEdge = LINE_PADDING;
        break;
      case CENTER_IF_OFFSCREEN :
        divisor = 2.0;
        break;
      case ONETHIRD_ALWAYS :
        divisor = 3.0;
        always = true;
        break;
      case ONETHIRD_IF_NEAR_EDGE :
        divisor = 3.0;
        nearEdge = LINE_PADDING;
        break;
      case ONETHIRD_IF_OFFSCREEN :
        divisor = 3.0;
        break;
      case TWOTHIRD_ALWAYS :
        divisor = 1.5;
        always = true;
        break;
      case TWOTHIRD_IF_NEAR_EDGE :
        divisor = 1.5;
        nearEdge = LINE_PADDING;
        break;
      case TWOTHIRD_IF_OFFSCREEN :
        divisor = 1.5;
        break;
      // Only scrolls when the caller passes a positive insert range. Otherwise newTop stays -1,
      // and since divisor is 0 and always is false, the step after the switch can still divide by
      // zero when the line is off screen.
      case NOT_OUT_OF_BOUNDS :
        // If lines are being inserted or removed above the top of the screen or
        // below the bottom of the screen, we don't need to scroll...
        // ...otherwise, check to see if topLine is located above the inserts/removes
        // (we don't handle the case where the topline was in the middle))
        if (ins > 0 && insMax > 0 &&
            (line <= topLine || line >= topLine + countVisible ||
            line >= topLine + ins && line <= topLine + insMax)) {
          // See if we have more insert lines above the caret line than below
          if (ins >= countVisible - insMax) {
            // skip topLine above inserts
            newTop = Math.max(1, line - LINE_PADDING);
          } else {
            // align top both above and 'just above' the top of the inserts -
            // visually pleasing
            newTop = Math.max(1, line - insMax - LINE_PADDING);
          }
        }
        break;
      // ONSCREEN and CENTER_NEVER (both 4) land here. The scroll is just enough to keep
      // LINE_PADDING lines of context around the caret line.
      default :
        int viewRangeTop = Math.max(1, line - LINE_PADDING);
        int viewRangeBottom = Math.min(count, line + LINE_PADDING);
        if (viewRangeTop < topLine) { // too far up?
          // skip to topLine
          newTop = viewRangeTop;
        } else if (viewRangeBottom > topLine + countVisible) {
          // need to scroll down so caret stays visible
          // skip to caret-countVisible
          newTop = viewRangeBottom - countVisible;
        } else {
          // -2 marks "already visible, do not scroll". It also stops the divisor step below, which
          // only acts on -1.
          newTop = -2;
        }
        break;
    }

    // set newTop from viewMode
    if (newTop == -1 &&
        (always ||
        line < topLine + nearEdge ||
        line > topLine + countVisible - nearEdge)) {
      // Clamped to 1 so lines near the start of the document never ask for a top above line 1.
      newTop = Math.max(1, line - (int) ((float) countVisible / divisor));
    }

    if (newTop > 0) {
      // Scroll before moving the caret, so the caret's own scroll-to-visible finds the line
      // already in view and does not undo this placement.
      setTopLine(newTop);
    }

    // Now that we've arranged the text in the scroll pane, position the caret
    // (this makes the caret visible)
    setCaretPosition(offset);

    if (showHilite) {
      setHighlight(line);
    }
  }

  public void gotoOffset(int offset, boolean showHilite, int viewMode) {
    gotoOffset(offset, showHilite, viewMode, 0, 0);
  }

  /**
   * Get the number of lines in the document.
   */
  public int getLineCount() {
    Document doc = getDocument();
    Element element = doc.getDefaultRootElement();
    return element.getElementCount();
  }

  /**
   * Repaint a line.
   */
  public void repaintLine(int lineno) {
    if (lineno < 1 || lineno > getLineCount()) {
      return;
    }

    EditorDocument doc = (EditorDocument) getDocument();
    // Rows are 0-based in the document, so line N repaints row N-1.
    doc.fireRowsChanged(lineno - 1, lineno - 1);
  }

  /**
   * Clear the highlight represented by the temporary mark.
   */
  public void clearTemporaryMark() {
    EditorDocument doc = (EditorDocument) getDocument();

    // Detach this pane from the mark before removing it from the document. removeLineMark returns
    // -1 when the mark was not placed.
    temporaryMark.removeEditor();
    int oldIndex = doc.removeLineMark(temporaryMark);
    if (oldIndex != -1) {    // clear previous highlight
      repaintLine(oldIndex + 1);
    }
  }

  public void clearHighlight() {
    clearTemporaryMark();
  }

  /**
   * Show a highlight on the line, and set the highlight representation
   * to use the highlightMark LineMark.
   *
   * @param lineno    line number to highlight
   */
  public void setHighlight(int lineno) {
    setTemporaryMark(lineno, highlightMark);
  }

  /**
   * Show a temporary marker, and set the temporary marker representation
   * to use the marker LineMark.
   *
   * @param lineno    line number to highlight
   * @param newMark   mark to show on the line
   */
  public void setTemporaryMark(int lineno, LineMark newMark) {
    EditorDocument doc = (EditorDocument) getDocument();

    // The old mark is removed before the field is overwritten; otherwise it would stay in the
    // document with no reference left to clear it.
    temporaryMark.removeEditor();
    int oldIndex = doc.removeLineMark(temporaryMark);

    temporaryMark = newMark;
    temporaryMark.addEditor(this);
    int newIndex = doc.setLineMark(lineno - 1, temporaryMark);

    if (oldIndex != -1) {    // clear previous highlight
      repaintLine(oldIndex + 1);
    }

    // newIndex comes from setLineMark. If it were -1, this would call repaintLine(0), which
    // returns without doing anything.
    repaintLine(newIndex + 1);
  }

  public void propertyChange(PropertyChangeEvent event) {
    String propertyName = event.getPropertyName();

    if (propertyName.equals("font")) {
      setFont((Font) event.getNewValue());
    } else if (propertyName.equals("tabSize")) {
      EditorDocument nodes = (EditorDocument) getDocument();
      // Tab width changes how lines are laid out, so the views are rebuilt with updateUI, not just
      // repainted.
      nodes.changeTabSize(event.getNewValue());
      updateUI();
    } else if (propertyName.equals("rightMargin")) {
      repaint();
    } else if (propertyName.equals("visibleMargin")) {
      repaint();
    } else if (propertyName.equals("keymap")) {
      Keymap keymap = EditorManager.getKeymap();
      if (keymap instanceof ModalKeymap) {
        // Each pane keeps its own mode state for a modal keymap. The state is rebuilt whenever the
        // keymap changes, so it never belongs to the old map.
        keymapStateInfo = ((ModalKeymap) keymap).createStateInfo(this);
      } else {
        keymapStateInfo = null;
      }

      setKeymap(keymap);
    } else if (propertyName.equals("styleContext")) {
      updateColors();
      repaint();
    } else if (propertyName.equals("blinkCaret")) {
      if (EditorManager.isBooleanOptionValue("blinkCaret")) {
        // Blink rate is in milliseconds; 0 disables blinking.
        getCaret().setBlinkRate(500);
      } else {
        getCaret().setBlinkRate(0);
      }
    } else if (propertyName.equals("caret")) {
      // Rebuild the caret.
      Caret caret = EditorManager.getCaret();
      // The overridden setCaret carries the dot and mark over to the new caret, so the selection
      // survives the change.
      setCaret(caret);
    }
  }

  /**
   * Both are read once, when the class loads. A missing "user.language" property would make class
   * loading fail.
   */
  static final boolean notWindows = !System.getProperty("os.name").toLowerCase().startsWith("win");
  static final boolean isJapanese = System.getProperty("user.language").equals("ja");

  public void focusLost(FocusEvent fe) {
    // This only does something for Japanese, on non-win32 platform.
    if (!isJapanese) {
      return;
    }
    if (!notWindows) {
      return;
    }

    Window window;
    InputContext ic = null;

    // The input context is taken from the nearest enclosing Window. Ending composition commits any
    // pending input-method text before focus moves away.
    for (Component me = getParent(); me != null; me = me.getParent()) {
      if (me instanceof Window) {
        window = (Window) me;
        ic = window.getInputContext();
        break;
      }
    }

    if (ic != null) {
      ic.endComposition();
    }
  }

  public void focusGained(FocusEvent fe) {
    EditorAction.setFocusedEditor(this);
    // Focus coming back removes any temporary highlight left by an earlier goto.
    clearTemporaryMark();
  }


  /**
   * The pane keeps its own width rather than tracking the viewport, so long lines scroll
   * horizontally instead of wrapping.
   */
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    switch (orientation) {
      case SwingConstants.VERTICAL :
        // return a full page but in row chunks
        int r = visibleRect.height;
        // Rounded down to whole rows so a page scroll never leaves a partly shown line at the top.
        // For example, height 410 with fontHeight 16 gives 400.
        return r - (r % fontHeight);

      case SwingConstants.HORIZONTAL :
        return visibleRect.width;
      default :
        throw new IllegalArgumentException(EditorStrings.getString(154) + orientation);
    }
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    switch (orientation) {
      case SwingConstants.VERTICAL :
        return fontHeight;
      case SwingConstants.HORIZONTAL :
        return visibleRect.width / 10;
      default :
        throw new IllegalArgumentException(EditorStrings.getString(154) + orientation);
    }
  }

  public Dimension getPreferredSize() {
    Dimension base = super.getPreferredSize();
    // The preferred width is 1028 space-widths, far wider than any usual line, so horizontal
    // scrolling is always possible. The height still comes from the superclass.
    base.width = fontWidth * 1028; // some large width in # of pixels
    return base;
  }

  /**
   * Paste the clipboard.
   */
  public void paste() {
    Transferable contents = getToolkit().getSystemClipboard().getContents(this);
    if (contents != null) {
      try {
        // Line endings are normalised: CRLF becomes one LF, and a lone CR or a form feed becomes
        // LF. The output is never longer than the input, so a buffer of the input's length is
        // large enough.
        char[] chars = ((String) contents.getTransferData(DataFlavor.stringFlavor)).toCharArray();
        boolean lastSlashR = false;
        char nch, ch;
        char[] footage = new char[chars.length];
        int pos = 0;
        for (int i = 0; i < chars.length; i++) {
          nch = chars[i];
          // The LF of a CRLF pair is dropped; its CR was already written as LF.
          if (nch == '\n' && lastSlashR) {
            lastSlashR = nch == '\r';
            continue;
          } else {
            lastSlashR = nch == '\r';
          }
          ch = nch;
          if (ch == '\r') {
            ch = '\n';
          }
          if (ch == '\f') {
            ch = '\n';
          }
          footage[pos++] = ch;
        }
        // Any failure, including clipboard content that is not a string, only produces a beep.
        replaceSelection(new String(footage, 0, pos));
      } catch (Exception e) {
        getToolkit().beep();
      }
    }
  }

  public void replaceSelection(String content) {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }
    // With null and no selection there is nothing to delete, so no empty undo group is recorded.
    if (content == null && getCaret().getDot() == getCaret().getMark()) {
      return;
    }

    // The group makes the removal of the selection and the insertion undo as one step.
    startUndoGroup();
    super.replaceSelection(content);
    endUndoGroup();
  }

  /**
   * Replaces the character at the caret.
   */
  public void overwriteChar(String text) throws BadLocationException {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    // The last argument is an action type passed to the undo manager; 1 is used for inserts and
    // overwrites, 2 for deletes.
    doc.getUndoManager().startUndoSegment(caret.getDot(), caret.getMark(), 1);

    // Removes one character and inserts at the same dot; the caret position is read again after
    // the removal.
    doc.remove(caret.getDot(), 1);
    doc.insertString(caret.getDot(), text, null);

    doc.getUndoManager().endUndoSegment(caret.getDot(), caret.getMark());
  }

  /**
   * Deletes the character to the left of the caret.
   */
  public void deletePrevChar() throws BadLocationException {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    doc.getUndoManager().startUndoSegment(caret.getDot(), caret.getMark(), 2);
    // Throws BadLocationException when the caret is at offset 0. The undo segment stays started,
    // with no matching end.
    doc.remove(caret.getDot() - 1, 1);

    doc.getUndoManager().endUndoSegment(caret.getDot(), caret.getMark());
  }

  /**
   * Deletes the character to the right of the caret.
   */
  public void deleteNextChar() throws BadLocationException {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    doc.getUndoManager().startUndoSegment(caret.getDot(), caret.getMark(), 2);
    doc.remove(caret.getDot(), 1);

    doc.getUndoManager().endUndoSegment(caret.getDot(), caret.getMark());
  }

  /**
   * Inserts a character at the caret position.
   */
  public void insertChar(String text) throws BadLocationException {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    doc.getUndoManager().startUndoSegment(caret.getDot(), caret.getMark(), 1);
    doc.insertString(caret.getDot(), text, null);
    doc.getUndoManager().endUndoSegment(caret.getDot(), caret.getMark());
  }

  protected void positionCaret(int undoRedoDot, int undoRedoMark) {
    // -1 means no recorded position. With a mark, scroll to the mark first, then extend the
    // selection to the dot so the original selection comes back.
    if (undoRedoDot != -1) {
      if (undoRedoMark != -1) {
        gotoOffset(undoRedoMark, false, ONETHIRD_IF_NEAR_EDGE);
        moveCaretPosition(undoRedoDot);
      } else {
        gotoOffset(undoRedoDot, false, ONETHIRD_IF_NEAR_EDGE);
      }
    }
  }

  public void redo(boolean ensureVisible) {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    try {
      JBUndoManager undoMgr = doc.getUndoManager();

      int beforeDot = undoMgr.getRedoStartPoint();
      int beforeMark = undoMgr.getRedoStartMark();

      // The first call only moves the caret back to where the change took place. A second call,
      // once the caret matches, performs the redo, so the user sees the spot before anything
      // changes.
      if (ensureVisible &&
          ((beforeDot != -1 && beforeDot != caret.getDot()) ||
          (beforeMark != -1 && beforeMark != caret.getMark()))) {
        // Put the caret back where it was before the edit took place
        positionCaret(beforeDot, beforeMark);
      } else {
        int afterDot = undoMgr.getRedoEndPoint();
        int afterMark = undoMgr.getRedoEndMark();
        undoMgr.redo();
        positionCaret(afterDot, afterMark);
      }
    } catch (CannotRedoException cre) {
    }
  }

  public void redo() {
    redo(true);
  }

  public void undo(boolean doEnsureCaretVisible) {
    if (!isEditable() || !isEnabled()) {
      getToolkit().beep();
      return;
    }

    Caret caret = getCaret();
    EditorDocument doc = (EditorDocument) getDocument();

    try {
      JBUndoManager undoMgr = doc.getUndoManager();

      int undoEndDot = undoMgr.getUndoEndPoint();
      int undoEndMark = undoMgr.getUndoEndMark();

      // Same two-step behavior as redo: the first call shows where the last change ended, and the
      // next call undoes it.
      if (doEnsureCaretVisible &&
          ((undoEndDot != -1 && undoEndDot != caret.getDot()) ||
          (undoEndMark != -1 && undoEndMark != caret.getMark()))) {
        // Just update the place of the caret before undo.
        positionCaret(undoEndDot, undoEndMark);
      } else {
        int undoStartDot = undoMgr.getUndoStartPoint();
        int undoStartMark = undoMgr.getUndoStartMark();

        undoMgr.undo();
        // Repaints rows after the undo; 0,0 is the range passed to the document.
        doc.fireRowsChanged(0, 0);

        positionCaret(undoStartDot, undoStartMark);
      }
    } catch (CannotUndoException cue) {
    }
  }

  public void undo() {
    undo(true);
  }

  public boolean canRedo() {
    if (!isEditable() || !isEnabled()) {
      return false;
    }

    return ((EditorDocument) getDocument()).getUndoManager().canRedo();
  }

  public boolean canUndo() {
    if (!isEditable() || !isEnabled()) {
      return false;
    }

    return ((EditorDocument) getDocument()).getUndoManager().canUndo();
  }

  // Lets you break up undo actions.
  public void endUndoSegment() {
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().endUndoSegment(getCaret().getDot(), getCaret().getMark());
  }

  public void startUndoSegment(int actionType) {
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoSegment(getCaret().getDot(), getCaret().getMark(), actionType);
  }

  public void endUndoGroup() {
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().endUndoGroup(getCaret().getDot(), getCaret().getMark());
  }

  public void startUndoGroup() {
    EditorDocument doc = (EditorDocument) getDocument();
    doc.getUndoManager().startUndoGroup(getCaret().getDot(), getCaret().getMark());
  }

  /**
   * Enables or disables popups for this EditorPane.
   */
  public void setPopupEnabled(boolean popupEnabled) {
    this.popupEnabled = popupEnabled;
  }

  /**
   * Checks if popups are enabled.
   *
   * @see #setPopupEnabled(boolean)
   */
  public boolean isPopupEnabled() {
    return this.popupEnabled;
  }

  /**
   * Lines of context kept around the target line when scrolling. It is mutable and shared by all
   * panes.
   */
  public static int LINE_PADDING = 2;

  public static final int CENTER_ALWAYS                 = 1; // scroll to center
  public static final int CENTER_IF_NEAR_EDGE           = 2; // center if we would be near edge
  public static final int CENTER_IF_OFFSCREEN           = 3; // if caret is offscreen, scroll to center
  /**
   * CENTER_NEVER and ONSCREEN share the value 4, so in a switch they are the same mode.
   */
  public static final int CENTER_NEVER                  = 4;
  public static final int ONSCREEN                      = 4; // scroll only enough to keep the line in view
  public static final int ONETHIRD_ALWAYS               = 5; // scroll caret line to one third down the screen
  public static final int ONETHIRD_IF_NEAR_EDGE         = 6;
  public static final int ONETHIRD_IF_OFFSCREEN         = 7;
  public static final int TWOTHIRD_ALWAYS               = 8; // scroll caret line to two thirds down the screen
  public static final int TWOTHIRD_IF_NEAR_EDGE         = 9;
  public static final int TWOTHIRD_IF_OFFSCREEN         = 10;
  public static final int NOT_OUT_OF_BOUNDS             = 11;

  public ModalKeymap.ModeStateInfo getKeymapStateInfo() {
    return keymapStateInfo;
  }

  public FontMetrics getFontMetrics() {
    return fontMetrics;
  }

  public int getFontWidth() {
    return fontWidth;
  }

  public int getFontHeight() {
    return fontHeight;
  }

  public void setFont(Font font) {
    super.setFont(font);
    if (font != null) {
      // Width is taken from a space character, which assumes a fixed-pitch font. A null font keeps
      // the old metrics.
      FontMetrics metrics = getFontMetrics(font);
      fontWidth = metrics.charWidth(' ');
      fontHeight = metrics.getHeight();
      fontMetrics = metrics;
    }
  }

  /**
   * The old caret's mark and dot are copied to the new caret, mark first, so the selection and its
   * direction survive replacing the caret.
   */
  public void setCaret(Caret newCaret) {
    Caret oldCaret = getCaret();
    if (oldCaret != null) {
      int dot = oldCaret.getDot();
      int mark = oldCaret.getMark();
      super.setCaret(newCaret);
      if (newCaret != null) {
        newCaret.setDot(mark);
        newCaret.moveDot(dot);
      }
    } else {
      super.setCaret(newCaret);
    }
  }

  public void updateColors(StyleContext styleContext) {

    Style whitespace = styleContext.getStyle("whitespace");
    if (whitespace != null) {
      setForeground(StyleConstants.getForeground(whitespace));
      setBackground(StyleConstants.getBackground(whitespace));
    } else {
      // Without a matching style, colors fall back to the look-and-feel defaults.
      setForeground(UIManager.getColor("EditorPane.foreground"));
      setBackground(UIManager.getColor("EditorPane.background"));
    }

    Style selection = styleContext.getStyle("selection");
    if (selection != null) {
      setSelectedTextColor(StyleConstants.getForeground(selection));
      setSelectionColor(StyleConstants.getBackground(selection));
    } else {
      setSelectedTextColor(UIManager.getColor("TextArea.selectionForeground"));
      setSelectionColor(UIManager.getColor("TextArea.selectionBackground"));
    }

    Style caret = styleContext.getStyle("caret");
    if (caret != null) {
      setCaretColor(StyleConstants.getForeground(caret));
    } else {
      setCaretColor(UIManager.getColor("TextPane.caretForeground"));
    }

  }

  public void updateColors() {
    updateColors(EditorManager.getStyleContext());
  }

  public void updateUI() {
    super.updateUI();
    // super.updateUI resets margin, colors and keymap from the look and feel, so they are applied
    // again afterward.
    setMargin(new Insets(0, 3, 0, 0));
    updateColors();
    Keymap keymap = EditorManager.getKeymap();
    setKeymap(keymap);
  }

  public void release() {
    keymapStateInfo = null;
  }

  public EditorPane() {
    super();
    // Starts as the highlight mark, so clearTemporaryMark and setTemporaryMark always have a
    // non-null mark to remove.
    temporaryMark = highlightMark;
    processedKeyPressed = false;
    popupEnabled = true;


    addFocusListener(this);

    this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

    Keymap keymap = EditorManager.getKeymap();
    if (keymap instanceof ModalKeymap) {
      keymapStateInfo = ((ModalKeymap) keymap).createStateInfo(this);
    } else {
      keymapStateInfo = null;
    }

    editorRef = new WeakReference(this);
  }
  protected WeakReference editorRef;

  protected Action lastAction;
  public Action getLastAction() {
    return lastAction;
  }
  public void setLastAction(Action action) {
    lastAction = action;
  }

  protected FontMetrics fontMetrics;
  protected int fontHeight;
  protected int fontWidth;

  public static class HighlightMark extends LineMark {
    /**
     * Created once per class load and added to the shared style context under "line_highlight".
     */
    static Style highlightStyle = EditorManager.getStyleContext().addStyle("line_highlight", null);
    static {
      highlightStyle.addAttribute("DisplayName", EditorStrings.getString(164));
      StyleConstants.setBackground(highlightStyle, Color.yellow);
      StyleConstants.setForeground(highlightStyle, Color.black);
    }

    public HighlightMark() {
      super(highlightStyle);
      // Display priority among marks on the same line; 950 decides which mark's style is drawn
      // when several share a line.
      setDisplayPriority(950);
    }
  }
}
