/*
 * Static helpers for plain-text editing: extracting the token around a caret from a character
 * array by delimiter sets, measuring and drawing text with tab expansion, turning character counts
 * into tab-expanded columns, testing for blank lines, and finding word boundaries for caret
 * movement. The ripTextAt overloads combine getTokenStart and getTokenEnd, and the EditorPane
 * variants first load the caret's line into a Segment. The word-navigation methods work one line
 * at a time through getLineElement on the document's default root element. They treat a character
 * returned true by isSkipCharacter, or a change of Unicode block, as a boundary.
 */
package com.borland.primetime.editor;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;

/**
 * Contains utility functions for the editor.
 */
public class TextUtilities {
  public static final String STANDARD_DELIMITERS = " ,;:?+-/*(){}[]<>=%&|.!^@#\"'\n\t";
  /**
   * Unlike STANDARD_DELIMITERS this set has no quote characters but adds '~'; it still stops a
   * token at '.'.
   */
  public static final String DEBUGGER_END_DELIMITERS = " ,;:?+-/*(){}[]<>=%&|.!^@#\n\t~";
  /**
   * This set also lacks '.', so a start scan walks back through dots: in "a.b" with the caret
   * after b, the token starts at a.
   */
  public static final String DEBUGGER_START_DELIMITERS = " ,;:?+-/*(){}[]<>=%&|!^@#\n\t~";

  
  /**
   * Here len is an absolute end index into ch, not a length; callers pass offset plus count.
   * Scanning starts at the caret and the result is the index of the first delimiter found, or len
   * when none is found.
   */
  public static int getTokenEnd(char[] ch, int ofs, int len, int caretPos,
    String delimiters) {
    int newDotPos = len;
    for (int i = ofs + caretPos; i < len; i++) {
      if (delimiters.indexOf(ch[i]) >= 0) {
        newDotPos = i;
        break;
      }
    }
    return newDotPos;
  }

  /**
   * Scans backward from the character just before the caret down to ofs, returning an absolute
   * index. For "foo bar" with ofs 0 and caret 5, index 4 is 'b' and index 3 is a space, so the
   * result is 4.
   */
  public static int getTokenStart(char[] ch, int ofs, int len, int caretPos,
    String delimiters) {
    int newDotPos = ofs;
    int start = ofs;
    for (int i = ofs + caretPos - 1; i >= start; i--) {
      if (delimiters.indexOf(ch[i]) >= 0) {
        newDotPos = i + 1; // skip over delimiter character
        break;
      }
    }
    return newDotPos;
  }

  public static String ripTextAt(char[] ch, int ofs, int len, int caretPos, String startDelimiters,
    String endDelimiters) {
    int newStartPos = getTokenStart(ch, ofs, len, caretPos, startDelimiters);
    int newEndPos = getTokenEnd(ch, ofs, len, caretPos, endDelimiters);
    // Both positions are absolute array indices, so their difference is the token length. For "foo
    // bar" with caret 5 this gives 4 to 7, "bar". With caret 3 on the space, start falls back to 0
    // and end stops at 3, giving "foo".
    int tokenLen = newEndPos - newStartPos;
    return new String(ch, newStartPos, tokenLen);
  }

  public static String ripTextAt(char[] ch, int ofs, int len, int caretPos,
    String delimiters) {
    return ripTextAt(ch, ofs, len, caretPos, delimiters, delimiters);
  }

  public static String ripTextAt(EditorPane editor, int offs, String startDelimiters,
    String endDelimiters) {
    try {
      Document doc = editor.getDocument();
      // Picks the line element that contains offs, so the token never spans lines.
      Element elem = doc.getDefaultRootElement().
        getElement(doc.getDefaultRootElement().getElementIndex(offs));
      int start = elem.getStartOffset();
      int end = elem.getEndOffset();
      Segment lineSegment = new Segment();
      // see if we can efficiently access the array itself through a Segment
      doc.getText(start, end - start, lineSegment);
      // Clamps an offset beyond the fetched line text to its end, keeping the caret index inside
      // the segment.
      if (offs - start > lineSegment.count)
        offs = start + lineSegment.count;
      // The end index passed is segment offset plus count, since getTokenEnd treats len as an
      // absolute bound. The caret is made relative to the line start.
      return ripTextAt(lineSegment.array, lineSegment.offset,
        lineSegment.offset + lineSegment.count, offs - start, startDelimiters, endDelimiters);
    }
    catch (BadLocationException ble) {
      // On a bad offset the trace is printed and the method falls through to return null.
      ble.printStackTrace();
    }
    return null;
  }

  public static String ripTextAt(EditorPane editor, int offs, String delimiters) {
    return ripTextAt(editor, offs, delimiters, delimiters);
  }

