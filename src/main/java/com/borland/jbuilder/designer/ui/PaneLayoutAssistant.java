/*
 * Lets the visual designer place and edit children of a container laid out with PaneLayout. For
 * each drop, move or add it finds the child under the pointer and derives PaneConstraints from the
 * pointer's position: a name, the child being split, a side and a proportion. It shows status text
 * and highlight boxes during drags, drags dividers through selection nibs, and rebuilds every
 * child's constraints when a container switches to this layout. Each change is written both to the
 * live PaneLayout and to the node's NodeAddCall, so the generated source matches what is on
 * screen. editConstraints sets constraintsEditor and targetNode for the later dialog callback, and
 * resizeAction records lastX and lastY for prepareResizeComponent.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.editors.PaneConstraintsCustomEditor;
import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.tree.TreePath;

/**
 * Smart support for PaneLayout. Most of the work will be done in the
 * base class. This class have to deal only with PaneLayout specific things.
 */
public class PaneLayoutAssistant extends BasicLayoutAssistant implements ActionListener, Comparator
{

  // Property editor for PaneLayout constraints
  public PropertyEditor getPropertyEditor()
  {
    // A new editor is built on each call, and editConstraints casts the result to
    // PaneConstraintsEditor, so an override must keep returning that type.
    return new PaneConstraintsEditor();
  }

  // Constraints class for PaneLayout
  public String getConstraintsType()
  {
    return "com.borland.jbcl.layout.PaneConstraints";
  }

  /**
   * Set by editConstraints and read by actionPerformed when the dialog's apply or ok button fires,
   * so the callback always acts on the node opened last.
   */
  PaneConstraintsEditor constraintsEditor;
  ModelNode targetNode;


  /**
   * Registers this class with the designer as the assistant for containers using PaneLayout; the
   * version bytes are not read.
   */
  static public void initOpenTool(byte major, byte minor)
  {
    UIDesigner.registerAssistant(PaneLayoutAssistant.class,
                                 "com.borland.jbcl.layout.PaneLayout", true);

  }


  public void prepareActionGroup( com.borland.primetime.actions.ActionGroup group )
  {
    // The base class actions come first; the constraints action is appended after them.
    super.prepareActionGroup(group);
    group.add(ACTION_Constraints);
  }


  /**
   * Context action that opens the constraints dialog for the selection and lays out the parent
   * container again once editConstraints returns.
   */
  public static UpdateAction ACTION_Constraints = new JBuilderUpdateAction(
						0,
						UiStrings.getString(32),  UiStrings.getString(31).charAt(0),
						UiStrings.getString(33), null) {
    public void actionPerformed(ActionEvent ae) {
      ContextActionAdapter adapter = (ContextActionAdapter) ae.getSource();
      // Only the first selected path is used; its last element must be a CmtModelNode whose parent
      // is a ModelNode, or the casts fail.
      CmtModelNode node = (CmtModelNode) ((TreePath) adapter.subSelection.get(0)).getLastPathComponent();
      ModelNode parent = (ModelNode) node.getParent();
      PaneLayoutAssistant assistant = (PaneLayoutAssistant) adapter.assistant;
      LayoutManager lm = parent.getLiveLayout();
      assistant.editConstraints(adapter.subSelection, lm);
      lm.layoutContainer((java.awt.Container) parent.getLiveComponent());
    }
  };

  // Dialog button callback: help, apply and ok
  public void actionPerformed(ActionEvent ae) {
    // "help" shows the help topic over the dialog, while "apply" and "ok" both push the edited
    // value.
    if (ae.getActionCommand() == "help") {
      (new com.borland.primetime.help.ZipHelpTopic(JBuilderHelp.BOOK_UserGuide, "ui/propeditors/com.borland.jbuilder.designer.ui.PaneConstraintsEditor.html")).show((JDialog) ae.getSource());
    } else if (ae.getActionCommand() == "apply" || ae.getActionCommand() == "ok") {
      Object value = constraintsEditor.getValue();
      ModelNode parent = (ModelNode) targetNode.getParent();
      LayoutManager lm = parent.getLiveLayout();
      // The value goes to two places: the node's add call, which drives the source, and the live
      // PaneLayout, followed by validate so the designer redraws at once.
      NodeAddCall add = (NodeAddCall) targetNode.getConstraints();
      add.setValue(value, false);
      ((PaneLayout) lm).setConstraints(targetNode.getLiveComponent(), (PaneConstraints) value );
      parent.getLiveComponent().validate();
    }
  }

