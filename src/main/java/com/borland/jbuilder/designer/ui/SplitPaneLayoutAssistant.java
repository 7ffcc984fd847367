/*
 * Places JSplitPane children on one of four named edges and keeps the pane's orientation and
 * siblings consistent with that choice. findEdge picks the edge for a drop. It reuses the opposite
 * of the edge held by a single existing child, or otherwise compares the drop point with the
 * pane's centre. arrangeChildren then sets the orientation, frees the slot and records the edge as
 * the child's constraint. The status methods reuse findEdge, so the highlighted half matches where
 * a drop would land. initOpenTool registers this class for the basic horizontal and vertical
 * split-pane layout managers.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.designer.ui.opt.SelectBoxes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyEditor;
import java.util.Enumeration;

import javax.swing.JSplitPane;

public class SplitPaneLayoutAssistant extends BasicLayoutAssistant {
  static Class assistantClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Indexed by the edge constants below. The entry at each index is the source text written by
   * setEdge, so both arrays must stay in TOP, LEFT, RIGHT, BOTTOM order.
   */
  public static final String[] EDGE_FIELDS = {"JSplitPane.TOP", "JSplitPane.LEFT", "JSplitPane.RIGHT", "JSplitPane.BOTTOM"};

  public static final String[] EDGES = {"top", "left", "right", "bottom"};

  /**
   * BOTTOM - edge maps each edge to its opposite (TOP↔BOTTOM, LEFT↔RIGHT). edge/2*2 puts TOP and
   * LEFT in group 0 and RIGHT and BOTTOM in group 2.
   */
  public static final int BOTTOM = 3;
  public static final int RIGHT = 2;
  public static final int LEFT = 1;
  public static final int TOP = 0;

  /**
   * These hold working state for checkNearest between calls and are not serialized.
   */
  transient int bestIndex;
  transient int bestDistance;


  /**
   * edge/2*2 picks the side of the divider. Example: RIGHT (2) and BOTTOM (3) both give 2. With
   * more than two children, the last sibling on that side is passed to the model's move with a
   * null target. Every other sibling is set to the opposite edge, so it lands across the divider
   * from the new child.
   */
  void arrangeChildren(ModelNode child, ModelNode parent, int edge) {
    JSplitPane split = (JSplitPane)parent.getSubcomponent().getAsContainer();
    Integer orient = new Integer(edge == BOTTOM || edge == TOP ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT);
    try {
      // The orientation is changed through the property state rather than on the live pane. If
      // that fails, only the stack trace is printed and the edge assignment below still runs.
      parent.getSubcomponent().getPropertyState("orientation").setValue(orient);
    } catch (Exception e) {
      e.printStackTrace();
    }

    ModelNode otherChild = null;
    if (parent.getChildCount() > 2) {
      int edgeOrIt = edge / 2 * 2;
      for (Enumeration it = parent.children(); it.hasMoreElements(); ) {
        Object sibling = it.nextElement();
        if (sibling != child && sibling instanceof ModelNode && (getEdgeIndex((ModelNode)sibling) / 2 * 2) == edgeOrIt) {
          otherChild = (ModelNode)sibling;
        }
      }
    }

    for (Enumeration it = parent.children(); it.hasMoreElements(); ) {
      Object sibling = it.nextElement();
      if (sibling != child && (sibling instanceof ModelNode)) {
        ModelNode theChild = (ModelNode)sibling;
        if (theChild == otherChild) {
          theChild.getModel().move(theChild, null);
        } else {
          setEdge(theChild, (BOTTOM - edge));
        }
      }
    }

    setEdge(child, edge);
  }

  /**
   * The outline covers the half of the pane's full bounds, insets included, on the chosen edge.
   * Example: for BOTTOM with height 101, the height becomes 50 and y moves down 51, so the outline
   * ends flush with the bottom. A null mover shows no outline and returns just the parent's name.
   */
  public String prepareMoveStatus(ModelNode mover, ModelNode parent, Point move, SelectBoxes theOutline, Point rectangle) {
    if (mover == null) {
      return parent.getName();
    }
    int i = findEdge(mover, parent, move, null);
    Component live = parent.subcomponent.getAsContainer();
    Dimension size = live.getSize();
    Point loc = DesignView.componentAbsLocation(live);
    if (i == TOP) {
      size.height = (int)(size.height / 2f);
    } else if (i == BOTTOM) {
      int last = size.height;
      size.height = (int)(last / 2f);
      loc.y += last - size.height;
    } else if (i == LEFT) {
      size.width = (int)(size.width / 2f);
    } else if (i == RIGHT) {
      int last = size.width;
      size.width = (int)(size.width / 2f);
      loc.x += last - size.width;
    }
    theOutline.show(0, loc, size, 2);
    return parent.getName() + ": " + edgeName(i);
  }

  /**
   * First pass: if exactly one child has a recognised edge, the result is its opposite. Example:
   * an existing "left" child gives RIGHT. If two or more children have edges, result is reset and
   * the geometric test runs instead. The geometric test compares the point's distance from the
   * centre inside the insets as a fraction of width and of height, and the larger fraction wins.
   * Example: inner 200x100, centre (100,50), point (90,10): 40/100 > 10/200, and the point is
   * above the centre, so the result is TOP. A result is always one of the four edges.
   */
  int findEdge(ModelNode mover, ModelNode parent, Point move, Dimension size) {
    int result = -1;
    for (Enumeration it = parent.children(); it.hasMoreElements(); ) {
      Object child = it.nextElement();
      if (!(child instanceof ModelNode)) {
        continue;
      }
      int value = getEdgeIndex((ModelNode)child);
      if (value == -1) {
        continue;
      }
      if (result != -1) {
        result = -1;
        break;
      }
      result = BOTTOM - value;
    }
    if (result > -1 && result < 4) {
      return result;
    }

    Container live = parent.subcomponent.getAsContainer();
    Dimension liveSize = live.getSize();
    Insets insets = live.getInsets();
    liveSize.width = liveSize.width - (insets.left + insets.right);
    liveSize.height = liveSize.height - (insets.top + insets.bottom);

    int x = move != null ? move.x : 0;
    int y = move != null ? move.y : 0;
    // When a size is given, the test uses the centre of the dragged rectangle instead of its
    // corner.
    if (size != null) {
      x += size.width / 2;
      y += size.height / 2;
    }
    int cx = insets.left + liveSize.width / 2;
    int cy = insets.top + liveSize.height / 2;
    int dx = cx - x;
    int dy = cy - y;
    if (dx > 0) {
      dx = dx;
    } else {
      dx = -dx;
    }
    if (dy > 0) {
      dy = dy;
    } else {
      dy = -dy;
    }
    // After the absolute-value steps, dy still equals cy - y only when the point is at or above
    // the centre, which selects TOP. Equal fractions fall through to the left/right branch.
    return (float)dy / liveSize.height > (float)dx / liveSize.width ? ((dy == cy - y) ? TOP : BOTTOM)
        : ((dx == cx - x) ? LEFT : RIGHT);
  }

  /**
   * Compares squared distances, so no square root is needed. A smaller value than bestDistance
   * replaces both bestDistance and bestIndex.
   */
  void checkNearest(int value, int cx, int cy, int x, int y) {
    int dx = cx - x;
    int dy = cy - y;
    int d2 = dx * dx + dy * dy;
    if (d2 < bestDistance) {
      bestDistance = d2;
      bestIndex = value;
    }
  }

  /**
   * Matching is exact and case-sensitive. Null or any other text gives -1, which findEdge treats
   * as "no edge".
   */
  static int edgeIndex(String name) {
    if (name != null) {
      if ("top".equals(name)) {
        return TOP;
      }
      if ("left".equals(name)) {
        return LEFT;
      }
      if ("right".equals(name)) {
        return RIGHT;
      }
      if ("bottom".equals(name)) {
        return BOTTOM;
      }
    }
    return -1;
  }

  /**
   * Out-of-range indexes give an empty string here but null from edgeName. The empty string is
   * what would reach setValueSource.
   */
  static String edgeFieldName(int i) {
    return (i >= TOP && i <= BOTTOM ? EDGE_FIELDS[i] : "");
  }

  static String edgeName(int i) {
    return (i >= TOP && i <= BOTTOM ? EDGES[i] : null);
  }

  void setEdge(ModelNode needsEdge, int index) {
    needsEdge.getConstraints().setValueSource(edgeFieldName(index));
  }

  /**
   * The constraint value is read as a String and matched against the lowercase names, so a child
   * without one of those values reports -1.
   */
  int getEdgeIndex(ModelNode theNode) {
    return edgeIndex((String)theNode.getConstraints().getValue());
  }

  public void prepareResizeComponent(ModelNode parentNode, SelectNib currentNib) {
    // nothing to do
  }

  /**
   * Position 114 in ResTable is the split-pane "sizing has no effect" message.
   */
  public String prepareResizeStatus(ModelNode parentNode, Point rectangleLocation, Dimension rectangleDimension) {
    return UiStrings.getString(114);
  }

  public String prepareMouseMoveStatus(ModelNode dragging, ModelNode dropTarget, Point dropPoint) {
    if (dragging == null) {
      return dropTarget.toString();
    }
    return dragging + ": " + edgeName(getEdgeIndex(dragging));
  }

  public String prepareAddStatus(ModelNode firstMoved, ModelNode parent, Point rectangleLocation, Dimension cumulativeDimension) {
    int b = findEdge(firstMoved, parent, rectangleLocation, null);
    return parent + ": " + edgeName(b);
  }

  /**
   * The parent comes from the node's tree parent, so firstMoved must already be attached to the
   * split pane's node before this runs.
   */
  public void prepareAddComponent(ModelNode firstMoved, Point rectangleLocation, Dimension cumulativeDimension) {
    ModelNode parentNode = (ModelNode)(firstMoved.getParent());
    arrangeChildren(firstMoved, parentNode, findEdge(firstMoved, parentNode, rectangleLocation, null));
  }

  public PropertyEditor getPropertyEditor() {
    return new ConstraintsEditor();
  }

  public String getConstraintsType() {
    return "java.lang.String";
  }

  /**
   * The class is loaded once and cached in assistantClass. Passing false registers both layouts
   * without adding them to UIDesigner's list of assisted layouts.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = loadClass("com.borland.jbuilder.designer.ui.SplitPaneLayoutAssistant")) : assistantClass, "javax.swing.plaf.basic.BasicSplitPaneUI$BasicHorizontalLayoutManager", false); //NOT L10N
    UIDesigner.registerAssistant(assistantClass == null ? (assistantClass = loadClass("com.borland.jbuilder.designer.ui.SplitPaneLayoutAssistant")) : assistantClass, "javax.swing.plaf.basic.BasicSplitPaneUI$BasicVerticalLayoutManager", false); //NOT L10N
  }
}