  public static String ripTextAt(EditorPane editor, int offs) {
    return ripTextAt(editor, offs, TextUtilities.STANDARD_DELIMITERS);
  }

  /**
   * Returns the width of the tabbed text; line feed characters
   * are not counted.
   */
  public static final int getTabbedTextWidth(Segment s, FontMetrics metrics, int x,
    TabExpander e, int startOffset) {
    // With no TabExpander, a tab advances by one space width. Otherwise nextTabStop receives the
    // document offset of the tab, startOffset plus its index within the segment.
    int nextX = x;
    char[] txt = s.array;

    int w = metrics.charWidth(' ');
    int n = s.offset + s.count;
    for (int i = s.offset; i < n; i++) {
      if (txt[i] == '\t') {
        if (e != null) {
          nextX = (int)e.nextTabStop((float)nextX, startOffset + i - s.offset);
        }
        else {
          nextX += w;
        }
      }
      else if (txt[i] != '\n') {
        nextX += metrics.charWidth(txt[i]);
      }
    }
    // The result is a width relative to x, not an absolute position.
    return nextX - x;
  }

  /**
   * Draws the tabbed text, skipping line feed and carriage return
   * characters, and returns the x position after the text.
   */
  public static final int drawTabbedText(Segment s, int x, int y, Graphics g,
    TabExpander e, int startOffset) {
    FontMetrics metrics = g.getFontMetrics();
    int nextX = x;
    char[] txt = s.array;
    int flushLen = 0;
    // Ordinary characters are gathered into one run starting at flushIndex and drawn with a single
    // drawChars call at x. A tab or line break flushes the pending run first.
    int flushIndex = s.offset;

    int w = metrics.charWidth(' ');
    int n = s.offset + s.count;
    for (int i = s.offset; i < n; i++) {
      if (txt[i] == '\t') {
        if (flushLen > 0) {
          g.drawChars(txt, flushIndex, flushLen, x, y);
          flushLen = 0;
        }
        flushIndex = i + 1;
        if (e != null) {
          nextX = (int)e.nextTabStop((float)nextX, startOffset + i - s.offset);
        }
        else {
          nextX += w;
        }
        // The next run starts where the tab stop ended, so the tab's gap is left blank.
        x = nextX;
      }
      else if (txt[i] == '\n' || txt[i] == '\r') {
        if (flushLen > 0) {
          g.drawChars(txt, flushIndex, flushLen, x, y);
          flushLen = 0;
        }
        flushIndex = i + 1;
        // no tab gap on line feed
        x = nextX;
      }
      else {
        flushLen += 1;
        nextX += metrics.charWidth(txt[i]);
      }
    }
    if (flushLen > 0) {
      g.drawChars(txt, flushIndex, flushLen, x, y);
    }

    // Returns the absolute x after the last character, unlike getTabbedTextWidth, which returns a
    // width.
    return nextX;
  }

  /**
   * Whitespace and the listed punctuation count as word separators. Underscore separates only when
   * isDebug is true, so with false an identifier such as a_b stays one word.
   */
  final protected static boolean isSkipCharacter(char ch, boolean isDebug) {
    if (Character.isWhitespace(ch)) {
      return true;
    }
    switch (ch) {
      case'_':
        return isDebug;
      case'+':
      case'-':
      case'*':
      case'/':
      case'(':
      case')':
      case'}':
      case'{':
      case'=':
      case'%':
      case'^':
      case'!':
      case'|':
      case'&':
      case'\\':
      case'`':
      case'~':
      case'\'':
      case'\"':
      case',':
      case':':
      case';':
      case'>':
      case'<':
      case' ':
      case'.':
      case'[':
      case']':
      case'?':
      case '@':
      case '#':
      return true;
      default:
      return false;
    }
  }

  /**
   * Converts a count of characters into a column, expanding each tab to the next multiple of
   * tabSize; tabSize must not be zero or the modulo throws. For tabSize 4 and "a\tb" with limit 3,
   * 'a' gives 1, the tab jumps to 4, and 'b' gives 5.
   */
  public static int getTabbedTextPosition(Segment s, int tabSize, int limit) {
    int p = 0;

    if (limit > s.count)
      limit = s.count;

    for (int i = s.offset; i < s.offset + limit; i++, p++) {
      if (s.array[i] == '\t') {
        // The minus one is there because the loop's p++ supplies the final step to the tab stop.
        p += tabSize - (p % tabSize) - 1;
      }
    }
    return p;
  }

  public static int getTabbedTextPosition(char[] text, int tabSize, int limit) {
    int p = 0;

    for (int i = 0; i < text.length && i < limit; i++, p++) {
      if (text[i] == '\t') {
        p += tabSize - (p % tabSize) - 1;
      }
    }
    return p;
  }

