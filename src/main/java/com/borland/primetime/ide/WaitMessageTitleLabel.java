/*
 * Label that shows its look-and-feel font in bold, keeping the font's name and size.
 */
package com.borland.primetime.ide;

import java.awt.Font;

import javax.swing.JLabel;

class WaitMessageTitleLabel extends JLabel {

    public void updateUI() {
      super.updateUI();
      Font font = getFont();
      // Reapplied after each look-and-feel change.
      setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
    }

    WaitMessageTitleLabel(WaitMessageWindow messagewindow) {
    }
  }
