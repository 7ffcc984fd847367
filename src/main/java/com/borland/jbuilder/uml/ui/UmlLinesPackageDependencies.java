package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * Render package connections in a Structure Diagram.
 */
public class UmlLinesPackageDependencies extends UmlLinesHorizontal {
  private ArrayList dependencies;

  /**
   * Draw lines to next/prev object(s).
   * Run through the dependency groups and draw each connector.
   */
  protected void draw() {
    if (getDependencies() != null) {
      // Each group is drawn in list order, and every component in it gets its own connection.
      for (int z = 0; z < getDependencies().size(); z++) {
        ArrayList relationships = (ArrayList) getDependencies().get(z);
        for (int x = 0; x < relationships.size(); x++) {
          UmlComponent component = (UmlComponent) relationships.get(x);
          drawHorizontalConnection(component);
        }
      }
    }
  }

  /**
   * Return basic flow line color for package structure links.
   */
  protected Color getLineColor(boolean reverse) {
    return reverse ? UmlPropertyGroup.COLOR_REVERSE_DEPENDENCY_ARROWS.getColor() : UmlPropertyGroup.COLOR_DEPENDENCY_ARROWS.getColor();
  }

  /**
   * Return outline stroke for package structure links.
   */
  protected Stroke getLineStrokeType(UmlComponent inheritanceToUmlInterface) {
    // Every package dependency uses a dashed line, whatever the component.
    return UmlPropertyGroup.dashedLine;
  }

  /**
   * Return the dependency groups to be shown on this structure view.
   */
  public ArrayList getDependencies() {
    return dependencies;
  }

  /**
   * Add a new dependency as its own group.
   */
  public void addDependency(UmlPackageComponent component) {
    // The list is created on first use so that a renderer with no dependencies keeps null and
    // draws nothing.
    if (dependencies == null) {
      dependencies = new ArrayList();
    }
    ArrayList relationship = new ArrayList();
    relationship.add(component);
    dependencies.add(relationship);
  }

  /**
   * Set the dependency groups to be shown.
   */
  public void setDependencies(ArrayList dependencies) {
    this.dependencies = dependencies;
  }

  /**
   * Create the renderer for the given center component.
   */
  public UmlLinesPackageDependencies(UmlComponent component, int majorType, UmlPanel panel) {
    super(component, majorType, panel);
  }
}
