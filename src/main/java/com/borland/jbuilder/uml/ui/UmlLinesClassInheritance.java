package com.borland.jbuilder.uml.ui;

import com.borland.jbuilder.uml.UmlPropertyGroup;
import com.borland.jbuilder.uml.model.UmlMetaRelationship;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Render class inheritance connections in a Structure Diagram.
 * Accumulate the connection structure and then render after all class
 * elements have been rendered.
 */
public class UmlLinesClassInheritance extends UmlLines {

  /**
   * Each entry is a group list of UmlComponents, and entry 0 of each group sets that group's start
   * X; set through setInheritance, and null means nothing is drawn.
   */
  private ArrayList inheritance;
  private static final int TOLERANCE = 5;

  /**
   * Draw lines to next/prev object(s).
   * After intial compute, draw just draw the structure collected.
   */
  protected void draw() {
    if (getInheritance() != null) {
      g2d.setColor(getLineColor(false));
      drawInheritance(getInheritance());
    }
  }

  /**
   * Calulate spacing for connector lines.
   */
  public Insets computeDrawingOffsets(ArrayList relationships) {
    if (relationships.size() > 0) {
      // Location 0 reserves a 16 pixel margin and any other location 8, plus 8 pixels for each
      // extra label lane; for example two extra lanes at location 0 give a right inset of 16 + 16
      // = 32.
      int offset = location == 0 ? 16 : 8;
      int extra = countExtraLanes(relationships) * 8;
      offset += extra;
      return new Insets(0, 0, 0, offset);
    }
    else {
      return new Insets(0, 0, 0, 0);
    }
  }

  /**
   * Return basic flow line color for class structure links.
   */
  protected Color getLineColor(boolean reverse) {
    return UmlPropertyGroup.COLOR_INHERITANCE_ARROWS.getColor();
  }

  /**
   * Return outline stroke for class structure links.
   */
  protected Stroke getLineStrokeType(UmlComponent inheritanceToUmlInterface) {
    UmlMetaRelationship relationship = inheritanceToUmlInterface.getRelationship();
    if (relationship.getSource().isInterface()) {
      // The source is an interface, so this is interface-to-interface inheritance and is drawn
      // solid.
      return UmlPropertyGroup.solidLine; // interface inherits
    } else {
      if (relationship.getTarget().isInterface()) {
        return UmlPropertyGroup.dashedLine; // class realizes interface
      } else {
        return UmlPropertyGroup.solidLine; // class is subclass
      }
    }
  }

  /**
   * Return the arrowhead type that to be used.
   */
  protected int getArrowHeadType() {
    return 1;
  }

  public ArrayList getInheritance() {
    return inheritance;
  }

  /**
   * Draw the collected structure.
   * Run through the collected relationships and render the connector lines.
   */
  private void drawInheritance(ArrayList inheritance) {
    // The stroke is changed for each connection, so it is saved here and restored at the end.
    Stroke origionalLineStroke = g2d.getStroke();
    boolean draw = (location == 0);
    ArrayList connectPoints = new ArrayList();
    for (int i = 0; i < inheritance.size(); i++) {
      ArrayList group = (ArrayList) inheritance.get(i);
      UmlComponent lastComponent = (UmlComponent) group.get(0);
      // start X offset for this group
      int offset = getX(lastComponent, 3);
      // Connectors start 16 pixels right of the first component when location is 0 and 8 pixels
      // otherwise.
      offset += (draw ? 16 : 8);
      // make sure to step over any edge in the way
      if (draw == false) {
        int xLimit = 0;
        Component component = lastComponent.getParent();
        // Walk up the parents to the nearest package outline so the lanes begin past its top edge
        // and do not cross its border.
        while (component instanceof UmlComponent) {
          if (component instanceof UmlPackageOutlinePanel) {
            UmlComponent compositeComponent = (UmlComponent) component;
            xLimit = compositeComponent.getAbsoluteOffset().x + compositeComponent.getWidth() - compositeComponent.getTopEdgeWidth();
            break;
          }
          component = component.getParent();
        }
        offset = Math.max(offset, xLimit);
      }
      // separate connect point preparation is disabled
      if (false) {
        prepareConnectPoints(group, 0, connectPoints);
      } else {
        // draw grouped by connection type
        ArrayList components = filterInterfaceComponents(group);
        if (components.size() > 0) {
          offset = drawInterfaceConnections(components, offset, connectPoints);
        }
        components = filterNonInterfaceComponents(group);
        if (components.size() > 0) {
          offset = drawInterfaceConnections(components, offset, connectPoints);
        }
      }
    }
    // size measurements completed in first pass, draw connectors in second pass
    int conectSize = connectPoints.size();
    // If every group produced exactly one connect point, the points are merged into one arrow that
    // meets the bottom centre of the center component.
    if (location == 1 && conectSize > 0 && conectSize == inheritance.size()) {
      drawMergedArrow(connectPoints, new Point(centerAbsOffset.x + (centerComponent.getWidth() / 2), centerAbsOffset.y + centerComponent.getHeight()));
    } else {
      int x = centerAbsOffset.x;
      int scaleWidth = centerComponent.getWidth();
      if (draw) {
        Rectangle drawingArea = getDrawingArea();
        x = drawingArea.x + 4;
        scaleWidth = drawingArea.width - 4;
      }
      int spread = 8;
      // Spacing starts at 8 pixels and shrinks by 1 until the arrows fit the width; the loop exits
      // at 2, so the arrows may then overflow. For example, 20 points in 130 pixels give spacing
      // 6, because 20 * 6 = 120.
      while (spread * conectSize > scaleWidth) {
        if (--spread < 3) {
          break; // do not shrink the spacing any further
        }
      }
      // Centre the run of arrows: for x = 100, width 200, 5 points and spacing 8, the first arrow
      // lands at 100 + 100 - 20 = 180.
      x = x + (scaleWidth / 2) - (conectSize * spread / 2);
      Point spreader = new Point();
      if (draw) {
        spreader.setLocation(x, centerAbsOffset.y);
      } else {
        // start below the center component
        spreader.setLocation(x, centerAbsOffset.y + centerComponent.getHeight());
      }
      drawSpreadArrows(connectPoints, spreader, spread);
    }
    g2d.setStroke(origionalLineStroke);
  }

