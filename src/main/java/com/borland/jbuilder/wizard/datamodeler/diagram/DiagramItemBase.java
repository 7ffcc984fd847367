/*
 * Holds the box geometry and selection flag that diagram items share, and works out edges and
 * midpoints from them. Painting and text are left to subclasses.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Graphics;

public abstract class DiagramItemBase implements DiagramItem{
    boolean selected;
    int height;
    int width;
    int top;
    int left;

    public abstract void DiagramItemPaint(Graphics g);

    public abstract String getText();

    public abstract void setText(String text);

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHeight (int height) {
        this.height=height;
    }

    public void setWidth (int width) {
        this.width=width;
    }

    public void setTop(int top) {
        this.top=top;
    }

    public void setLeft(int left) {
        this.left=left;
    }

    /**
     * Integer division rounds down: top 10 and height 25 give 10 + 12 = 22.
     */
    public int getMidHeight() {
        return top+height/2;

    }

    public int getMidWidth() {
        return left+width/2;

    }

    /**
     * Left 10 plus width 100 gives 110, and the bottom edge is worked out the same way from top
     * and height.
     */
    public int getRight(){
        return left+width;
    }

    public int getBottom() {
        return top+height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public boolean getSelected() {
        return selected;
    }
}
