/*
 * A filled circle item painted in a fixed RGB colour. Its text is always "Circle" and cannot be
 * changed.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Color;
import java.awt.Graphics;

public class DiagramItemCircle extends DiagramItemBase{

    int diameter;

    private int blue;
    private int green;
    private int red;

    /**
     * Only diameter sets the size of the oval. The inherited width and height, which the
     * base-class edges and midpoints use, are never set by these constructors and stay 0.
     */
    public void DiagramItemPaint( Graphics g ){

        g.setColor(new Color(red,green,blue));
        g.fillOval(left,top,diameter,diameter);
    } // DiagramItemPaint()

    /**
     * The argument is ignored.
     */
    public void setText(String text) {
    }

    public String getText() {
        return "Circle";
    }

    /**
     * The java.awt.Color constructor throws IllegalArgumentException if any component is outside 0
     * to 255, so bad values only fail here, at paint time.
     */
    public DiagramItemCircle (int x, int y, int diameter, int red, int green, int blue){

        this.red = red;
        this.green = green;
        this.blue = blue;

        left = x;
        top = y;
        this.diameter = diameter;

    }

    /**
     * With no colour given, the circle defaults to white.
     */
    public DiagramItemCircle (int x, int y, int diameter){

        this.red = 255;
        this.green = 255;
        this.blue = 255;

        left = x;
        top = y;
        this.diameter = diameter;
    }

    public DiagramItemCircle () {
        this.red = 255;
        this.green = 255;
        this.blue = 255;

        left = 0;
        top = 0;
        this.diameter = 50;
    }
}
