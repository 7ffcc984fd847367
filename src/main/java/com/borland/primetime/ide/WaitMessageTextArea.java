/*
 * Read-only, borderless text area styled like a label, with the plain label font, label colors and
 * word wrapping, which never takes focus.
 */
package com.borland.primetime.ide;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

class WaitMessageTextArea extends JTextArea {

    public boolean isFocusable() {
      return false;
    }

    public boolean isFocusTraversable() {
      return false;
    }

    public void updateUI() {
      super.updateUI();
      // Styling lives in updateUI so it is reapplied after each look-and-feel change, which would
      // otherwise reset font and colors.
      Font font = UIManager.getFont("Label.font");
      setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
      setEditable(false);
      setBorder(null);
      setBackground(UIManager.getColor("Label.background"));
      setForeground(UIManager.getColor("Label.foreground"));
      setLineWrap(true);
      setWrapStyleWord(true);
      setRequestFocusEnabled(false);
    }

    WaitMessageTextArea(WaitMessageWindow messagewindow) {
    }
  }
