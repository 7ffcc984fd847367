package com.borland.jbuilder.jbx;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A wrapping text area styled and behaving like a multi-line label.
 */
class EjbMethodsPageInfoArea extends JTextArea
{
  public void updateUI()
  {
    // Restyling happens in updateUI so the label look survives look-and-feel changes. The font is
    // the label font in plain style.
    super.updateUI();
    Font font = UIManager.getFont("Label.font");
    setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
    setEditable(false);
    setBorder(null);
    setBackground(UIManager.getColor("Label.background"));
    setForeground(UIManager.getColor("Label.foreground"));
    // A mouse click does not request focus either.
    setRequestFocusEnabled(false);
  }

  public boolean isFocusable()
  {
    // Never focusable, so the area reads like a label and Tab skips it.
    return false;
  }

  /**
   * The older form of the focus test. Both forms return false, so either check skips the area.
   */
  public boolean isFocusTraversable()
  {
    return false;
  }

  /**
   * The superclass constructor has already run updateUI, so the label styling is in place before
   * wrapping is set.
   */
  EjbMethodsPageInfoArea(EjbMethodsPage methodsPage)
  {
    setLineWrap(true);
    setWrapStyleWord(true);
  }
}
