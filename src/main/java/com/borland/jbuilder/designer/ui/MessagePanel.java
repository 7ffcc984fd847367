/*
 * A panel that paints its text in black over a red fill of the current clip area, placing the
 * baseline at the font's leading plus its maximum ascent.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class MessagePanel extends JPanel 
{
  String text;
  public void paint(java.awt.Graphics g) 
  {
    super.paint(g);
    g.setColor(java.awt.Color.red);
    Rectangle cbounds = g.getClipBounds();
    g.fillRect(cbounds.x,cbounds.y,cbounds.width,cbounds.height);
    FontMetrics metrics = g.getFontMetrics();
    g.setColor(java.awt.Color.black);
    g.drawString(text,
      metrics.getLeading(),metrics.getLeading()+metrics.getMaxAscent());
  } // paint
  public void update(Graphics g) 
  {
    // Calls paint directly rather than clearing the background first, since the red fill covers
    // the clip area.
    paint(g);
  } // update
  MessagePanel(String text) 
  {
    this.text = text;
    // window and component events
    this.enableEvents(65L);
  }
}; // MessagePanel