  public static int getTabbedTextPosition(String text, int tabSize, int limit) {
    return getTabbedTextPosition(text.toCharArray(), tabSize, limit);
  }

  public static int getTabbedTextPosition(JTextComponent editor, Element lineElem,
    int tabSize, int limit)
    throws BadLocationException {

    final int lineStart = lineElem.getStartOffset();
    final int lineEnd = lineElem.getEndOffset();
    final int len = lineEnd - lineStart;

    // An empty element has no columns, so 0 is returned without reading text.
    if (len <= 0) {
      return 0;
    }

    Segment seg = new Segment();
    editor.getDocument().getText(lineStart, len, seg);

    // The copy is trimmed to exactly len characters because the char[] overload bounds its loop by
    // text.length, and a Segment's array may hold more.
    char newSeg[] = new char[len];
    System.arraycopy(seg.array, seg.offset, newSeg, 0, len);
    return getTabbedTextPosition(newSeg, tabSize, limit);
  }

  /**
   * A zero-length range has no non-whitespace character and so counts as blank.
   */
  public static boolean isBlankLine(char[] data, int ofs, int len) {
    for (int i = ofs; i < (ofs + len); ++i) {
      if (!Character.isWhitespace(data[i])) {
        return false;
      }
    }
    return true;
  }

  public static boolean isBlankLine(char[] data) {
    return isBlankLine(data, 0, data.length);
  }

  public static boolean isBlankLine(JTextComponent editor, Element lineElem) throws
    BadLocationException {

    final int lineStart = lineElem.getStartOffset();
    final int lineEnd = lineElem.getEndOffset();
    if (lineStart >= lineEnd) {
      // empty line
      return true;
    }
    else {
      // The line text includes its trailing newline, which counts as whitespace.
      String lineText = editor.getText(lineStart, lineEnd - lineStart);
      return isBlankLine(lineText.toCharArray());
    }
  }

  /**
   * Fetches the current line element within the document.
   *
   * @param pos the position >= 0
   * @return the line element, or null if the position is not within it
   */
  final public static Element getLineElement(JTextComponent editor, int pos) {
    Document doc = editor.getDocument();
    // clamp to the document length
    if (pos > doc.getLength()) {
      pos = doc.getLength();
    }
    Element map = doc.getDefaultRootElement();
    // Returns null when the found element does not actually contain pos.
    Element lineElem = map.getElement(map.getElementIndex(pos));
    if (pos >= lineElem.getStartOffset() && pos < lineElem.getEndOffset())
      return lineElem;
    return null;
  }

  final public static int getPreviousWord(JTextComponent editor, int pos)
    throws BadLocationException {
    Document doc = editor.getDocument();
    boolean foundNonWhiteSpace = false;
    Element lineElem = getLineElement(editor, pos);
    int start = lineElem.getStartOffset();
    int max = Math.min(lineElem.getEndOffset(), doc.getLength());
    // At a line start the caret steps back one to the end of the previous line, or stays at 0.
    if (pos == start) {
      if (pos == 0 )
        return 0;
      return pos - 1;
    }
    String text = doc.getText(start, max - start);
    if (text != null && text.length() > 0) {
      char[] lineText = text.toCharArray();
      // set up starting unicode block
      Character.UnicodeBlock unicodeBlock =
        Character.UnicodeBlock.of(lineText[pos - start - 1]);
      // Separators are passed first; after the first word character, the scan stops just after the
      // next separator. Any change of Unicode block stops it at once. For "foo  bar" with pos
      // after r, the result is the offset of b.
      for (int i = pos-start-1; i >= 0; i--) {
        if (foundNonWhiteSpace) {
          if (Character.UnicodeBlock.of(lineText[i]) != unicodeBlock) {
            // found different unicode block ...
            return start+i+1;
          } else if (isSkipCharacter(lineText[i], false)) {
            // found first skip character in same unicode block
            // good location for word left/right
            return start+i+1;
          }
        } else {
          if (Character.UnicodeBlock.of(lineText[i]) != unicodeBlock) {
            // found different unicode block ...
            return start+i+1;
          } else if (!isSkipCharacter(lineText[i], false)) {
            foundNonWhiteSpace = true;
          }
        }
      }
    }
    int newPos;
    // A word reaching the line start lands on start; a line holding only separators before pos
    // moves to the end of the previous line.
    if (foundNonWhiteSpace) {
      // linear movement
      newPos = start;
    }
    else {
      // go back to previous line
      newPos = (start > 0 ? start - 1 : 0);
    }
    return newPos;
  }