  /**
   * Returns false and opens nothing when the selected tree node is not a ModelNode; otherwise it
   * seeds the editor with the component's current live constraints.
   */
  protected boolean editConstraints(java.util.ArrayList subSelection, LayoutManager lm) {
    Object srcObject = null;
    Object targetObject = null;
    TreePath path = (TreePath) subSelection.get(0);
    CmtModelNode node_ = (CmtModelNode) path.getLastPathComponent();
    if (node_ instanceof ModelNode == false) return false;

    // Remembered so the dialog's button callback knows which component to update.
    ModelNode node = this.targetNode = (ModelNode) node_;
    Component comp = node.getLiveComponent();

    PaneConstraints constraints = ((PaneLayout) lm).getConstraints(comp);

    constraintsEditor = (PaneConstraintsEditor) getPropertyEditor();
    constraintsEditor.setValue(constraints);
    PaneConstraintsCustomEditor customEditor = (PaneConstraintsCustomEditor) constraintsEditor.getCustomEditor();
    ButtonDialog dlg = new ButtonDialog(Browser.getActiveBrowser(), customEditor.toString(), customEditor);
    dlg.setButtonSet(105);
    // Routes the dialog's button commands to actionPerformed in this same assistant.
    dlg.addActionListener(this);
    dlg.pack();
    java.awt.Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension sd = tk.getScreenSize();
    Dimension dd = dlg.getPreferredSize();
    // Puts the dialog at the right screen edge, centred vertically; for a 1280x1024 screen and a
    // 400x300 dialog it lands at x=880, y=362.
    dlg.setLocation(sd.width - dd.width, (sd.height - dd.height) / 2);
    dlg.setVisible(true);
    return true;
  }

  // Decoration/Tooltip interface
  public String prepareMouseMoveStatus(ModelNode component, ModelNode parent, java.awt.Point location)
  {

    // A null component means the pointer is over the empty parent itself.
    if( component == null )
    {
      return( "" + parent.toString() + UiStrings.getString(40));
    }
    // Falls back to the component name when the node holds no constraints value.
    PaneConstraints cc = constraintsOf( component);
    if( cc != null ) return( cc.toString());
    return( component.getName());
  }

  public String prepareResizeStatus(ModelNode component, java.awt.Point where, Dimension size)
  {
    if( component != null )
    {
      PaneConstraints constr = constraintsOf(component);
      // Reports the component together with the name of the component it splits.
      return( "" + component.toString() + " - " + constr.splitComponentName);
    } else return( "");
  }

  public String prepareCloneStatus(ModelNode component, ModelNode parent, java.awt.Point where)
  {
    // Clone feedback is the same as add feedback, but with no preferred size, so
    // computeConstraints treats the size as zero.
    return prepareAddStatus(component, parent, where, null);
  }

