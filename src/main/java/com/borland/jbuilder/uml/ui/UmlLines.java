/*
 * Draws one group of relationship lines between a center component and the components placed on
 * one side panel, with subclasses supplying the lists and the routing. The static drawLines is the
 * entry point: for each group it tests the clip against the panel or the gap next to it, then
 * loads the Graphics2D, absolute offset and background color before calling the abstract draw.
 * Drawing goes through drawArrowLine, whose arrowhead styles all end in drawLine, and that either
 * paints at once or appends to the shared GeneralPath when one is set. The g2d field is cleared
 * after each draw, so the drawing helpers work only while a drawLines call is running.
 */
package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.primetime.node.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * This class and its decendants responsible for the drawing of one group of inter-class
 * lines for one panel on one of the four sides of the component. It knows how to draw itself,
 * after being told where to get the raw data from.
 */

public abstract class UmlLines {

    //static
    public static final int GROUP_RIGHT = 3;
    /**
     * Side codes stored in location; isLineVisible switches on them to find the gap between panel
     * and component.
     */
    public static final int GROUP_LEFT = 2;
    public static final int GROUP_BELOW = 1;
    public static final int GROUP_ABOVE = 0;
    protected static final int PANEL_LINE_BUMP = 4;
    /**
     * Twice the bump, so 8 pixels.
     */
    public static final int PANEL_LINE_SEPARATION = PANEL_LINE_BUMP * 2;
    public static final int ARROWHEAD_CLEARANCE = 16;
    protected static final int ARROWHEAD_LENGTH = 12;

    /**
     * Anchor codes for getX and getY; getX accepts LEFT, MIDDLE and RIGHT, while getY accepts TOP,
     * MIDDLE and BOTTOM.
     */
    protected static final int BOTTOM = 4;
    protected static final int RIGHT = 3;
    protected static final int MIDDLE = 2;
    protected static final int TOP = 1;
    protected static final int LEFT = 0;
    /**
     * Fractions used by subclasses to place a line end along a component.
     */
    protected static final double OFFSET_TWOTHIRDS = 2.0 / 3.0;
    protected static final double OFFSET_HALF = 1.0 / 2.0;
    protected static final double OFFSET_THIRD = 1.0 / 3.0;
    protected static final double OFFSET_RELATIVE = 0.0;
    /**
     * Selectors for drawArrowLine.
     */
    protected static final int ARROW_DOUBLE = 2;
    protected static final int ARROW_INHERITANCE = 1;
    protected static final int ARROW_REFERENCE = 0;
    protected static final int ARROW_FLAT = -1;
    private static final int ARROWHEAD_SPREAD = 50;
    private static final Stroke ARROWHEAD_STROKE = new BasicStroke(.8f);
    /**
     * Filled in by drawLines before each draw, so it follows the current property value.
     */
    protected java.awt.Color backgroundColor;

    //Instance variables
    protected UmlObject centerObject;
    protected UmlComponent centerComponent;
    protected int location;
    protected UmlPanel panel;
    /**
     * Non-null only while drawLines runs draw for this group.
     */
    protected Graphics2D g2d;
    protected Point centerAbsOffset;
    /**
     * When non-null, drawLine adds segments here instead of painting them.
     */
    protected GeneralPath shape;


    //.. Draw each of the given line groups that may be visible in the clip ............................ draw ...
    public static synchronized void drawLines(UmlLines[] lines, Graphics2D g2d) {
        // Synchronized, as the image export paints the diagram on its own thread while the view
        // may repaint it. Draws every group that may reach the clip. Each group gets the current
        // Graphics2D, the component's absolute offset and the background color just before
        // drawing, so a component moved since the last paint is drawn in its new place.
        int c = 0;
        for (int i = 0; i < lines.length; i++) {
            UmlLines lin = lines[i];
            if (isLineVisible(lin, g2d)) {
                c++;
                lin.g2d = g2d;
                lin.centerAbsOffset = lin.centerComponent.getAbsoluteOffset();
                lin.backgroundColor = UmlPropertyGroup.BACKGROUND_COLOR.getColor();
                lin.draw();
                lin.g2d = null;
            }
        }
    }