  final public static int getNextWord(JTextComponent editor, int pos)
    throws BadLocationException {

    Document doc = editor.getDocument();
    boolean foundWhiteSpace = true;
    Element lineElem = getLineElement(editor, pos);
    int start = lineElem.getStartOffset();
    int max = Math.min(lineElem.getEndOffset(), doc.getLength());

    // On the last character of a line (its newline) the caret moves to the next line.
    // foundWhiteSpace set false there makes it stop at that line's first non-separator.
    if (pos == max - 1) {
      // went off end of line, loop back to begining
      pos++;
      lineElem = getLineElement(editor, pos);
      start = lineElem.getStartOffset();
      max = Math.min(lineElem.getEndOffset(), doc.getLength());
      foundWhiteSpace = false;
    }

    String text = doc.getText(start, max - start);
    if (text != null && pos - start < text.length()) {
      char[] lineText = text.toCharArray();
      Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(lineText[pos - start]);
      // While foundWhiteSpace is true the scan is still crossing the current word, until it meets
      // a separator or a block change. After that it returns the first non-separator. For "foo
      // bar" from 0 this gives offset 4.
      for (int i = pos-start; i < lineText.length; i++) {
        if (foundWhiteSpace) {
          if (Character.UnicodeBlock.of(lineText[i]) != unicodeBlock) {
            // found different unicode block ...
            return start+i;
          } else if (isSkipCharacter(lineText[i], false)) {
            // found first skip character in same unicode block
            // good location for word left/right
            foundWhiteSpace = false;
          }
        } else {
          if (!isSkipCharacter(lineText[i], false)) {
            return start+i;
          }
        }
      }
    }
    // linear movement
    int newPos = max;
    // With no next word, the caret stops on the line's newline, or at the document end if the line
    // reaches it.
    if (max < doc.getLength()) {
      newPos = max - 1;
    }
    return newPos;
  }

  final public static int getWordEnd(JTextComponent editor, int pos) throws BadLocationException {
    return getWordEnd(editor, pos, true);
  }

  /**
   * Leading separators are skipped, across lines if needed. The word then ends at the first
   * separator or block change, or at the document length.
   */
  final public static int getWordEnd(JTextComponent editor, int pos, boolean isDebug) throws BadLocationException {
    Document doc = editor.getDocument();
    boolean removingWhitespace = false;
    while (pos < doc.getLength()) {
      Element lineElem = getLineElement(editor, pos);
      int start = lineElem.getStartOffset();
      int max = Math.min(lineElem.getEndOffset(), doc.getLength());
      String text = doc.getText(start, max - start);
      if (text != null && text.length() > 0) {
        char[] lineText = text.toCharArray();
        Character.UnicodeBlock unicodeBlock = null;
        for (int i = pos - start; i < lineText.length; i++) {
          if (removingWhitespace) {
            // word ends at a skip character or a change of unicode block
            if (isSkipCharacter(lineText[i], isDebug)
                || unicodeBlock != Character.UnicodeBlock.of(lineText[i])) {
              return start+i;
            }
          }
          else if (!isSkipCharacter(lineText[i], isDebug)) {
            removingWhitespace = true;
            unicodeBlock = Character.UnicodeBlock.of(lineText[i]);
          }
        }
      }
      // Continues the scan from the first character of the next line.
      pos = max; // continue on to next line
    }
    // reached end of doc
    return doc.getLength();
  }

  final public static int getWordStart(JTextComponent editor, int pos) throws BadLocationException {
    return getWordStart(editor, pos, true);
  }

  final public static int getWordStart(JTextComponent editor, int pos, boolean isDebug) throws BadLocationException {
    Document doc = editor.getDocument();
    boolean removingWhitespace = false;
    while (pos >= 0) {
      Element lineElem = getLineElement(editor, pos);
      int start = lineElem.getStartOffset();
      int max = Math.min(lineElem.getEndOffset(), doc.getLength());
      String text = doc.getText(start, max - start);
      if (text != null && text.length() > 0) {
        Character.UnicodeBlock unicodeBlock = null;
        char[] lineText = text.toCharArray();
        for (int i = pos-start-1; i >= 0; i--) {
          if (removingWhitespace) {
            // word starts after a skip character or a change of unicode block
            if (isSkipCharacter(lineText[i], isDebug)
                || unicodeBlock != Character.UnicodeBlock.of(lineText[i])) {
              return start+i+1;
            }
          }
          else if (!isSkipCharacter(lineText[i], isDebug)) {
            removingWhitespace = true;
            unicodeBlock = Character.UnicodeBlock.of(lineText[i]);
          }
        }
        // A word that runs to the start of its line begins at that line start.
        if (removingWhitespace) {
          return start;
        }
      }
      // Moving to start-1 makes the next pass skip the previous line's newline and scan backward
      // from the character before it.
      pos = start-1; // continue on to end of previous line
    }
    // reached beginning of doc
    return 0;
  }

}
