package com.borland.primetime.ui;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only, transparent text area that looks like a label and shows several lines of text,
 * wrapped at word boundaries when wrapping is on.
 */
public class MessageLabel extends JTextArea {
  private int fontStyle = Font.PLAIN;

  /**
   * Runs again on each look-and-feel change, so the label look is reapplied after super.updateUI
   * resets it: no border, label font and label colors.
   */
  public void updateUI() {
    super.updateUI();
    setEditable(false);
    setFocusable(false);
    setOpaque(false);
    setBorder(null);
    Font font = UIManager.getFont("Label.font");
    if (font != null) {
      setFont(font.deriveFont(fontStyle));
    }
    setForeground(UIManager.getColor("Label.foreground"));
    setDisabledTextColor(UIManager.getColor("Label.disabledForeground"));
  }

  /**
   * @param wordWrap whether long lines wrap at word boundaries
   */
  public MessageLabel(boolean wordWrap) {
    setLineWrap(wordWrap);
    setWrapStyleWord(wordWrap);
  }

  /**
   * A wrapping label in the given font style (Font.PLAIN, Font.BOLD...).
   */
  public MessageLabel(int fontStyle) {
    this(true);
    this.fontStyle = fontStyle;
    // The first updateUI ran during JTextArea construction, before fontStyle was set; this call
    // applies the style.
    updateUI();
  }

  public MessageLabel() {
    this(true);
  }
}