  /**
   * Render arrow head and label for the objects on this group.
   * Normal arrow line start can't be used due to shared and/joined
   * connector arrow head.
   */
  private int drawInterfaceConnections(ArrayList components, int offset, ArrayList connectPoints) {
    UmlComponent masterComponent = (UmlComponent) components.get(0);
    boolean draw = (location == 0);
    // Per-component connect points are made only for interfaces at location 0; in every other case
    // the group shares one vertical line and one connect point.
    boolean useLabel = masterComponent.getUmlObject().isInterface() && draw;
    int x = offset;
    // At location 0, x starts at the outermost lane and steps 8 pixels back toward offset for each
    // component drawn.
    x += (draw ? (components.size() - 1) * 8 : 0);
    // draw class to interface connections
    for (int i = 0; i < components.size(); i++) {
      UmlComponent component = (UmlComponent) components.get(i);
      g2d.setStroke(getLineStrokeType(component));
      Point connect = new Point(getX(component, 3), getY(component, 2));
      Point destination = new Point(x, getY(component, 2));
      if (draw) {
        // drawArrowLine reads this field, so it has to be set to the parent's background before
        // the call.
        backgroundColor = ((UmlComponent) component.getParent()).getBackground();
        drawArrowLine(getArrowHeadType(), destination, connect);
      } else {
        drawLine(connect, destination);
      }
      if (useLabel) {
        UmlComponent source = (UmlComponent) component.getParent();
        int sourceOffset = source.getAbsoluteOffset().y;
        int heightDelta = (draw ? source.getHeight() : 0);
        ConnectPoint connectPoint = new ConnectPoint(component, x, sourceOffset + heightDelta);
        drawLine(destination, connectPoint);
        if (useLabel) {
          connectPoints.add(connectPoint);
        }
        x += (draw ? -8 : 8);
      }
    }
    // draw a shared vertical line joining the group
    if (!useLabel) {
      g2d.setStroke(getLineStrokeType(masterComponent));
      UmlComponent component = (UmlComponent) components.get(components.size() - 1);
      // draw colum to interface destination line
      int y1 = getY(masterComponent, 2);
      int y2 = getY(component, 2);
      drawLine(x, y1, x, y2);
      // draw label connector for the interface
      drawLine(x, y1 + ((y2 - y1) / 2), x + 8, y1 + ((y2 - y1) / 2));
      UmlComponent source = (UmlComponent) masterComponent.getParent();
      int sourceOffset = source.getAbsoluteOffset().y;
      int heightDelta = (draw ? source.getHeight() : 0);
      ConnectPoint connectPoint = new ConnectPoint(masterComponent, x + 8, sourceOffset + heightDelta);
      drawLine(new Point(x + 8, y1 + ((y2 - y1) / 2)), connectPoint);
      connectPoints.add(connectPoint);
    }
    if (draw) {
      // The value returned is the start offset for the next filtered list of the same group.
      return offset + (components.size() - 1) * 8;
    } else {
      return offset + (components.size() > 0 ? 8 : 0);
    }
  }