  public String prepareMoveStatus(ModelNode component, ModelNode parent, java.awt.Point point, SelectBoxes lightBox, java.awt.Point offset)
  {

    if( component == null )
    {
      return( parent.getName());
    } else
    {
      // The target is found in the parent's coordinates, from the live bounds of its children.
      ModelNode target = findChildAt(parent, point);
      if( target == null )
      {
        // With no child under the point, the whole client area is highlighted: the container size
        // minus its insets, shifted by the left and top insets.
        Container cnt = parent.subcomponent.getAsContainer();
        Dimension szc = cnt.getSize();
        Insets insets = cnt.getInsets();
        szc.width -= insets.left + insets.right;
        szc.height -= insets.top + insets.bottom;

        java.awt.Point ploc = DesignView.componentAbsLocation(cnt);
        ploc.x += insets.left;
        ploc.y += insets.top;

        lightBox.show(0, ploc, szc, 2);
      } else if( target == component )
      {
        Dimension sz = component.getLiveComponent().getSize();
        java.awt.Point loc = DesignView.componentAbsLocation(component.getLiveComponent());
        lightBox.show(0, loc, sz, 2);
        return parent.getName() + ": " + component;
      } else
      {
        // Otherwise the part of the target that the moved component would take is highlighted.
        PaneConstraints constr = computeConstraints(component, target, point, null);

        Component tComponent = target.getLiveComponent();
        Dimension sz = tComponent.getSize();
        java.awt.Point loc = DesignView.componentAbsLocation(tComponent);
        // For a 200x100 target, Top with proportion 0.3 gives a 200x30 box at the top; Bottom
        // gives the same box moved down by 70. The compound multiply truncates back to int.
        if( constr.position.equals("Top"))
        {
          sz.height *= constr.proportion;

        } else if( constr.position.equals("Bottom"))
        {
          int w = sz.height;
          sz.height *= constr.proportion;
          loc.y += w - sz.height;

        } else if( constr.position.equals("Left"))
        {
          sz.width *= constr.proportion;
        } else if( constr.position.equals("Right"))
        {
          int w = sz.width;
          sz.width *= constr.proportion;
          loc.x += w - sz.width;
        }

        lightBox.show(0, loc, sz, 2);
        return( constr.toString());
      }
    }

    // Reached only when no child lies under the point, after the whole client area was
    // highlighted.
    return( parent.getName() + ": " + component);
  }

  public String prepareAddStatus(ModelNode component, ModelNode parent, java.awt.Point where, Dimension pp)
  {
    if( component == null )
    {
      return( parent.getName());
    } else
    {
      ModelNode target = findChildAt(parent, where);
      if( target != component )
      {
        // When no child is under the point, target is null and the text shows Root constraints.
        PaneConstraints cnstr = computeConstraints(component, target, where, pp);
        return( cnstr.toString());
      } else return( parent.getName() + ": " + component);
    }
  }

  /**
   * Returns the first ModelNode child whose bounds contain the point, with the bounds widened
   * right and down by the layout gap so the divider strip counts as part of the child before it. A
   * null point is treated as the origin. Returns null when no child matches.
   */
  ModelNode findChildAt(ModelNode cnt, java.awt.Point where)
  {
    int x,y;
    if( where == null ) where = new java.awt.Point(0,0);
    x = where.x;
    y = where.y;

    PaneLayout layout = (PaneLayout) cnt.getLiveLayout();
    int divider = layout.getGap();

    Enumeration enu = cnt.children();
    while( enu.hasMoreElements())
    {
      Object element = enu.nextElement();
      if( element instanceof ModelNode == false ) continue;
      ModelNode comp = (ModelNode) element;

      Rectangle rect = comp.getLiveComponent().getBounds();
      if(    (y >= rect.y) && (y <= rect.y + rect.height + divider)
          && (x >= rect.x) && (x <= rect.x + rect.width + divider))
      {
        return comp;
      }
    }

    return null;
  }

