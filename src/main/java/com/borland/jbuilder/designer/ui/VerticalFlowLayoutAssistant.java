/*
 * Acts as the design-time layout assistant for vertical flow, box and overlay layouts, with
 * special handling for Box.Filler struts and for where dropped children go. Selecting a Filler
 * builds SelectNib handles around it, and only the edges along the strut's length can resize it.
 * Dragging such a nib goes through resizeAction, which draws an outline and returns status text.
 * prepareResizeComponent then rewrites the strut's source assignment and reshapes the live Filler.
 * calcBestZ picks a child index for a point from the children's live bounds, and initOpenTool
 * registers the class for five layout class names through UIDesigner.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.Box;

public class VerticalFlowLayoutAssistant extends FlowLayoutAssistant
{
    /**
     * Builds the status text as a space followed by one length. That length is the new height when
     * the width equals the live component's current width, and the new width otherwise; a 10x0
     * component resized to 10x25 gives " 25". location is not read.
     */
    public String prepareResizeStatus(
        ModelNode target,
        Point location,
        Dimension dim
        )
    {
        Dimension dimInit = target.getLiveComponent().getSize();
        int width = (dimInit.width == dim.width) ?
            dim.height : dim.width;
        return " " + width;
    }


    /**
     * Handles a drag of a resize nib: shifts the nib's rectangle toward the mouse according to the
     * nib type, draws it as the temporary outline, and returns the status text for the nib's
     * bounds via prepareResizeStatus.
     */
    public String resizeAction(
        Point mouseLocation,
        DesignView dView,
        SelectNib nib
        )
    {
        Point loc = nib.getRectangleLocation();
        Dimension dim = nib.getRectangleDimension();
        DesignView.adjustPositionForNib(
            loc,
            dim,
            mouseLocation,
            nib.type
            );

        dView.getTempComponent().show(
            0,
            loc,
            dim,
            2
            );

        ModelNode target = null;
        if (nib.target instanceof ModelNode)
            target = (ModelNode)nib.target;

        Rectangle r = nib.getNibBounds();
        return this.prepareResizeStatus(
            target,
            new Point(r.x,r.y),
            new Dimension(r.width,r.height)
            );
    }


    /**
     * Commits a strut resize. A positive preferred width on the live component means a horizontal
     * strut; any other width means a vertical one. The nib bounds supply the new length. The live
     * component must be a Box.Filler, because it is cast to one below.
     */
    public void prepareResizeComponent(
        ModelNode target,
        SelectNib nib
        )
    {
        Rectangle r = nib.getNibBounds();

        CmtSubcomponent sub = target.getSubcomponent();
        Component strut = target.getLiveComponent();

        //---------------------------------------------


        Dimension prefSize = strut.getPreferredSize();

        String assign;
        Dimension minSize;
        Dimension curSize;
        Dimension maxSize;

        //---------------------------------------------


        if (prefSize.width > 0)
        {
            // The length is fixed at the nib width for minimum, current and maximum, and the
            // height keeps the existing maximum; a 40 px wide nib gives
            // Box.createHorizontalStrut(40) with minimum 40x0.
            assign = "Box.createHorizontalStrut(" + r.width + ")";
            minSize = new Dimension(r.width, 0);
            curSize = minSize;
            maxSize = new Dimension(
                r.width,
                strut.getMaximumSize().height
                );
        }
        else
        {
            // Same rule as the horizontal case with width and height swapped.
            assign = "Box.createVerticalStrut(" + r.height + ")";
            minSize = new Dimension(0, r.height);
            curSize = minSize;
            maxSize = new Dimension(
                strut.getMaximumSize().width,
                r.height
                );
        }

        // Rewrites the generated initializer so the source carries the new length.
        sub.setAssignment(assign);




        //design time filler
        Box.Filler filler = (Box.Filler)strut;
        // Reshapes the design-time Filler too, so the displayed component matches the new source.
        filler.changeShape(minSize, curSize, maxSize);


    }


    /**
     * Lays out selection nibs for the target. Components that are not Fillers get the inherited
     * behaviour. A Filler gets four corner nibs, which are never selectable, plus only the edge
     * nibs along its length: top and bottom when its preferred height is positive, left and right
     * when its preferred width is positive.
     */
    public void prepareSelectComponent(
        ModelNode target,
        DesignView dView
        )
    {
        // Clears any outline left from an earlier resize before the selection is redrawn.
        dView.getTempComponent().hideAll();


        Component c = target.getLiveComponent();
        if (c == null) return;

        if (c instanceof Box.Filler == false)
        {
            super.prepareSelectComponent(target, dView);
            return;
        }


        //------------------------------------------

        Point loc = DesignView.componentAbsLocation(c);

        // A Filler with no parent node gets no nibs.
        ModelNode n = (ModelNode)target.getParent();
        if (n == null) return;

        Point absParentLoc = DesignView.componentAbsLocation(n.subcomponent.getAsContainer());

        Dimension dim = c.getSize();
        Dimension pref = c.getPreferredSize();


        int left = loc.x;
        int top = loc.y;
        int right = loc.x + dim.width;
        int bottom = loc.y + dim.height;
        int horizCenter = (left + right)/2;
        int vertCenter = (top + bottom)/2;

        SelectNib[] nibs;

        // A container also gets index -1, a centre nib given type 8, so 9 nibs are needed instead
        // of 8.
        int startIndex = target.isContainer() ? -1 : 0;

        nibs = dView.assureNibs(8 - startIndex);

        int totalMoved = 0;
        MoveElement[] elements = new MoveElement[8 -startIndex];


        for (int i = startIndex; i < 8; i++)
        {
            int offsetX = 0;
            int offsetY = 0;

            switch (i)
            {
                case -1://no nib
                    offsetX = horizCenter;
                    offsetY = vertCenter;
                    break;

                case 0://topleft
                    offsetX = left;
                    offsetY = top;
                    break;

                case 1://topright
                    offsetX = right-1;
                    offsetY = top;
                    break;

                case 2://bottomleft
                    offsetX = left;
                    offsetY = bottom-1;
                    break;

                case 3://bottomright
                    offsetX = right-1;
                    offsetY = bottom-1;
                    break;

                case 4://topcenter
                    offsetX = horizCenter;
                    offsetY = top;
                    break;

                case 5: //leftmiddle (middleleft)
                    offsetX = left;
                    offsetY = vertCenter;
                    break;

                case 6:
                    offsetX = right;
                    offsetY = vertCenter;
                    break;

                case 7:
                    offsetX = horizCenter;
                    offsetY = bottom;
                    break;

                default:
                    offsetX = horizCenter;
                    offsetY = vertCenter;
                    break;
            }


            boolean resizable = false;
            switch (i)
            {
                case -1:
                    resizable = true;
                    break;

                case 4:
                case 7:
                    resizable = pref.height > 0;
                    break;

                case 5:
                case 6:
                    resizable = pref.width > 0;
                    break;
            }



            //---------------------------------------

            SelectNib sn = nibs[totalMoved];
            // The nib at nibs[totalMoved] is only claimed when it is placed below; otherwise
            // totalMoved does not advance and the next index overwrites these settings.
            sn.setRectangleLocation(loc);
            sn.setRectangleDimension(dim);
            sn.type = (i == -1) ? 8 : i;

            //---------------------------------------
            // corner nibs are always placed, edge nibs only when resizable
            if (i <4 || resizable)
            {
                // Centres the nib on its anchor point by subtracting half the nib's size.
                elements[totalMoved] = new MoveElement(sn, new Point(offsetX - (sn.getSize().width/2), offsetY - (sn.getSize().height/2)), true);
                totalMoved++;
                // Corner nibs (types 0 to 3) use the disabled colour; edge nibs and the centre nib
                // use the default colour.
                sn.setBackground((sn.type > 3 ? SelectNib.COLOR_DEFAULT : SelectNib.COLOR_DISABLED));
                sn.target = target;
                sn.setSelectable(resizable);
                sn.setLayoutAssistant(this);
                sn.parentLocation = absParentLoc;
                sn.use =0;
            }
        }


        //move the batch of nibs
        new JavaBatchMove().batchMove(elements, true);


        // Leftover nibs are typed -1 and hidden. For example, a vertical strut that is not a
        // container places 4 corners plus top and bottom, so totalMoved is 6 and nibs 6 and 7 are
        // hidden.
        while (totalMoved < nibs.length)
        {
            nibs[totalMoved].type = -1;
            nibs[totalMoved++].setVisible(false);
        }
    }


    /**
     * Returns the number of non-target children passed before the first child that starts right of
     * the point, or that spans the point's x and starts below it. When outOptimalRect is given, it
     * receives a neighbouring child's bounds shifted 6 px down (drop after that child) or 6 px up
     * (drop before the stopping child).
     */
    protected int calcBestZ(
        ModelNode target,
        ModelNode parent,
        Point location,
        Dimension dim,
        Rectangle outOptimalRect
        )
    {
        //------------------------------
        //Component list. Find z position
        //------------------------------
        if (location == null) location = new Point(0,0);

        int x = location.x;
        int y = location.y;

        // buddy counts non-target children passed so far; brother records buddy at the target's
        // position, so brother == buddy means the target directly precedes the current child.
        int buddy = 0;
        int brother = -1;
        for (Enumeration kids = parent.children(); kids.hasMoreElements(); )
        {
            Object mm = kids.nextElement();

            if (mm instanceof ModelNode)
            {
                Rectangle rComp;
                rComp = ((ModelNode)mm).getLiveComponent().getBounds();

                if (outOptimalRect != null && brother != buddy)
                {
                    outOptimalRect.x = rComp.x;
                    outOptimalRect.y = rComp.y + 6;//vertical
                    outOptimalRect.width = rComp.width;
                    outOptimalRect.height = rComp.height;
                }


                if (mm == target)
                {
                    // The target's bounds were copied above with +6, so subtracting 6 restores
                    // them and marks the target's own place.
                    if (outOptimalRect != null) outOptimalRect.y -= 6;
                    brother = buddy;
                }
                else
                {
                    if (x < rComp.x || (x < (rComp.x + rComp.width) && y < rComp.y))
                    {
                        if (outOptimalRect != null && brother != buddy)
                            outOptimalRect.y -= 12;
                        break;
                    }
                    if (outOptimalRect != null && brother == buddy)
                    {
                        outOptimalRect.x = rComp.x;
                        outOptimalRect.y = rComp.y + 6;//vertical
                        outOptimalRect.width = rComp.width;
                        outOptimalRect.height = rComp.height;
                    }
                    buddy++;
                }
            }
        }
        return buddy;
    }


    /**
     * Loads a class by name and turns the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError carrying the same message.
     */
    static Class classForName(String name)
    {
        try
        {
            return  Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cache of this class, filled by the first registration in initOpenTool and reused by the
     * rest.
     */
    static Class assistantClass;
    /**
     * Registers this assistant for three jbcl layout classes with true, and for Swing's
     * OverlayLayout and BoxLayout with false; phase and passnum are not read.
     */
    public static void initOpenTool(byte phase, byte passnum)
    {
        UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant")) : assistantClass, "com.borland.jbcl.layout.VerticalFlowLayout", true);
        UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant")) : assistantClass, "com.borland.jbcl.layout.BoxLayout2", true);
        UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant")) : assistantClass, "com.borland.jbcl.layout.OverlayLayout2", true);

        UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant")) : assistantClass, "javax.swing.OverlayLayout", false);
        UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.VerticalFlowLayoutAssistant")) : assistantClass, "javax.swing.BoxLayout", false);
    }


    /**
     * Adds a wildcard import of the jbcl layout package to the container's source file before the
     * inherited layout change runs.
     */
    public void prepareChangeLayout(ModelNode newContainer)
    {
        newContainer.getModel().getComponentSource().getSourceFile().addImport("com.borland.jbcl.layout.*");
        super.prepareChangeLayout(newContainer);
    }
}
