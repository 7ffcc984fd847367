/*
 * Paints a separator row: a background fill, then in the foreground color a short line, the label
 * text and a second line from the end of the text to the right edge, with text and lines centered
 * vertically.
 */
package com.borland.jbuilder.jbx;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

class EventSeparatorLabel extends JLabel {
  /**
   * Pixel length of the line drawn before the text.
   */
  private int lineLength = 20;

  protected EventSeparatorLabel(EditorContext editorContext) {
    super();
  }

  /**
   * The Graphics font and color are saved first and restored at the end, so later painting sees
   * them unchanged.
   */
  public void paint(Graphics g) {
    Font oldFont = g.getFont();
    Color oldColor = g.getColor();

    Rectangle rect = getBounds();
    g.setColor(getBackground());
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
    Font font = getFont();
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics(font);
    int leftIndent = 0;
    // Centers the text box vertically; e.g. height 20, font height 16, leading 1 and ascent 12
    // give baseline 2 + 1 + 12 = 15.
    int textBaseline = (rect.height - fm.getHeight()) / 2
        + (fm.getLeading() + fm.getAscent());

    String text = getText();
    int lineY = rect.height / 2;
    g.setColor(getForeground());
    g.drawLine(rect.x + leftIndent, lineY, rect.x + leftIndent
        + this.lineLength, lineY);
    int textWidth = fm.stringWidth(text);

    g.drawString(text, rect.x + leftIndent + this.lineLength
        + leftIndent, textBaseline);

    // With leftIndent 0 the second line starts where the text ends, at x + 20 + textWidth.
    g.drawLine(rect.x + leftIndent * 3 + this.lineLength + textWidth,
        lineY, rect.x + rect.width, lineY);
    g.setFont(oldFont);
    g.setColor(oldColor);
  }
}