  /**
   * Simple callback to save the connection point.
   * After size measurements compleated, the drawSpreadArrows method
   * will run through and render the arrow head.
   */
  private int prepareConnectPoints(ArrayList components, int offset, ArrayList connectPoints) {
    boolean draw = (location == 0);
    int x = offset;
    for (int i = 0; i < components.size(); i++) {
      UmlComponent component = (UmlComponent) components.get(i);
      g2d.setStroke(getLineStrokeType(component));
      // Only the unused branch of drawInheritance calls this method; x is returned unchanged.
      ConnectPoint connectPoint = new ConnectPoint(component, getX(component, 2), getY(component, draw ? 4 : 1));
      if (draw) {
        backgroundColor = ((UmlComponent) component.getParent()).getBackground();
        connectPoint.setArrowHeadType(getArrowHeadType());
      }
      connectPoints.add(connectPoint);
    }
    return x;
  }

  /**
   * Run through the ArrayList of PrepareConnectPoints adjusting XLocation
   * as the arrow heads are drawn.
   * Mark the line center postion and adjust to move connection up so not to
   * over-write any data on the diagram.
   */
  private void drawSpreadArrows(ArrayList connectPoints, Point spreader, int increment) {
    boolean draw = (location == 0);
    // The points are sorted by x so the lane indexes below are assigned from left to right.
    Collections.sort(connectPoints, new ConnectPointComparator());
    ArrayList before = new ArrayList();
    ArrayList stacked = new ArrayList();
    ArrayList after = new ArrayList();
    // spot all configuations where no drawing space
    Rectangle drawingArea = getDrawingArea();
    int startX = drawingArea.x;
    int scaleWidth = drawingArea.width;
    int space = spreader.x;
    // allocate part we want to center
    for (int i = 0; i < connectPoints.size(); i++) {
      ConnectPoint connectPoint = (ConnectPoint) connectPoints.get(i);
      // Only the run of leading points inside the drawing area is stacked; the first point outside
      // it stops the scan.
      if (connectPoint.x < startX || connectPoint.x > (startX + scaleWidth)) {
        // outside the drawing area, stop here
        break;
      }
      stacked.add(connectPoint);
      space = Math.max(space, connectPoint.x + increment);
    }
    // allocate everything to the left or right
    if (stacked.size() != connectPoints.size()) {
      // If the remaining points cannot fit right of space, the stacking is dropped and every point
      // is spread from spreader.x.
      if (space + ((connectPoints.size() - stacked.size()) * increment) > (startX + scaleWidth)) {
        // not enough room, spread everything from the start
        stacked.clear();
        space = spreader.x;
      }
      for (int i = stacked.size(); i < connectPoints.size(); i++) {
        ConnectPoint connectPoint = (ConnectPoint) connectPoints.get(i);
        // A point within TOLERANCE (5 px) of its slot is drawn straight; otherwise it is routed to
        // the before list or the after list.
        if (connectPoint.x >= (space - TOLERANCE) && connectPoint.x <= (space + TOLERANCE)) {
          stacked.add(connectPoint);
        } else {
          if (space > connectPoint.x) {
            before.add(connectPoint);
          } else {
            after.add(connectPoint);
          }
        }
        space += increment;
      }
    }
    for (int i = 0; i < connectPoints.size(); i++) {
      ConnectPoint connectPoint = (ConnectPoint) connectPoints.get(i);
      UmlComponent component = connectPoint.getComponent();
      g2d.setStroke(getLineStrokeType(component));
      if (stacked.contains(connectPoint)) {
        spreader.x = connectPoint.x;
      }
      int leftOffset = getLaneOffset(component);
      int spreaderScroll = 0;
      if (before.contains(connectPoint)) {
        // Points in before take deeper lanes the further left they are, so their elbows do not
        // cross; points in after take deeper lanes the further right they are.
        spreaderScroll = leftOffset + (((before.size() - before.indexOf(connectPoint)) - 1) * 8);
      }
      else if (after.contains(connectPoint)) {
        spreaderScroll = leftOffset + (after.indexOf(connectPoint) * 8);
      }
      // A zero scroll means the point is in neither list, so a single straight arrow is drawn.
      if (spreaderScroll == 0) {
        // there is nothing on the left or right, draw the most simple
        Point destination = new Point(connectPoint.x, spreader.y);
        if (draw) {
          drawArrowLine(connectPoint.getArrowHeadType2(), destination, connectPoint);
        } else {
          drawArrowLine(getArrowHeadType(), connectPoint, destination);
        }
      }
      else {
        // draw spreader drag connector
        int y = connectPoint.y + (draw ? spreaderScroll : -spreaderScroll);
        Point spreaderElbow = new Point(connectPoint.x, y);
        drawArrowLine(connectPoint.getArrowHeadType2(), spreaderElbow, connectPoint);
        Point destination = new Point(spreader.x, y);
        drawLine(spreaderElbow, destination);
        if (draw) {
          drawLine(spreader, destination);
        } else {
          drawArrowLine(getArrowHeadType(), destination, spreader);
        }
      }
      // Each point moves the spreader one increment, even when the point is stacked and has reset
      // spreader.x.
      spreader.x += increment;
    }
  }

