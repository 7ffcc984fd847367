/*
 * Status bar panel that shows either a main text label or a hint label in its center, never both.
 * Non-empty hint text swaps the hint label in; non-empty main text, or clearing the hint, swaps
 * the main label back. Every setText and setHintText overload passes through setLabelText,
 * defaulting to no color and no immediate paint.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ui.LowBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The status display panel.
 */
public class StatusView extends JPanel
{

  /**
   * Matched by reference in setLabelText: it draws the label disabled in the default label color
   * rather than in dark gray.
   */
  public static final Color DISABLED_COLOR = Color.darkGray;

  /**
   * True while hintLabel, not textLabel, is the child in the center.
   */
  boolean showingHint;
  Border border;
  Dimension labelSize;
  JLabel hintLabel;
  JLabel textLabel = new JLabel();
  Browser browser;

  private void initLayout() throws Exception
  {
    // Both labels share the 64 by 18 preferred size; only the main label gets the lowered border,
    // and the hint label gets plain padding.
    textLabel.setPreferredSize(labelSize);
    textLabel.setBorder(border);

    hintLabel.setPreferredSize(labelSize);
    hintLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));

    setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

    setLayout(new BorderLayout());
    // Only the main label starts in the panel; the hint label is added by showHint(true).
    add(textLabel, BorderLayout.CENTER);
  }

  /**
   * Does nothing when the state is unchanged; otherwise it swaps the child, then revalidates and
   * repaints because the layout changed after display.
   */
  void showHint(boolean hint)
  {
    if (showingHint != hint)
    {
      showingHint = hint;
      if (showingHint)
      {
        remove(textLabel);
        add(hintLabel, BorderLayout.CENTER);
        validate();
        repaint();
      }
      else
      {
        remove(hintLabel);
        add(textLabel, BorderLayout.CENTER);
        validate();
        repaint();
      }
    }
  }

  /**
   * The label that is not shown is outside the component tree, so both are updated by hand; the
   * null checks are needed because the JPanel constructor calls updateUI before the fields are
   * initialized.
   */
  public void updateUI()
  {
    super.updateUI();

    if (hintLabel != null)
      SwingUtilities.updateComponentTreeUI(hintLabel);

    if (textLabel != null)
      SwingUtilities.updateComponentTreeUI(textLabel);
  }

  private void setLabelText(JLabel label, String text, Color color, boolean show)
  {
    // Clearing the main text leaves the current label in place, while clearing the hint switches
    // back to the main label.
    if (text == null || "".equals(text))
    {
      label.setText("");
      if (label == hintLabel)
      {
        showHint(false);
      }
    }
    else
    {
      label.setText(text);
      // A different Color object equal in value to dark gray does not match here and is applied as
      // an ordinary foreground.
      if (color == DISABLED_COLOR)
      {
        label.setEnabled(false);
        label.setForeground(UIManager.getColor("Label.foreground"));
      }
      else if (color != null)
      {
        label.setEnabled(true);
        label.setForeground(color);
      }
      else
      {
        label.setEnabled(true);
        label.setForeground(UIManager.getColor("Label.foreground"));
      }
      // Non-empty main text brings the main label back; non-empty hint text shows the hint label.
      showHint(label == hintLabel);

      if (show)
      {
        // repaint the label immediately
        Dimension sz = label.getSize();
        // Paints at once instead of waiting for the queued repaint.
        label.paintImmediately(0, 0, sz.width, sz.height);
      }
    }
  }

  /**
   * The hint label, size and border are assigned before initLayout, which reads them.
   */
  StatusView(Browser browser)
  {
    this.hintLabel = new JLabel();
    this.labelSize = new Dimension(64, 18);
    this.border = new LowBorder();
    this.showingHint = false;

    this.browser = browser;
    try
    {
      initLayout();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setText(String text, Color color, boolean show)
  {
    setLabelText(textLabel, text, color, show);
  }

  public void setText(String text, boolean show)
  {
    setText(text, (Color) null, show);
  }

  public void setText(String text, Color color)
  {
    setText(text, color, false);
  }

  public void setText(String text)
  {
    setText(text, (Color) null, false);
  }

  public void setHintText(String text, Color color, boolean show)
  {
    setLabelText(hintLabel, text, color, show);
  }

  public void setHintText(String text, boolean show)
  {
    setHintText(text, (Color) null, show);
  }

  public void setHintText(String text, Color color)
  {
    setHintText(text, color, false);
  }

  public void setHintText(String text)
  {
    setHintText(text, (Color) null, false);
  }
}
