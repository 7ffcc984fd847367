package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * A caret implementation that blinks only if the "blinkCaret" option is set.
 * In insert mode it is drawn as a line, otherwise as a block over the
 * character at the caret. The selection painter paints nothing.
 */
public class EditorCaret
    extends DefaultCaret
    implements MouseListener, FocusListener {
  protected int pressClickCount = 0;

  /** implement a no-op painter for the selection */
  protected static Highlighter.HighlightPainter noHighlightPainter =
      new Highlighter.HighlightPainter() {
    // Paints nothing, so the selection is not drawn by this caret.
    public void paint(Graphics g, int offs0, int offs1, Shape bounds,
                      JTextComponent c) {
    }
  };

  /** reset the magic caret position on every state change */
  protected void fireStateChanged() {
    // Clears the remembered column on every change, so the next up/down move starts from the
    // caret's current x.
    setMagicCaretPosition(null);
    super.fireStateChanged();
  }

  /** reset the magic caret after any move */
  public void moveDot(int dot) {
    setMagicCaretPosition(null);
    super.moveDot(dot);
  }

  public void setDot(int dot) {
    setMagicCaretPosition(null);
    super.setDot(dot);
  }

  public void paint(Graphics g) {
    if (isVisible()) {
      try {
        Rectangle r = getComponent().getUI().modelToView(
            getComponent(), getDot());
        g.setColor(getComponent().getCaretColor());

        // Insert mode draws a one-pixel line; overwrite mode fills a block the width of the
        // character under the caret.
        if (EditorManager.isInsertMode()) {
          g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
        }
        else {
          String chStr;
          Document doc = getComponent().getDocument();
          if (doc.getLength() > getDot()) {
            chStr = doc.getText(getDot(), 1);
          }
          else {
            // At end of document there is no character, so a space sets the block width.
            chStr = " ";
          }

          Font font = getComponent().getFont();
          FontMetrics fm = g.getFontMetrics(font);
          int width;
          char ch = chStr.charAt(0);
          // Line breaks and tabs get a space's width, so the block stays one column wide.
          if (ch == '\n' || ch == '\r' || ch == '\t') {
            width = fm.charWidth(' ');
          }
          else {
            width = fm.charWidth(ch);
          }
          g.fillRect(r.x, r.y, width, ( (EditorPane) getComponent()).
                     getFontHeight());
          g.setColor(Color.white);
          g.setFont(font);
          // The character is redrawn in white over the block; control and whitespace characters
          // are skipped.
          if (!Character.isIdentifierIgnorable(ch) &&
              !Character.isWhitespace(ch)) {
            g.drawString(chStr, r.x, r.y + fm.getAscent());
          }
        }
      }
      catch (BadLocationException e) {
      }
    }
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
     // Resets the click count recorded by mousePressed.
     pressClickCount = 0;
  }

  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e)) {
      // Give the component a chance to request focus
      if (getComponent().isEnabled()) {
        getComponent().requestFocus();
      }
      if (e.isShiftDown()) {
        moveCaret(e);
      }
      else {
        positionCaret(e);
      }

      // handle double-click selection
      if (e.getClickCount() == 2) {
        pressClickCount = 2;

        // select word at cursor
        EditorActions.ACTION_SelectWord.actionPerformed(null);
      }
      else if (e.getClickCount() == 3) {
        pressClickCount = 3;
        // select line at cursor
        EditorActions.ACTION_SelectLine.actionPerformed(null);
      }
    }
    else if (SwingUtilities.isRightMouseButton(e)) {
      // Check if there is currently empty selection
      if (getDot() == getMark()) {
        positionCaret(e);
      }
      else {
        // Otherwise check if click was before or after
        // current selection
        Point pt = new Point(e.getX(), e.getY());
        int pos = getComponent().getUI().viewToModel(
            getComponent(), pt);
        // viewToModel returns -1 for points with no position; those are ignored.
        if (pos >= 0) {
          // Only a right-click outside the selection moves the caret; one inside or at either end
          // keeps the selection.
          if ( (pos < Math.min(getDot(), getMark())) ||
              (pos > Math.max(getDot(), getMark()))) {
            positionCaret(e);
          }
        }
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void focusLost(FocusEvent e) {
    setVisible(false);
    // The selection stays visible only when focus loss is temporary.
    setSelectionVisible(e.isTemporary());
  }

  public void focusGained(FocusEvent e) {
    setVisible(true);
    setSelectionVisible(true);
  }

  protected Highlighter.HighlightPainter getSelectionPainter() {
    return noHighlightPainter;
  }

  /**
   * repaint the area occupied by the caret rectangle.
   */
  protected synchronized void damage(Rectangle r) {
    if (r != null) {
      x = r.x - 4;
      y = r.y;
      // Starts 4 px left and spans two character widths plus 4, e.g. 7 px chars give 18 px,
      // covering the line and the overwrite block.
      width = ( (EditorPane) getComponent()).getFontWidth() * 2 + 4;
      height = r.height;
      repaint();
    }
  }

  public EditorCaret() {
    // A blink rate of 0 means a steady caret; 500 ms blinks.
    if (EditorManager.isBooleanOptionValue("blinkCaret")) {
      setBlinkRate(500);
    }
    else {
      setBlinkRate(0);
    }
    // Initial bounds until the first damage call sets real ones.
    x = 0;
    y = 0;
    width = 10;
    height = 40;
  }
}
