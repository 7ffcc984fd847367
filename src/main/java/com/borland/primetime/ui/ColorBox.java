package com.borland.primetime.ui;

import com.borland.primetime.editor.ColorPropertyGroup;
import com.borland.primetime.ide.Browser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * ColorBox's are elements of a color palette. Only ColorBox objects which can be
 * selected contain a ColorBoxSelection object. The fixed colors are those that can
 * not be edited, and the non fixed colors (or custom colors) are reserved for user selection.
 */
public class ColorBox extends JComponent implements MouseListener {

  /**
   * The object notified when this ColorBox is selected or edited.
   */
  private ColorBoxSelection selection;

  /**
   * Non selectable colors.
   */
  private Color[] fixedColors;

  /**
   * The precalculated preferred size.
   */
  private Dimension preferredSize;

  /**
   * The foreground constant
   */
  public static final int FOREGROUND = 0;
  /**
   * The background constant
   */
  public static final int BACKGROUND = 1;

  /**
   * An integer indicating the ColorBoxes index within the selection object.
   */
  private int colorIndex = -1;

  /**
   * An integer indicating the element type passed to the selection object.
   */
  private int elementType = -1;

  /**
   * Flag which indicates that the color dialog is open.
   */
  private boolean colorDialogOpen = false;

  public void mouseReleased(MouseEvent e) {
    // The popup trigger is tested on both press and release because platforms differ in which
    // event reports it.
    if (isEnabled() && e.isPopupTrigger()) {
      showColorChooser();
    }
  }

  /**
   * The Color selection and color chooser logic for this palette element.
   */
  public void mousePressed(MouseEvent e) {
    if (isEnabled()) {
      if (SwingUtilities.isLeftMouseButton(e)) {
        // Needs a non-null selection; only the selection constructor registers this listener.
        selection.setElementColor(getBackground(), colorIndex, elementType);
      }
      else if (e.isPopupTrigger()) {
        showColorChooser();
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
    // On a double-click, the first press has already applied this box's color to the element.
    if (isEnabled() && e.getClickCount() > 1) {
      showColorChooser();
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * Returns the precalculated preferred size.
   */
  public Dimension getMinimumSize() {
    // The minimum size equals the preferred size: 32x16 for plain boxes, 16x16 for selectable
    // ones. The same Dimension instance is returned each time.
    return preferredSize;
  }

  /**
   * Returns the precalculated preferred size.
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }

  /**
   * A border will be drawn around the colorBox to help lend visual differentiation to it from other components.
   */
  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    // The fill is inset one pixel so the black outline can sit on the outer edge. drawRect covers
    // width+1 pixels, hence the -1.
    g.fillRect(1, 1, (getWidth() - 2), (getHeight() - 2));
    g.setColor(Color.black);
    g.drawRect(0, 0, (getWidth() - 1), (getHeight() - 1));
  }

  /**
   * Display the color picker dialog on screen in a modal fashion. Sets custom colors only.
   */
  private void showColorChooser() {
    // Only custom colors (index at or past fixedColors.length) open the chooser. A box built
    // without a selection has index -1 and never does. The flag stops a second dialog from opening
    // while the modal one is up, since press, release and double-click can all request it.
    if (!colorDialogOpen && colorIndex >= fixedColors.length) {
      colorDialogOpen = true;
      Color color =
          JColorChooser.showDialog(Browser.getActiveBrowser(),
          UiMessages.getMessage(42), getBackground());

      // A null result means the dialog was cancelled, and the color is left unchanged.
      if (color != null) {
        setColor(color);
        selection.setCustomColor(colorIndex, color);
      }

      colorDialogOpen = false;
    }
  }

  /**
   * Sets the tool tips text for the ColorBox.
   */
  private void updateToolTip(Color color) {
    String tip = "RGB: " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue();
    if (colorIndex >= fixedColors.length) {
      // Custom boxes get extra text appended, e.g. "RGB: 255, 0, 0" followed by message 4.
      setToolTipText(tip += UiMessages.getMessage(4));
    }
    else {
      setToolTipText(tip);
    }
  }

  /**
   * Sets the color of the colorBox.
   */
  public void setColor(Color c) {
    setBackground(c);
    updateToolTip(c);
    repaint();
  }

  /**
   * Non colorBoxSelection Constructor.
   */
  public ColorBox(Color color) {
    fixedColors = ColorPropertyGroup.fixedColors;
    setBackground(color);
    updateToolTip(color);
    preferredSize = new Dimension(32, 16);
  }

  /**
   * ColorBoxSelection Constructor.
   *
   * @param colIndex - Index of the ColorBox element. This index is used by the ColorBoxSelection object to determine
   *      which color this object references.
   * @param elType - Integer indicating the element type passed to the selection object.
   */
  public ColorBox(ColorBoxSelection sel, Color color, int colIndex, int elType) {
    fixedColors = ColorPropertyGroup.fixedColors;
    selection = sel;
    colorIndex = colIndex;
    elementType = elType;
    setBackground(color);
    updateToolTip(color);
    preferredSize = new Dimension(16, 16);
    addMouseListener(this);
  }
}
