/*
 * Provides designer support for components laid out with XYLayout. It turns drops, moves and
 * resizes into XYConstraints, and it offers align, match-size and distribute-space actions over a
 * selection. Placement requests pass through adjustPoint and adjustDimension, which convert
 * coordinates to the container's inset-free space and substitute a cascading default position;
 * writeConstraints then stores the result on the node. A cached container and a cascade offset are
 * shared across calls, and several entry points reset the offset so status previews do not move
 * it. Selection nibs are positioned in prepareSelectComponent, and the static actions call the
 * static layout operations on a ContextActionAdapter's selection, then commit the viewer.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class XYLayoutAssistant extends BasicLayoutAssistant {

  /**
   * Class object for this assistant, loaded by initOpenTool on its first call and reused on later
   * calls.
   */
  static Class assistantClass;
  /**
   * Container of the first child resolved by resolveContainer. Once set it is kept for all later
   * calls on this assistant, and advanceCascade reads its size.
   */
  Container container;

  /**
   * Resolves a class by name, turning a ClassNotFoundException into a NoClassDefFoundError with
   * the same message so callers handle no checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Derives the width and height to store in constraints. An axis whose requested size equals the
   * component's preferred size becomes -1, and other axes keep the requested value. A null dim, or
   * one that exactly fills the container's inner area, yields -1 for both. Example: preferred
   * 80x20 and dim 80x30 give (-1, 30).
   */
  Dimension adjustDimension(ModelNode child, Dimension dim) {

    if (child == null) {
      return dim;
    }

    resolveContainer(child);

    Dimension contSize = null;
    Insets contInsets = null;

    if (container != null) {
      contSize = container.getSize();
      contInsets = container.getInsets();
    }
    Dimension d = new Dimension( -1, -1);
    if (dim != null) { // Only modify dim if it does not fill the container exactly
      // contInsets is read only when contSize is non-null, since both come from the same
      // container. With insets of 5 on each side, a 200x100 container is filled exactly by dim
      // 190x90, which returns (-1, -1).
      if (contSize == null ||
          dim.width + contInsets.left + contInsets.right != contSize.width ||
          dim.height + contInsets.bottom + contInsets.top != contSize.height) {
        // When the preferred size cannot be read, for instance with no live component, both
        // requested values are kept as given.
        try {
          Dimension pref = child.getLiveComponent().getPreferredSize();
          if (pref.width != dim.width) {
            d.width = dim.width;
          }
          if (pref.height != dim.height) {
            d.height = dim.height;
          }
        }
        catch (Throwable e) {
          d.width = dim.width;
          d.height = dim.height;
        }
      }
    }
    return d;
  }

  /**
   * Converts a requested position into constraint coordinates relative to the container's inner
   * area. A null point, (0,0), or a point that becomes (0,0) once the insets are removed is
   * replaced by the current cascade offset, which is then advanced. Example: insets left 4 and top
   * 20 turn (4,20) into (0,0), so it takes the cascade offset, while (50,10) becomes (46,-10) and
   * then (46,0).
   */
  Point adjustPoint(ModelNode child, Point p) {
    // This local shadows the field. When nothing is cached yet, resolveContainer needs a child
    // that has a parent node.
    Container container = resolveContainer(child);

    Point p2;

    if (p == null) {
      // pick a default
      p2 = new Point(cascadeOffset, cascadeOffset);
      advanceCascade();
    }
    else {
      // translate p to content figure
      p2 = new Point(p);

      if (p2.x == 0 && p2.y == 0) {
        // default me
        p2.x = p2.y = cascadeOffset;
        advanceCascade();
      }
      else {
        Insets ins = container.getInsets();
        p2.x -= ins.left;
        p2.y -= ins.top;

        if (p2.x == 0 && p2.y == 0) {
          p2.x = p2.y = cascadeOffset;
          advanceCascade();
        }
      }
    }

    // Only y is clamped to zero; a negative x is returned unchanged.
    if (p2.y < 0) {
      p2.y = 0;
    }

    return p2;
  }

  /**
   * Default value for both x and y of the next cascaded placement. It grows by 10 per use, and
   * several entry points reset it to 0.
   */
  private int cascadeOffset = 0;

  /**
   * Steps the cascade by 10 pixels and wraps to 0 once it reaches the cached container's width or
   * height. Example: in a 35x100 container the offsets run 0, 10, 20, 30, and then 40 wraps to 0.
   * With no container cached it never wraps.
   */
  void advanceCascade() {
    cascadeOffset += 10;

    if (container != null) {
      // don't exceed the size of the container
      Dimension contSize = container.getSize();
      if (cascadeOffset >= contSize.width || cascadeOffset >= contSize.height) {
        // wrap around
        cascadeOffset = 0;
      }
    }
  }

  /**
   * Caches the child's parent container on first use; later calls return the cached one whatever
   * child is passed.
   */
  Container resolveContainer(ModelNode child) {
    if (container == null) {
      container = child.getParentNode().subcomponent.getAsContainer();
    }
    return container;
  }

  /**
   * Copies the first selected component's live width or height into the constraints of every other
   * selected node. Each node keeps its x, y and other dimension from its current constraints.
   * Needs at least two selected paths and returns whether the change was applied.
   */
  static boolean matchSize(boolean width, ArrayList subSelection) {
    boolean enabled = subSelection.size() > 1;

    if (enabled) {
      ModelNode leadNode = (ModelNode) ( (TreePath) subSelection.get(0)).getLastPathComponent();
      Component leadC = leadNode.getLiveComponent();
      Rectangle bounds = leadC.getBounds();

      int lead = width ? bounds.width : bounds.height;
      for (int i = 1; i < subSelection.size(); i++) {
        ModelNode child = (ModelNode) ( (TreePath) subSelection.get(i)).getLastPathComponent();
        Component c = child.getLiveComponent();

        XYConstraints xyc = readConstraints(child);
        if (width) {
          writeConstraints(child, new XYConstraints(xyc.getX(), xyc.getY(), lead, xyc.getHeight()));
        }
        else {
          writeConstraints(child, new XYConstraints(xyc.getX(), xyc.getY(), xyc.getWidth(), lead));
        }
      }
    }
    return enabled;
  }

  /**
   * Spaces the inner selected components evenly between the first and last selected ones, which
   * stay where they are. Items are taken in selection order, not sorted by position. Needs at
   * least three selected paths and returns whether it ran; parent supplies the insets used to turn
   * live bounds into constraint coordinates.
   */
  static boolean distributeSpace(boolean horizontal, ArrayList subSelection, ModelNode parent) {
    boolean enabled = subSelection.size() > 2;

    if (enabled) {
      int last = subSelection.size() - 1;
      int totalSize = 0;
      int totalOffset;

      ModelNode leadNode = (ModelNode) ( (TreePath) subSelection.get(0)).getLastPathComponent();

      Component leadC = leadNode.getLiveComponent();
      Rectangle leadBounds = leadC.getBounds();

      ModelNode lastNode = (ModelNode) ( (TreePath) subSelection.get(last)).getLastPathComponent();
      Component lastC = lastNode.getLiveComponent();
      Rectangle lastBounds = lastC.getBounds();

      // space between the end of the first and the start of the last component
      if (horizontal) {
        totalOffset = leadBounds.x + leadBounds.width;
        totalSize = lastBounds.x - totalOffset;
        // When the last component starts before the first one ends, the span falls back to running
        // from the first component's start to the last one's end.
        if (totalSize < 0) {
          totalOffset = leadBounds.x;
          totalSize = lastBounds.x + lastBounds.width - totalOffset;
        }
      }
      else {
        totalOffset = leadBounds.y + leadBounds.height;
        totalSize = lastBounds.y - totalOffset;
        if (totalSize < 0) {
          totalOffset = leadBounds.y;
          totalSize = lastBounds.y + lastBounds.height - totalOffset;
        }
      }
      // Subtracting the inner components' sizes leaves the free space to share. Example: first at
      // x=0 width 20, last at x=100 width 20, and two inner widths of 10 give totalOffset 20 and
      // totalSize 80 - 20 = 60.
      for (int i = 1; i < last; i++) {
        ModelNode child = (ModelNode) ( (TreePath) subSelection.get(i)).getLastPathComponent();
        Component c = child.getLiveComponent();
        Rectangle bounds = c.getBounds();
        totalSize = totalSize - (horizontal ? bounds.width : bounds.height);
      }

      Insets contInsets = parent.subcomponent.getAsContainer().getInsets();

      // Each inner item goes at the running end of the items before it plus its share of free
      // space. With last = 3 and totalSize 60, item 1 gets (60+1)/3 = 20 and lands at 40; item 2
      // gets (120+1)/3 = 40 and lands at 30 + 40 = 70, leaving gaps of 20. Adding or subtracting
      // half of last before dividing rounds to nearest for both signs, since Java division
      // truncates toward zero.
      for (int i = 1; i < last; i++) {
        ModelNode child = (ModelNode) ( (TreePath) subSelection.get(i)).getLastPathComponent();
        Component c = child.getLiveComponent();
        Rectangle bounds = c.getBounds();
        // free space before this component, rounded to the nearest pixel
        int myOffset = totalSize >= 0 ?
            (i * totalSize + (last >> 1)) / last :
            (i * totalSize - (last >> 1)) / last;

        XYConstraints xyc = readConstraints(child);
        if (horizontal) {
          // Live bounds include the container's insets while constraints exclude them, so the
          // inset is subtracted from the new position.
          writeConstraints(child, new XYConstraints(totalOffset + myOffset - contInsets.left, xyc.getY(), xyc.getWidth(),
                                                    xyc.getHeight()));
        }
        else {
          writeConstraints(child, new XYConstraints(xyc.getX(), totalOffset + myOffset - contInsets.top, xyc.getWidth(),
                                                    xyc.getHeight()));
        }

        // totalOffset accumulates each placed component's size, so the next share is measured from
        // after it.
        totalOffset = totalOffset + (horizontal ? bounds.width : bounds.height);
      }
    }

    return enabled;
  }

  /**
   * Aligns the selected components on one edge or center chosen by alignOp. A single selection
   * aligns to the container's inner area starting at (0,0). With more, the first selected
   * component is the reference and is itself left in place. Returns false only for an empty
   * selection.
   */
  static boolean alignSelection(int alignOp, ArrayList subSelection, ModelNode container) {

    boolean enabled = subSelection.size() > 0;

    if (enabled) {
      Rectangle contRect;
      Container cont = container.subcomponent.getAsContainer();
      Insets insets = cont.getInsets();

      int i = 0;
      if (subSelection.size() == 1) {
        contRect = cont.getBounds();
        contRect.x = 0;
        contRect.y = 0;
        contRect.width -= insets.left + insets.right;
        contRect.height -= insets.top + insets.bottom;
      }
      else {
        ModelNode leafNode = (ModelNode) ( (TreePath) subSelection.get(0)).getLastPathComponent();
        Component leafC = leafNode.getLiveComponent();
        // The reference bounds are shifted by the insets into constraint coordinates. Only the
        // children's width and height are used below, so their bounds need no shift.
        contRect = leafC.getBounds();
        contRect.x -= insets.left;
        contRect.y -= insets.top;
        i = 1;
      }

      for (; i < subSelection.size(); i++) {
        ModelNode node = (ModelNode) ( (TreePath) subSelection.get(i)).getLastPathComponent();

        Component c = node.getLiveComponent();
        Rectangle childRect = c.getBounds();

        // from op compute target x or y
        int tar = 0;
        switch (alignOp) {
          case ALIGN_LEFT:
            tar = contRect.x;
            break;

          case ALIGN_CENTER:
            // Example: reference x 10 and width 100 with a child 30 wide give 10 + 50 - 15 = 45.
            tar = contRect.x + contRect.width / 2 - childRect.width / 2;
            break;

          case ALIGN_RIGHT:
            tar = contRect.x + contRect.width - childRect.width;
            break;

          case ALIGN_TOP:
            tar = contRect.y;
            break;

          case ALIGN_MIDDLE:
            tar = contRect.y + contRect.height / 2 - childRect.height / 2;
            break;

          case ALIGN_BOTTOM:
            tar = contRect.y + contRect.height - childRect.height;
            break;

        }

        XYConstraints xyc = readConstraints(node);
        // Operations 0 to 2 set x and the rest set y, matching the constant values below. An
        // unlisted op leaves tar at 0.
        if (alignOp < 3) {
          writeConstraints(node, new XYConstraints(tar, xyc.getY(), xyc.getWidth(), xyc.getHeight()));
        }
        else {
          writeConstraints(node, new XYConstraints(xyc.getX(), tar, xyc.getWidth(), xyc.getHeight()));
        }
      }
    }

    return enabled;
  }

  /**
   * These values also drive the test in alignSelection: below 3 is horizontal, 3 and above is
   * vertical.
   */
  static final int ALIGN_BOTTOM = 5;
  static final int ALIGN_MIDDLE = 4;
  static final int ALIGN_TOP = 3;
  static final int ALIGN_RIGHT = 2;
  static final int ALIGN_CENTER = 1;
  static final int ALIGN_LEFT = 0;

  /**
   * Shared actions created once in the static initializer and grouped by prepareActionGroup.
   */
  public static UpdateAction ACTION_HorizontalSize,
      ACTION_VerticalSize,
      ACTION_HorizontalSpace,
      ACTION_VerticalSpace,
      ACTION_AlignBottom,
      ACTION_AlignMiddle,
      ACTION_AlignTop,
      ACTION_AlignRight,
      ACTION_AlignCenter,
      ACTION_AlignLeft;

  /**
   * Adds five subgroups to the parent in this order: the base class's ordering actions, horizontal
   * alignment, vertical alignment, space distribution and size matching.
   */
  public void prepareActionGroup(ActionGroup parentGroup) {

    ActionGroup alignG = new ActionGroup();
    ActionGroup alignVG = new ActionGroup();
    ActionGroup matchG = new ActionGroup();
    ActionGroup distributeG = new ActionGroup();
    ActionGroup orderG = new ActionGroup();

    super.prepareActionGroup(orderG);

    alignG.add(ACTION_AlignLeft);
    alignG.add(ACTION_AlignCenter);
    alignG.add(ACTION_AlignRight);

    alignVG.add(ACTION_AlignTop);
    alignVG.add(ACTION_AlignMiddle);
    alignVG.add(ACTION_AlignBottom);

    distributeG.add(ACTION_HorizontalSpace);
    distributeG.add(ACTION_VerticalSpace);

    matchG.add(ACTION_HorizontalSize);
    matchG.add(ACTION_VerticalSize);

    parentGroup.add(orderG);
    parentGroup.add(alignG);
    parentGroup.add(alignVG);
    parentGroup.add(distributeG);
    parentGroup.add(matchG);
  }

  // --------------------------------------------

  private int nibIndex = 0;

  /**
   * Sets the index of the selection box shown while a component is moved.
   * @param nibIndex
   */
  void setNibIndex(int nibIndex) {
    this.nibIndex = nibIndex;
  }

  /**
   * Positions the selection nibs around the child's absolute rectangle: types 0 to 3 at the
   * corners and 4 to 7 at the edge midpoints. Containers also get a type 8 nib at the center,
   * because no switch case moves index -1. Each nib is centered on its point, and all are moved in
   * one batch. Example: a component at (100,50) sized 40x20 gives endX 139, endY 69 and a
   * top-middle point of (119,50).
   */
  public void prepareSelectComponent(ModelNode child, DesignView view) {

    Component c = child.getLiveComponent();
    if (c == null) {
      return;
    }

    Point endPoint = DesignView.componentAbsLocation(c);

    ModelNode parent = (ModelNode) child.getParent();
    Point contPoint;
    if (parent == null) {
      // implicit parent is view...so contPoint == (0,0)
      contPoint = new Point(0, 0);
    }
    else {
      contPoint = DesignView.componentAbsLocation(parent.subcomponent.getAsContainer());
    }

    Dimension selSize = c.getSize();

    int x = endPoint.x;
    int y = endPoint.y;
    int endX = endPoint.x + selSize.width - 1;
    int endY = endPoint.y + selSize.height - 1;
    int centerX = (x + endX) / 2;
    int centerY = (y + endY) / 2;

    // containers get one extra nib (type 8) in front of the eight resize nibs
   int minDelta = 0;
   if (child.isContainer()) minDelta = -1;
   // assureNibs may return more nibs than requested. k indexes that array while i is the nib type,
   // which runs one behind k for containers.
   SelectNib[] nibsArray = view.assureNibs(8 - minDelta);
   MoveElement[] moveutil = new MoveElement[8 - minDelta];

   for (int i=minDelta, k=0 ; i < 8 ; ++k,++i){
     int lx = centerX;
     int ly = centerY;

      switch(i){
      case 0:
        lx = x;
        ly = y;
        break;
      case 1:
        lx = endX;
        ly = y;
        break;
      case 2:
        lx = x;
        ly = endY;
        break;
      case 3:
        lx = endX;
        ly = endY;
        break;
      case 4:
        lx = centerX;
        ly = y;
        break;
      case 5:
        lx = x;
        ly = centerY;
        break;
      case 6:
        lx = endX;
        ly = centerY;
        break;
      case 7:
        lx = centerX;
        ly = endY;
        break;
      }

      SelectNib sel = nibsArray[k];
      Dimension nibSize = sel.getSize();
      moveutil[k] = new MoveElement(sel, new Point(lx - nibSize.width / 2, ly -
                                            nibSize.height / 2), true);

      // Each nib records its target, the component's rectangle, the parent's absolute location and
      // this assistant; resizeAction later reads the rectangle, target and type back from the nib.
      sel.setBackground(SelectNib.COLOR_DEFAULT);
      sel.target = child;
      sel.setSelectable(true);
      sel.setRectangleLocation(endPoint);
      sel.setRectangleDimension(selSize);
      sel.setLayoutAssistant(this);
      sel.parentLocation=contPoint;
      sel.use = 0;

      if (i==-1)
        sel.type = 8;
      else
        sel.type = i;
      }

    new JavaBatchMove().batchMove(moveutil,true);

    // Nibs beyond those used here are marked with type -1 and hidden.
    int size = nibsArray.length;
    int k = moveutil.length;
    while (k < size ) {
      nibsArray[k].type = -1;
      nibsArray[k++].setVisible(false);
    }
  }

  /**
   * Removes statusNode's container insets from p, changing the caller's point. Reports
   * containerNode's label, or statusNode's when containerNode is null, with the coordinates.
   */
  public String prepareMouseMoveStatus(ModelNode containerNode, ModelNode statusNode, Point p) {
    Insets insets = statusNode.subcomponent.getAsContainer().getInsets();
    p.x -= insets.left;
    p.y -= insets.top;

    return "" + (containerNode == null ? statusNode : containerNode) + " " +
        (p != null ? "x: " + p.x + " y: " + p.y : "");
  }

  /**
   * Resetting the cascade before and after adjustPoint keeps this preview from moving the shared
   * offset, so a point that resolves to (0,0) shows 0. A width or height of -1 is shown as
   * preferred.
   */
  public String prepareResizeStatus(ModelNode comp, Point p, Dimension d) {
    cascadeOffset = 0;
    Point pos = adjustPoint(comp, p);
    cascadeOffset = 0;
    String rvalue = pos != null ? "" + comp + " x: " + pos.x + " y: " + pos.y : "";
    if (d != null) {
      rvalue += (" width: " + (d.width != -1 ? Integer.toString(d.width) : "preferred")


                 + " height: " + (d.height != -1 ? Integer.toString(d.height) :
                                  "preferred"));
    }

    return rvalue;
  }

  /**
   * Computes the dragged rectangle from the stored component rectangle, the drag end and the nib
   * type, then shows it through the view's temporary component. The status is built from the nib's
   * bounds. comp stays null when the nib's target is not a ModelNode.
   */
  public String resizeAction(Point dragEnd, DesignView view, SelectNib sel) {
    Point compPoint = sel.getRectangleLocation();
    Dimension compDim = sel.getRectangleDimension();

    DesignView.adjustPositionForNib(compPoint, compDim, dragEnd, sel.type);

    view.getTempComponent().show(0, compPoint, compDim, 2);

    ModelNode comp = null;
    if (sel.target instanceof ModelNode) {
      comp = (ModelNode) sel.target;
    }

    Rectangle nibBounds = sel.getNibBounds();
    return prepareResizeStatus(comp, new Point(nibBounds.x, nibBounds.y),
                               new Dimension(nibBounds.width, nibBounds.height));
  }

  /**
   * Same text as an add, without the size part because the size passed is null.
   */
  public String prepareCloneStatus(ModelNode clone, ModelNode parent, Point p) {
    return prepareAddStatus(clone, parent, p, null);
  }

  /**
   * Shows the selection rectangle of a component being dragged and returns
   * the status text for the new position.
   *
   * @param moved ModelNode
   * @param parent ModelNode
   * @param moveMouseEnd Point
   * @param movedSelect SelectBoxes
   * @param comboSpec Point
   * @return String
   */
  public String prepareMoveStatus(ModelNode moved, ModelNode parent, Point moveMouseEnd,
                                  SelectBoxes movedSelect, Point comboSpec) {
    // The outline goes at the parent container's absolute location plus the mouse end minus
    // comboSpec, using the component's current size. The status gets the same point relative to
    // the parent.
    Component c = moved.getLiveComponent();
    Dimension compDim = c.getSize();
    Point contParent = DesignView.componentAbsLocation(parent.subcomponent.getAsContainer());

    contParent.x += moveMouseEnd.x;
    contParent.y += moveMouseEnd.y;

    contParent.x -= comboSpec.x;
    contParent.y -= comboSpec.y;

    movedSelect.show(nibIndex - 1, contParent, compDim, 2);
    return prepareAddStatus(moved, parent,
                            new Point(moveMouseEnd.x - comboSpec.x, moveMouseEnd.y -
                                      comboSpec.y), compDim);
  }

  /**
   * Subtracts comboSpec from moveMouseEnd in place and writes constraints at that point with the
   * component's current size, then calls the base class's removeBoundsSetting. The cascade reset
   * makes a point that resolves to (0,0) land at 0.
   */
  public void prepareMoveComponent(ModelNode moved, Point moveMouseEnd, Point comboSpec) {
    cascadeOffset = 0;
    moveMouseEnd.x -= comboSpec.x;
    moveMouseEnd.y -= comboSpec.y;

    Dimension dim = moved.getLiveComponent().getSize();
    prepareAddComponent(moved, moveMouseEnd, dim);

    removeBoundsSetting(moved);
  }

  /**
   * Subtracts the parent's insets from hitPoint in place and reports it with the parent's label.
   * When a size is given, it first goes through adjustDimension, and a zero axis prints as
   * preferred.
   */
  public String prepareAddStatus(ModelNode added, ModelNode parent, Point hitPoint, Dimension selSize) {
    Insets insets = parent.subcomponent.getAsContainer().getInsets();
    hitPoint.x -= insets.left;
    hitPoint.y -= insets.top;

    String rvalue = hitPoint != null ? "" + parent + " x: " + hitPoint.x + " y: " +
        hitPoint.y : "";
    if (selSize != null) {
      Dimension dim = adjustDimension(added, selSize);
      rvalue += (" width: " +
                 (dim.width != 0 ? Integer.toString(dim.width) : "preferred")
                 + " height: " +
                 (dim.height != 0 ? Integer.toString(dim.height) : "preferred"));
    }

    return rvalue;
  }

  /**
   * Resets the cascade and adds a wildcard import for the layout package to the source file before
   * the base class changes the layout.
   */
  public void prepareChangeLayout(ModelNode bean) {
    cascadeOffset = 0;

    bean.getModel().getComponentSource().getSourceFile().addImport("com.borland.jbcl.layout.*");
    super.prepareChangeLayout(bean);
  }

  /**
   * Sets the XYConstraints of the node from the given point and size.
   * @param node ModelNode
   * @param hitPoint Point
   * @param selSize Dimension
   */
   public void prepareAddComponent(ModelNode node,  Point hitPoint,
                                   Dimension selSize) {
     // Both calls resolve the same cached container. The derived position becomes x and y, and the
     // derived size becomes width and height.
     Dimension dim = adjustDimension(node, selSize);
     Point pos = adjustPoint(node, hitPoint);
     writeConstraints(node, new XYConstraints(pos.x, pos.y, dim.width, dim.height));
   }

   /**
    * Stores new constraints on the node. Any exception from setValue is discarded, leaving the old
    * value with no signal to callers.
    */
   static void writeConstraints( ModelNode child, XYConstraints xyc ){
     try{
       child.getConstraints().setValue( xyc );
     }catch(Exception e){}
   }

  /**
   * Casts the node's constraint value, so the node must already hold an XYConstraints.
   */
  static XYConstraints readConstraints( ModelNode child ){
    return (XYConstraints) child.getConstraints().getValue();
  }

  /**
   * Property editor for the constraints.
   *
   * @return PropertyEditor
   */
  public java.beans.PropertyEditor getPropertyEditor() {
    return new XYConstraintsEditor();
  }

  /**
   * Class name of the constraints.
   *
   * @return String
   */
  public String getConstraintsType() {
    return "com.borland.jbcl.layout.XYConstraints";
  }

  /** Registers this assistant for XYLayout. */
  public static void initOpenTool(byte phase, byte pass) {

    // Loads and caches the class object on the first call, then registers it as the assistant for
    // XYLayout; phase and pass are not read.
    UIDesigner.registerAssistant((assistantClass == null) ?
                                 (assistantClass = loadClass("com.borland.jbuilder.designer.ui.XYLayoutAssistant")) :
                                 assistantClass,
                                 "com.borland.jbcl.layout.XYLayout", true);
  }

  static {
    // Each action reads its text, mnemonic and tooltip from UiStrings, using the first character
    // of the mnemonic string. Its handler casts the event source to ContextActionAdapter, runs the
    // static operation on that adapter's subSelection and toNode, and then calls commit on the
    // view's viewer. The alignment actions keep the inherited update.
    ACTION_AlignLeft = new JBuilderUpdateAction(0, // int groupID,
                                                UiStrings.getString(8), // String text,
                                                UiStrings.getString(7).charAt(0),
                                                // int mnemonic,  a key indicator.
                                                UiStrings.getString(9), // String toolTip,
                                                null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_LEFT, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_AlignCenter = new JBuilderUpdateAction(0, // int groupID,
                                                  UiStrings.getString(5), // String text,
                                                  UiStrings.getString(4).charAt(0),
                                                  // int mnemonic,  a key indicator.
                                                  UiStrings.getString(6), // String toolTip,
                                                  null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_CENTER, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_AlignRight = new JBuilderUpdateAction(0, // int groupID,
                                                 UiStrings.getString(14), // String text,
                                                 UiStrings.getString(13).charAt(0),
                                                 // int mnemonic,  a key indicator.
                                                 UiStrings.getString(15), // String toolTip,
                                                 null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_RIGHT, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_AlignTop = new JBuilderUpdateAction(0, // int groupID,
                                               UiStrings.getString(17), // String text,
                                               UiStrings.getString(16).charAt(0),
                                               // int mnemonic,  a key indicator.
                                               UiStrings.getString(18), // String toolTip,
                                               null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_TOP, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_AlignMiddle = new JBuilderUpdateAction(0, // int groupID,
                                                  UiStrings.getString(11), // String text,
                                                  UiStrings.getString(10).charAt(0),
                                                  // int mnemonic,  a key indicator.
                                                  UiStrings.getString(12), // String toolTip,
                                                  null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_MIDDLE, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_AlignBottom = new JBuilderUpdateAction(0, // int groupID,
                                                  UiStrings.getString(2), // String text,
                                                  UiStrings.getString(1).charAt(0),
                                                  // int mnemonic,  a key indicator.
                                                  UiStrings.getString(3), // String toolTip,
                                                  null) {
      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.alignSelection(ALIGN_BOTTOM, calc.subSelection,
                                         calc.toNode);
        calc.view.viewer.commit();
      };

    };

    ACTION_VerticalSpace = new JBuilderUpdateAction(0, // int groupID,
                                                    UiStrings.getString(48), // String text,
                                                    UiStrings.getString(47).charAt(0),
                                                    // int mnemonic,  a key indicator.
                                                    UiStrings.getString(49), // String toolTip,
                                                    null) {
      // Replaces the inherited enablement check entirely and enables only with more than two
      // selected items.
      public void update(Object o) {
        setEnabled(( (ContextActionAdapter) o).subSelection.size() > 2);
      }

      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.distributeSpace(false, calc.subSelection, calc.toNode);
        calc.view.viewer.commit();
      };
    };

    ACTION_HorizontalSpace = new JBuilderUpdateAction(0, // int groupID,
                                                      UiStrings.getString(45), // String text,
                                                      UiStrings.getString(44).charAt(0),
                                                      // int mnemonic,  a key indicator.
                                                      UiStrings.getString(46), // String toolTip,
                                                      null) {
      // Keeps the inherited check and also requires more than two selected items, the same limit
      // distributeSpace enforces.
      public void update(Object o) {
        super.update(o);
        if (isEnabled()) {
          setEnabled(( (ContextActionAdapter) o).subSelection.size() > 2);
        }
      }

      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.distributeSpace(true, calc.subSelection, calc.toNode);
        calc.view.viewer.commit();
      };
    };

    ACTION_VerticalSize = new JBuilderUpdateAction(0, // int groupID,
                                                   UiStrings.getString(103), // String text,
                                                   UiStrings.getString(102).charAt(0),
                                                   // int mnemonic,  a key indicator.
                                                   UiStrings.getString(104), // String toolTip,
                                                   null) {
      // Enabled only when the inherited check passes and more than one item is selected, matching
      // matchSize's own limit.
      public void update(Object o) {
        super.update(o);
        if (isEnabled()) {
          setEnabled(( (ContextActionAdapter) o).subSelection.size() > 1);
        }
      }

      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.matchSize(false, calc.subSelection);
        calc.view.viewer.commit();
      };
    };

    ACTION_HorizontalSize = new JBuilderUpdateAction(0, // int groupID,
                                                     UiStrings.getString(100), // String text,
                                                     UiStrings.getString(99).charAt(0),
                                                     // int mnemonic,  a key indicator.
                                                     UiStrings.getString(101), // String toolTip,
                                                     null) {
      // Same rule as the vertical size action: the inherited check plus more than one selected
      // item.
      public void update(Object o) {
        super.update(o);
        if (isEnabled()) {
          setEnabled(( (ContextActionAdapter) o).subSelection.size() > 1);
        }
      }

      public void actionPerformed(ActionEvent evt) {
        ContextActionAdapter calc = (ContextActionAdapter) evt.getSource();
        XYLayoutAssistant.matchSize(true, calc.subSelection);
        calc.view.viewer.commit();
      };
    };
  }
}
