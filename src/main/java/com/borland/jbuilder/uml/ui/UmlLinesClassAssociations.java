package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class is a subclass of the UmlLines class, And is responsible for
 * knowing how to draw traditional associations between UmlObjects.
 *
 * It receives a list of groups of components connected to this component;
 * a group of one is drawn as a single line, larger groups as a horizontal group.
 */
public class UmlLinesClassAssociations extends UmlLinesHorizontal {

    private ArrayList associations;

    public UmlLinesClassAssociations(UmlComponent c, int orientation, UmlPanel p) {
        super(c, orientation, p);
    }

    // ............................ draw ......................................................
    protected void draw() {
        // Each element must be an ArrayList of UmlComponent. A group of one is drawn as a single
        // line, and any other size, including empty, goes to drawHorizontalGroup.
        if (getAssociations() == null) {
            return;
        }
        for (int i = 0; i < getAssociations().size(); i++) {
            ArrayList someAssociations = (ArrayList) getAssociations().get(i);
            if (someAssociations.size() == 1) {
                drawAssociation((UmlComponent) someAssociations.get(0));
            } else {
                drawHorizontalGroup(someAssociations);
            }
        }
    }

    protected Color getLineColor(boolean reverse) {
        //the same color is used in both directions.
        return UmlPropertyGroup.COLOR_ASSOCIATION_ARROWS.getColor();
    }

    //.................................................................................. misc ...

    /**
     * Draws the line between this component and one associated component,
     * with arrowheads according to the direction of the relationship.
     */
    private void drawAssociation(UmlComponent toComp) {
        // toComp must carry a relationship, since rel is used without a null check. The color is
        // set once because it is the same in both directions.
        UmlMetaRelationship rel = toComp.getRelationship();

        g2d.setColor(getLineColor(false));

        // A two-way relationship gets a double arrow anchored at the center component.
        if (rel.isTwoWay()) {
            drawHorizontalArrowLine(ARROW_DOUBLE, centerComponent, OFFSET_RELATIVE,
                    toComp, OFFSET_HALF);
        } else {
            // For a one-way relationship the arrowhead points away from the source. The ends are
            // swapped when the center is the target, and each offset stays with its own component.
            if (centerObject.equals(rel.getSource())) {
                drawHorizontalArrowLine(getArrowHeadType(), centerComponent, OFFSET_RELATIVE,
                        toComp, OFFSET_HALF);
            } else {
                drawHorizontalArrowLine(getArrowHeadType(), toComp, OFFSET_HALF,
                        centerComponent, OFFSET_RELATIVE);
            }
        }
    }

    public void setAssociations(ArrayList associations) {
        this.associations = associations;
    }

    public ArrayList getAssociations() {
        return associations;
    }
}
