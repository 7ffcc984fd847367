/*
 * Paints and measures editor lines whose style runs may use fonts of different widths. drawElement
 * chooses colors from the highest-priority line mark and the current selection, then splits each
 * element into unselected and selected ranges. drawUnselectedText and drawSelectedText walk the
 * style runs of a range and feed them to a DrawTextSegment, which merges adjacent runs with
 * matching colors and font into single draw calls. modelToView finds a caret x by adding up the
 * widths of the style runs before the position, using the pane's per-style font metrics, so the
 * container must be a VariableWidthEditorPane whose font has been set.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class VariableWidthEditorView extends EditorView {

    /**
     * Accumulates contiguous runs from p0 to p1 that share a font and colors, draws them in one
     * call, and advances x; whiteSpace stays true only while every merged run is whitespace.
     */
    protected class DrawTextSegment {
        public int x;
        public int y;
        public boolean whiteSpace = true;
        public Graphics g;
        public VariableWidthEditorPane host;
        public EditorDocument doc;
        public BasicStyleMap styleMap;
        public VariableWidthEditorView view;
        public int p0 = -1;
        public int p1;
        public Color textColor;
        public Color bgColor;
        public Font font;

        public DrawTextSegment(Graphics g, int x, int y, VariableWidthEditorPane host, EditorDocument doc, BasicStyleMap styleMap, VariableWidthEditorView view) {
            this.g = g;
            this.x = x;
            this.y = y;
            this.host = host;
            this.doc = doc;
            this.styleMap = styleMap;
            this.view = view;
        }

        public void addSegment(Color textColor, Color bgColor, Font font, final int start, int end, boolean whiteSpace) throws BadLocationException {
            // The batch is drawn before the new run is taken when the font or background changes,
            // when the text color changes and both the batch and the run hold visible text, or
            // when the run does not start where the batch ends. Colors are compared by reference.
            // On the first call p1 is still 0, so any start other than 0 triggers a flush, which
            // returns x unchanged because the batch has no text color yet.
            if ((((this.textColor != textColor) && !whiteSpace && !this.whiteSpace) ||
                 (this.bgColor != bgColor) ||
                 ((this.font != font) && !font.equals(this.font)) ||
                 (start != p1))) {
                x = flush();
            }
            this.bgColor = bgColor;
            if (p0 < 0) p0 = start;
            p1 = end;
            this.whiteSpace = this.whiteSpace && whiteSpace;
            this.font = font;
            // A whitespace run keeps the batch's text color once one is set, since its color never
            // shows; this lets spaces join the runs around them.
            if (!whiteSpace || (this.textColor == null)) {
                this.textColor = textColor;
            }
        }

        protected int flush() throws BadLocationException {
            // An empty batch draws nothing and leaves x where it was.
            if (textColor == null) return x;
            Segment segment = bufferOf(view);
            // The text is read into the view's shared line buffer, which the next read overwrites.
            doc.getText(p0, p1 - p0, segment);
            g.setFont(font);
            // The background is filled only where it differs from the pane's, using the metrics
            // for the batch font's style so the box matches the line height and the tab-expanded
            // width of the text.
            if (!host.getBackground().equals(bgColor)) {
               FontMetrics metrics = host.getFontMetrics(font.getStyle());
               g.setColor(bgColor);
               g.fillRect(
                  x,
                  y - metrics.getAscent(),
                  TextUtilities.getTabbedTextWidth(segment, metrics, x, view, p0),
                  metrics.getHeight());
            }
            g.setColor(textColor);
            x = TextUtilities.drawTabbedText(segment, x, y, g, view, p0);
            // State is cleared for the next batch, but p1 is kept so a following run that starts
            // at p1 still counts as contiguous.
            p0 = -1;
            textColor = null;
            bgColor = null;
            font = null;
            whiteSpace = true;
            return x;
        }
    }
    
    /**
     * Lets the inner class reach the private getSegmentBuffer accessor.
     */
    static Segment bufferOf(VariableWidthEditorView view) {
       return view.getSegmentBuffer();
    }

    /**
     * draws unselected text
     */
    protected int drawUnselectedText(Graphics g, EditorDocument.StyledLeafElement segment, int x, int y, int start, int end) throws BadLocationException {
        int segEnd = end;
        VariableWidthEditorPane host = (VariableWidthEditorPane)getContainer();

        EditorDocument doc = (EditorDocument)getDocument();
        BasicStyleMap styleMap = doc.getStyleMap();
        DrawTextSegment seg = new DrawTextSegment(g, x, y, host, doc, styleMap, this);
        // Runs are walked from start to end. getEndOfRun gives where the style at s1 stops, or -1,
        // and each piece is clipped to end. With start 10, end 30 and a run ending at 18, the
        // pieces are 10 to 18 and 18 to 30 when the next run reaches past 30.
        for (int s1 = start; s1 < segEnd; ) {
            int e;
            int runLength = segment.getEndOfRun(s1);
            if ((runLength <= segEnd) && (runLength != -1)) e = runLength;
            else e = segEnd;
            Style style = segment.getStyle(s1);

            // Styles without a foreground or background draw black on white.
            Color textColor = (Color)style.getAttribute(StyleConstants.Foreground);
            if (textColor == null) textColor = Color.black;
            Color bgColor = (Color)style.getAttribute(StyleConstants.Background);
            if (bgColor == null) bgColor = Color.white;
            seg.addSegment(textColor, bgColor, styleMap.getFont(style), s1, e, segment.isWhitespace(s1));
            s1 = e;
        }
        // The final flush draws the last batch and returns the x just past the text.
        return seg.flush();
    }

   /**
    * draws selected text
    */
   protected int drawSelectedText(Graphics g, EditorDocument.StyledLeafElement segment, Color textColor, Color bgColor, int x, int y, int start, int end) throws BadLocationException {
      int segEnd = end;
      VariableWidthEditorPane host = (VariableWidthEditorPane)getContainer();
      EditorDocument doc = (EditorDocument)getDocument();
      BasicStyleMap styleMap = doc.getStyleMap();
      DrawTextSegment seg = new DrawTextSegment(g, x, y, host, doc, styleMap, this);
      // Null colors fall back to the pane's selection colors; every run then shares these colors,
      // and only the font follows each run's style.
      if (textColor == null) textColor = host.getSelectedTextColor();
      if (bgColor == null) bgColor = host.getSelectionColor();
      for (int s1 = start; s1 < segEnd;) {
         int e;
         int runLength = segment.getEndOfRun(s1);
         if ((runLength <= segEnd) && (runLength != -1)) {
            e = runLength;
         }
         else {
            e = segEnd;
         }
         seg.addSegment(textColor, bgColor, styleMap.getFont(segment.getStyle(s1)), s1, e, segment.isWhitespace(s1));
         s1 = e;
      }
      return seg.flush();
   }


    private final Segment getSegmentBuffer() {
        return super.getLineBuffer();
    }

   protected int drawElement(Element token, int offset, Graphics gfx, int x, int y) throws BadLocationException {
      try {
         // selectedColor becomes 1 when a styled line mark supplies the line's colors.
         int selectedColor;
         EditorDocument.StyledLeafElement segment = (EditorDocument.StyledLeafElement)token;
         int segStart = ((EditorDocument.StyledLeafElement)token).getStartOffset();
         int segEnd = ((EditorDocument.StyledLeafElement)token).getEndOffset();
         // The last element of a Swing document ends one past the document length, so the end is
         // clamped before any text is read.
         segEnd = Math.min(getDocument().getLength(), segEnd);
         EditorPane host = (EditorPane)getContainer();

         EditorDocument doc = (EditorDocument)(getDocument());
         Color bgColor = null;
         Color fgColor = null;
         FontMetrics mets = host.getFontMetrics();
         selectedColor = 0;
         int priority = -1;
         LineMark lineMarks[] = doc.getLineMarks(offset);
         // Of the marks at this offset, the styled mark with the highest display priority wins;
         // marks without a style are ignored, and on equal priority the earlier mark is kept.
         for (int i = 0; i < lineMarks.length; ++i) {
            if (lineMarks[i].getDisplayPriority() > priority) {
               Style style = lineMarks[i].getStyle();
               if (style != null) {
                  priority = lineMarks[i].getDisplayPriority();
                  fgColor = StyleConstants.getForeground(style);
                  bgColor = StyleConstants.getBackground(style);
                  selectedColor = 1;
               }
            }
         } 
         AttributeSet tokenAttrs = token.getAttributes();
         // Input-method composed text is drawn whole in the pane font, using the input_method
         // style's foreground when it has one, and ignores marks and selection.
         if (EditorView.isComposedTextAttributeDefined(tokenAttrs)) {
            AttributeSet attrs = EditorManager.getStyleContext().getStyle("input_method");
            if (attrs != null) {
               Color color = (Color)attrs.getAttribute(StyleConstants.Foreground);
               gfx.setColor(color != null ? color : host.getForeground());
            }
            else {
               gfx.setColor(host.getForeground());
            }
            gfx.setFont(host.getFont());
            x = drawComposedText(tokenAttrs, gfx, x, y, segStart-token.getStartOffset(), segEnd-token.getStartOffset());
         }
         else {
            if (selectedColor == 0) {
               // Equal selection bounds mean nothing is selected, so the whole element is drawn
               // plain.
               if (sel0 == sel1) {
                  x = drawUnselectedText(gfx, segment, x, y, segStart, segEnd);
               }
               else {
                  // The element lies wholly inside the selection, so it is drawn selected and the
                  // selection color is extended to the pane's right edge.
                  if ((segStart >= sel0) && (segStart <= sel1) && (segEnd >= sel0) && (segEnd <= sel1)) {
                     x = drawSelectedText(gfx, segment, x, y, segStart, segEnd);
                     gfx.setColor(host.getSelectionColor());
                     gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                  }
                  else if ((sel0 >= segStart) && (sel0 < segEnd)) {
                     // The selection starts inside this element. If it also ends inside, the
                     // element splits in three: an element from 0 to 20 with selection 5 to 9
                     // draws 0 to 5 plain, 5 to 9 selected and 9 to 20 plain. Otherwise the
                     // selection runs past the element's end, and the rest of the line is filled
                     // with the selection color.
                     if ((sel1 >= segStart) && (sel1 < segEnd)) {
                        x = drawUnselectedText(gfx, segment, x, y, segStart, sel0);
                        x = drawSelectedText(gfx, segment, x, y, sel0, sel1);
                        x = drawUnselectedText(gfx, segment, x, y, sel1, segEnd);
                     }
                     else {
                        x = drawUnselectedText(gfx, segment, x, y, segStart, sel0);
                        x = drawSelectedText(gfx, segment, x, y, sel0, segEnd);
                        gfx.setColor(host.getSelectionColor());
                        gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                     }
                  }
                  else if ((sel1 >= segStart) && (sel1 <= segEnd)) {
                     // The selection began before this element and ends inside it, so the selected
                     // part comes first.
                     x = drawSelectedText(gfx, segment, x, y, segStart, sel1);
                     x = drawUnselectedText(gfx, segment, x, y, sel1, segEnd);
                  }
                  else {
                     // The element lies outside the selection.
                     x = drawUnselectedText(gfx, segment, x, y, segStart, segEnd);
                  }
               }
            }
            else {
               // if both are equal, means there is no selection on the editor.
               if (sel0 == sel1) {
                  // A line mark colors the whole line: its foreground and background are passed as
                  // the drawing colors, and its background also fills the line out to the right
                  // edge.
                  x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, segStart, segEnd);
                  gfx.setColor(bgColor);
                  gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
               }
               else {
                  if ((segStart >= sel0) && (segStart <= sel1) && (segEnd >= sel0) && (segEnd <= sel1)) {
                     // Inside a selection on a marked line the mark's colors are swapped, so the
                     // selection shows as inverted mark colors, and the rest of the line is filled
                     // with the swapped background.
                     x = drawSelectedText(gfx, segment, bgColor, fgColor, x, y, segStart, segEnd);
                     gfx.setColor(fgColor);
                     gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                  }
                  else if ((sel0 >= segStart) && (sel0 < segEnd)) {
                     if ((sel1 >= segStart) && (sel1 < segEnd)) {
                        // The same three-way split as in the unmarked case, with swapped colors
                        // for the selected middle.
                        x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, segStart, sel0);
                        x = drawSelectedText(gfx, segment, bgColor, fgColor, x, y, sel0, sel1);
                        x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, sel1, segEnd);
                        gfx.setColor(bgColor);
                        gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                     }
                     else {
                        x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, segStart, sel0);
                        x = drawSelectedText(gfx, segment, bgColor, fgColor, x, y, sel0, segEnd);
                        gfx.setColor(fgColor);
                        gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                     }
                  }
                  else if ((sel1 >= segStart) && (sel1 <= segEnd)) {
                     x = drawSelectedText(gfx, segment, bgColor, fgColor, x, y, segStart, sel1);
                     x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, sel1, segEnd);
                     gfx.setColor(bgColor);
                     gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                  }
                  else {
                     x = drawSelectedText(gfx, segment, fgColor, bgColor, x, y, segStart, segEnd);
                     gfx.setColor(bgColor);
                     gfx.fillRect(x, y - mets.getAscent(), host.getWidth() - x, mets.getHeight());
                  }
               }
            }
         }
      }
      catch (BadLocationException bx) {
      }
      // A BadLocationException above is swallowed, and x holds the position after the last piece
      // drawn.
      return x;
   }

    public VariableWidthEditorView(Element element) {
        super(element);
    }

    /**
     * Left edge of the line rectangle found by the last modelToView call, used as the tab origin
     * while measuring.
     */
    int lineX;
    /**
     * Reusable buffer for text read while measuring.
     */
    Segment segment = new Segment();

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        Document doc = getDocument();
        /**
         * find out where the line starts, and fake out
         * a rectangle for the line.
         */
        Element root = getElement();
        // The line is located as a child of the view's element; lineToRect gives its rectangle,
        // whose x is then moved right by the measured width.
        int lineIndex = root.getElementIndex(pos);
        Rectangle lineRect = lineToRect(a, lineIndex);
        lineX = lineRect.x;
        int px = 0;
        /**
         * Now walk the style runs of the line up to pos,
         * adding up their widths.
         */
        Element element = root.getElement(lineIndex);
        int basePos = element.getStartOffset();
        ((EditorDocument)doc).getStyleMap();
        VariableWidthEditorPane host = (VariableWidthEditorPane)getContainer();
        if (element.isLeaf()) {
            EditorDocument.StyledLeafElement leaf = (EditorDocument.StyledLeafElement)element;
            int e = leaf.getEndOffset();
            // Measuring stops at pos or at the end of the line, whichever comes first.
            int r = (pos < e) ? pos : e;
            int s = basePos;
            while (s < r) {
                int e2;
                int runLength = leaf.getEndOfRun(s);
                if ((runLength <= r) && (runLength != -1)) e2 = runLength;
                else e2 = r;
                Style style = leaf.getStyle(s);
                // Only the bold and italic attributes pick the metrics, as a Font style mask into
                // the pane's cache; no other font attribute of the style affects the width.
                int styleValue = 0;
                if (StyleConstants.isBold(style)) styleValue |= Font.BOLD;
                if (StyleConstants.isItalic(style)) styleValue |= Font.ITALIC;
                FontMetrics fontMetrics = host.getFontMetrics(styleValue);
                doc.getText(s, e2 - s, segment);
                // Each run is measured from its own x position, lineX plus the width so far, so
                // tabs expand to the same stops as when drawn.
                px += TextUtilities.getTabbedTextWidth(segment, fontMetrics, lineX + px, this, s);
                s = e2;
            }
        }
        else {
            // A line made of several leaf elements is measured child by child, stopping once pos
            // is reached.
            int n = element.getElementCount();
            int s = basePos;
            for (int i = 0; i < n && s < pos; i++) {
                EditorDocument.StyledLeafElement e1 = (EditorDocument.StyledLeafElement)element.getElement(i);
                int q2 = e1.getEndOffset();
                int r1 = (pos < q2) ? pos : q2;
                while (s < r1) {
                    int e2;
                    int runLength = e1.getEndOfRun(s);
                    if ((runLength <= r1) && (runLength != -1)) e2 = runLength;
                    else e2 = r1;
                    Style style = e1.getStyle(s);
                    int styleValue = 0;
                    if (StyleConstants.isBold(style)) styleValue |= Font.BOLD;
                    if (StyleConstants.isItalic(style)) styleValue |= Font.ITALIC;
                    FontMetrics fontMetrics = host.getFontMetrics(styleValue);
                    doc.getText(s, e2 - s, segment);
                    px += TextUtilities.getTabbedTextWidth(segment, fontMetrics, lineX + px, this, s);
                    s = e2;
                }
            }
        }
        // Worked case: a line at x 100, with pos four characters in, a bold two-character run 14
        // wide and then a plain two-character run 12 wide, gives a caret rectangle at x 126, one
        // pixel wide and one line high.
        lineRect.x += px;
        lineRect.width = 1;
        lineRect.height = metrics.getHeight();
        return lineRect;
    }
}
