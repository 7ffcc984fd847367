package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * The view of an EditorDocument line by line: each style run of a line is drawn
 * in the colors and font of its style, a line mark with a style colors its whole
 * line, and the right margin is drawn when it is visible.
 */
public class EditorView extends PlainView
{
  /**
   * The selection of the editor while the view paints.
   */
  protected int sel0;
  /**
   * sel0 and sel1 are refreshed from the host at each paint. drawElement uses whatever values the
   * last paint left.
   */
  protected int sel1;

  /**
   * One Segment is reused for every run. Its text holds only until the next getText.
   */
  private Segment runText = new Segment();

  public EditorView(Element element)
  {
    super(element);
  }

  /**
   * True if the attributes hold text being composed by an input method.
   */
  public static boolean isComposedTextAttributeDefined(AttributeSet attributes)
  {
    return attributes != null && attributes.isDefined(StyleConstants.ComposedTextAttribute);
  }

  public void paint(Graphics g, Shape a)
  {
    EditorPane host = (EditorPane) getContainer();
    sel0 = host.getSelectionStart();
    sel1 = host.getSelectionEnd();
    // Resets PlainView's metrics from the host font each paint. Every line is taken to be
    // metrics.getHeight() tall.
    metrics = host.getFontMetrics(host.getFont());
    Rectangle alloc = a instanceof Rectangle ? (Rectangle) a : a.getBounds();
    Rectangle clip = g.getClipBounds();
    // With no clip, the whole allocation is painted.
    if (clip == null)
      clip = alloc;
    int height = metrics.getHeight();
    Element map = getElement();
    int count = map.getElementCount();
    // These are the lines that meet the clip. With height 16, clip starting 40 below the
    // allocation and 50 high, first is 40/16 = 2 and last is 90/16 = 5. last is capped at the
    // final line, and with no lines the loop does not run.
    int first = Math.max(0, (clip.y - alloc.y) / height);
    int last = Math.min(count - 1, (clip.y + clip.height - alloc.y) / height);
    g.setFont(host.getFont());
    for (int line = first; line <= last; line++)
    {
      Rectangle r = lineToRect(a, line);
      try
      {
        // The y passed is the baseline: the line top plus the ascent.
        drawElement(map.getElement(line), line, g, alloc.x, r.y + metrics.getAscent());
      }
      catch (BadLocationException ex)
      {
        // the line went away while painting
      }
    }
    if (EditorManager.isVisibleMargin())
    {
      // The margin sits that many 'm' widths right of the text start. For example, 80 columns of a
      // 7 pixel 'm' is 560 pixels past the left inset. It is drawn only over the clip height.
      int x = alloc.x + host.getInsets().left + EditorManager.getRightMargin() * metrics.charWidth('m');
      g.setColor(Color.lightGray);
      g.drawLine(x, clip.y, x, clip.y + clip.height);
    }
  }

  /**
   * Draws one line; offset is the index of the line in the document.
   */
  protected int drawElement(Element token, int offset, Graphics g, int x, int y) throws BadLocationException
  {
    EditorDocument.StyledLeafElement segment = (EditorDocument.StyledLeafElement) token;
    EditorDocument doc = (EditorDocument) getDocument();
    EditorPane host = (EditorPane) getContainer();
    int start = token.getStartOffset();
    // The last line element ends one past the document length, so end is capped at the length.
    int end = Math.min(doc.getLength(), token.getEndOffset());

    LineMark[] marks = doc.getLineMarks(offset, host);
    Style markStyle = null;
    // The styled mark with the highest display priority wins, and a tie goes to the earlier mark.
    // Starting at -1 means marks with a negative priority never win.
    int priority = -1;
    for (int i = 0; i < marks.length; i++)
    {
      if (marks[i].getStyle() != null && marks[i].getDisplayPriority() > priority)
      {
        markStyle = marks[i].getStyle();
        priority = marks[i].getDisplayPriority();
      }
    }

    AttributeSet attributes = token.getAttributes();
    // Composed input-method text is drawn whole, in the "input_method" foreground or the host
    // foreground. Marks and selection do not apply to it.
    if (isComposedTextAttributeDefined(attributes))
    {
      Style im = EditorManager.getStyleContext().getStyle("input_method");
      Color color = im != null ? (Color) im.getAttribute(StyleConstants.Foreground) : null;
      g.setColor(color != null ? color : host.getForeground());
      g.setFont(host.getFont());
      return drawComposedText(attributes, g, x, y, 0, end - start);
    }

    Color markFg = markStyle != null ? StyleConstants.getForeground(markStyle) : null;
    Color markBg = markStyle != null ? (Color) markStyle.getAttribute(StyleConstants.Background) : null;
    // A mark without a background keeps the editor's own, not the selection color.
    if (markStyle != null && markBg == null)
      markBg = host.getBackground();
    // markBg is never null when a mark has a style, so a marked line is always filled from x to
    // the editor's right edge.
    if (markBg != null)
    {
      g.setColor(markBg);
      g.fillRect(x, y - metrics.getAscent(), host.getWidth() - x, metrics.getHeight());
    }
    // The selection is clamped to this line. For a line from 100 to 120 with selection 110 to 200,
    // this gives 110 to 120.
    int selStart = Math.max(start, Math.min(end, sel0));
    int selEnd = Math.max(start, Math.min(end, sel1));
    if (sel0 == sel1 || selStart == selEnd)
    {
      // With nothing selected here, a marked line is drawn whole in the mark colors. A mark
      // without a foreground uses the selected text color.
      if (markStyle != null)
        return drawSelectedText(g, segment, markFg, markBg, x, y, start, end);
      return drawUnselectedText(g, segment, x, y, start, end);
    }
    if (markStyle != null)
    {
      x = drawSelectedText(g, segment, markFg, markBg, x, y, start, selStart);
      // The selected part of a marked line swaps the mark colors: the mark background becomes the
      // text color. A null markFg as background falls back to the selection color.
      x = drawSelectedText(g, segment, markBg, markFg, x, y, selStart, selEnd);
      return drawSelectedText(g, segment, markFg, markBg, x, y, selEnd, end);
    }
    x = drawUnselectedText(g, segment, x, y, start, selStart);
    x = drawSelectedText(g, segment, x, y, selStart, selEnd);
    return drawUnselectedText(g, segment, x, y, selEnd, end);
  }