  /**
   * A null point yields proportion 0.5 with no split target and no side. A null target makes the
   * component the Root, splitting itself with proportion 1.
   */
  PaneConstraints computeConstraints(ModelNode component, ModelNode target, java.awt.Point where, Dimension pp)
  {

    if( where == null ) return new PaneConstraints(component.getName(), null, null, 0.5f);
    if( target == null ) return new PaneConstraints(component.getName(), component.getName(), "Root", 1f);

    Component tComponent = target.getLiveComponent();
    PaneLayout layout = (PaneLayout) ((ModelNode) target.getParent()).getLiveLayout();
    PaneConstraints constr = layout.getConstraints(tComponent);
    String targetName = target.getName();
    // Prefers the name the layout already knows the target by, since PaneLayout resolves split
    // targets by constraint name.
    if( constr != null ) targetName = constr.name;

    Rectangle rect = tComponent.getBounds();
    if( pp == null ) pp = new Dimension(0,0);

    // Fraction of the target's width or height between the point and each edge. The right and
    // bottom fractions also subtract the preferred size, so the new component's full extent is
    // taken into account.
    float fLeft = (where.x - rect.x) / (float) rect.width;
    float fTop = (where.y - rect.y) / (float) rect.height;
    float fRight = (rect.x + rect.width - where.x - pp.width) / (float) rect.width;
    float fBottom = (rect.y + rect.height - where.y - pp.height) / (float) rect.height;

    // The largest fraction picks the side nearest the point: fLeft gives Right, fTop gives Bottom,
    // fRight gives Left, and otherwise Top. For rect (0,0,200,100), point (180,50) and no size:
    // fLeft=0.9, fTop=0.5, fRight=0.1, fBottom=0.5, so the result is Right.
    String position = "Top";
    if( fLeft > fTop )
    {
      if( fLeft > fRight )
      {
        if( fLeft > fBottom ) position = "Right";
      }
      else
      {
        if( fRight > fBottom ) position = "Left";
      }

    } else
    {
      if( fTop > fRight )
      {
        if( fTop > fBottom ) position = "Bottom";
      }
      else
      {
        if( fRight > fBottom ) position = "Left";
      }
    }

    // Proportion is the share of the target given to the new component; continuing the example,
    // Right gives (200-180+0)/200 = 0.1.
    float proportion = 0.5f;
    if( position.equals("Top")) proportion = (float) (pp.height + where.y - rect.y) / rect.height;
    else if( position.equals("Bottom")) proportion = (float) (rect.height - where.y + rect.y) / rect.height;
    else if( position.equals("Right")) proportion = (float) (rect.width - where.x + rect.x) / rect.width;
    else proportion = (float) (pp.width + where.x - rect.x) / rect.width;

    // A point outside the target, or a size larger than it, pushes the value out of 0..1, so it
    // falls back to an even split.
    if( (proportion > 1f) || (proportion < 0f) ) proportion = 0.5f;
    constr = new PaneConstraints(component.getName(), targetName, position, proportion);
    return constr;
  }

  /**
   * Sorts LayoutRegion objects left to right by the x of their bounds; equal x values return 1.
   */
  public int compare(Object a, Object b)
  {
    if( ((LayoutRegion) a).bounds.x < ((LayoutRegion) b).bounds.x ) return( -1);
    return( 1);
  }

  // Returns:
  // -1 - the region stays where it is
  //  0..N - index in the list the region was moved to
  int findInsertIndex(LayoutRegion region, ArrayList list)
  {

    // pos records the last earlier zone whose original area contains the region; it stays 0 when
    // none does. For [A,B,R] where only A's original area contains R, R is moved to index 0 and 0
    // is returned.
    int pos = 0;
    int scan = 0;

    Iterator iterator = list.iterator();
    while( iterator.hasNext())
    {
      LayoutRegion zone = (LayoutRegion) iterator.next();
      if( zone == region )
      {
        // The head of the list is placed with no owner, which makes it the root split.
        if( scan == 0 )
        {
          region.placeRelativeTo(null);
          return -1;
        }
        // The list changes here, but the method returns at once, so its own iterator is not used
        // after the change.
        list.remove(scan);
        list.add(pos, region);
        return pos;
      }

      // If an earlier zone's owned area fully contains the region, the region splits that zone and
      // stays in place.
      Rectangle subResult = zone.ownedArea.union(region.bounds);
      if( subResult.equals(zone.ownedArea))
      {
        region.placeRelativeTo(zone);
        return -1;
      }

      subResult = zone.originalArea.union(region.bounds);
      if( subResult.equals(zone.originalArea))
      {
        pos = scan;
      }
      scan++;
    }
    // Also reached when the region is not in the list at all.
    return -1;
  }

