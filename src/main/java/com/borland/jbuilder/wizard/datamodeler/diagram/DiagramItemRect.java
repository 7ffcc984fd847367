/*
 * A rectangle item that paints a raised 3D box with its text centred inside. While selected, it
 * switches to the look-and-feel highlight colours.
 */
package com.borland.jbuilder.wizard.datamodeler.diagram;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.UIManager;

public class DiagramItemRect extends DiagramItemBase {
    String text;
    /**
     * The highlight colours are read from UIManager once, when the item is created, so a later
     * look-and-feel change does not update them.
     */
    private Color selectedTextColor = UIManager.getColor("textHighlightText");
    private Color selectedFillColor = UIManager.getColor("textHighlight");
    private Color textColor;
    private Color fillColor;

    public void DiagramItemPaint( Graphics g ){
        g.setColor(getSelected() ? selectedFillColor:fillColor);
        g.fill3DRect(left,top,width,height,true);
        g.setColor(getSelected() ? selectedTextColor: textColor);

        drawStringCenter(g);
    }


    /**
     * Example: box width 100 and text width 60 give widthDiff 40, so the text starts at left + 20.
     * Height 20 and font height 16 put the baseline at top + 10 + 8. If the text is wider than the
     * box, widthDiff is negative and the text starts left of the box.
     */
    public void drawStringCenter(Graphics g) {
        // first figure out how much room we have to the left, on each side of the string
        FontMetrics fm = g.getFontMetrics();
        int stringWidth=fm.stringWidth(text);
        int widthDiff = width-stringWidth;
        int stringLeft = left+ (widthDiff/2);
        int fontHeight = fm.getHeight();
        int stringTop = top+(height/2)+(fontHeight/2);

        g.drawString(text,stringLeft,stringTop);
    }

    public void setText ( String text) {
        this.text=text;
    }

    public String getText(){
        return text;

    }

    /**
     * The caller supplies the colours. The text is copied with new String, which throws
     * NullPointerException if the text is null.
     */
    public DiagramItemRect (String text,int x, int y, int width, int height, Color textColor, Color fillColor) {
        this.textColor=textColor;
        this.fillColor=fillColor;

        left=x;
        top=y;
        this.width=width;
        this.height=height;
        this.text = new String(text);
    }

    /**
     * The colours come from the current look-and-feel keys "textText" and "control".
     */
    public DiagramItemRect (String text, int x, int y, int width, int height) {
        this.textColor=UIManager.getColor("textText");
        this.fillColor=UIManager.getColor("control");

        left=x;
        top=y;
        this.width=width;
        this.height=height;
        this.text = new String(text);
    }

    public DiagramItemRect () {
        this.textColor=UIManager.getColor("textText");
        this.fillColor=UIManager.getColor("control");

        left=0;
        top=0;
        this.width=50;
        this.height=25;
        this.text = new String("Rect");
    }

}
