package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * This class is a subclass of the UmlLines class, And is responsible for
 * knowing how to draw the connection lines between any items that interact because
 * of the pure dependency relationship.
 */
public class UmlLinesClassDependencies extends UmlLinesHorizontal {

    private ArrayList dependencies;

    public UmlLinesClassDependencies(UmlComponent c, int orientation, UmlPanel p) {
        super(c,orientation,p);
    }

    // ............................ draw ......................................................
    protected void draw() {
        // Each element must be an ArrayList of UmlComponent. A single dependency is drawn as a
        // direct connection, and a larger group goes to drawHorizontalGroup.
        if (getDependencies() == null) {
            return;
        }
        for (int i = 0; i < getDependencies().size(); i++) {
            ArrayList someDependencies = (ArrayList) getDependencies().get(i);
            if (someDependencies.size() == 1) {
                drawHorizontalConnection((UmlComponent) someDependencies.get(0));
            } else {
                drawHorizontalGroup(someDependencies);
            }
        }
    }

    /**
     * The reverse flag selects the separate reverse-dependency color.
     */
    protected Color getLineColor(boolean reverse) {
        return reverse
                ? UmlPropertyGroup.COLOR_REVERSE_DEPENDENCY_ARROWS.getColor()
                : UmlPropertyGroup.COLOR_DEPENDENCY_ARROWS.getColor() ;
    }

    /**
     * Dependencies are always dashed, whatever the peer component is.
     */
    protected Stroke getLineStrokeType(UmlComponent peerComponent) {
        return UmlPropertyGroup.dashedLine;
    }

    public ArrayList getDependencies() {
        return dependencies;
    }

    public void setDependencies(ArrayList dependencies) {
        this.dependencies = dependencies;
    }
}