  /**
   * Gives each overlapping region the right half of the zone it overlaps and shrinks that zone to
   * its left half: for zone x=10, width=101, newer becomes x=60, width=50, and the zone's width
   * becomes 50. A later overlap overwrites the result of an earlier one.
   */
  void separateOverlaps(LayoutRegion newer, ArrayList list)
  {
    Iterator iterator = list.iterator();
    while( iterator.hasNext())
    {
      LayoutRegion zone = (LayoutRegion) iterator.next();
      if( newer == zone ) continue;

      if( newer.bounds.intersects(zone.bounds))
      {
        newer.bounds.x = zone.bounds.x + zone.bounds.width / 2;
        newer.bounds.width = zone.bounds.width / 2;
        newer.bounds.y = zone.bounds.y;
        newer.bounds.height = zone.bounds.height;
        zone.bounds.width = newer.bounds.width;
      }
    }
  }

  /**
   * Converts the children of a container that has just switched to PaneLayout into a tree of
   * splits: regions built in child order, overlaps separated, regions sorted left to right and
   * reordered until stable, then every child re-added with fresh constraints.
   */
  public void prepareChangeLayout(ModelNode parent)
  {

    if( parent == null )
    {
      System.err.println("prepareChangeLayout - parent is null??");
      return;
    }

    // The generated source refers to PaneConstraints, so the package import is added first.
    parent.getModel().getComponentSource().getSourceFile().addImport("com.borland.jbcl.layout.*");

    LayoutManager lm = parent.getLiveLayout();
    if( (lm instanceof PaneLayout) == false )
    {
      System.err.println("what did you call me for? I do PaneLayouts");
      return;
    }

    try
    {
      ArrayList all = new ArrayList();
      java.util.Enumeration enu = parent.children();

      int index = 0;
      while( enu.hasMoreElements())
      {
        Object element = enu.nextElement();
        if( element instanceof ModelNode == false ) continue;

        LayoutRegion mzone = new LayoutRegion((ModelNode) element, index++);
        all.add(mzone);
        // Called after the add; the identity check inside skips the region itself.
        separateOverlaps(mzone, all);
      }
      Collections.sort(all, this);

      Container cnt = parent.subcomponent.getAsContainer();

      boolean done = false;
      // Each pass starts again from the head of the list after any region is moved, and stops
      // after a pass in which no region moves.
      while( done == false )
      {
        done = true;
        int pos = -1;

        int level = 0;
        Iterator iterator = all.iterator();
        while( iterator.hasNext())
        {
          LayoutRegion zone = (LayoutRegion) iterator.next();
          if( level++ < pos ) continue;

          if( zone == null )
          {
            System.err.println("data is null");
            continue;
          }
          if( zone.node == null )
          {
            System.err.println("data.node is null");
            continue;
          }
          // findInsertIndex may reorder all, so the loop breaks straight after a move instead of
          // using the iterator further.
          pos = findInsertIndex(zone, all);
          if( pos != -1 )
          {
            done = false;
            break;
          }
        }
      }

      int count = 0;
      Iterator iterator = all.iterator();
      while( iterator.hasNext()) changeZ(((LayoutRegion) iterator.next()).node, parent, count++);

      // Everything is removed and re-added in list order so PaneLayout rebuilds its splits in that
      // sequence.
      cnt.removeAll();
      iterator = all.iterator();
      while( iterator.hasNext())
      {
        LayoutRegion zone = (LayoutRegion) iterator.next();
        if( zone == null ) continue;
        if( zone.node == null )
        {
          System.err.println("data.node is null");
          continue;
        }

        // The split target is the owner region's node, the side and the proportion stored on each
        // region.
        PaneConstraints constr = new PaneConstraints(zone.node.getName(), zone.owner.node.getName(), zone.position, zone.proportion);
        NodeAddCall nc = (NodeAddCall) zone.node.getConstraints();
        nc.setValue(constr, false);
        cnt.add(zone.component, constr);
        count++;
      }

      ((PaneLayout) lm).layoutContainer(cnt);
    } catch( Exception ex ){ ex.printStackTrace(); }
  }

  public void prepareAddComponent(ModelNode component, java.awt.Point where, Dimension pp)
  {
    Component aComp = component.getLiveComponent();
    component.getModel().getComponentSource().getSourceFile().addImport("com.borland.jbcl.layout.*");

    // With no size given, the component's preferred size is used, so the computed proportion
    // leaves room for it.
    if( pp == null )
    {
      pp = aComp.getPreferredSize();
    }
    ModelNode parent = (ModelNode) component.getParent();
    ModelNode target = findChildAt(parent, where);

    PaneConstraints constr = computeConstraints(component, target, where, pp);

    NodeAddCall nc = (NodeAddCall) component.getConstraints();
    // Only the add call is set here; the live layout receives the constraints when the component
    // is added.
    nc.setValue(constr, false);
  }