    /**
     * Returns true if the panel meets the clip, or else if the strip between the panel and the
     * center component does, so lines running through an exposed gap are still repainted.
     */
    private static boolean isLineVisible(UmlLines lin, Graphics2D g2d) {
        Rectangle clip = g2d.getClipBounds();
        Rectangle panelRect = lin.panel.getAbsLocation();
        boolean saysVisible = true;
        if (!panelRect.intersects(clip)) {
            // the lines may still cross the clip in the gap between the panel and the component
            Rectangle compRect = new Rectangle(lin.centerComponent.getAbsoluteOffset(), lin.centerComponent.getSize());

            Rectangle regionBetweenPanelAndComp;
            // Any location other than below, left or right is handled as above.
            switch (lin.location) {
                case GROUP_BELOW:
                    regionBetweenPanelAndComp = new Rectangle(panelRect.x, compRect.y, panelRect.width, panelRect.y - compRect.y);
                    break;
                case GROUP_LEFT:
                    regionBetweenPanelAndComp = new Rectangle(panelRect.x + panelRect.width, panelRect.y, compRect.x - panelRect.x, panelRect.height);
                    break;
                case GROUP_RIGHT:
                    regionBetweenPanelAndComp = new Rectangle(compRect.x + compRect.width, panelRect.y, panelRect.x - compRect.x, panelRect.height);
                    break;
                case GROUP_ABOVE:
                default:
                    regionBetweenPanelAndComp = new Rectangle(panelRect.x, panelRect.y + panelRect.height, panelRect.width, compRect.y - panelRect.y);
                    break;
            }

            saysVisible = regionBetweenPanelAndComp.intersects(clip);
        }
        return saysVisible;
    }

    protected abstract void draw();

    //..................................................................................... misc ...

    protected void drawArrowLine(int arrowType, Point anchor, Point end) {
        // An unknown type is drawn like ARROW_FLAT, as a bare line.
        switch (arrowType) {
            case ARROW_DOUBLE:
                drawOpenArrow(anchor, end, true);
                break;
            case ARROW_INHERITANCE:
                drawTriangleArrow(anchor, end);
                break;
            case ARROW_REFERENCE:
                drawOpenArrow(anchor, end, false);
                break;
            case ARROW_FLAT:
                drawLine(anchor, end);
                break;
            default:
                drawLine(anchor, end);
        }
    }

