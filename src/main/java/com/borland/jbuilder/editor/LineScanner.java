package com.borland.jbuilder.editor;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.Scanner;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;

/**
 * The incremental part shared by the scanners of this package: after a change it rescans the
 * changed lines, and the lines after them as long as the state a line ends in (inside a comment,
 * a tag...) differs from what it was, and gives each line its style runs. A subclass scans one
 * line: scanLine reads the text from a start state, calls addRun for each piece in order and
 * returns the state at the end of the line. The state is kept in the line element's state flags.
 */
abstract class LineScanner implements Scanner {

  /** Marks the state flags of a line that was scanned. */
  private static final int SCANNED = 0x40000000;

  /** Run lengths are shorts and a line holds at most this many runs. */
  private static final int MAX_RUN_LENGTH = Short.MAX_VALUE;
  private static final int MAX_RUNS = 1000;

  private Segment text = new Segment();
  private EditorDocument.RunInfo runs;
  private int runCount;
  /**
   * -1 means no run is pending, so the first addRun of a line never merges.
   */
  private int pendingStyle = -1;
  private int pendingLength;

  public void parse(DocumentEvent event) {
    if (!(event.getDocument() instanceof EditorDocument))
      return;
    EditorDocument doc = (EditorDocument)event.getDocument();
    Element root = doc.getDefaultRootElement();
    int lines = root.getElementCount();
    // an insert at the start of a line makes the document replace the line before it too
    int first = root.getElementIndex(Math.max(0, event.getOffset() - 1));
    // After a removal the text is gone, so the changed lines end at the offset; after an insert
    // they end at the end of the new text.
    int last = root.getElementIndex(event.getOffset()
        + (event.getType() == DocumentEvent.EventType.REMOVE ? 0 : event.getLength()));
    // A first line, or a line before it that was never scanned, starts in state 0.
    int state = first > 0 ? endState(root.getElement(first - 1)) : 0;
    for (int line = first; line < lines; line++) {
      Element element = root.getElement(line);
      // Scanning stops completely at an element that cannot hold runs.
      if (!(element instanceof EditorDocument.StyledLeafElement))
        return;
      EditorDocument.StyledLeafElement leaf = (EditorDocument.StyledLeafElement)element;
      int oldFlags = leaf.getStateFlags();
      int start = leaf.getStartOffset();
      // The last line may end one past the text, for the implied final newline.
      int end = Math.min(leaf.getEndOffset(), doc.getLength() + 1);
      try {
        doc.getText(start, Math.min(end, doc.getLength()) - start, text);
      }
      catch (BadLocationException ex) {
        return;
      }
      int textEnd = text.offset + text.count;
      // An empty segment is checked first so that text.array is not read before its offset.
      boolean newline = textEnd > text.offset && text.array[textEnd - 1] == '\n';
      if (newline)
        textEnd--;
      // A new RunInfo each line, since the leaf keeps the one it is given.
      runs = new EditorDocument.RunInfo();
      runCount = 0;
      pendingStyle = -1;
      pendingLength = 0;
      state = scanLine(text.array, text.offset, textEnd, state);
      // the end of the line (the newline, or the end of the text) counts as whitespace
      addRun(newline ? 1 : end - start - text.count, BasicStyleMap.WHITESPACE);
      flush();
      leaf.setRunInfo(runs);
      runs = null;
      // Bit 30 of a state is reserved for SCANNED, so scanLine must never return a state that uses
      // it.
      leaf.setStateFlags(state | SCANNED);
      // Past the changed lines, an unchanged end state means the following lines would scan the
      // same, so they are left alone. A line never scanned before always differs.
      if (line >= last && oldFlags == (state | SCANNED))
        break;
    }
  }

  private static int endState(Element element) {
    if (!(element instanceof EditorDocument.StyledLeafElement))
      return 0;
    int flags = ((EditorDocument.StyledLeafElement)element).getStateFlags();
    return (flags & SCANNED) != 0 ? flags & ~SCANNED : 0;
  }