  /**
   * Here component is the container, not the removed child. The remaining children get their live
   * constraints copied into their add calls, and each add call is chained after the previous one
   * in the layout's add order; the first one gets a null position.
   */
  public void cleanupRemovedComponent(ModelNode component)
  {
    Hashtable nameToNode = new Hashtable();
    Hashtable nameToSplit = new Hashtable();

    if( component == null ) return;

    LayoutManager lm = component.getLiveLayout();
    Container cnt = component.subcomponent.getAsContainer();

    if( (lm instanceof PaneLayout) == false ) return;

    collectConstraints(component, (PaneLayout) lm, nameToNode, nameToSplit);

    PaneLayout layout = (PaneLayout) lm;
    String orders[] = layout.getAddOrder(cnt);
    NodeAddCall addCall = null;

    for( int inx = 0; inx < orders.length; inx++ )
      {
      // Entries with no name, or no matching child node, are skipped without breaking the chain.
      if( orders[inx] == null ) continue;

      ModelNode node = (ModelNode) nameToNode.get(orders[inx]);
      if( node == null ) continue;

      NodeAddCall newCall = (NodeAddCall) node.getConstraints();
      newCall.setPosition(addCall, false);
      addCall = newCall;
    }

  }

  /**
   * Copies each child's live PaneConstraints into its add call. The name maps are filled only when
   * nameToNode is non-null, and nameToSplit must then be non-null too. Children without live
   * constraints are left unchanged.
   */
  void collectConstraints(ModelNode parent, PaneLayout layout, Hashtable nameToNode, Hashtable nameToSplit)
  {
    Enumeration enu = parent.children();
    while( enu.hasMoreElements())
    {
      Object element = enu.nextElement();
      if( element instanceof ModelNode == false ) continue;

      ModelNode child = (ModelNode) element;
      Component aComp = child.getLiveComponent();
      PaneConstraints constr = layout.getConstraints(aComp);

      if( constr != null )
      {
        if( nameToNode != null)
        {
          nameToNode.put(constr.name, child);
          nameToSplit.put(constr.name, constr.splitComponentName);
        }
        NodeAddCall node = (NodeAddCall) child.getConstraints();
        node.setValue(constr, false);
      }
    }
  }

  /**
   * oldParentOrigin serves as the drop point. Dropping onto the component itself changes nothing;
   * otherwise the source add call, or the live layout, gets the newly computed constraints.
   */
  public void prepareMoveComponent(ModelNode component, java.awt.Point oldParentOrigin, java.awt.Point newParentOrigin)
  {
    ModelNode parent = (ModelNode) component.getParent();
    Component aComp = component.getLiveComponent();
    PaneConstraints constr = null;

    if( parent == null ) return;
    LayoutManager lm = parent.getLiveLayout();

    if( lm instanceof PaneLayout )
    {
      constr = ((PaneLayout) lm).getConstraints(aComp);

      ModelNode target = findChildAt(parent, oldParentOrigin);
      if( component == target ) return;
      PaneConstraints newConstr = computeConstraints(component, target, oldParentOrigin, null);

      // With no live constraints, only the source add call is updated.
      if( constr == null )
      {
        ((PaneLayout) lm).removeLayoutComponent(null);
        NodeAddCall nac = (NodeAddCall) component.getConstraints();
        nac.setValue(newConstr, false);
      } else
      {
        ((PaneLayout) lm).removeLayoutComponent(aComp);
        ((PaneLayout) lm).removeLayoutComponent(null);
        ((PaneLayout) lm).addLayoutComponent(aComp, newConstr);
      }
    }

    // Explicit bounds are dropped because PaneLayout decides placement, then the component is
    // invalidated so it gets laid out again.
    removeBoundsSetting(component);
    aComp.invalidate();
  }