    /**
     * Draws an inheritance arrow as a hollow triangle whose tip is at end and whose base corners
     * lie ARROWHEAD_LENGTH back along the line, rotated by ARROWHEAD_SPREAD.
     */
    private void drawTriangleArrow(Point anchor, Point end) {
        Point left = pointAtAngle(end, Math.PI + angleBetween(anchor, end) + ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);
        Point right = pointAtAngle(end, Math.PI + angleBetween(anchor, end) - ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);

        int[] tri_x = {end.x, left.x, right.x};
        int[] tri_y = {end.y, left.y, right.y};

        // On a horizontal or vertical line the shaft stops at the base corner's x or y, so it does
        // not run through the hollow triangle; a slanted line is drawn in full.
        if (anchor.y == end.y) {
            drawLine(anchor.x, anchor.y, left.x, end.y); // draw a straight arrow line, then put the tri on it
        } else if (anchor.x == end.x) { //if straight up or down.
            drawLine(anchor.x, anchor.y, end.x, left.y); // draw a straight arrow line, then put the tri on it
        } else {
            drawLine(anchor, end);
        }
        // The stroke and antialias hint are saved here and restored at the end, so later lines
        // keep the caller's settings.
        Stroke tempStroke = g2d.getStroke();
        Object tempHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Without an opaque background the triangle is only outlined, so anything behind it shows
        // through.
        if (UmlPropertyGroup.OPAQUE_BACKGROUND.getBoolean(centerComponent.getNode())) {
            // fill the triangle with the background color so it appears hollow but opaque
            Color col = g2d.getColor();
            g2d.setColor(backgroundColor);
            g2d.fillPolygon(tri_x, tri_y, tri_x.length);
            g2d.setColor(col);
        }
        g2d.setStroke(ARROWHEAD_STROKE);
        g2d.drawPolygon(tri_x, tri_y, tri_x.length);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, tempHint);
        g2d.setStroke(tempStroke);
    }

    /**
     * Draws the full shaft, then two short strokes from end; for a two-way relationship the same
     * pair is mirrored at anchor, using the reversed angle.
     */
    private void drawOpenArrow(Point anchor, Point end, boolean doubleArrow) {
        drawLine(anchor, end);

        Stroke tempStroke = g2d.getStroke();
        Object tempHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Point left = pointAtAngle(end, Math.PI + angleBetween(anchor, end) + ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);
        Point right = pointAtAngle(end, Math.PI + angleBetween(anchor, end) - ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);
        g2d.setStroke(ARROWHEAD_STROKE);
        drawLine(left, end);
        drawLine(end, right);
        if (doubleArrow) {
            Point anchLeft = pointAtAngle(anchor, Math.PI + angleBetween(end, anchor) + ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);
            Point anchRight = pointAtAngle(anchor, Math.PI + angleBetween(end, anchor) - ARROWHEAD_SPREAD, ARROWHEAD_LENGTH);
            drawLine(anchLeft, anchor);
            drawLine(anchor, anchRight);
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, tempHint);
        g2d.setStroke(tempStroke);
    }

    protected void drawLine(Point anchor, Point end) {
        drawLine(anchor.x, anchor.y, end.x, end.y);
    }

    /**
     * Both overloads end here, so setting shape redirects every line and arrowhead stroke into the
     * path.
     */
    protected void drawLine(int anchorX, int anchorY, int endX, int endY) {
        if (shape == null) {
            g2d.drawLine(anchorX, anchorY, endX, endY);
        } else {
            shape.moveTo(anchorX, anchorY);
            shape.lineTo(endX, endY);
        }
    }

    /**
     * Returns the direction from anchor to end in screen coordinates, where y grows downward; for
     * example, anchor (0,10) and end (0,0) lie on the same x and give 3π/2, meaning up.
     */
    private static double angleBetween(Point anchor, Point end) {
        double angle;
        if (anchor.x != end.x) {
            angle = Math.atan2((end.y - anchor.y), (end.x - anchor.x));
        } else {
            if (anchor.y > end.y) {
                angle = Math.PI * 3d / 2d; //Straight Up
            } else {
                angle = Math.PI / 2d; //Straight Down
            }
        }
        return angle;
    }

    /**
     * Adds 0.5 and truncates to round to the nearest pixel; for example, anchor (10,10), angle 0
     * and distance 12 give (22.5, 10.5), which becomes (22,10). Truncation goes toward zero, so
     * this rounds as intended only for non-negative sums.
     */
    private static Point pointAtAngle(Point anchor, double angle, int distance) {
        Double px = new Double(anchor.x + (distance * Math.cos(angle)) + .5);
        Double py = new Double(anchor.y + (distance * Math.sin(angle)) + .5);

        return new Point(px.intValue(), py.intValue());
    }

    /**
     * Returns an absolute y on the component's edge or center; for example, y 100 and height 41
     * with MIDDLE give 100 + 20 = 120. An unknown code prints a stack trace and returns the top
     * edge.
     */
    protected static int getY(UmlComponent comp, int anchorLoc) {
        int y = comp.getAbsoluteOffset().y;
        switch (anchorLoc) {
            case TOP:
                break;
            case MIDDLE:
                y += comp.getHeight() / 2;
                break;
            case BOTTOM:
                y += comp.getHeight();
                break;
            default:
                Thread.dumpStack(); //unexpected anchor location
        }
        return y;
    }

    /**
     * Same scheme as getY for x; an unknown code prints a stack trace and returns the left edge.
     */
    protected static int getX(UmlComponent comp, int anchorLoc) {
        int x = comp.getAbsoluteOffset().x;
        switch (anchorLoc) {
            case LEFT:
                break;
            case MIDDLE:
                x += comp.getWidth() / 2;
                break;
            case RIGHT:
                x += comp.getWidth();
                break;
            default:
                Thread.dumpStack(); //unexpected anchor location
        }
        return x;
    }

    public Node getNode() {
        return centerComponent.getNode();
    }

    /**
     * The three list getters default to null; the shown subclasses override only the one they
     * fill, and their draw returns early on null.
     */
    public ArrayList getInheritance() {
        return null;
    }

    public ArrayList getAssociations() {
        return null;
    }

    public ArrayList getDependencies() {
        return null;
    }

    public UmlComponent getCenterComponent() {
        return centerComponent;
    }

    /*............................. main constructor ...*/

    public UmlLines(UmlComponent centerComponent, int centerLocation, UmlPanel p) {
        this.centerComponent = centerComponent;
        this.location = centerLocation;
        this.panel = p;
        // The model object is read once, here, and compared with relationship sources when
        // association direction is decided.
        this.centerObject = centerComponent.getUmlObject();
    }


    /**
     * The base ignores reverse and uses black; subclasses may pick a color per direction.
     */
    protected Color getLineColor(boolean reverse) {
        return Color.black;
    }

    protected Stroke getLineStrokeType(UmlComponent peerComponent) {
        return UmlPropertyGroup.solidLine;
    }

    protected int getArrowHeadType() {
        return ARROW_REFERENCE;
    }

    /**
     * The base reserves no extra space; subclasses may return the margins their lines need.
     */
    public Insets computeDrawingOffsets(ArrayList lines) { //meant to be implemented by decendants
        return new Insets(0, 0, 0, 0);
    }
}
