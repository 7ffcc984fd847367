/*
 * Base for the box that draws one bean and its rows of text components. It finds child rows by
 * model node or by name, tracks the selected child by its position among the children, and moves
 * the selection up or down. Adding or removing finders, fields, methods or business methods, or
 * any change to the bean itself, triggers the subclass's rebuild. When the bean has parsing
 * errors, the box paints a red border with crossing diagonals over its content.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui;

import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEvent;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public abstract class EnterpriseJavaBeanUI extends SelectableEjbModelComponent {

    /**
     * Index into getComponents() of the selected row, or INT_NULL (-1) when nothing is selected.
     * It is set by setSelectedComponent.
     */
    protected int selectedIndex = INT_NULL;
    protected boolean errors = false;

    /**
     * Returns the first text row whose model node has the given name, comparing with equals.
     * Children that are not text rows are skipped, and null means no match.
     */
    public EjbModelTextComponent getUiPeer(String name) {
        Component[] c = getComponents();
        for (int i = 0; i < c.length; ++i)
            if (c[i] instanceof EjbModelTextComponent)
                if (((EjbModelTextComponent) c[i]).getEmtPeer().getName().equals(name)) {
                    return (EjbModelTextComponent) c[i];
                }

        return null;
    }

    /**
     * Matches the model node by identity, not by name, so it tells apart rows whose nodes share a
     * name.
     */
    public EjbModelTextComponent getUiPeer(EmtNode emtn) {
        Component[] c = getComponents();
        for (int i = 0; i < c.length; ++i)
            if (c[i] instanceof EjbModelTextComponent)
                if (((EjbModelTextComponent) c[i]).getEmtPeer() == emtn) {
                    return (EjbModelTextComponent) c[i];
                }

        return null;
    }

    protected static int INT_NULL = -1;
    public static int SELECT_DOWN = 1;
    public static int SELECT_UP = -1;

    /**
     * Walks from the selected index toward the start (up) or the end (down) and returns the
     * nearest text row, skipping other children. For example, with the selection at 3, a non-text
     * child at 2 and a text row at 1, moving up returns the row at 1. With no selection it returns
     * null.
     */
    public EjbModelTextComponent nextSelectedElement(boolean directionUp) {

        if (selectedIndex == INT_NULL) {
            return null;
        }
        int i = selectedIndex;

        Component[] cc = getComponents();

        if (directionUp) {
            --i;
            while (i >= 0) {
                if (cc[i] instanceof EjbModelTextComponent) {
                    return (EjbModelTextComponent) cc[i];
                }
                --i;
            }
        } else {
            ++i;
            while (i < cc.length) {
                if (cc[i] instanceof EjbModelTextComponent) {
                    return (EjbModelTextComponent) cc[i];
                }
                ++i;
            }
        }

        // If no previous/next item, then return original selection.
        return (EjbModelTextComponent) cc[selectedIndex];
    }

    /**
     * Clears the selection first, so a null argument or a component that is not a child leaves
     * nothing selected.
     */
    protected void setSelectedComponent(EjbModelTextComponent c) {
        selectedIndex = INT_NULL;
        if (c == null) {
            return;
        }
        Component[] cf = this.getComponents();
        for (int i = 0; i < cf.length; ++i)
            if (cf[i] == c) {
                selectedIndex = i;
            }
    }

    /**
     * Structural changes to the bean's members rebuild the whole child list rather than patching
     * it.
     */
    public void emtEntityFinderRemoved(EmtEvent event) {
        rebuild();
    }

    public void emtEntityFinderAdded(EmtEvent event) {
        rebuild();
    }

    public void emtEntityFieldRemoved(EmtEvent event) {
        rebuild();
    }

    public void emtEntityFieldAdded(EmtEvent event) {
        rebuild();
    }

    public void emtEjbMethodRemoved(EmtEvent event) {
        rebuild();
    }

    public void emtEjbMethodAdded(EmtEvent event) {
        rebuild();
    }

    public void emtEjbBusinessMethodRemoved(EmtEvent event) {
        rebuild();
    }

    public void emtEjbBusinessMethodAdded(EmtEvent event) {
        rebuild();
    }

    public void emtEjbChanged(EmtEvent event) {
        rebuild();
    }

    /**
     * Subclasses recreate the child rows from the current model state. Every structural event
     * handled above calls this.
     */
    protected abstract void rebuild();

    protected EmtEnterpriseJavaBean emtEjb;

    public final EmtNode getEmtPeer() {
        return emtEjb;
    }

    public final EmtEnterpriseJavaBean getEmtEnterpriseJavaBean() {
        return emtEjb;
    }

    /**
     * The rectangle is one pixel short on the right and bottom so it lies inside the bounds, and
     * Math.max keeps its size non-negative for an empty box. Everything is drawn after
     * super.paintComponent, so it sits on top of the background.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (errors) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(Color.red);
            g2d.drawRect(0,0, Math.max(0, getWidth() -1), Math.max(0, getHeight() - 1));
            g2d.drawLine(0,0,getWidth(), getHeight());
            g2d.drawLine(0,getHeight(), getWidth(), 0);
        }
    }

    /**
     * errors is decided once, from the parse result at construction; later events never update it.
     */
    public EnterpriseJavaBeanUI(EmtEnterpriseJavaBean emtEjb) {
        this.emtEjb = emtEjb;

        if (emtEjb.getParsingErrors() != null) {
            errors = true;
        }
    }

}