  /**
   * Draws the runs of the range in their own colors.
   */
  protected int drawUnselectedText(Graphics g, EditorDocument.StyledLeafElement segment, int x, int y,
                                   int start, int end) throws BadLocationException
  {
    EditorPane host = (EditorPane) getContainer();
    EditorDocument doc = (EditorDocument) getDocument();
    BasicStyleMap styleMap = doc.getStyleMap();
    for (int s = start; s < end; )
    {
      int e = runEnd(segment, s, end);
      Style style = segment.getStyle(s);
      Color fg = style != null ? (Color) style.getAttribute(StyleConstants.Foreground) : null;
      Color bg = style != null ? (Color) style.getAttribute(StyleConstants.Background) : null;
      // A run's background is filled only when it differs from the editor's. A style without a
      // foreground uses the host's.
      x = drawRun(g, x, y, s, e, fg != null ? fg : host.getForeground(),
                  bg != null && !bg.equals(host.getBackground()) ? bg : null,
                  styleMap != null && style != null ? styleMap.getFont(style) : host.getFont());
      s = e;
    }
    return x;
  }

  /**
   * Draws the range in the given colors; null colors stand for the selection
   * colors of the editor.
   */
  protected int drawSelectedText(Graphics g, EditorDocument.StyledLeafElement segment, Color textColor,
                                 Color bgColor, int x, int y, int start, int end) throws BadLocationException
  {
    EditorPane host = (EditorPane) getContainer();
    EditorDocument doc = (EditorDocument) getDocument();
    BasicStyleMap styleMap = doc.getStyleMap();
    if (textColor == null)
      textColor = host.getSelectedTextColor();
    if (bgColor == null)
      bgColor = host.getSelectionColor();
    for (int s = start; s < end; )
    {
      int e = runEnd(segment, s, end);
      Style style = segment.getStyle(s);
      x = drawRun(g, x, y, s, e, textColor, bgColor,
                  styleMap != null && style != null ? styleMap.getFont(style) : host.getFont());
      s = e;
    }
    return x;
  }

  protected int drawSelectedText(Graphics g, EditorDocument.StyledLeafElement segment, int x, int y,
                                 int start, int end) throws BadLocationException
  {
    return drawSelectedText(g, segment, null, null, x, y, start, end);
  }

  private static int runEnd(EditorDocument.StyledLeafElement segment, int s, int end)
  {
    int e = segment.getEndOfRun(s);
    // Falls back to end when getEndOfRun returns -1, points past end, or does not move past s.
    // This keeps the loops above always advancing and within range.
    return e != -1 && e <= end && e > s ? e : end;
  }

  private int drawRun(Graphics g, int x, int y, int p0, int p1, Color fg, Color bg, Font font)
    throws BadLocationException
  {
    getDocument().getText(p0, p1 - p0, runText);
    if (bg != null)
    {
      g.setColor(bg);
      // The fill width is the tab-expanded width from x, so it matches the text drawn next.
      g.fillRect(x, y - metrics.getAscent(), TextUtilities.getTabbedTextWidth(runText, metrics, x, this, p0),
                 metrics.getHeight());
    }
    g.setColor(fg);
    g.setFont(font);
    return TextUtilities.drawTabbedText(runText, x, y, g, this, p0);
  }

  /**
   * Draws text being composed by an input method, from p0 to p1 of the composed
   * text.
   */
  protected int drawComposedText(AttributeSet attributes, Graphics g, int x, int y, int p0, int p1)
    throws BadLocationException
  {
    AttributedString text = (AttributedString) attributes.getAttribute(StyleConstants.ComposedTextAttribute);
    if (text == null || p0 >= p1)
      return x;
    // Sets the graphics font on the whole stored composed string, so the layout matches the editor
    // font.
    text.addAttribute(TextAttribute.FONT, g.getFont());
    AttributedCharacterIterator chars = text.getIterator(null, p0, p1);
    Graphics2D g2 = (Graphics2D) g;
    TextLayout layout = new TextLayout(chars, g2.getFontRenderContext());
    layout.draw(g2, x, y);
    // The advance is truncated to whole pixels.
    return x + (int) layout.getAdvance();
  }
}
