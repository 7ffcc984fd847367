/*
 * Undecorated window showing a bold title over a wrapping message, centered on the screen. Its
 * size is the preferred size clamped between a shared minimum and the screen size, and it is
 * recomputed and painted at once whenever the window is shown or its title or text changes. The
 * immediate paint draws new text without waiting for a queued repaint.
 */
package com.borland.primetime.ide;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;

public class WaitMessageWindow extends JWindow {
  JTextArea messageArea;
  JLabel titleLabel;
  JPanel contentPanel = new JPanel(new GridBagLayout());
  /**
   * Shared by all instances; the default is 300 by 100 pixels.
   */
  private static Dimension minSize = new Dimension(300, 100);

  public void paint(Graphics g) {
    paintComponents(g);
  }

  public void show() {
    // Repositions after showing so size and placement match the current contents.
    super.show();
    reposition();
  }

  protected void reposition() {
    Dimension dim;
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    // Example: a preferred size of 250 by 80 on a 1024 by 768 screen becomes 300 by 100 placed at
    // (362, 334).
    dim = getPreferredSize();
    if (dim.height < minSize.height) {
      dim.height = minSize.height;
    }
    if (dim.width < minSize.width) {
      dim.width = minSize.width;
    }
    if (dim.height > screen.height) {
      dim.height = screen.height;
    }
    if (dim.width > screen.width) {
      dim.width = screen.width;
    }

    setBounds(
        (screen.width - dim.width) / 2,
        (screen.height - dim.height) / 2,
        dim.width,
        dim.height
        );

    // validate lays out the children at the new bounds before contentPanel's size is read.
    validate();
    dim = contentPanel.getSize();
    // Paints synchronously so a busy event thread does not delay the new text.
    contentPanel.paintImmediately(0, 0, dim.width, dim.height);
  }

  public String getText() {
    return messageArea.getText();
  }

  public void setText(String text) {
    messageArea.setText(text);
    reposition();
  }

  public String getTitle() {
    return titleLabel.getText();
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
    reposition();
  }

  /**
   * Title in row 0 and message in row 1 stretch horizontally; an empty panel in row 2 takes all
   * extra height, keeping both at the top.
   */
  private void layoutComponents() {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    contentPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    contentPanel.add(messageArea, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 8), 0, 0));
    contentPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public static Dimension getMinSize() {
    return minSize;
  }

  /**
   * null is ignored, keeping the current minimum; the given Dimension object itself is stored and
   * used by every window.
   */
  public static void setMinSize(Dimension size) {
    if (size != null) {
      minSize = size;
    }
  }

  /**
   * Sets title and text before layout, then sizes and centers the window at once.
   */
  public WaitMessageWindow(Frame parent, String title, String message) {
    super(parent);
    titleLabel = new WaitMessageTitleLabel(this);
    messageArea = new WaitMessageTextArea(this);

    titleLabel.setText(title);
    messageArea.setText(message);
    layoutComponents();
    reposition();
  }

  /**
   * Leaves title and message empty and skips reposition, so the size is first set by show,
   * setTitle or setText.
   */
  public WaitMessageWindow(Frame parent) {
    super(parent);
    titleLabel = new WaitMessageTitleLabel(this);

    messageArea = new WaitMessageTextArea(this);

    layoutComponents();
  }
}
