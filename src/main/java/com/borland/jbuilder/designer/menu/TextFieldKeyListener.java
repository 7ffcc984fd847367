/*
 * Forwards each key press, release and typed key to the matching textFieldKey method of one
 * EditMenuItem, so that item handles its text field's keys.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class TextFieldKeyListener implements KeyListener {
  EditMenuItem item;

  public void keyReleased(KeyEvent e) {
    item.textFieldKeyReleased(e);
  }

  public void keyTyped(KeyEvent e) {
    item.textFieldKeyTyped(e);
  }

  public void keyPressed(KeyEvent e) {
    item.textFieldKeyPressed(e);
  }

  TextFieldKeyListener(EditMenuItem item) {
    this.item = item;
  }

}
