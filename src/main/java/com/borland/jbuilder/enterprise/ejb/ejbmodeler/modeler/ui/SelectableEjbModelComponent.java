/*
 * Base for bean model boxes that stack their children in one column and show selection with a
 * border. uiInit installs the grid layout and resets the row counter; each later addComponent call
 * then places the next child one row lower.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public abstract class SelectableEjbModelComponent extends EjbModelComponent {

    protected boolean isSelected = false;

    //dragging:
    protected int xOffset, yOffset;
    /**
     * Next free grid row for addComponent, incremented once per call; uiInit sets it to 0.
     */
    protected int index;

    //resizing:
    protected int dragMode;
    protected int activeHandle;

    /** Resizing: Decide on which corner handle the mouse position lies.
      * Returns 0 when the position is on no corner handle.*/
    private int findHandle(int xPos, int yPos) {

            if (xPos <= 5) {

                if (yPos <= 5)
                    return 1;
                else if (yPos >= (getHeight() - 5))
                    return 3;
            }
            else if (xPos >= (getWidth() - 5)) {

                if (yPos <= 5)
                    return 6;
                else if (yPos >= getHeight() - 5)
                    return 8;

            }
        return 0;

    }

  /** Here isSelected is key:
    * isSelected == true if this component is currently selected, false otherwise*/
  protected void paintComponent(Graphics controlledG) {
      // Lays out the children on every paint, before the superclass paints.
      doLayout();
      super.paintComponent(controlledG);

      if (isSelected) {
          Graphics2D graphics = (Graphics2D)controlledG;

          graphics.setColor(EjbModelerPropertyGroup.COLOR_SELECTION.getColor());
      }
  }

  public boolean isSelected() {
      return isSelected;
  }

  public void setSelected(boolean select) {
      isSelected = select;
      // Both borders are 2 pixels deep on each side, the selected one as a single 2-pixel line and
      // the other as 1 empty pixel plus a 1-pixel line, so selecting never shifts the content.
      if (isSelected)
          setBorder(BorderFactory.createLineBorder(
                    EjbModelerPropertyGroup.COLOR_SELECTION.getColor(), 2));
      else
          setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(1, 1, 1, 1),
                    BorderFactory.createLineBorder(
                     EjbModelerPropertyGroup.COLOR_BORDERS.getColor(), 1)));
  }

  protected void addComponent(JComponent component) {
    // Column 0, weight x 1 and horizontal fill stretch each child across the full width, while
    // weight y 0 and the north anchor keep rows at their preferred heights from the top.
    add(component, new GridBagConstraints(
            0, index++,
            1, 1,
            1, 0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0,0,0,0),
            0,0));
  }

  public Dimension getMaximumSize() {
      // Returning the preferred size stops layouts that honour maximum size from stretching the
      // box.
      return getPreferredSize();
  }

  protected void uiInit() {
    // Must run before the first addComponent, because the grid constraints only take effect under
    // the GridBagLayout set here.
    index = 0;

    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createCompoundBorder(
                             BorderFactory.createEmptyBorder(1, 1, 1, 1),
                             BorderFactory.createLineBorder(
                              EjbModelerPropertyGroup.COLOR_BORDERS.getColor(), 1)));
    setMinimumSize(new Dimension(10,10));
  }


  public SelectableEjbModelComponent() {
      activeHandle = 0;
      dragMode = 0;
  }

}
