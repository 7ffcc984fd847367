package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.ui.EjbModelComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Layout manager for EjbModelerRootPane.  Only nodes that have
   their needsLayout property set to true will have their layout
   updated; all other nodes will leave their layout as the user
   set it.
 */
public class EjbModelerLayoutManager implements java.awt.LayoutManager {
    // we only want the size of the container to increase, ie an additional
    // factor to track the maximum size we've ever been sized to
    private Dimension maxSize = new Dimension(0, 0);

    /**
     * Distance from the container corner for the fallback spot, and the gap between a placed bean
     * and each spot tried to its right or below it.
     */
    private static final int layoutGap = 50;
    private static final int layoutMargin = 50;

    public EjbModelerLayoutManager() {
    }

    /**
     * This method lays out those beans that need layout properties set;
       layout is performed using this algorithm:
       1.) make a list of non-new beans and walk the list to find the right-most and bottom-most bean
           - populate list of filled Rectangles in the desktop
       2.) for new beans, try the free spot right of each already placed bean, then the free spot
           under it; the first free spot that fits the available width is taken
     * @param parent Container
     */
    public void layoutContainer(Container parent) {
        // The AWT tree lock keeps the child list and child bounds from changing during the pass.
        synchronized (parent.getTreeLock()) {
            Insets i = parent.getInsets();
            // A spot is accepted only if its right edge is left of maxWidth. With width 800 and
            // zero insets, maxWidth is 700.
            int parentWidth = parent.getWidth();

            //+100 so the rightmost layouts don't get butted against the edge of the window
            //which has the highest probability of overlaps
            int maxWidth = parentWidth - (i.left + i.right + 100);

            int nComps = parent.getComponentCount();

            // initial x,y values at the layout margin
            int x = i.left + layoutMargin;
            int y = i.top + layoutMargin;
            int col = 0;
            int row = 0;
            boolean leftToRight = true;

            // right-most edge and bottom-most edge of the layout
            // we start off at the layout margin, then as we find layout rects
            // we'll step them out
            int rightMostEdge = x;
            int bottomMostEdge = y;

            // left-most and top-most edges of the layout
            int leftMostEdge = x;
            int topMostEdge = y;

            boolean leftToRightLayout = parent.getComponentOrientation().isLeftToRight();

            // Bounds of every placed bean. Each newly placed bean is added too, so later new beans
            // in the same pass avoid it.
            ArrayList oldBounds = new ArrayList();

            //---------------------------------------------------------------
            // step 1 - layout old beans - calculate bounds of used space
            //---------------------------------------------------------------

            for (int i1 = 0; i1 < nComps; i1++) {
                Component c = parent.getComponent(i1);
                // Children that are not EjbModelComponent are neither moved nor avoided.
                if (c instanceof EjbModelComponent) {
                    EjbModelComponent emc = (EjbModelComponent) c;
                    // Beans with needsLayout false keep the position the user gave them; they only
                    // act as obstacles.
                    if (! emc.needsLayout) {
                        int ex = emc.getX();
                        int ey = emc.getY();
                        int ew = emc.getWidth();
                        int eh = emc.getHeight();
                        rightMostEdge = Math.max(rightMostEdge, ex + ew);
                        bottomMostEdge = Math.max(bottomMostEdge, ey + eh);
                        oldBounds.add(emc.getBounds());
                    }
                }
            }

            //---------------------------------------------------------------
            // step 2 - layout new beans - new beans moving from left to right
            //---------------------------------------------------------------

            for (int i1 = 0; i1 < nComps; i1++) {
                Component c = parent.getComponent(i1);
                if (c instanceof EjbModelComponent) {
                    EjbModelComponent emc = (EjbModelComponent) c;
                    if (emc.needsLayout) {
                        // New beans are sized from their preferred size, not their current size.
                        int mw = emc.getPreferredSize().width;
                        int mh = emc.getPreferredSize().height;

                        // default spot, used when no better free spot is found
                        Rectangle pixel = new Rectangle(layoutMargin, layoutMargin, mw, mh);

                        // pixel starts non-null, so every new bean is placed in this pass. If
                        // there are no obstacles, or no candidate fits, it lands at (50,50)
                        // whatever is there, ignoring insets.
                        boolean gotSpot = false;
                        boolean hitRight = false;

                        //for each box just laid out
                        for (int k = 0; k < oldBounds.size(); k++) {
                            // Candidates are tried in oldBounds order, and the first fitting one
                            // wins. Setting k to oldBounds.size() ends the search.
                            Rectangle tempRect;
                            Rectangle laidOut = (Rectangle) oldBounds.get(k);

                            //try to move it to the right of this box
                            tempRect = new Rectangle(laidOut.getBounds().x + laidOut.getBounds().width +
                                                     layoutMargin, laidOut.getBounds().y,
                                                     mw, mh);
                            // The spot right of laidOut starts 50 past its right edge at the same
                            // top. For laidOut (50,50,200,100) that is (300,50).
                            boolean overlaps = false;
                            //check to see if the new tempRect overlaps any boxes
                            for (int j = 0; j < oldBounds.size(); j++) {
                                // Only rectangle intersection is tested, so a candidate may sit
                                // flush against another box without the margin.
                                if (j != k) {
                                    // Once any overlap is seen, it stays true for this candidate.
                                    overlaps = tempRect.intersects( (Rectangle) oldBounds.get(j)) ? true : overlaps;
                                }
                            }
                            if (overlaps == false) { //valid free spot found
                                // The right edge must be strictly less than maxWidth.
                                if (tempRect.x + tempRect.width < maxWidth) { //valid location?
                                    pixel = tempRect;
                                    k = oldBounds.size();
                                    hitRight = true;
                                } else { //location valid, too bad off the far right edge
                                    if (pixel == null) {
                                        pixel = tempRect;
                                    }
                                }
                            }

                            // Once a right spot is taken, the spot below must not overwrite pixel
                            // before the loop exits.
                            if (!hitRight) {
                                // try to move it down from this box
                                tempRect = new Rectangle(laidOut.getBounds().x,
                                                         laidOut.getBounds().y + laidOut.getBounds().height +
                                                         layoutMargin,
                                                         mw, mh);
                                // The spot below keeps laidOut's x and starts 50 under its bottom.
                                // For (50,50,200,100) that is (50,200).
                                overlaps = false;
                                //check to see if the new tempRect overlaps any boxes
                                for (int j = 0; j < oldBounds.size(); j++) {
                                    if (j != k) {
                                        overlaps = tempRect.intersects( (Rectangle) oldBounds.get(j)) ? true :
                                            overlaps;
                                    }
                                }
                                if (overlaps == false) { //valid free spot found
                                    if (tempRect.x + tempRect.width < maxWidth) { //valid location?
                                        pixel = tempRect;
                                        k = oldBounds.size();
                                    } else { //location valid, too bad off the far right edge
                                        if (pixel == null) {
                                            pixel = tempRect;
                                        }
                                    }
                                }
                            }
                        }

                        //place free Rectangle found in pixel, if one was found
                        if (pixel != null) {
                            emc.setBounds(pixel);
                            // Clearing the flag makes later passes treat this bean as fixed.
                            emc.needsLayout = false;

                            // The new bean's bounds become an obstacle for the beans that follow
                            // it.
                            oldBounds.add(pixel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Size the parent component to include rect.  If the container's width
       doesn't intersect the rectangle, increase the width; same with height.
     * @param parent Container
     * @param rect Rectangle
     * @return boolean always true
     *
     * /@todo add support for reducing bounds to include rect
     */
    public boolean expandToIncludeRect(Container parent, Rectangle rect) {
        synchronized (parent.getTreeLock()) {
            // The width is the larger of rect's right edge and the parent's right edge in its own
            // parent's coordinates. For rect (600,0,200,50) and a parent at (0,0) of size 700x500,
            // it is 800.
            int minimumWidth = Math.max(rect.x + rect.width, parent.getX() + parent.getWidth());
            int minimumHeight = Math.max(rect.y + rect.height, parent.getY() + parent.getHeight());

            // maxSize only grows; the same field also sets the minimum and preferred sizes.
            maxSize = new Dimension(Math.max(minimumWidth, maxSize.width),
                                    Math.max(minimumHeight, maxSize.height));

            // The parent keeps its location; only its size changes.
            parent.setBounds(parent.getBounds().x, parent.getBounds().y,
                             maxSize.width,
                             maxSize.height
                             );
        }

        return true;
    }

    /**
     * Shifts all components right and down so that none of them, nor the
       optional location rectangle, lies left of or above the origin.
     * @param parent Container
     * @param location Rectangle, may be null
     * @return Point amount of pixels shift, x and y
     */

    public Point shiftOrigin(Container parent, Rectangle location) {
        synchronized (parent.getTreeLock()) {
            // Starting at zero means non-negative coordinates never cause a shift.
            Point offsetPoint = new Point(0, 0);

            // location only widens the shift; it is not moved itself.
            if (location != null) {
                offsetPoint.x = Math.min(offsetPoint.x, location.x);
                offsetPoint.y = Math.min(offsetPoint.y, location.y);
            }

            Insets i = parent.getInsets();
            int nComps = parent.getComponentCount();

            //  1.) determine how far left and up we have to go to keep all components visible
            for (int j = 0; j < nComps; j++) {
                Component c = parent.getComponent(j);
                // Every child counts here, not only EjbModelComponent, and insets are ignored.
                offsetPoint.x = Math.min(offsetPoint.x, c.getX());
                offsetPoint.y = Math.min(offsetPoint.y, c.getY());
            }

            //  2.) invert offsetPoint so we can just add it in with translate()
            {
                // A leftmost x of -30 becomes a shift of +30.
                offsetPoint.x = -offsetPoint.x;
                offsetPoint.y = -offsetPoint.y;
            }

            //  3.) only move if we have to translate up or left
            if (offsetPoint.x > 0 || offsetPoint.y > 0) {
                // Components are only moved when some x or y was negative.
                for (int j = 0; j < nComps; j++) {
                    Component c = parent.getComponent(j);

                    Rectangle r = c.getBounds();
                    r.translate(offsetPoint.x, offsetPoint.y);
                    c.setBounds(r);
                }
            }

            // The shift that was applied; (0,0) when nothing moved.
            return new Point(offsetPoint.x, offsetPoint.y);
        }
    }

    /**
     * Shifts all components right and down so that none of them lies left of
       or above the origin.
     * @param parent Container
     * @return Point amount of pixels shift, x and y
     */
    public Point shiftOrigin(Container parent) {
        return shiftOrigin(parent, null);
    }

    /**
     * Called by the layout manager to find the minimum size we can
       shrink the container without cutting off any bean controls.
     * @param parent Container
     * @return Dimension
     */
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets i = parent.getInsets();
            int nComps = parent.getComponentCount();

            // The floor is the insets plus 100. Bean right and bottom edges are compared directly
            // against it.
            dim.width += i.left + i.right + 100;
            dim.height += i.top + i.bottom + 100;

            for (int j = 0; j < nComps; j++) {
                Component c = parent.getComponent(j);
                if (c instanceof EjbModelComponent) {
                    EjbModelComponent emc = (EjbModelComponent) c;
                    // Beans waiting for layout have no position yet and are not counted.
                    if (!emc.needsLayout) {
                        int ex = emc.getX();
                        int ey = emc.getY();
                        int ew = emc.getWidth();
                        int eh = emc.getHeight();
                        dim.width = Math.max(dim.width, ex + ew);
                        dim.height = Math.max(dim.height, ey + eh);
                    }
                }
            }

            // Because maxSize never shrinks, the reported size stays large after beans are moved
            // or removed.
            maxSize = new Dimension(Math.max(dim.width, maxSize.width),
                                    Math.max(dim.height, maxSize.height));

            return maxSize;
        }
    }

    /**
     * No per-component state is kept; each call reads the children from the container.
     */
    public void removeLayoutComponent(Component comp) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Find the best size to make the panel.
     * @param parent Container
     * @return Dimension
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Same computation as minimumLayoutSize, so the minimum and preferred sizes are always
        // equal.
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets i = parent.getInsets();
            int nComps = parent.getComponentCount();

            dim.width += i.left + i.right + 100;
            dim.height += i.top + i.bottom + 100;

            for (int j = 0; j < nComps; j++) {
                Component c = parent.getComponent(j);
                if (c instanceof EjbModelComponent) {
                    EjbModelComponent emc = (EjbModelComponent) c;
                    if (!emc.needsLayout) {
                        int ex = emc.getX();
                        int ey = emc.getY();
                        int ew = emc.getWidth();
                        int eh = emc.getHeight();
                        dim.width = Math.max(dim.width, ex + ew);
                        dim.height = Math.max(dim.height, ey + eh);
                    }
                }
            }

            maxSize = new Dimension(Math.max(dim.width, maxSize.width),
                                    Math.max(dim.height, maxSize.height));

            return maxSize;
        }
    }

}
