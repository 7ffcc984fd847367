package com.borland.primetime.ide;

import java.awt.Font;

import javax.swing.JLabel;

class WaitMessageTitleLabel extends JLabel {

    public void updateUI() {
      super.updateUI();
      Font font = getFont();
      // Style 1 is Font.BOLD; reapplied after each look-and-feel change.
      setFont(new Font(font.getName(), 1, font.getSize()));
    }

    WaitMessageTitleLabel(WaitMessageWindow messagewindow) {
    }
  }
