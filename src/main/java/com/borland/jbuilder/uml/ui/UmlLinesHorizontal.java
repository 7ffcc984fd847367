package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.model.UmlMetaRelationship;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;

/**
 * Render horizontal conections in a Structure Diagram.
 */
public abstract class UmlLinesHorizontal extends UmlLines {

  /**
   * Calculate spacing for the connector lines above and below.
   */
  public Insets computeDrawingOffsets(ArrayList relationships) {
    // A single relationship is given a 16 pixel right margin only; otherwise the vertical margins
    // grow by 8 pixels per line, starting from 16.
    if (relationships.size() == 1) {
      return new Insets(0, 0, 0, 16);
    } else {
      return new Insets(getUpperOffset(relationships), 0, getLowerOffset(relationships), 0);
    }
  }

  /**
   * Get bottom offset distance after rendering.
   */
  private int getLowerOffset(ArrayList relationship) {
    // offset height depending on how many lines come next
    ArrayList elements = getLowerElements(relationship);
    if (elements.size() > 0) {
      // For example, three lower elements give 16 + 3 * 8 = 40 pixels.
      return 16 + (elements.size() * 8);
    } else {
      return 0;
    }
  }

  /**
   * Get top offset distance after rendering.
   */
  private int getUpperOffset(ArrayList relationship) {
    // offset height depending on how many lines come next
    ArrayList elements = getUpperElements(relationship);
    if (elements.size() > 0) {
      return 16 + (elements.size() * 8);
    } else {
      return 0;
    }
  }

  /**
   * Extension point to share and reuse horizontal rendereing data.
   * Given an ArrayList of next relationship, compute and draw.
   */
  protected void drawHorizontalGroup(ArrayList relationships) {
    if (relationships.size() > 0) {
      Stroke origionalLineStroke = g2d.getStroke();
      // render mapped elements lines and offsets
      drawElementGroup(getUpperElements(relationships), false);
      drawElementGroup(getLowerElements(relationships), true);
      g2d.setStroke(origionalLineStroke);
    }
  }

  /**
   * Render on part of the horizontal rendereing data.
   * Runs through the ArrayList and renders system with the same direction.
   */
  private void drawElementGroup(ArrayList elements, boolean direction) {
    if (elements.size() == 0) {
      return;
    }
    UmlComponent firstComponent = (UmlComponent) elements.get(0);
    g2d.setStroke(getLineStrokeType(firstComponent));
    // The side is decided from the first element only, and it chooses which end of the group gets
    // the innermost lane.
    boolean left = centerAbsOffset.x > firstComponent.getAbsoluteOffset().x;
    int startX = firstComponent.getAbsoluteOffset().x + (firstComponent.getWidth() / 2);
    UmlComponent componentRight = (UmlComponent) elements.get(elements.size() - 1);
    int endX = componentRight.getAbsoluteOffset().x + (componentRight.getWidth() / 2);
    for (int i = 0; i < elements.size(); i++) {
      UmlComponent component = (UmlComponent) elements.get(i);
      UmlMetaRelationship relationship = component.getRelationship();
      g2d.setColor(getLineColor(direction));
      // Lanes are 8 pixels apart starting 16 pixels out, so the element nearest the center gets
      // the closest lane.
      int offsetIndex = 16 + (8 * (left ? elements.size() - i - 1 : i));
      int y = component.getAbsoluteOffset().y + (!direction ? -offsetIndex : component.getHeight() + offsetIndex);
      Point connect = new Point(component.getAbsoluteOffset().x + (component.getWidth() / 2), y);
      if (!direction) {
        drawArrowLine(getArrowHeadType(), connect, new Point(connect.x, component.getAbsoluteOffset().y));
        // Type 100 is treated as association here; a two-way association gets an arrow head of
        // type 0 on its horizontal run.
        if (relationship.isTwoWay() && relationship.getType() == 100) {
          // add in association if relationship
          drawArrowLine(0, connect,
                        new Point(centerAbsOffset.x + (left ? 0 : centerComponent.getWidth()), y));
        } else {
          // complete line without arrow
          drawLine(centerAbsOffset.x + (left ? 0 : centerComponent.getWidth()), y, connect.x, y);
        }
      } else {
        // only line, connect arrow on the flat at centerAbsOffset
        drawLine(connect.x, component.getAbsoluteOffset().y + component.getHeight(), connect.x, connect.y);
        drawArrowLine(getArrowHeadType(), connect,
                      new Point(centerAbsOffset.x + (left ? 0 : centerComponent.getWidth()), y));
      }
    }
  }

