package com.borland.jbuilder.designer.ui.opt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * JavaSelectBoxes is a primitive implementation of java.awt hilighting boxes
 **/

public class JavaSelectBoxes implements SelectBoxes {

    /**
    *
    * @param    slot the index of the hilight
    * @return   true if the slot was hidden, false if the slot does not exist
    */
    public boolean hide(int slot){
        boolean ret = true;
        // Each slot owns four boxes, e.g. slot 2 uses boxes 8 to 11.
        slot <<= 2;
        for (int i = slot; i < slot + 4 ; i++){
            if ( i >= boxes.length) return false;
            boxes[i].setVisible(false);
        }
        return ret;
    }


    /**
    *
    * Specifies the colored box that's a hilite.
    * @param slot the index of the hilight
    * @param location where to draw the upper left corner of the boxes
    * @param size the new size of the component, specified by a Dimension in screen coordinates
    * @param thickness how thick the box should be drawn
    * @see java.awt.Point
    */
    public void show(int slot, Point location, Dimension size, int thickness){
        // Grows the box array before drawing, so any non-negative slot can be shown.
        ensureCapacity(slot+1);

        slot <<= 2;
        // this is necessary because the size of the box can be reversed
        int x = location.x;
        int y = location.y;
        int width = size.width;
        int height = size.height;
        // A negative width or height is flipped so x,y becomes the top-left corner, e.g. x 50,
        // width -20 gives x 30, width 20.
        if (width < 0){
            x += width;
            width = -width;
        }
        if (height < 0){
            y += height;
            height = -height;
        }

        if (slot < boxes.length) {
            int doubleThickness = thickness * 2;
            int cornerThickness = doubleThickness;
            // When the box is too short for separate top and bottom edges, one bar of double
            // thickness covers it and the other three boxes are hidden.
            if (height > doubleThickness){
                cornerThickness = thickness;
            }
            boxes[slot].setBounds(x, y, width, cornerThickness);
            boxes[slot].setVisible(true);

            if (height > doubleThickness){
                boxes[slot+1].setBounds(x, y + height - thickness, width, thickness);
                boxes[slot+1].setVisible(true);

                cornerThickness = doubleThickness;
                // Too narrow for both sides, the left bar is drawn double thick and the right bar
                // is hidden.
                if (width > doubleThickness){
                    cornerThickness = thickness;
                }
                boxes[slot+2].setBounds(x, y + cornerThickness, cornerThickness, height - doubleThickness);
                boxes[slot+2].setVisible(true);

                if (width > doubleThickness){
                    boxes[slot+3].setBounds(x + width - thickness, y + thickness, thickness, height - doubleThickness);
                    boxes[slot+3].setVisible(true);
                } else {
                    boxes[slot+3].setVisible(false);
                }
            } else {
                boxes[slot+1].setVisible(false);
                boxes[slot+2].setVisible(false);
                boxes[slot+3].setVisible(false);
            }
        }
    }


    /**
     * sets the container to put hilights on
     *
     * @param c container to put hilights on
     */
    public void setContainer(Container c){
        container = c;
        // Needs the container set first, because new boxes are added to it.
        ensureCapacity(DEFAULT_SLOTS);
    }

    /**
     * forces capacity to have space for four times requested number of hilights.
     * If <= 0 then does nothing.
     *
     * @param size number of logical spots for borders
     */
    void ensureCapacity(int size) {
        size *= 4;
        // Grows only when needed and never shrinks; old boxes are kept and only new ones are
        // created and added.
        if (size > 0 && (boxes == null || size > boxes.length)) {
            // Allocates size*4 boxes, with size already multiplied by four, e.g. one slot gives
            // sixteen boxes.
            Component nbox[] = new Component[size*4];
            int cnt = 0;
            if (boxes != null) {
                cnt = boxes.length;
            }
            if (cnt > 0) {
                System.arraycopy(boxes, 0, nbox, 0, cnt);
            }
            boxes = nbox;
            for (int i = cnt; i < boxes.length; i++){
                boxes[i] = new JPanel();
                boxes[i].setVisible(false);
                boxes[i].setEnabled(false);
                boxes[i].setBackground(Color.gray);
                // Index 0 puts each box at the front of the container's z-order, drawing it above
                // the designed components.
                container.add(boxes[i], 0);
            }
        }
    }


    /**
    * Indicates the visibility of hiliters
    * @return true if the hilters are visible
    */

    public boolean isVisible(){
        // Reports only the first box, and fails if setContainer has not run yet.
        return boxes[0].isVisible();
    }

    /**
    *
    * Hide all boxes
    */
    public void hideAll(){
        for (int i = 0; i < boxes.length; i++){
            boxes[i].setVisible(false);
        }
    }
    
    Component[] boxes;
    Container container;
    int count = 0;

    static final int DEFAULT_SLOTS = 1;

}
