/*
 * Consumes each Tab key press, marking it as handled for later processing.
 */
package com.borland.primetime.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TabConsumingKeyListener extends KeyAdapter
{

  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_TAB)
      e.consume();
  }

}
