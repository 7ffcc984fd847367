package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Graphics;

/**
 * Bounds are package-visible fields that subclasses read directly while painting.
 */
public abstract class DiagramItemBase implements DiagramItem{
    boolean selected;
    int height;
    int width;
    int top;
    int left;

    public abstract void DiagramItemPaint(Graphics g);

    public abstract String getText();

    public abstract void setText(String param);

    public void setSelected(boolean param) {
        selected = param;
    }

    public void setHeight (int param) {
        height=param;
    }

    public void setWidth (int param) {
        width=param;
    }

    public void setTop(int param) {
        top=param;
    }

    public void setLeft(int param) {
        left=param;
    }

    /**
     * Integer halving rounds down: top 10 with height 25 gives 22.
     */
    public int getMidHeight() {
        return top+height/2;

    }

    public int getMidWidth() {
        return left+width/2;

    }

    /**
     * Right is left plus width: left 0 with width 100 gives 100. getBottom works the same way.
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
