/*
 * Maps a drop point or a component's bounds onto one of the five BorderLayout regions, and keeps
 * designer children spread over those regions. computeEdge picks the region from fixed fractions
 * of the container's inner area, and the status methods describe that region and draw a feedback
 * box. placeAtEdge gives the region to the new node and pushes any occupant to the first free
 * region. shiftNeighbours instead asks resolveConflict which of two clashing nodes moves, for up
 * to five passes. Regions are written as source such as BorderLayout.NORTH and read back as the
 * names in EDGES.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Enumeration;

public class BorderLayoutAssistant extends BasicLayoutAssistant {

  /**
   * Scratch state for trackClosest; computeEdge resets both to Integer.MAX_VALUE and -1 but
   * decides by its band tests without reading them.
   */
  transient int minDistance;
  transient int bestEdge;

  public static final String[] EDGES = {
    "North", "South", "East", "West", "Center"};

  public static final String[] EDGE_FIELDS = new String[] {
    "BorderLayout.NORTH", "BorderLayout.SOUTH", "BorderLayout.EAST", "BorderLayout.WEST", "BorderLayout.CENTER"};

  /**
   * The values 0 to 4 also index EDGES, EDGE_FIELDS and the occupancy arrays, which have CENTER +
   * 1 entries.
   */
  public final static int CENTER = 4;
  public final static int WEST = 3;
  public final static int EAST = 2;
  public final static int SOUTH = 1;
  public final static int NORTH = 0;

  public void prepareResizeComponent(ModelNode node, SelectNib nib) {
  }

  public String prepareResizeStatus(ModelNode node, Point linkup, Dimension preferredSize) {
    return UiStrings.getString(20);
  }

  /**
   * An unrecognised constraint makes edgeName return null, so the status text then ends in null.
   */
  public String prepareMouseMoveStatus(ModelNode node, ModelNode dropNode, Point linkup) {
    if (node == null) {
      return dropNode.toString();
    }
    return node + ": " + edgeName(edgeOf(node));
  }

  public String prepareAddStatus(ModelNode node, ModelNode dropNode, Point linkup, Dimension preferredSize) {
    int edge = computeEdge(node, dropNode, linkup, null);
    return dropNode + ": " + edgeName(edge);
  }

  /**
   * North and south boxes span the inner width and west and east boxes span the inner height,
   * keeping the node's preferred size in the other direction. The center is shown as the middle
   * half of the width and the middle three fifths of the height, so an inner 400 by 300 area gives
   * a 200 by 180 box placed 100 across and 60 down.
   */
  public String prepareMoveStatus(ModelNode node, ModelNode dropNode, Point linkup, SelectBoxes sb, Point offset) {
    int edge = computeEdge(node, dropNode, linkup, null);
    Container container = dropNode.subcomponent.getAsContainer();
    Insets insets = container.getInsets();
    Dimension bounds = container.getSize();
    // Insets are removed so that the box is placed inside the border.
    bounds.width -= insets.left + insets.right;
    bounds.height -= insets.top + insets.bottom;

    Dimension b = new Dimension(node.getLiveComponent().getPreferredSize());
    Point location = DesignView.componentAbsLocation(container);
    location.x += insets.left;
    location.y += insets.top;
    switch (edge) {
      case NORTH:
        b.width = bounds.width;
        break;
      case SOUTH:
        b.width = bounds.width;
        location.y += bounds.height - b.height;
        break;
      case WEST:
        b.height = bounds.height;
        break;
      case EAST:
        b.height = bounds.height;
        location.x += bounds.width - b.width;
        break;
      case CENTER:
        b.height = (bounds.height * 3) / 5;
        location.y += bounds.height / 5;
        location.x += bounds.width / 4;
        b.width = bounds.width / 2;
        break;
    }
    sb.show(0, location, b, 2);
    return dropNode + ": " + edgeName(edge);
  }

  /**
   * Squared distances order points the same way true distances do, so no square root is needed;
   * ties keep the earlier index because the test is strict.
   */
  void trackClosest(int index, int x1, int y1, int x2, int y2) {
    int diffX = x1 - x2;
    int diffY = y1 - y2;
    int distance = diffX * diffX + diffY * diffY;
    if (distance < minDistance) {
      minDistance = distance;
      bestEdge = index;
    }
  }

  /**
   * The node argument is not read; the point picks the region, or the center of the rectangle at
   * that point when size is given. For a 400 by 300 container with no insets, y below 60 is north
   * and y above 240 is south. Between them, x below 100 is west, x above 300 is east and anything
   * else is center, so (50, 150) is west.
   */
  int computeEdge(ModelNode node, ModelNode to, Point location, Dimension size) {
    Container container = to.subcomponent.getAsContainer();
    Dimension bounds = container.getSize();
    Insets insets = container.getInsets();
    bounds.width -= insets.left + insets.right;
    bounds.height -= insets.top + insets.bottom;
    minDistance = Integer.MAX_VALUE;
    bestEdge = -1;

    int x = (location != null) ? location.x : 0;
    int y = (location != null) ? location.y : 0;
    if (size != null) {
      x += size.width / 2;
      y += size.height / 2;
    }

    // north and south take the outer fifths of the height,
    // west and east the outer quarters of the width
    int startNorth = bounds.width / 4 + insets.left;
    // The insets shift the thresholds because x and y are measured from the container's outer
    // corner.
    int endNorth = bounds.width * 3 / 4 + insets.left;
    int startCenter = bounds.height / 5 + insets.top;
    int endCenter = bounds.height * 4 / 5 + insets.top;

    // The horizontal bands are tested first, so the corners belong to north and south; a point
    // exactly on a threshold falls inward because the tests are strict.
    if (y < startCenter) {
      return NORTH;
    }
    else if (y > endCenter) {
      return SOUTH;
    }
    else {
      if (x < startNorth) {
        return WEST;
      }
      else if (x > endNorth) {
        return EAST;
      }
      else {
        return CENTER;
      }
    }
  }

  /**
   * Returns null for anything outside 0 to 4, such as the -1 that edgeIndex gives for unknown
   * text.
   */
  static String edgeName(int edge) {
    if (edge >= NORTH && edge <= CENTER) {
      return EDGES[edge];
    }
    return null;
  }

  static String edgeField(int edge) {
    if (edge >= NORTH && edge <= CENTER) {
      return EDGE_FIELDS[edge];
    }
    return "";
  }

  static int edgeIndex(String edge) {
    if (edge != null) {
      if ("North".equals(edge)) {
        return NORTH;
      }
      else if ("South".equals(edge)) {
        return SOUTH;
      }
      else if ("East".equals(edge)) {
        return EAST;
      }
      else if ("West".equals(edge)) {
        return WEST;
      }
      else if ("Center".equals(edge)) {
        return CENTER;
      }
    }
    return -1;
  }

  /**
   * A constraint value that is not a String makes the cast throw ClassCastException.
   */
  static int edgeOf(ModelNode node) {
    return edgeIndex( (String) node.getConstraints().getValue());
  }

  static void setEdge(ModelNode node, int edge) {
    node.getConstraints().setValueSource(edgeField(edge));
  }

  /**
   * Each pass rebuilds which child holds each region, leaving out the node still moving. If the
   * target is free, that node takes it and shifting stops; otherwise resolveConflict moves one of
   * the two, and the node it returns carries on toward its new region. For example, moving a node
   * to Center while an occupant sits wholly to its left, with East and West free, sends the
   * narrower node to its own side.
   */
  static void shiftNeighbours(ModelNode node, ModelNode container, int moveTo) {
    ModelNode[] sorted = new ModelNode[CENTER + 1];
    final int[] SHIFT_ORDER = {CENTER, NORTH, SOUTH, WEST, EAST};
    ModelNode movingNode = node;

    for (int i = 0; i < SHIFT_ORDER.length; i++) {
      //clear array
      for (int j = 0; j < sorted.length; j++) {
        // Rebuilt on every pass because regions changed; when two children share a region, the
        // later one wins.
        sorted[j] = null;
      }

      Enumeration en = container.children();
      while (en.hasMoreElements()) {
        Object kid = en.nextElement();
        if (kid instanceof ModelNode) {
          int edge = edgeOf( (ModelNode) kid);
          if (edge >= 0 && edge < SHIFT_ORDER.length) {
            if (kid != movingNode) {
              sorted[edge] = (ModelNode) kid;
            }
          }
        }
      }

      ModelNode original = sorted[moveTo];
      if (original == null) {
        setEdge(movingNode, moveTo);
        movingNode = null;
      }
      else {
        ModelNode previousNode = movingNode;
        movingNode = resolveConflict(original, movingNode, moveTo, sorted);
        // If the occupant was moved, the formerly moving node takes moveTo; if the arrival was
        // moved, the occupant keeps it.
        if (previousNode != movingNode) {
          setEdge(previousNode, moveTo);
        }
        moveTo = edgeOf(movingNode);
      }

      if (movingNode == null) {
        break; //we're done shifting neighbours
      }
    }

    // Still unresolved after five passes: the node takes the first free region in SHIFT_ORDER from
    // the last pass, or keeps the region resolveConflict last gave it.
    if (movingNode != null) { //move to free slot
      int newEdge;
      for (newEdge = 0; newEdge < SHIFT_ORDER.length; newEdge++) {
        if (sorted[SHIFT_ORDER[newEdge]] == null) {
          break;
        }
      }
      if (newEdge < SHIFT_ORDER.length) {
        setEdge(movingNode, SHIFT_ORDER[newEdge]);
      }
    }
  }

  /**
   * Moves exactly one of original, which holds location, and photon, which is arriving, and
   * returns that node; nodeArray marks occupied regions. The new region may itself be taken, which
   * the caller's next pass handles. For Center, nodes that are apart horizontally split west and
   * east, and otherwise north and south; free sides are preferred, and the wider or taller node
   * keeps Center when both sides are free.
   */
  static ModelNode resolveConflict(ModelNode original, ModelNode photon,
                                   int location, ModelNode[] nodeArray) {
    Rectangle orb = original.getLiveComponent().getBounds();
    Rectangle prb = photon.getLiveComponent().getBounds();
    switch (location) {
      case CENTER:
        //original lies to the right of the moving node
        if (orb.x > prb.x + prb.width) {
          if (nodeArray[WEST] == null) {
            if (nodeArray[EAST] == null) {
              //both east & west are free
              if (orb.width > prb.width) {
                setEdge( photon, WEST);
                return photon;
              }
              else {
                setEdge(original, EAST);
                return original;
              }
            }
            else {
              setEdge( photon, WEST);
              return photon;
            }
          }
          else {
            setEdge(original, EAST);
            return original;
          }
        }
        else if (orb.x + orb.width < prb.x) {
          //original lies to the left of the moving node
          if (nodeArray[WEST] == null) {
            if (nodeArray[EAST] == null) {
              //both are free
              if (orb.width > prb.width) {
                setEdge( photon, EAST);
                return photon;
              }
              else {
                setEdge(original, WEST);
                return original;
              }
            }
            else {
              setEdge(original, WEST);
              return original;
            }
          }
          else {
            setEdge( photon, EAST);
            return photon;
          }
        }
        //compare vertical centers
        if (orb.y * 2 + orb.height > prb.y * 2 + prb.height) {
          if (nodeArray[NORTH] == null) {
            if (nodeArray[SOUTH] == null) {
              //both are free
              if (orb.height > prb.height) {
                setEdge( photon, NORTH);
                return photon;
              }
              else {
                setEdge(original, SOUTH);
                return original;
              }
            }
            else {
              setEdge( photon, NORTH);
              return photon;
            }
          }
          else {
            setEdge(original, SOUTH);
            return original;
          }
        }
        else {
          if (nodeArray[NORTH] == null) {
            if (nodeArray[SOUTH] == null) {
              //both are free
              if (orb.height > prb.height) {
                setEdge( photon, SOUTH);
                return photon;
              }
              else {
                setEdge(original, NORTH);
                return original;
              }
            }
            else {
              setEdge(original, NORTH);
              return original;
            }
          }
          else {
            setEdge( photon, SOUTH);
            return photon;
          }
        }
      // The occupant moves to Center only when it lies wholly right of the arrival; otherwise the
      // break lets the arrival take Center.
      case WEST:
        //check horizontal offset
        if (orb.x > prb.x + prb.width) {
          setEdge(original, CENTER);
          return original;
        }
        break;
      // The node with the lower center keeps South; on equal centers the occupant moves to Center.
      case SOUTH:
        //compare vertical centers
        if (orb.y * 2 + orb.height > prb.y * 2 + prb.height) {
          setEdge( photon, CENTER);
          return photon;
        }
        setEdge(original, CENTER);
        return original;
      // The node with the higher center keeps North; on equal centers the arrival moves to Center.
      case NORTH:
        //compare vertical centers
        if (orb.y * 2 + orb.height > prb.y * 2 + prb.height) {
          setEdge(original, CENTER);
          return original;
        }
        setEdge( photon, CENTER);
        return photon;
    }
    //otherwise the moving node takes the center
    setEdge( photon, CENTER);
    return photon;
  }

  public void prepareAddComponent(ModelNode node, Point linkup, Dimension resizeArgs) {
    node.getModel().getComponentSource().getSourceFile().addImport("java.awt.*");

    ModelNode parent = (ModelNode) node.getParent();

    //linkup is upperleft corner of newly placed component
    if (resizeArgs != null && linkup != null) {
      // Moves the caller's linkup point to the component's center, and the change stays visible to
      // the caller.
      linkup.x += resizeArgs.width / 2;
      linkup.y += resizeArgs.height / 2;
    }
    int moveTo = computeEdge(node, parent, linkup, null);
    placeAtEdge(node, parent, moveTo);
  }

  /**
   * An index outside 0 to 4 changes nothing. An occupant goes to the first free region in center,
   * north, south, west, east order, so dropping on North with North and Center taken sends it
   * south if South is free. With no region free, the occupant is detached.
   */
  static void placeAtEdge(ModelNode node, ModelNode container, int moveTo) {
    if (moveTo < NORTH || moveTo > CENTER) {
      return;
    }

    final int[] SHIFT_ORDER = {CENTER, NORTH, SOUTH, WEST, EAST};
    ModelNode[] sorted = new ModelNode[CENTER + 1];

    Enumeration en = container.children();
    while (en.hasMoreElements()) {
      Object kid = en.nextElement();
      if (kid instanceof ModelNode) {
        int edge = edgeOf( (ModelNode) kid);
        if (edge >= 0 && edge < SHIFT_ORDER.length) {
          if (kid != node) {
            sorted[edge] = (ModelNode) kid;
          }
        }
      }
    }

    ModelNode original = sorted[moveTo];
    if (original != null) {
      // Marked as taken first so that the occupant is not put back here.
      sorted[moveTo] = node;
      int newEdge;
      for (newEdge = 0; newEdge < SHIFT_ORDER.length; newEdge++) {
        if (sorted[SHIFT_ORDER[newEdge]] == null) {
          break;
        }
      }
      if (newEdge < SHIFT_ORDER.length) {
        setEdge(original, SHIFT_ORDER[newEdge]);
      }
      else { //orphan original
        ((Model) original.getCmtModel()).move(original, null);
      }
    }
    setEdge(node, moveTo);
  }

  public void prepareMoveComponent(ModelNode node, Point linkup, Point offset) {
    prepareAddComponent(node, linkup, null);
    removeBoundsSetting(node);
  }

  /**
   * Each child is placed by the center of its current bounds; exceptions are printed per child so
   * one failure does not stop the rest.
   */
  public void prepareChangeLayout(ModelNode node) {
    node.getModel().getComponentSource().getSourceFile().addImport("java.awt.*");

    ArrayList sorted = sortedNodes(node);
    for (int i = 0; i < sorted.size(); i++) {
      Object nodeObj = sorted.get(i);
      if (nodeObj instanceof ModelNode) {
        ModelNode moveNode = (ModelNode) nodeObj;
        Rectangle bounds = moveNode.getLiveComponent().getBounds();
        try {
          shiftNeighbours(moveNode, node, computeEdge(moveNode, node, new Point(bounds.x, bounds.y), new Dimension(bounds.width, bounds.height)));
        }
        catch (Exception ioe) {
          ioe.printStackTrace();
        }
      }
    }
  }

  public PropertyEditor getPropertyEditor() {
    return new BorderEdgeEditor();
  }

  public String getConstraintsType() {
    return "java.lang.String";
  }

  static Class assistantClass;
  static Class loadClass(String className) {
    try {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    UIDesigner.registerAssistant((assistantClass==null?(assistantClass=loadClass("com.borland.jbuilder.designer.ui.BorderLayoutAssistant")):assistantClass),
        "java.awt.BorderLayout", true);

    // JRootPane's own layout manager is not visible here, so it is
    // registered by its reflective name.
    UIDesigner.registerAssistant((assistantClass==null?(assistantClass=loadClass("com.borland.jbuilder.designer.ui.BorderLayoutAssistant")):assistantClass),
        "javax.swing.JRootPane$1", false);
  }

}