  /**
   * The nib's centre is turned into parent coordinates. If it lies on a divider, the divider is
   * dragged to the last pointer position that resizeAction recorded, so resizeAction must have run
   * first. The container is then laid out and the resulting constraints are copied back into the
   * source.
   */
  public void prepareResizeComponent(ModelNode component, SelectNib nib)
  {
    ModelNode parent = (ModelNode) component.getParent();

    java.awt.Point where = nib.getLocation();
    Dimension ds = nib.getSize();
    where.x += ds.width / 2;
    where.y += ds.height / 2;

    where.x -= nib.parentLocation.x;
    where.y -= nib.parentLocation.y;

    if( parent == null ) return;

    LayoutManager lm = parent.getLiveLayout();
    if( (lm instanceof PaneLayout) == false ) return;

    // The divider hit test also takes coordinates relative to the parent.
    java.awt.Rectangle rect = ((PaneLayout) lm).getDividerRect(where.x, where.y);
    if( rect != null )
    {
      ((PaneLayout) lm).dragDivider(lastX - nib.parentLocation.x, lastY - nib.parentLocation.y);
    }
    ((PaneLayout) lm).layoutContainer((Container) parent.getLiveComponent());
    // Null maps make collectConstraints only rewrite the add calls.
    collectConstraints(parent, (PaneLayout) lm, null, null);
  }

  public void prepareSelectComponent(ModelNode component, DesignView view)
  {

    view.getTempComponent().hideAll();

    Component aComponent = component.getLiveComponent();
    if( aComponent == null ) return;
    java.awt.Point loc = DesignView.componentAbsLocation(aComponent);

    ModelNode parent = (ModelNode) component.getParent();
    PaneConstraints constr = null;

    if( parent == null ) return;
    LayoutManager lm = parent.getLiveLayout();
    if( (lm instanceof PaneLayout) == false ) return;
    java.awt.Point parentLoc = DesignView.componentAbsLocation(parent.subcomponent.getAsContainer());

    // Add handles. Structure:
    //   0 - left, top
    //   1 - right, top
    //   2 - left, bottom
    //   3 - right, bottom
    // and top, left, right, bottom (4..7) for dividers

    // Coordinates of handles
    int zeroShift = 0;
    // Containers get one more nib, at index -1, placed at the centre by the default case.
    if( component.isContainer()) zeroShift = -1;

    MoveElement working[] = new MoveElement[8-zeroShift];

    int lf = 0, tp = 0, rt = 0, bt = 0, center_x = 0, center_y = 0;
    lf = loc.x;
    tp = loc.y;
    Dimension ds = aComponent.getSize();
    rt = loc.x + ds.width;
    bt = loc.y + ds.height;
    center_x = (lf + rt) / 2;
    center_y = (tp + bt) / 2;

    // cnt counts nibs actually placed, because edges without a divider are skipped.
    SelectNib nibs[] = view.assureNibs(8-zeroShift);
    int cnt = 0;
    for( int inx = zeroShift; inx < 8; inx++)
    {

      int norm_x, norm_y;
      switch( inx )
      {
        case 0:
          norm_x = lf;
          norm_y = tp;
          break;

        case 1:
          norm_x = rt - 1;
          norm_y = tp;
          break;

        case 2:
          norm_x = lf;
          norm_y = bt - 1;
          break;

        case 3:
          norm_x = rt - 1;
          norm_y = bt - 1;
          break;

        case 4:
          norm_x = center_x;
          norm_y = tp;
          break;

        case 5:
          norm_x = lf;
          norm_y = center_y;
          break;

        case 6:
          norm_x = rt;
          norm_y = center_y;
          break;

        case 7:
          norm_x = center_x;
          norm_y = bt;
          break;

        default:
          norm_x = center_x;
          norm_y = center_y;
      }
      if( inx > 3 )
      {
        // An edge midpoint with no divider gets no nib. Otherwise the nib covers the divider's
        // bounds, read right after the hit test and converted back to absolute coordinates.
        if( ((PaneLayout) lm).getDividerRect(norm_x - parentLoc.x, norm_y - parentLoc.y) == null ) continue;
        java.awt.Rectangle rect = ((PaneLayout) lm).getDividerBounds();
        loc = new java.awt.Point(rect.x + parentLoc.x, rect.y + parentLoc.y);
        Dimension rs = new Dimension(rect.width, rect.height);
        ds = rs;
      }

      SelectNib nib = nibs[cnt];
      nib.setRectangleLocation(loc);
      nib.setRectangleDimension(ds);

      // The container's extra centre nib gets type 8, so the type > 3 checks below also treat it
      // as active.
      if( inx == -1 )
        nib.type = 8;
      else
        nib.type = inx;

      Dimension cs = nib.getSize();
      // The target point centres the nib on the chosen point; all nibs are moved together by the
      // batch move.
      working[cnt] = new MoveElement(nib, new java.awt.Point(norm_x - cs.width / 2, norm_y - cs.height / 2), true);
      cnt++;
      // Corner nibs are greyed out and not selectable; only divider nibs and the container centre
      // nib can be dragged.
      nib.setBackground(nib.type > 3 ? SelectNib.COLOR_DEFAULT : SelectNib.COLOR_DISABLED);
      nib.target = component;
      nib.setSelectable(nib.type > 3);
      nib.setLayoutAssistant(this);
      nib.parentLocation = parentLoc;
      // Resetting use makes resizeAction show the outline again on the first drag step.
      nib.use = 0;
    }

    new JavaBatchMove().batchMove(working, true);
    // Leftover nibs from earlier selections are hidden and marked unused with type -1.
    for( int rest = cnt; rest < nibs.length; rest++ )
    {
      nibs[rest].type = -1;
      nibs[rest].setVisible(false);
    }
  }