  /**
   * Draw the connect points joined into a single arrow on the center component.
   */
  private void drawMergedArrow(ArrayList connectPoints, Point spreader) {
    // The first point is assumed to exist; drawInheritance only calls this when the point count
    // equals the group count and is not zero.
    Collections.sort(connectPoints, new ConnectPointComparator());
    ConnectPoint firstPoint = (ConnectPoint) connectPoints.get(0);
    getLaneOffset(firstPoint.getComponent());
    // The horizontal bar sits halfway between the bottom of the center component and the first
    // point.
    int lineStartY = spreader.y + ((firstPoint.y - spreader.y) / 2);
    // start with original x locations dropped down to lineStartY
    Point line = new Point();
    for (int i = 0; i < connectPoints.size(); i++) {
      ConnectPoint connectPoint = (ConnectPoint) connectPoints.get(i);
      UmlComponent component = connectPoint.getComponent();
      g2d.setStroke(getLineStrokeType(component));
      line.setLocation(connectPoint.x, lineStartY);
      drawLine(connectPoint, line);
    }
    // try to tie into line
    if (connectPoints.size() > 1) {
      ConnectPoint firstConnectPoint = (ConnectPoint) connectPoints.get(0);
      ConnectPoint lastConnectPoint = (ConnectPoint) connectPoints.get(connectPoints.size() - 1);
      drawLine(firstConnectPoint.x, lineStartY, lastConnectPoint.x, lineStartY);
      // ideal included in widest part of class
      line.setLocation(firstConnectPoint.x + ((lastConnectPoint.x - firstConnectPoint.x) / 2), lineStartY);
      if (firstConnectPoint.x > centerAbsOffset.x) {
        // connect to right
        if (firstConnectPoint.x <= centerAbsOffset.x + centerComponent.getWidth()) {
          line.setLocation(firstConnectPoint.x + ((centerAbsOffset.x + centerComponent.getWidth() - firstConnectPoint.x) / 2), lineStartY);
          spreader.x = line.x;
        }
      } else if (firstConnectPoint.x <= centerAbsOffset.x) {
        if (lastConnectPoint.x < centerAbsOffset.x + centerComponent.getWidth()) {
          // connect to center
          line.setLocation(centerAbsOffset.x + ((centerAbsOffset.x + centerComponent.getWidth() - lastConnectPoint.x) / 2), lineStartY);
          spreader.x = line.x;
        } else if (lastConnectPoint.x >= centerAbsOffset.x + centerComponent.getWidth()) {
          // return to default
          line.setLocation(spreader.x, lineStartY);
        }
      }
    } else {
      // only one, try to roll-in
      if (line.x >= centerAbsOffset.x && line.x <= centerAbsOffset.x + centerComponent.getWidth()) {
        spreader.x = line.x;
      }
    }
    // just come up at thop of class with arrows
    Point startPoint = new Point(line.x, lineStartY - ((lineStartY - spreader.y) / 2));
    drawLine(line, startPoint);
    Point destination = new Point(spreader.x, startPoint.y);
    drawLine(destination, startPoint);
    drawArrowLine(getArrowHeadType(), destination, spreader);
  }

  /**
   * Fetch the required drawing area.
   * On a next class inheritance connection for UmlInterfaceComponent that are
   * contrained by the containing package, the methods intent is to allow the
   * contact point to roll into the containing packages boarder area.
   */
  private Rectangle getDrawingArea() {
    boolean draw = (location == 0);
    int x = centerAbsOffset.x;
    int width = centerComponent.getWidth();
    if (draw) {
      Component topComponent = centerComponent.getParent();
      while (topComponent instanceof UmlComponent) {
        if (topComponent instanceof UmlPackageOutlinePanel) {
          // this is where the original editor is constrained
          UmlComponent compositeComponent = (UmlComponent) topComponent;
          int optionWidth = compositeComponent.getWidth() - compositeComponent.getTopEdgeWidth();
          int marker = x + centerComponent.getWidth();
          // At location 0 the area begins at the package's inner edge and ends at the right edge
          // of the center component.
          x = compositeComponent.getAbsoluteOffset().x + optionWidth;
          width = marker - x;
          break;
        }
        topComponent = topComponent.getParent();
      }
    }
    // Only x and width are used; y and height are always 0.
    return new Rectangle(x, 0, width, 0);
  }

