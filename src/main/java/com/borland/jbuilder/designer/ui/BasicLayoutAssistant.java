/*
 * Provides the default layout behaviour for the visual designer, where a component's place in its
 * parent's child list (its z order) is derived from where it sits on screen. calcBestZ counts the
 * sibling components that lie before a point in reading order (top to bottom, then left to right),
 * and changeZ moves the node to that index in the parent's tree model. The add, move, clone,
 * resize and layout-change preparations all reorder through prepareAddComponent, and the status
 * methods report the same index as text. The class also builds context actions that move a
 * selection to front or back, serialize a bean or open its customizer, and places the selection
 * nibs around a selected component.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.editors.CustomizerDialog;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BasicLayoutAssistant
    implements LayoutAssistant {

  public static UpdateAction ACTION_MoveToLast;
  public static UpdateAction ACTION_MoveToFirst;
  public static UpdateAction ACTION_Serialize;
  /**
   * Enabled only when exactly one node is selected, its component declares a customizer class and
   * the outer component is not read-only; the first two checks come from
   * getCustomizableSubcomponent.
   */
  public static UpdateAction ACTION_Customizer = new JBuilderUpdateAction(
      0, UiStrings.getString(36),
      UiStrings.getString(35).charAt(0),
      UiStrings.getString(37), null) {
    public void update(Object view) {
      super.update(view);
      if (isEnabled()) {
        CmtSubcomponent subc = getCustomizableSubcomponent(
            ( (ContextActionAdapter) view).subSelection);
        setEnabled(subc != null && !subc.getOuterComponent().isReadOnly());
      }
    }

    public void actionPerformed(ActionEvent ev) {
      ArrayList list = ( (ContextActionAdapter) ev.getSource()).subSelection;

      CmtSubcomponent subc = getCustomizableSubcomponent(list);
      if (subc != null) {
        try {
          CustomizerDialog.invoke(Browser.getActiveBrowser(),
                                  getCustomizableSubcomponent(list));
        }
        catch (Throwable t) {}
      }
    }
  };

  static {
    // Enabled only when a single selected node's live bean implements Serializable; the action
    // hands that subcomponent to serialize, which prints any failure instead of throwing it.
    ACTION_Serialize = new JBuilderUpdateAction(
        0, UiStrings.getString(106),
        UiStrings.getString(105).charAt(0),
        UiStrings.getString(107), null) {
      public void update(Object view) {
        super.update(view);
        if (isEnabled()) {
          setEnabled(getSerializableSubcomponent(((
              ContextActionAdapter)view).subSelection) != null);
        }
      }

      public void actionPerformed(ActionEvent ev) {
        ArrayList list = ( (ContextActionAdapter)ev.getSource()).subSelection;

        serialize(getSerializableSubcomponent(list));
      }
    };

    // Moves the selection ahead of every other sibling component: frontBack passes position 0 to
    // changeZ, which inserts each node before the first other ModelNode child.
    ACTION_MoveToFirst = new JBuilderUpdateAction(0,
        UiStrings.getString(70),
        UiStrings.getString(69).charAt(0),
        UiStrings.getString(71), null) {
      public void update(Object view) {
        super.update(view);
        if (isEnabled()) {
          TreePath temppath = null;
          if ( ( (ContextActionAdapter) view).subSelection.size() > 0) {
            temppath = (TreePath) ( (ContextActionAdapter) view).subSelection.
                get(0);
          }

          TreeNode target, parent = null;
          target = null;
          if (temppath != null) {
            target = (CmtModelNode) temppath.getLastPathComponent();
          }

          if (target instanceof ModelNode) {
            parent = target.getParent();
          }
          // Disabled when nothing is selected, when the first selected node is not a ModelNode or
          // has no ModelNode parent, or when that node is its parent's delegateNode.
          setEnabled(parent instanceof ModelNode &&
                     ( (ModelNode) parent).delegateNode != target);
        }
      }

      public void actionPerformed(ActionEvent ev) {
        ContextActionAdapter view = (ContextActionAdapter) ev.getSource();

        CmtModelNode target = (CmtModelNode) ( (TreePath) view.subSelection.
                                              get(0)).getLastPathComponent();

        // The viewer is committed only if at least one node actually changed position.
        if  (frontBack(false, view.toNode, view.subSelection, view.view)) {
          view.view.viewer.commit();
        }
      }
    };

    // Moves the selection after every other sibling: position -1 never counts down to zero in
    // changeZ, so each node is reinserted at the end of its parent.
    ACTION_MoveToLast = new JBuilderUpdateAction(0,
        UiStrings.getString(73),
        UiStrings.getString(72).charAt(0),
        UiStrings.getString(74), null) {
      public void update(Object view) {
        super.update(view);
        if (isEnabled()) {
          TreePath temppath = null;
          if ( ( (ContextActionAdapter) view).subSelection.size() > 0) {
            temppath = (TreePath) ( (ContextActionAdapter) view).subSelection.
                get(0);
          }

          TreeNode target, parent = null;
          target = null;
          if (temppath != null) {
            target = (CmtModelNode) temppath.getLastPathComponent();
          }

          if (target instanceof ModelNode) {
            parent = target.getParent();
          }
          setEnabled(parent instanceof ModelNode &&
                     ( (ModelNode) parent).delegateNode != target);
        }
      }

      public void actionPerformed(ActionEvent ev) {
        ContextActionAdapter view = (ContextActionAdapter) ev.getSource();

        CmtModelNode target = (CmtModelNode) ( (TreePath) view.subSelection.
                                              get(0)).getLastPathComponent();

        if  (frontBack(true, view.toNode, view.subSelection, view.view) ) {
          view.view.viewer.commit();
        }
      }
    };
  }

  public BasicLayoutAssistant() {}

  /**
   *
   * Do nothing.
   * Allow overriders to do something (and do it first or last)
   */
  public void cleanupRemovedComponent(ModelNode node) {
  }

  /**
   * Collects only ModelNode children, each paired with its centre point as a sort key, and returns
   * them in the reading order of those centres; children of other types are left out.
   */
  protected ArrayList sortedNodes(ModelNode node) {
    ArrayList list = new ArrayList();
    ArrayList listKey = new ArrayList();

    for (Enumeration chs = node.children(); chs.hasMoreElements(); ) {
      Object o = chs.nextElement();
      if (o instanceof ModelNode) {
        list.add(o);
        listKey.add(getKey((ModelNode) o));
      }
    }
    sort(list, listKey);
    return list;
  }

  /**
   * Sort nodes according to list of keys.
   */
  protected static void sort(ArrayList nodes, ArrayList keys) {
    // Nodes and keys are kept in step, with every move applied to both lists. Gaps follow 1, 4,
    // 13, 40 and so on, starting at the first gap above size/9; for example, size 100 gives passes
    // with gaps 13, 4 and 1, and fewer than 9 elements give only the gap-1 pass. The final gap-1
    // pass is a plain insertion sort, so the lists always end fully ordered by lessThan.
    int size = nodes.size();
    // Shell sort
       int h;
       for (h = 1; h <= size / 9; h = 3 * h + 1);

       for (; h > 0; h /= 3)
         for (int i = h; i < size; i += h) {
           Object v = nodes.get(i);
           Object vk = keys.get(i);
           int j = i;
           // The strict comparison stops at equal keys, so in the last pass equal keys keep their
           // relative order.
           while (j >= h && lessThan(vk, keys.get(j - h))) {
             nodes.set(j, nodes.get(j - h));
             keys.set(j, keys.get(j - h));
             j -= h;
           }
           nodes.set(j, v);
           keys.set(j, vk);
         }
  }

  public void layoutChanged(ModelNode container) {}

  protected static boolean lessThan(Object a, Object b){
    Point own=(Point) a ;
    Point others=(Point) b ;
    // Reading order: smaller y comes first and x breaks ties; for example, (50,10) comes before
    // (5,20), and (5,20) comes before (50,20).
    return (own.y<others.y) || ((own.y==others.y) && (own.x<others.x));
  }

  protected static Object getKey(ModelNode node){
    Rectangle lb =node.getLiveComponent().getBounds();
    // Centre of the live bounds using integer halves; bounds x=10, y=20, width=31, height=40 give
    // (25,40).
    return new Point(lb.x+lb.width/2,lb.y+lb.height/2);
  }

  /**
   * Move back/front in graph _AND_ model.
   */
  protected static boolean changeZ(ModelNode node, ModelNode parent,
                                   int newPos) {

    // Removal and insertion go through the DefaultTreeModel so that it fires the matching tree
    // model events.
    DefaultTreeModel viewer = parent.model.getGraph();

    // try to insert at that position (newPos)
    ModelNode prev = null;

    // newPos counts the other ModelNode siblings that should precede node. Each such sibling
    // either becomes the insertion point, when the count is zero, or decrements the count; meeting
    // node itself at count zero means it is already in place. For example, with children A, node,
    // B and newPos 1, A drops the count to 0 and node returns false; with node, A, B and newPos 1,
    // the node lands before B.
    for (Enumeration chs = parent.children(); chs.hasMoreElements(); ) {
      Object o = chs.nextElement();
      if (!(o instanceof ModelNode && o != node)) {
        if (o == node && newPos == 0) { // already in place
          return false;
        }
      }
      else {
        prev = (ModelNode)o;
        if ( newPos-- == 0 ) {
          // Put here
          viewer.removeNodeFromParent(node);
          // The index of prev is read after node has been removed, so node lands directly before
          // prev.
          viewer.insertNodeInto(node, parent, parent.getIndex(prev));
          node.adjustPosition(true);
          return true;
        }
      }
    }

    if (prev == node) {
      return false;
    }

    // couldn't insert - put last
    viewer.removeNodeFromParent(node);
    // Reached when newPos exceeds the number of other siblings or is negative; the node is
    // appended after all children.
    viewer.insertNodeInto(node, parent,parent.getChildCount());
    node.adjustPosition(true);
    return true;
  }

  /**
   * Calculate best z order position: the number of sibling components
   * that lie before the given position.
   */

  protected int calcBestZ(ModelNode node, ModelNode parent, Point pos,
                      Dimension size, Rectangle bestRect) {
    if (pos==null) pos=new Point(0,0);

    int posx=pos.x;
    int posy=pos.y;
    int jDeltaY=size==null?0:size.height;

    // j counts the siblings passed so far and is the result; rb records the count at which node
    // itself was met, or -1 before that.
    int j=0,rb=-1;

    for (Enumeration chs = parent.children(); chs.hasMoreElements(); ) {
      Object o = chs.nextElement();

      if (!(o instanceof ModelNode))
      continue;

      Rectangle chBnd=((ModelNode) o).getLiveComponent().getBounds();
      // When bestRect is given, it tracks a marker rectangle: a passed sibling's bounds shifted 15
      // pixels right, node's own bounds when node is passed, or 15 pixels left of the sibling the
      // point falls before.
      if (bestRect!=null && rb!=j) {
        bestRect.x=chBnd.x+(15);
        bestRect.y=chBnd.y;
        bestRect.width=chBnd.width;
        bestRect.height=chBnd.height;
      }

      // Node itself is not counted, so the result is an index among the other siblings, which is
      // what changeZ expects.
      if (o==node) {
        if (bestRect!=null)
          bestRect.x-=15;
        rb=j;
        continue;
      }

      // the position lies after this child (below it, or level with it and not left of it)
      if (!(
          posy<chBnd.y ||
          ((posy<chBnd.y + chBnd.height) && (posx<chBnd.x))
          ) ) {

        if (bestRect!=null && rb==j) {
          bestRect.x=chBnd.x+(15);
          bestRect.y=chBnd.y;
          bestRect.width=chBnd.width;
          bestRect.height=chBnd.height;
        }
        j++;
      }
      else {
        if (bestRect!=null && rb!=j) {
          bestRect.x-=30;
        }
        // For example, with siblings A at (0,0,100,20) and B at (0,30,100,20) and the point
        // (10,25), the point is below A, so j becomes 1; it then lies above B's top, so the scan
        // stops and returns 1.
        break;
      }
    }

    return j;
  }

  protected static void serialize(CmtSubcomponent subc) {
    try {
      subc.serialize();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }

  protected static boolean frontBack(boolean back, ModelNode toNode, ArrayList subSelection, DesignView view) {
    // Back uses -1, so changeZ appends each node at the end; front uses 0, so each node goes
    // before the first other sibling.
    int dif = back ? -1 : 0;
    boolean chg = false;

    for (int i = 0; i < subSelection.size(); i++) {
      CmtModelNode target = (CmtModelNode) ( (TreePath) subSelection.get(i)).
          getLastPathComponent();
      if (target instanceof ModelNode) {
        // The compound |= still evaluates changeZ for every selected node after one has already
        // changed.
        chg |= changeZ( (ModelNode) target, toNode, dif);
      }
    }

    // After a change, the selection is rebuilt from each node's current tree path and handed back
    // to the viewer.
    if (chg && view != null ) {
      TreePath[] selection = new TreePath[subSelection.size()];
      for (int i=0; i<subSelection.size(); i++) {
        selection[i] = DesignerViewer.getTreePath( (CmtModelNode) ( (TreePath)
            subSelection.get(i)).getLastPathComponent());
      }
      view.viewer.getSelection().setSelectionPaths(selection);
    }
    return chg;
  }

  public void prepareActionGroup(ActionGroup ag) {
    ag.add(ACTION_MoveToFirst);
    ag.add(ACTION_MoveToLast);
  }

  /**
   * Return type of constraints; this assistant has none.
   */
  public String getConstraintsType() {
    return null;
  }

  /**
   * Return the property editor for the constraints; this assistant has none.
   */
  public PropertyEditor getPropertyEditor() {
    return null;
  }

  /**
   * Make the current "bounds" value the default and reset the property.
   */
  protected void removeBoundsSetting(ModelNode node) {
    // The current bounds value becomes the default and the property is then reset to it; any
    // exception, including one caused by a null subcomponent, is ignored.
    try {
      CmtSubcomponent subc = node.getSubcomponent();
      CmtPropertyState p = subc.getPropertyState("bounds");
      if (p != null) {
        p.setDefaultValue(p.getValue());
        p.reset();
      }
    }
    catch (Exception ex) {}
  }

  static protected CmtSubcomponent getSerializableSubcomponent(ArrayList list) {
    // Returns a result only for a single selection whose node is a ModelNode with a live bean
    // implementing java.io.Serializable; every other case gives null.
    if (list.size() == 1) {
      TreeNode target = (CmtModelNode) ( (TreePath) list.get(0)).
          getLastPathComponent();
      if (target != null && target instanceof ModelNode) {
        CmtSubcomponent subc = ( (ModelNode) target).getSubcomponent();
        if (subc != null) {
          Object bean = subc.getLiveInstance();
          if (bean != null && bean instanceof Serializable) {
            return subc;
          }
        }
      }
    }
    return null;
  }

  static protected CmtSubcomponent getCustomizableSubcomponent(ArrayList list) {
    // Uses the same single-selection rule, but instead requires the component to declare a
    // customizer class.
    if (list.size() == 1) {
      TreeNode target = (CmtModelNode) ( (TreePath) (list.get(0))).
          getLastPathComponent();
      if (target != null && target instanceof ModelNode) {
        CmtSubcomponent subc = ( (ModelNode) target).getSubcomponent();
        if (subc != null) {
          CmtComponent comp = subc.getComponent();
          if ( (comp.getCustomizerClass() != null)) {
            return subc;
          }
        }
      }
    }
    return null;
  }

  public String prepareMouseMoveStatus(ModelNode node, ModelNode parent, Point pnt) {
    // Falls back to the parent's text when the pointer is over no node.
    return node==null ? parent.toString() : node.toString();
  }

  public String prepareCloneStatus(ModelNode node, ModelNode parent, Point pnt) {
    Dimension size = node.getLiveComponent().getSize();
    return prepareAddStatus(node,parent,pnt,size);
  }

  public String prepareMoveStatus(ModelNode node,ModelNode parent, Point pnt,SelectBoxes boxes, Point dist){
    Dimension size = node.getLiveComponent().getSize();

    // Converts the drop point from parent-relative to absolute coordinates, then shows the outline
    // box at the node's current size.
    Point compLocation = DesignView.componentAbsLocation(parent.getLiveComponent());
            compLocation.x+=pnt.x;
            compLocation.y+=pnt.y;
    boxes.show(0,compLocation,size,2);
    return prepareAddStatus(node,parent,pnt,size);
  }

  /**
   * Status text for adding a node: the parent and the best z position.
   */
  public String prepareAddStatus(ModelNode node, ModelNode parent, Point pnt, Dimension sz) {
    // For example, a parent whose text is panel and a best z of 2 give "panel z: 2".
    return parent+" z: "+calcBestZ(node,parent,pnt,sz,null);
  }

  public void prepareSelectComponent(ModelNode node, DesignView view) {
    // Previous temporary components are hidden first; no nibs are placed if the node has no live
    // component or its parent's subcomponent yields no container.
    view.getTempComponent().hideAll();
    Component c = node.getLiveComponent();
    if (c == null) return;
    Point compAbsLocation;
    ModelNode parent = (ModelNode)node.getParent();
    // A root node is measured against the origin.
    if (parent==null) {
      compAbsLocation = new Point(0,0);
    } else {
      Container cont = parent.subcomponent.getAsContainer();
      if (cont==null) return;
      compAbsLocation=view.componentAbsLocation(cont);
    }
    Point bbBnd = view.componentAbsLocation(c);
    Dimension nodeSize = c.getSize();
    int nibsLoc[] = new int[4];
    nibsLoc[0] = bbBnd.x;
    nibsLoc[1] = bbBnd.y;
    // Corners are inclusive pixel positions: a component at absolute (100,50) sized 40x20 gives
    // corners (100,50) and (139,69), and centre (119,59).
    nibsLoc[2] = bbBnd.x + nodeSize.width - 1;
    nibsLoc[3] = bbBnd.y + nodeSize.height - 1;
    int middleX = ( (nibsLoc[0] + nibsLoc[2]) / 2);
    int middleY = ( (nibsLoc[1] + nibsLoc[3]) / 2);
    // Containers get an extra centre nib at index -1, so five nibs are needed instead of four.
    int selIdx = node.isContainer() ? -1 : 0;
    SelectNib []nibs=view.assureNibs(4-selIdx);
    MoveElement me[]=new MoveElement[4-selIdx];
    int nonsel=0;
    for (int i=selIdx; i<4; i++) {
      int x,y;
      switch (i) {
      case -1:
        x = middleX; y=middleY; break;
      case 0:
        x = nibsLoc[0]; y=nibsLoc[1]; break;
      case 1:
        x = nibsLoc[2]; y=nibsLoc[1]; break;
      case 2:
        x = nibsLoc[0]; y=nibsLoc[3]; break;
      case 3:
        x = nibsLoc[2]; y=nibsLoc[3]; break;
      case 4:
        x = middleX; y=nibsLoc[1]; break;
      case 5:
        x = nibsLoc[0]; y=middleY; break;
      case 6:
        x = nibsLoc[2]; y=middleY; break;
      default:
        x = middleX; y=nibsLoc[3]; break;
      }

      SelectNib nib=nibs[nonsel];
      Dimension nibSz = nib.getSize();
      // Each nib is centred on its point by subtracting half of its own size.
      me[nonsel]=new MoveElement(nib,new Point(x-(nibSz.width/2),y-(nibSz.height/2)),true);
      nonsel++;
      // Only the centre nib is drawn in the default colour, is selectable and gets type 8; corner
      // nibs are disabled, not selectable and typed by their corner index 0 to 3.
      nib.setBackground(i < 0 ? SelectNib.COLOR_DEFAULT :SelectNib.COLOR_DISABLED);

      nib.target = node;
      nib.setRectangleLocation(bbBnd);
      nib.setRectangleDimension(nodeSize);
      nib.setLayoutAssistant(this);
      nib.parentLocation = compAbsLocation;
      nib.use = 0;
      if (i == -1) { // Middle
        nib.setSelectable(true);
        nib.type = 8;
      }
      else {
        nib.setSelectable(false);
        nib.type = i;
      }
    }
    // All placed nibs are moved together in one batch.
    new JavaBatchMove().batchMove(me,true);
    // hide the nibs that are not used
    while (nonsel<nibs.length) {
      // Nibs beyond those placed are marked type -1 and hidden.
      nibs[nonsel].type=-1;
      nibs[nonsel++].setVisible(false);
    }
  }

  /**
   * Called when a nib is dragged; returns an empty status.
   */
  public String resizeAction(Point delta, DesignView view, SelectNib nib) {
    return "";
  }

  public String prepareResizeStatus(ModelNode node,Point loc,Dimension sz){
    return prepareAddStatus(node,(ModelNode)node.getParent(),loc,sz);
  }

  public void prepareResizeComponent(ModelNode node,SelectNib nib){
    Rectangle nibRect = nib.getNibBounds();
    // The nib's rectangle serves as the new bounds when choosing the z position.
    prepareAddComponent(node,new Point(nibRect.x,nibRect.y),
                        new Dimension(nibRect.width,nibRect.height));
  }

  public void prepareMoveComponent(ModelNode node,Point pnt, Point offset){
    // Reorders first; removeBoundsSetting then folds the current bounds into the property default.
    prepareAddComponent(node,pnt,node.getLiveComponent().getSize());
    removeBoundsSetting(node);
  }

  public void prepareChangeLayout(ModelNode container){
    // Adds the java.awt.* import to the source before reordering.
    container.getModel().getComponentSource().getSourceFile().addImport("java.awt.*");
    ArrayList list=sortedNodes(container);
    // Walks the children from last to first in centre reading order and reorders each by its
    // current bounds; an exception for one node is printed and the remaining nodes are still
    // processed.
    for (int i=list.size()-1; i>-1; i--){
      Object ch=list.get(i);
      if (!(ch instanceof ModelNode)) continue;
      ModelNode node=(ModelNode) ch;
      Rectangle lb=node.getLiveComponent().getBounds();
      try {prepareAddComponent(node,new Point(lb.x,lb.y), new Dimension(lb.width,lb.height));} catch (Exception x){System.err.println(x);}
    }
  }

  public void prepareCloneComponent(ModelNode node, Point pnt){
    prepareAddComponent(node, pnt, node.getLiveComponent().getSize());
  }

  /**
   * Move the node to the best z position in its parent.
   */
  public void prepareAddComponent(ModelNode node, Point pnt, Dimension sz) {
    ModelNode parent=(ModelNode) node.getParent();
    // The parent is read from the node, so the node must already be attached to a ModelNode
    // parent.
    changeZ(node,parent,calcBestZ(node,parent,pnt,sz,null));
    return;
  }

  /**
   * Close the constraint editor if it is showing.
   */
  public void editConstraints(TreePath[] path, ModelNode node) {
    // Closes and clears the shared dialog; no editor is opened, since this layout has no
    // constraints.
    if ( DesignView.isConstraintEditorShowing()) {
      DesignView.constraintDialog.dispose();
      DesignView.constraintDialog=null;
    }
  }

  /**
   * Called when the constraints editor changes its node context; does nothing here.
   */
  public void constraintEditorSelectionChanging(ModelNode changing) {
  }
}