  /**
   * Last pointer position seen during a divider drag, in absolute view coordinates;
   * prepareResizeComponent reads it.
   */
  int lastY, lastX;

  /**
   * Draws the outline once, then a 2-pixel guide line at the pointer, and returns the pointer's
   * fraction across the nib's rectangle. It also pins the passed point onto the rectangle's edge.
   */
  public String resizeAction(java.awt.Point point, DesignView dView, SelectNib nib)
  {
    java.awt.Point off = nib.getRectangleLocation();
    Dimension size = nib.getRectangleDimension();
    float proportion = 0.0f;
    Dimension d;

    if( nib.use == 0 )
    {
      dView.getTempComponent().show(0, off, size, 2);
      nib.use = 1;
    }

    lastX = point.x;
    lastY = point.y;

    // Types 5 and 6 are the left and right midpoint dividers, which move horizontally, so x is
    // measured; the other types measure y.
    if( (nib.type == 5) || (nib.type == 6) )
    {
      d = new Dimension(2, size.height);
      point.y = off.y;

      if( point.x < off.x ) proportion = 0.0f;
      else if( point.x > off.x + size.width ) proportion = 1.0f;
      else
      {
        // With off.x=100 and width 200, a pointer at x=150 gives 0.25; outside the rectangle the
        // value clamps to 0 or 1 and no guide line is shown.
        proportion = (float) (point.x - off.x) / (float) size.width;
        dView.getTempComponent().show(1, point, d, 2);
      }

    } else
    {
      d = new Dimension(size.width, 2);
      point.x = off.x;

      if( point.y < off.y ) proportion = 0.0f;
      else if( point.y > off.y + size.height ) proportion = 1.0f;
      else
      {
        proportion = (float) (point.y - off.y) / (float) size.height;
        dView.getTempComponent().show(1, point, d, 2);
      }
    }

    return( " " + proportion);
  }

  void setConstraintsValue(ModelNode component, PaneConstraints pc)
  {
    try
    {
      // Any exception from setValue is swallowed, leaving the node's old value in place.
      component.getConstraints().setValue(pc);
    } catch( Exception ex ){}
  }

  PaneConstraints constraintsOf(ModelNode node)
  {
    // The node's constraints value must be a PaneConstraints or null, or the cast fails.
    return (PaneConstraints) node.getConstraints().getValue();
  }

}