  /**
   * Compute the offset from edge that an item can be placed.
   * Algorithm checks context of the buried component and return offset of
   * component and label.
   */
  private int getLaneOffset(UmlComponent component) {
    boolean draw = (location == 0);
    int composite = 0;
    Component compositeComponent = component.getParent();
    while (compositeComponent instanceof UmlComponent) {
      if (compositeComponent instanceof UmlPackageOutlinePanel) {
        UmlComponent umlComponent = (UmlComponent) compositeComponent;
        composite = umlComponent.getHeight() - umlComponent.getBaseEdgeHeight();
        break;
      }
      compositeComponent = compositeComponent.getParent();
    }
    // At location 0 the offset is always 16; otherwise it adds the package body height below its
    // base edge, plus 8.
    return 16 + (draw ? 0 : composite + 8);
  }

  /**
   * Count the extra label lanes for each group.
   */
  private int[] computeLaneOffsets(ArrayList group) {
    int[] results = new int[group.size()];
    for (int i = 0; i < group.size(); i++) {
      results[i] = countExtraLanes((ArrayList) group.get(i));
    }
    return results;
  }

  /**
   * Count the label lanes that will be drawn for a group.
   */
  private int countExtraLanes(ArrayList components) {
    int result = 0;
    if (components.size() > 0) {
      boolean draw = (location == 0);
      if (draw) {
        if (components.get(0) instanceof UmlClassComponent) {
          // leave lane for first class component
          result++;
        }
        for (int i = 0; i < components.size(); i++) {
          if (components.get(i) instanceof UmlInterfaceComponent) {
            // leave lane for each interface component
            result++;
          }
        }
      } else {
        // Any location other than 0 always reserves at least one lane for the label on the center
        // component.
        result++; // leave space for interface label on center
        if (components.get(0) instanceof UmlInterfaceComponent
            && !(components.get(components.size() - 1) instanceof UmlInterfaceComponent)) {
          // leave space for return destination
          result++;
        } else if (!(components.get(0) instanceof UmlInterfaceComponent)
            && centerComponent instanceof UmlInterfaceComponent) {
          // leave space for interface connection label
          result++;
        }
      }
    }
    return result;
  }

  /**
   * Run through array list and return a new list of only interfaces.
   */
  private ArrayList filterInterfaceComponents(ArrayList group) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < group.size(); i++) {
      if (group.get(i) instanceof UmlInterfaceComponent) {
        result.add(group.get(i));
      }
    }
    return result;
  }

  /**
   * Run through array list and return a new list of only non-interfaces.
   */
  private ArrayList filterNonInterfaceComponents(ArrayList group) {
    ArrayList result = new ArrayList();
    for (int i = 0; i < group.size(); i++) {
      if (!(group.get(i) instanceof UmlInterfaceComponent)) {
        result.add(group.get(i));
      }
    }
    return result;
  }

  public void setInheritance(ArrayList inheritance) {
    this.inheritance = inheritance;
  }

  /**
   * Create the renderer for the given center component.
   */
  public UmlLinesClassInheritance(UmlComponent component, int majorType, UmlPanel panel) {
    super(component, majorType, panel);
  }

  private static class ConnectPointComparator implements Comparator {
    public int compare(Object left, Object right) {
      // Subtraction is enough for screen coordinates, which are far from int overflow.
      return ((ConnectPoint) left).x - ((ConnectPoint) right).x;
    }
  }

  /**
   * Internal class used to save state at connection time,
   * draw time has to be delayed.
   */
  private class ConnectPoint extends Point {
    private int arrowHeadType;
    private UmlComponent component;

    void setArrowHeadType(int arrowHeadType) {
      this.arrowHeadType = arrowHeadType;
    }

    int getArrowHeadType2() {
      return arrowHeadType;
    }

    UmlComponent getComponent() {
      return component;
    }

    ConnectPoint(UmlComponent component, int x, int y) {
      super(x, y);
      this.component = component;
      // -1 marks that no arrow head type has been set yet.
      this.arrowHeadType = -1;
    }
  }
}