  /**
   * Draw a relationship in one direction or two.
   */
  protected void drawHorizontalConnection(UmlComponent component) {
    int arrowHeadType = getArrowHeadType();
    UmlMetaRelationship relationship = component.getRelationship();
    // Self-relationships and two-way relationships draw two arrows, at 1/3 and 2/3 of the base
    // edge, so that they do not overlap.
    if (relationship.getSource().equals(relationship.getTarget()) || relationship.isTwoWay()) {
      // draw from one end
      g2d.setColor(getLineColor(false));
      drawHorizontalArrowLine(arrowHeadType, centerComponent, 0, component, 0.3333333333333333d);
      // draw from the other
      g2d.setColor(getLineColor(true));
      drawHorizontalArrowLine(arrowHeadType, component, 0.6666666666666666d, centerComponent, 0);
    } else {
      // check orgientation and draw direction
      if (centerObject.equals(relationship.getSource())) {
        g2d.setColor(getLineColor(false));
        drawHorizontalArrowLine(arrowHeadType, centerComponent, 0, component, 0.5d);
      } else {
        g2d.setColor(getLineColor(true));
        drawHorizontalArrowLine(arrowHeadType, component, 0.5d, centerComponent, 0);
      }
    }
  }

  /**
   * Render a line and place an arrowhead at the source or destination.
   * Place an arrowhead at by drawing a staight look from the source to
   * the destination and then caling drawArrowLine on the last segment.
   * The from and to components can be any side present.
   */
  protected void drawHorizontalArrowLine(int arrowHeadType, UmlComponent source, double sourcePoint, UmlComponent destination, double destinationPoint) {
    Stroke origionalLineStroke = g2d.getStroke();
    // drawing to embeded class from a class moves on line
    if (destination.equals(centerComponent)) {
      g2d.setStroke(getLineStrokeType(source));
    } else {
      g2d.setStroke(getLineStrokeType(destination));
    }
    // Exactly one end is expected to be at point 0; if both ends are nonzero, nothing is drawn.
    if (sourcePoint == 0) {
      Point destPoint = centerComponent.getAbsoluteOffset();
      // The nonzero end is resolved first, against the center's offset, and the zero end then
      // takes its y from that point.
      destPoint = getEdgePoint(destination, destinationPoint, destPoint);
      Point sourcePt = getEdgePoint(source, sourcePoint, destPoint);
      drawArrowLine(arrowHeadType, sourcePt, destPoint);
    }
    else if (destinationPoint == 0) {
      Point sourcePt = centerComponent.getAbsoluteOffset();
      sourcePt = getEdgePoint(source, sourcePoint, sourcePt);
      Point destPoint = getEdgePoint(destination, destinationPoint, sourcePt);
      drawArrowLine(arrowHeadType, sourcePt, destPoint);
    }
    g2d.setStroke(origionalLineStroke);
  }

  /**
   * Compute the edge relationship line connect point on a component.
   * Calculate edge point depending of the location of the comparison
   * point for either horizotal or vertical.
   */
  private Point getEdgePoint(UmlComponent component, double pointPercent, Point comparePoint) {
    Point result = new Point();
    Point absu = component.getAbsoluteOffset();
    // if zero, keep the comparison point's y, else place by percentage of the base edge
    int extra = 0;
    if (pointPercent == 0) {
      // The point goes on the right edge when the compare point is to the right, and on the left
      // edge otherwise.
      result.setLocation(absu.x + (comparePoint.x > absu.x ? component.getWidth() : extra),
                         comparePoint.y);
    } else {
      result.setLocation(absu.x + (comparePoint.x > absu.x ? component.getWidth() : extra),
                         component.getBaseEdgeOffset() + (component.getBaseEdgeHeight() * pointPercent));
    }
    return result;
  }

  /**
   * Basic filter to return components that form the low line junction.
   */
  protected ArrayList getLowerElements(ArrayList relationship) {
    ArrayList result = new ArrayList();
    if (relationship != null) {
      for (int i = 0; i < relationship.size(); i++) {
        UmlComponent component = (UmlComponent) relationship.get(i);
        // Sources always go on the lower line, except two-way associations, which getUpperElements
        // alone handles.
        if (component.getRelationship().getSource().equals(component.getUmlObject())) {
          if (component.getRelationship().getType() != 100 ||
              component.getRelationship().isTwoWay() == false) {
            // add when not association, or if association not two way
            result.add(component);
          }
        } else if (component.getRelationship().getType() != 100 &&
                   component.getRelationship().isTwoWay()) {
          // add only if not association and two way
          result.add(component);
        }
      }
    }
    return result;
  }

  /**
   * Basic filter to return components that form the upper line junction.
   */
  protected ArrayList getUpperElements(ArrayList relationship) {
    ArrayList result = new ArrayList();
    if (relationship != null) {
      for (int i = 0; i < relationship.size(); i++) {
        UmlComponent component = (UmlComponent) relationship.get(i);
        // A component can be in both lists, for example a two-way relationship that is not an
        // association.
        if (component.getRelationship().isTwoWay() ||
            component.getRelationship().getTarget().equals(component.getUmlObject())) {
          result.add(component);
        }
      }
    }
    return result;
  }

  /**
   * Create the renderer for the given center component.
   */
  public UmlLinesHorizontal(UmlComponent component, int majorType, UmlPanel panel) {
    super(component, majorType, panel);
  }
}