  /**
   * Scans the characters text[start] to text[end - 1] of one line (without its newline), calling
   * addRun for each piece in order, and returns the state at the end of the line. The state of a
   * document's first line is 0.
   */
  protected abstract int scanLine(char[] text, int start, int end, int state);

  /** The next length characters of the line have the style (a style map index). */
  protected void addRun(int length, int style) {
    // Empty or negative pieces are dropped, so subclasses may report them.
    if (length <= 0)
      return;
    // Same-style pieces merge while their total still fits in a short.
    if (style == pendingStyle && pendingLength + length <= MAX_RUN_LENGTH) {
      pendingLength += length;
      return;
    }
    flush();
    pendingStyle = style;
    pendingLength = length;
  }

  private void flush() {
    while (pendingLength > 0) {
      int length = Math.min(pendingLength, MAX_RUN_LENGTH);
      // From the 1001st run on, everything is styled PLAIN; pieces split by length count too.
      runs.addRun(length, runCount < MAX_RUNS ? pendingStyle : BasicStyleMap.PLAIN);
      runCount++;
      pendingLength -= length;
    }
    // Reset so the next piece does not merge into runs already written.
    pendingStyle = -1;
  }

  // Helpers for the subclasses.

  /** The index of the first occurrence of s in text[from..end), or -1. */
  static int indexOf(char[] text, int from, int end, String s) {
    int n = s.length();
    // An empty s matches at from.
    for (int i = from; i + n <= end; i++) {
      int j = 0;
      while (j < n && text[i + j] == s.charAt(j))
        j++;
      if (j == n)
        return i;
    }
    return -1;
  }

  /** True when text[at..end) starts with s. */
  static boolean startsWith(char[] text, int at, int end, String s) {
    int n = s.length();
    if (at + n > end)
      return false;
    for (int j = 0; j < n; j++)
      if (text[at + j] != s.charAt(j))
        return false;
    return true;
  }

  /** True when text[at..end) starts with s, ignoring case. */
  static boolean startsWithIgnoreCase(char[] text, int at, int end, String s) {
    int n = s.length();
    if (at + n > end)
      return false;
    for (int j = 0; j < n; j++)
      if (Character.toLowerCase(text[at + j]) != Character.toLowerCase(s.charAt(j)))
        return false;
    return true;
  }

  static boolean isSpace(char c) {
    // '\n' is left out because scanLine never sees the newline.
    return c == ' ' || c == '\t' || c == '\f' || c == '\r';
  }

  /** The end of the run of blanks at p. */
  static int skipSpace(char[] text, int p, int end) {
    while (p < end && isSpace(text[p]))
      p++;
    return p;
  }

  /**
   * The end of a quoted literal starting with its quote at p: after the closing quote, or the end
   * of the line when it is not closed; a backslash escapes the next character when escapes is set.
   */
  static int skipQuoted(char[] text, int p, int end, boolean escapes) {
    // p must point at the opening quote.
    char quote = text[p++];
    while (p < end) {
      char c = text[p++];
      if (c == quote)
        return p;
      // A backslash that is the last character of the line escapes nothing.
      if (c == '\\' && escapes && p < end)
        p++;
    }
    return end;
  }

  /** The end of a number starting at p (digits, radix prefix, fraction, exponent, suffix). */
  static int skipNumber(char[] text, int p, int end) {
    while (p < end) {
      char c = text[p];
      if (Character.isLetterOrDigit(c) || c == '.')
        p++;
      else if ((c == '+' || c == '-') && (text[p - 1] == 'e' || text[p - 1] == 'E')
               && !(p >= 2 && (text[p - 2] == 'x' || text[p - 2] == 'X')))
        p++;
      else
        break;
    }
    return p;
  }

  /** The end of a Java identifier starting at p. */
  static int skipIdentifier(char[] text, int p, int end) {
    while (p < end && Character.isJavaIdentifierPart(text[p]))
      p++;
    return p;
  }
}
