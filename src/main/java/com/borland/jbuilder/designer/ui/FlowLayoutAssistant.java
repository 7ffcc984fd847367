package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

/**
 * Provides layout assistance for FlowLayout objects used by Container objects.
 */
public class FlowLayoutAssistant
    extends BasicLayoutAssistant implements Comparator {

  /**
   * Any two instances count as equal; compare uses no instance state.
   */
  public boolean equals(Object o) {
    return o instanceof FlowLayoutAssistant;
  }

  /**
   * Reorders pairs already sorted by y so that each row is ordered by x.
   */
  void sortIntoRows(ArrayList sorted) {
    // prevRow is the first index of the current row. An element that overlaps a current-row
    // element horizontally starts a new row. One that lies further left is moved in front of that
    // element, so the list size never changes.
    int prevRow = 0;
    for (int i = 1; i < sorted.size(); i++) {
      //compare with previous row
      ObjectPair pair = (ObjectPair) sorted.get(i);
      Rectangle r = (Rectangle) pair.second;
      for (int j = prevRow; j < i; j++) {
        ObjectPair pair2 = (ObjectPair) sorted.get(j);
        Rectangle r2 = (Rectangle) pair2.second;
        // The checks are strict, so a component with the same x and width as one above it stays in
        // that row.
        if ( (r2.x < r.x && r.x < r2.x + r2.width) ||
            (r2.x < r.x + r.width && r.x + r.width < r2.x + r2.width)) {
          //horizontal overlap: a new row starts here
          prevRow = i;
          break;
        }
        else if (r.x < r2.x) {
          sorted.remove(i);
          sorted.add(j, pair);
          break;
        }
      }
    }
  }

  /**
   * Tells whether the first pair's bounds lie above the second's.
   */
  public boolean execute(Object o1, Object o2) {
    // When o1 is a pair with Rectangle bounds, o2 must be one too, or the cast throws.
    if (o1 instanceof ObjectPair &&
        ( (ObjectPair)o1).second instanceof Rectangle) {
      return ( (Rectangle)( (ObjectPair)o1).second).y <
          ( (Rectangle)( (ObjectPair)o2).second).y;
    }
    return false;
  }

  /*
   * @return negative if first arg's y-coordinate is less than second argument's,
   *         positive if first arg's y-coordinate is greater than second argument's,
   *         else zero (because of ties)
   */
  public int compare(Object o1, Object o2) {
    // Other objects compare equal. o2 must be a pair like o1.
    if (o1 instanceof ObjectPair &&
        ( (ObjectPair) o1).second instanceof Rectangle) {
      if ( ( (Rectangle) ( (ObjectPair) o1).second).y <
          ( (Rectangle) ( (ObjectPair) o2).second).y) {
        return -1;
      }
      else if ( ( (Rectangle) ( (ObjectPair) o1).second).y ==
               ( (Rectangle) ( (ObjectPair) o2).second).y) {
        return 0;
      }
      return 1;
    }
    else {
      return 0;
    }
  }

  /**
   * Returns the status text shown while resizing.
   */
  public String prepareResizeStatus(ModelNode node, Point linkup, Dimension preferredSize) {
    return UiStrings.getString(51);
  }

  /**
   * Explains in a line what may happen when the z-order is changed.
   *
   * @param node ModelNode that may have changed z-order
   * @param dropNode ModelNode that will be drop parent
   * @param linkup  Point that represents drop event
   * @param sb SelectBoxes to display position feedback
   * @param offset Point offset of the drag
   */
  public String prepareMoveStatus(ModelNode node, ModelNode dropNode, Point linkup,
                                  SelectBoxes sb, Point offset) {
    Dimension b = node.getLiveComponent().getPreferredSize();
    Container container = dropNode.subcomponent.getAsContainer();
    Dimension bounds = container.getSize();
    Point location = DesignView.componentAbsLocation(container);
    // x=-1 marks that calcBestZ gave no position; the check below depends on it.
    Rectangle r = new Rectangle(-1, -1, 1, 1);
    String status = dropNode + " z: " + calcBestZ(node, dropNode, linkup, b, r);
    if (r.x == -1) { //no position was computed; place by the layout's alignment
      LayoutManager manager = container.getLayout();
      if (manager instanceof FlowLayout) {
        Insets insets = container.getInsets();
        int align = ( (FlowLayout) manager).getAlignment();
        int x = insets.left;
        // The first row starts below the top inset plus the vertical gap.
        int y = insets.top + ( (FlowLayout) manager).getVgap();
        switch (align) {
          case FlowLayout.RIGHT:
            // Width 300, right inset 5 and width 80 give x=215.
            x = bounds.width - insets.right - b.width;
            break;
          case FlowLayout.CENTER:
            // Insets 5 and 5, width 300 and width 80 give x = 5 + (300-80-10)/2 = 110.
            x = insets.left + (bounds.width - b.width - insets.right - insets.left)
                / 2;
            break;
          case FlowLayout.LEFT:
          default:
            break;
        }
        r = new Rectangle(x, y, 1, 1);
      }
    }
    // r is relative to the container. Without a FlowLayout and a computed spot, the outline sits
    // at (-1,-1) from its corner.
    location.x += r.x;
    location.y += r.y;
    sb.show(0, location, b, 2);
    return status;
  }

  /**
   * Collects child components with their bounds, sorted into rows and columns.
   */
  ArrayList collectChildren(ModelNode node) {
    // getBounds returns a new Rectangle, so changing these pairs never moves a component.
    ArrayList sorted = new ArrayList();
    Enumeration en = node.children();
    while (en.hasMoreElements()) {
      Object kid = en.nextElement();
      if (kid instanceof ModelNode) {
        sorted.add(new ObjectPair(kid, ((ModelNode) kid).getLiveComponent().getBounds()));
      }
    }
    // Sorts by y first, and the sort is stable. Then each row is reordered by x.
    Collections.sort(sorted, this);
    sortIntoRows(sorted);
    return sorted;
  }

  /**
   * Change overall layout--assume components are unmanaged.
   */
  public void prepareChangeLayout(ModelNode node) {
    // Z-order follows reading order, top to bottom and then left to right.
    Container parent = node.subcomponent.getAsContainer();
    Insets insets = parent.getInsets();
    ArrayList sorted = collectChildren(node);
    for (int i = 0; i < sorted.size(); i++) {
      Object nobj = ( (ObjectPair) sorted.get(i)).first;
      if (nobj instanceof ModelNode) {
        ModelNode moveNode = (ModelNode) nobj;
        Rectangle r = (Rectangle) ( (ObjectPair) sorted.get(i)).second;
        r.x -= insets.left;
        r.y -= insets.top;
        try {
          changeZ(moveNode, node, i);
        }
        catch (Exception e) {
          // A failed change is printed and the remaining children are still reordered.
          System.err.println(e);
        }
      }
    }
  }

  static Class assistantClass;

  /**
   * The checked ClassNotFoundException becomes an unchecked error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    UIDesigner.registerAssistant( (assistantClass == null ? (assistantClass =
        loadClass("com.borland.jbuilder.designer.ui.FlowLayoutAssistant")) :
                                  assistantClass),
                                 "java.awt.FlowLayout", true);
  }
}
