package com.borland.jbuilder.wizard.common;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An Icon wrapper that increases the vertical space used when
 * painting the Icon in an action. 
 */
public class DeltaIcon implements Icon {

    private int extraHeight;
    private Icon baseIcon;

    /**
     * The extra height is only reserved, never drawn; the base icon paints at y, leaving the added
     * space below it.
     */
    public int getIconHeight() {
        return baseIcon.getIconHeight() + extraHeight;
    }

    public int getIconWidth() {
        return baseIcon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        baseIcon.paintIcon(c, g, x, y);
    }

    public DeltaIcon(Icon baseIcon, int extraHeight) {
        this.baseIcon = baseIcon;
        this.extraHeight = extraHeight;
    }

}
