package com.borland.primetime.ui;

import com.borland.primetime.editor.ColorPropertyGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * A grid of color swatches, the fixed colors of the editor followed by the custom colors, laid
 * out in the given number of rows. Clicking a swatch selects its color and fires an ActionEvent.
 */
public class ColorPanel extends JPanel {
  static final int SWATCH = 14;

  private Color[] customColors;
  private int gridHeight = ColorCombo.DEFAULT_POPUP_GRID_HEIGHT;
  private Color selectedColor = Color.black;
  private EventListenerList actionListeners = new EventListenerList();

  public void addActionListener(ActionListener listener) {
    actionListeners.add(ActionListener.class, listener);
  }

  protected void fireActionPerformed() {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color");
    Object[] listeners = actionListeners.getListenerList();
    // EventListenerList stores type and listener pairs. Walking back from the last pair notifies
    // the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((ActionListener)listeners[i + 1]).actionPerformed(event);
    }
  }

  public Color getSelectedColor() {
    return selectedColor;
  }

  public void setSelectedColor(Color color) {
    selectedColor = color;
    // Only repaints to move the outline. No event is fired for a selection made in code.
    repaint();
  }

  public void setCustomColors(Color[] colors) {
    customColors = colors;
    rebuild();
  }

  public void setPanelGridHeight(int rows) {
    // At least one row, so the column count below never divides by zero.
    gridHeight = Math.max(1, rows);
    rebuild();
  }

  private void rebuild() {
    removeAll();
    Color[] fixed = ColorPropertyGroup.fixedColors;
    int count = fixed.length + (customColors != null ? customColors.length : 0);
    // Columns are the rounded-up quotient: 20 colors on 3 rows give (20 + 2) / 3 = 7 columns.
    setLayout(new GridLayout(gridHeight, (count + gridHeight - 1) / gridHeight, 2, 2));
    for (int i = 0; i < fixed.length; i++) {
      add(new Swatch(fixed[i]));
    }
    for (int i = 0; customColors != null && i < customColors.length; i++) {
      add(new Swatch(customColors[i]));
    }
    revalidate();
    repaint();
  }

  class Swatch extends JComponent {
    final Color color;

    public Dimension getPreferredSize() {
      return new Dimension(SWATCH, SWATCH);
    }

    public void paintComponent(Graphics g) {
      g.setColor(color);
      // The fill stays 1 px inside so the outline drawn next frames it.
      g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
      // Color.equals compares the full RGB value, so every swatch of the same color as the
      // selection gets the highlight.
      g.setColor(color.equals(selectedColor) ? UIManager.getColor("textHighlight") : Color.gray);
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    Swatch(Color color) {
      // A null color becomes black, so painting and the tooltip never see null.
      this.color = color != null ? color : Color.black;
      setToolTipText("RGB: " + this.color.getRed() + ", " + this.color.getGreen() + ", " + this.color.getBlue());
      addMouseListener(new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          // A release outside the swatch, after dragging away, selects nothing.
          if (contains(e.getPoint())) {
            setSelectedColor(Swatch.this.color);
            fireActionPerformed();
          }
        }
      });
    }
  }

  public ColorPanel(Color[] customColors, int gridHeight) {
    this.customColors = customColors;
    this.gridHeight = Math.max(1, gridHeight);
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    rebuild();
  }

  public ColorPanel() {
    this(null, ColorCombo.DEFAULT_POPUP_GRID_HEIGHT);
  }
}
