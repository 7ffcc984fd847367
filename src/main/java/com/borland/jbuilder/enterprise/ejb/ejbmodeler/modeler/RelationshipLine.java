/*
 * Models one drawn relationship connector: a fixed start point and end point joined through an
 * ordered list of bend points, with an optional arrowhead or ball at either end. The constructor
 * seeds the list with one stub point 20 pixels from each endpoint, placed in the direction given
 * by that end's stub code, so a new line has exactly two bends. Callers edit the bends with
 * addPoint and removePointAt, and both clear the cached length that pathLength recomputes on
 * demand. paintLine strokes the path from start through the bends to end, then draws whichever end
 * markers the arrowheads bit mask selects. The interference values are only stored and returned
 * here.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

public class RelationshipLine {
    /**
     * Both colors are read from the modeler properties at construction time. The setters replace
     * them, and paintLine picks one according to the selected flag.
     */
    private Color selectedLineColor;
    private Color unselectedLineColor;
    private boolean selected;
    /**
     * lengthValid marks pathLengthCache as current; every add or remove of a point clears it.
     */
    private boolean lengthValid;
    private double pathLengthCache;
    /**
     * Interference values are set by callers through the setters; nothing in this class computes
     * them.
     */
    private int pathInterference;
    private int beanInterference;
    /**
     * Holds the bend points only; startPoint and endPoint are kept separately and never enter this
     * list.
     */
    private ArrayList points;
    private Point endPoint, startPoint;
    /**
     * Bit mask of ARROWHEADS_START and ARROWHEADS_END: a value of 3 draws markers at both ends,
     * and 0 draws none.
     */
    private int arrowheads;
    /**
     * Each end has one stub code, a STUB_* direction, and one style code, a STYLE_* shape.
     */
    private int endStyle, endStub, startStyle, startStub;
    public static final int SELECTED_THICKNESS = 2;
    public static final int LINE_THICKNESS = 1;

    public static final int INTERFERENCE_FALSE = 1;
    public static final int INTERFERENCE_TRUE = 0;
    public static final int INTERFERENCE_UNKNOWN = 0;

    /**
     * A stub code fixes where the constructor puts that end's first bend: STUB_UP puts it 20
     * pixels below the endpoint, STUB_DOWN above it, STUB_LEFT to its right and STUB_RIGHT to its
     * left. STUB_NONE leaves the bend on the endpoint itself.
     */
    public static final int STUB_RIGHT = 4;
    public static final int STUB_LEFT = 3;
    public static final int STUB_DOWN = 2;
    public static final int STUB_UP = 1;
    public static final int STUB_NONE = 0;

    public static final int ARROWHEADS_END = 2;
    public static final int ARROWHEADS_START = 1;
    public static final int ARROWHEADS_NONE = 0;

    public static final int STYLE_BALL = 1;
    public static final int STYLE_ARROW = 0;

    /**
     * Marker sizes in pixels; the ball style uses ARROWHEAD_LENGTH as its diameter and BALL_RADIUS
     * to center it across the line.
     */
    public static final int ARROWHEAD_LENGTH = 5;
    public static final int ARROWHEAD_HALF_WIDTH = 3;
    /**
     * Distance from each endpoint to its stub bend; getBounds also pads the box by twice this
     * value.
     */
    public static final int ARROW_STUB_LENGTH = 20;
    public static final int BALL_RADIUS = 2;

    public int getPathInterference() {
        return pathInterference;
    }

    public void setPathInterference(int interferent) {
        this.pathInterference = interferent;
    }

    public int getBeanInterference() {
        return beanInterference;
    }

    public void setBeanInterference(int interferent) {
        this.beanInterference = interferent;
    }

    /**
     * Draws a ball or an open arrowhead at tip, facing away from the stub direction.
     * @param graphics Graphics2D
     * @param tip Point the location of the tip of the arrowhead
     * @param stubLocation int direction
     * @param style int
     */
    private void drawArrowhead(Graphics2D graphics, Point tip, int stubLocation, int style) {
        switch (style) {
        case STYLE_BALL:
            final int ballRadius = BALL_RADIUS;
            final int ballDiameter = ARROWHEAD_LENGTH;

            // The ball is a 5-pixel filled circle set on the line side of the tip. For STUB_UP at
            // tip (100,50), the oval's box starts at (98,50) and covers y from 50 to 55. STUB_NONE
            // matches no case, so no ball is drawn.
            switch (stubLocation) {
            case STUB_UP:
                // fascia is down from ball
                graphics.fillOval(tip.x - ballRadius,
                                  tip.y,
                                  ballDiameter,
                                  ballDiameter);
                break;

            case STUB_DOWN:
                // fascia is up from ball
                graphics.fillOval(tip.x - ballRadius,
                                  tip.y - ballDiameter,
                                  ballDiameter,
                                  ballDiameter);
                break;

            case STUB_LEFT:
                // fascia is east of ball
                graphics.fillOval(tip.x,
                                  tip.y - ballRadius,
                                  ballDiameter,
                                  ballDiameter);
                break;

            case STUB_RIGHT:
                // fascia is west of ball
                graphics.fillOval(tip.x - ballDiameter,
                                  tip.y - ballRadius,
                                  ballDiameter,
                                  ballDiameter);
            }
            break;
        case STYLE_ARROW:
        default:
            // The arrow is two 5-pixel strokes from the tip, spread 3 pixels to either side. For
            // STUB_UP at tip (100,50), they end at (103,55) and (97,55), opening toward the line.
            Point leftFascia = new Point(tip);
            Point rightFascia = new Point(tip);

            switch (stubLocation) {
            case STUB_UP:
                // fascia is down from arrowhead
                leftFascia.translate(ARROWHEAD_HALF_WIDTH,
                                     ARROWHEAD_LENGTH);
                rightFascia.translate( -ARROWHEAD_HALF_WIDTH,
                                      ARROWHEAD_LENGTH);
                break;

            case STUB_DOWN:
                // fascia is up from arrowhead
                leftFascia.translate(ARROWHEAD_HALF_WIDTH,
                                     -ARROWHEAD_LENGTH);
                rightFascia.translate( -ARROWHEAD_HALF_WIDTH,
                                      -ARROWHEAD_LENGTH);
                break;

            case STUB_LEFT:
                // fascia is east of arrowhead
                leftFascia.translate(ARROWHEAD_LENGTH,
                                     ARROWHEAD_HALF_WIDTH);
                rightFascia.translate(ARROWHEAD_LENGTH,
                                      -ARROWHEAD_HALF_WIDTH);
                break;

            case STUB_RIGHT:
                // fascia is west of arrowhead
                leftFascia.translate( -ARROWHEAD_LENGTH,
                                     ARROWHEAD_HALF_WIDTH);
                rightFascia.translate( -ARROWHEAD_LENGTH,
                                      -ARROWHEAD_HALF_WIDTH);
                break;
            default:
                // no stub, nothing to draw
                return;
            }

            graphics.drawLine(tip.x,
                              tip.y,
                              leftFascia.x,
                              leftFascia.y);
            graphics.drawLine(tip.x,
                              tip.y,
                              rightFascia.x,
                              rightFascia.y);
        } // end switch style
    }

    /**
     * Uses a square-capped, round-joined stroke that is 2 pixels wide when selected and 1 pixel
     * otherwise; the caller's stroke is put back at the end.
     */
    public void paintLine(Graphics2D graphics) {
        Stroke currentStroke = graphics.getStroke();
        Color currentColor = graphics.getColor();

        if (selected) {
            graphics.setColor(selectedLineColor);
            BasicStroke thickLine = new BasicStroke(SELECTED_THICKNESS, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND);
            graphics.setStroke(thickLine);
        } else {
            graphics.setColor(unselectedLineColor);
            BasicStroke thinLine = new BasicStroke(LINE_THICKNESS, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND);
            graphics.setStroke(thinLine);
        }

        // Segments run from startPoint to the first bend and then between consecutive bends. With
        // an empty list the loop draws nothing, and the last segment joins startPoint straight to
        // endPoint.
        Iterator iter = points.iterator();
        Point prevPoint, thisPoint;
        thisPoint = startPoint;
        while (iter.hasNext()) {
            prevPoint = thisPoint;
            thisPoint = (Point) iter.next();
            graphics.drawLine(prevPoint.x,
                              prevPoint.y,
                              thisPoint.x,
                              thisPoint.y);
        }

        // last segment runs to the end point
        graphics.drawLine(thisPoint.x, thisPoint.y,
                          endPoint.x, endPoint.y);

        //draw the endpoints
        if ( (arrowheads & ARROWHEADS_START) == ARROWHEADS_START) {
            // Markers are drawn after every segment, so they sit on top of the stub segments.
            drawArrowhead(graphics, startPoint, startStub, startStyle);
        }

        if ( (arrowheads & ARROWHEADS_END) == ARROWHEADS_END)
        {
            drawArrowhead(graphics, endPoint, endStub, endStyle);
        }

        graphics.setStroke(currentStroke);
    }

    /**
     * Removing a bend shifts the later indexes down by one; the length cache is cleared first.
     */
    public void removePointAt(int pos) {
        invalidateLength();
        points.remove(pos);
    }

    private void invalidateLength() {
        lengthValid = false;
    }

    /**
     * Sums the straight-line distances between consecutive bends only, leaving out the stub
     * segments to startPoint and endPoint. For example, bends (0,0), (30,40) and (30,50) give 50 +
     * 10 = 60. A single bend gives 0, and the result stays cached until a point is added or
     * removed.
     */
    public double pathLength() {
        double pathLength;
        if (lengthValid == false) {
            pathLength = 0;
            if (points.size() > 0) {
                Iterator iter = points.iterator();
                Point prevPoint, thisPoint;
                thisPoint = (Point) iter.next();
                while (iter.hasNext()) {
                    prevPoint = thisPoint;
                    thisPoint = (Point) iter.next();
                    pathLength += prevPoint.distance(thisPoint);
                }
            } else {
                pathLength = 0;
            }
            pathLengthCache = pathLength;
            lengthValid = true;
        } else {
            pathLength = pathLengthCache;
        }
        return pathLength;
    }

    /**
     * Returns a box around the bends, widened by ARROW_STUB_LENGTH on every side to cover the
     * stubs and markers. For example, bends (10,10) and (50,30) give a box at (-10,-10) that is 80
     * wide and 60 high. With no bends the box is empty and sits at the origin.
     */
    public Rectangle getBounds() {
        if (points.size() > 0) {
            Iterator iter = points.iterator();
            Point nextPoint;
            nextPoint = (Point) iter.next();
            int minX = nextPoint.x;
            int minY = nextPoint.y;
            int maxX = nextPoint.x;
            int maxY = nextPoint.y;
            while (iter.hasNext()) {
                nextPoint = (Point) iter.next();
                minX = Math.min(minX, nextPoint.x);
                minY = Math.min(minY, nextPoint.y);
                maxX = Math.max(maxX, nextPoint.x);
                maxY = Math.max(maxY, nextPoint.y);
            }

            // allow the relationship model line bounds to include
            // sufficient pixels to show the arrowhead/balls
            int arrowPad = ARROW_STUB_LENGTH * 2;
            double halfPad = arrowPad * 0.5;

            return new Rectangle(minX - (int) halfPad,
                                 minY - (int) halfPad,
                                 maxX - minX + arrowPad,
                                 maxY - minY + arrowPad);
        } else {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    /**
     * Matching uses Point.equals, so any point with the same coordinates counts, not only the
     * stored instance.
     */
    public boolean containsPoint(Point pt) {
        return (points.contains(pt));
    }

    /**
     * Returns the stored Point itself, so moving it reshapes the line without clearing the cached
     * length.
     */
    public Point getPoint(int pos) {
        return (Point) points.get(pos);
    }

    public int size() {
        return points.size();
    }

    public Iterator iterator() {
        return points.iterator();
    }

    /**
     * Inserts the point at pos and shifts the later bends; a pos equal to size() appends.
     */
    public void addPoint(int pos, Point pt) {
        invalidateLength();
        points.add(pos, pt);
    }

    public void addPoint(Point pt) {
        invalidateLength();
        points.add(pt);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean newSelected) {
        selected = newSelected;
    }

    public void setSelectedLineColor(Color newColor) {
        selectedLineColor = newColor;
    }

    public void setUnselectedLineColor(Color newColor) {
        unselectedLineColor = newColor;
    }

    /**
     * Both endpoints are copied, so later changes to the caller's Points do not move the line. The
     * two colors come from the property values current at construction.
     */
    public RelationshipLine(Point newStartPoint, Point newEndPoint,
                            int newStartStub, int newStartStyle,
                            int newEndStub, int newEndStyle,
                            int newArrowheads, boolean newSelected) {
        unselectedLineColor = EjbModelerPropertyGroup.COLOR_RELATIONSHIP.getColor();
        selectedLineColor = EjbModelerPropertyGroup.COLOR_SELECTION.getColor();

        startPoint = new Point(newStartPoint);
        endPoint = new Point(newEndPoint);
        startStub = newStartStub;
        startStyle = newStartStyle;
        endStub = newEndStub;
        endStyle = newEndStyle;
        arrowheads = newArrowheads;
        // Both interference fields start as INTERFERENCE_UNKNOWN and change only through their
        // setters.
        beanInterference = INTERFERENCE_UNKNOWN;
        pathInterference = INTERFERENCE_UNKNOWN;
        lengthValid = false;
        selected = newSelected;
        points = new ArrayList();

        Point innerPoint;

        // The start stub bend goes in first; for startPoint (100,50) with STUB_UP it lands at
        // (100,70).
        innerPoint = new Point(newStartPoint);
        switch (startStub) {
        case STUB_UP:
            // stub should be pointing down from newStart
            innerPoint.translate(0, ARROW_STUB_LENGTH);
            break;
        case STUB_DOWN:
            // stub should be pointing up from newStart
            innerPoint.translate(0, -ARROW_STUB_LENGTH);
            break;
        case STUB_LEFT:
            // stub should be pointing right from newStart
            innerPoint.translate(ARROW_STUB_LENGTH, 0);
            break;
        case STUB_RIGHT:
            // stub should be pointing left from newStart
            innerPoint.translate( -ARROW_STUB_LENGTH, 0);
            break;
        }

        points.add(innerPoint);

        innerPoint = new Point(newEndPoint);
        switch (endStub) {
        case STUB_UP:
            // stub should be pointing down from newEnd
            innerPoint.translate(0, ARROW_STUB_LENGTH);
            break;
        case STUB_DOWN:
            // stub should be pointing up from newEnd
            innerPoint.translate(0, -ARROW_STUB_LENGTH);
            break;
        case STUB_LEFT:
            // stub should be pointing right from newEnd
            innerPoint.translate(ARROW_STUB_LENGTH, 0);
            break;
        case STUB_RIGHT:
            // stub should be pointing left from newEnd
            innerPoint.translate( -ARROW_STUB_LENGTH, 0);
            break;
        }

        // The end stub bend is appended last, so the list runs from the start side to the end
        // side, and paintLine relies on that order.
        points.add(innerPoint);
    }

}
