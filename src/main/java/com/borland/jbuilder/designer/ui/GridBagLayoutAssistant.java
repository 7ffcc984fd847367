/*
 * Supports visual editing of containers that use GridBagLayout in the designer. It turns drops,
 * drags and nib resizes into GridBagConstraints changes, builds status text while those gestures
 * run, and paints the cell grid over the container. Each edit reads a child's constraints with
 * getGridConstraints and changes them. It then writes one clone to the child's NodeAddCall and
 * another to the live GridBagLayout, so the source model and the live layout stay in step. The
 * static context-menu actions reach an assistant through a ContextActionAdapter. The constraints
 * dialog sends apply and ok back into actionPerformed. prepareSelectComponent must run first
 * because it sets designView, and editConstraints must run before actionPerformed because it sets
 * customEditor and editParent.
 */
package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.designer.ButtonDescriptor;
import com.borland.jbuilder.designer.ButtonDialog;
import com.borland.jbuilder.designer.ui.opt.JavaBatchMove;
import com.borland.jbuilder.designer.ui.opt.MoveElement;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.ZipHelpTopic;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

/**
 * Also serves as a Comparator over GridItem bounds and as the listener for the constraints
 * dialog's buttons.
 */
public class GridBagLayoutAssistant extends BasicLayoutAssistant implements java.awt.event.ActionListener, java.util.Comparator
{
  /**
   * Class object registered by initOpenTool; it is filled on first use and kept for later calls.
   */
  static Class assistantClass;

  // placement modes reported by computeDropCell for each axis
  static int MODE_OCCUPIED, MODE_EDGE, MODE_NONE;
  /**
   * Component of the shared property editor that is shown in the constraints dialog; set by
   * editConstraints and read by actionPerformed to fetch the edited values.
   */
  GridBagConstraintsCustomEditor customEditor;
  transient java.util.ArrayList gridItems;
  /**
   * Container whose children the constraints dialog edits; only selected nodes that are direct
   * children of this node are changed on apply.
   */
  ModelNode editParent;
  /**
   * View passed to the most recent prepareSelectComponent; it stays null until then, which
   * refreshGrid and layoutChanged check for.
   */
  DesignView designView = null;
  /**
   * Shared by every instance and toggled by ACTION_ShowGrid; when false, drawGridLines returns at
   * once and refreshGrid hides all boxes.
   */
  static boolean showGrid = true;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can sit
   * inside the expression in initOpenTool.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Orders GridItems by the left edge of their bounds when the static GridItem.xCalc flag is set,
   * and by the top edge otherwise, so the axis depends on which pass prepareChangeLayout is
   * running; objects that are not GridItems compare as 0.
   */
  public int compare(Object o1, Object o2)
  {
    if(o1 instanceof GridItem)
    {
      if(GridItem.xCalc)
      {
        if(((GridItem)o1).bounds.x < ((GridItem)o2).bounds.x)
          return -1;
        else
          return 1;
      }
      else
      {
        if(((GridItem)o1).bounds.y < ((GridItem)o2).bounds.y)
          return -1;
        else
          return 1;
      }
    }
    return 0;
  }

  /**
   * Handles the dialog buttons: help opens the help page, while apply and ok copy every field the
   * user set onto each selected child of editParent.
   */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getActionCommand() == "help")
    {
      ZipHelpTopic helpTopic = new ZipHelpTopic(com.borland.jbuilder.JBuilderHelp.BOOK_UserGuide, "ui/propeditors/com.borland.jbuilder.designer.ui.GridBagConstraintsEditor.html");
      // The event source is the dialog, which becomes the owner of the help window.
      helpTopic.show((javax.swing.JDialog)e.getSource());
    }
    else if(e.getActionCommand() == "apply" || e.getActionCommand() == "ok")
    {
      boolean changed = false;
      // Uses the view's selection at the moment the button is pressed, not the set of nodes the
      // editor was loaded from.
      TreePath[] selection = designView.viewer.getSelection().getSelectionPaths();
      ModelNode lastSetModelNode = null;
      // Nothing is written unless the editor reports an edit.
      if(customEditor.isDirty())
      {
        // editConstraints stored -1000 in each field where the selected nodes disagreed; a field
        // still at -1000 is skipped below, so each node keeps its own value unless the user
        // entered a new one.
        GridBagConstraints changes = customEditor.getValue();
        for(int i=0;i<selection.length;i++)
        {
          CmtModelNode mnode = ((CmtModelNode)selection[i].getLastPathComponent());
          // Nodes outside editParent's direct children are ignored even when selected.
          if(mnode instanceof ModelNode
            && mnode.getParent() == editParent)
          {

            lastSetModelNode = (ModelNode)mnode;
            // Reset for each node so that only nodes whose fields actually differ get written and
            // committed.
            changed = false;
            // con is whatever getGridConstraints returns for the node; the checks below change its
            // fields in place.
            GridBagConstraints con = getGridConstraints((ModelNode)mnode);
            // Example: nodes with gridx 0 and 2 load as -1000; if the user leaves the field alone,
            // both keep 0 and 2, and if the user types 1, both get 1.
            if(changes.gridx != con.gridx && changes.gridx != -1000)
            {
              changed = true;
              con.gridx = changes.gridx;
            }
            if(changes.gridy != con.gridy && changes.gridy != -1000)
            {
              changed = true;
              con.gridy = changes.gridy;
            }
            if(changes.ipadx != con.ipadx && changes.ipadx != -1000)
            {
              changed = true;
              con.ipadx = changes.ipadx;
            }
            if(changes.ipady != con.ipady && changes.ipady != -1000)
            {
              changed = true;
              con.ipady = changes.ipady;
            }
            if(changes.weightx != con.weightx && changes.weightx != -1000)
            {
              changed = true;
              con.weightx = changes.weightx;
            }
            if(changes.weighty != con.weighty && changes.weighty != -1000)
            {
              changed = true;
              con.weighty = changes.weighty;
            }
            if(changes.fill != con.fill && changes.fill != -1000)
            {
              changed = true;
              con.fill = changes.fill;
            }
            if(changes.anchor != con.anchor && changes.anchor != -1000)
            {
              changed = true;
              con.anchor = changes.anchor;
            }
            if(changes.gridwidth != con.gridwidth && changes.gridwidth != -1000)
            {
              changed = true;
              con.gridwidth = changes.gridwidth;
            }
            if(changes.gridheight != con.gridheight && changes.gridheight != -1000)
            {
              changed = true;
              con.gridheight = changes.gridheight;
            }
            if(changes.insets.top != con.insets.top && changes.insets.top != -1000)
            {
              changed = true;
              con.insets.top = changes.insets.top;
            }
            if(changes.insets.bottom != con.insets.bottom && changes.insets.bottom != -1000)
            {
              changed = true;
              con.insets.bottom = changes.insets.bottom;
            }
            if(changes.insets.left != con.insets.left && changes.insets.left != -1000)
            {
              changed = true;
              con.insets.left = changes.insets.left;
            }
            if(changes.insets.right != con.insets.right && changes.insets.right != -1000)
            {
              changed = true;
              con.insets.right = changes.insets.right;
            }
            // The model and the live layout each get their own clone so they never share one
            // mutable object; the viewer commits once per changed node.
            if(changed)
            {
              ((NodeAddCall)lastSetModelNode.getConstraints()).setValue(con.clone(), false);
              ((GridBagLayout)editParent.getLiveLayout()).setConstraints(lastSetModelNode.getLiveComponent(), (GridBagConstraints) con.clone());
              designView.viewer.commit();
            }
          }
        }

        // Non-null when at least one eligible node was visited, even if none changed; the parent
        // is then revalidated and the grid redrawn from the new layout.
        if(lastSetModelNode != null)
        {
          ((ModelNode)lastSetModelNode.getParent()).getLiveComponent().validate();
          refreshGrid((GridBagLayout)editParent.getLiveLayout(), editParent);
          // Apply keeps the dialog open, so the merged values are reloaded from the updated nodes;
          // ok leaves the editor as it is.
          if(e.getActionCommand() == "apply")
            editConstraints(selection, editParent);
        }
      }
    }
  }

  /**
   * Tests whether the half-open spans [start, start+len) share a cell. Example: (2,3,4,1) gives
   * 2<=4<5, so true; (0,2,2,1) gives false, because adjacent spans that only touch do not overlap.
   */
  boolean rangesOverlap(int start1, int len1, int start2, int len2)
  {
    if(start1 <= start2 && start2 < start1 + len1)
      return true;
    else if(start2 <= start1 && start1 < start2 + len2)
      return true;
    else if(start2 < start1 + len1 && start1 + len1 <= start2 + len2)
      return true;
    return false;
  }

  /**
   * Works out where a drop at pixel point from lands and returns {row, column, row mode, column
   * mode, gridheight, gridwidth}. A mode is MODE_EDGE when a new row or column should be inserted,
   * MODE_OCCUPIED when the point is in another component's cell but outside its pixels, and
   * MODE_NONE otherwise. When intoSize is given, its width and height are reduced in place, so the
   * caller's Dimension is changed.
   */
  int[] computeDropCell(ModelNode child, ModelNode parent, Point from, Dimension intoSize)
  {
    int r=0, c=0, gw=0, gh=0;
    int overY = MODE_NONE;
    int overX = MODE_NONE;

    java.awt.LayoutManager childLayout = parent.getLiveLayout();
    // A null point is treated as the container's top-left corner.
    if(from == null)
      from = new Point(0,0);

    Point origin = ((GridBagLayout)childLayout).getLayoutOrigin();
    // GridBagLayout.location maps the pixel point to cell indices using the layout's last computed
    // grid.
    Point where = ((GridBagLayout)childLayout).location(from.x, from.y);

    // dims[0] holds the column widths and dims[1] the row heights from the last layout.
    int dims[][] = ((GridBagLayout)childLayout).getLayoutDimensions();

    gh=gw=1;
    // Counts how many columns and rows the dropped size covers, starting at the target cell.
    // Example: column widths [50,40,30,60], where.x 1 and width 100 give 60 left after column 1
    // (gw 2), then 30 after column 2 (gw 3), then -30, which stops the count at 3.
    if(intoSize != null)
    {
      for(int x=where.x; x < dims[0].length; x++)
      {
        intoSize.width -= dims[0][x];
        if(intoSize.width <= 0)
          break;
        gw++;
      }
      for(int y1=where.y; y1 < dims[1].length; y1++)
      {
        intoSize.height -= dims[1][y1];
        if(intoSize.height <= 0)
          break;
        gh++;
      }
    }

    // A point left of or above the grid origin inserts a new first column or row with a span of 1.
    if(from.x < origin.x)
    {
      overX = MODE_EDGE;
      gw = 1;
    }
    if(from.y < origin.y)
    {
      overY = MODE_EDGE;
      gh = 1;
    }
    // The children are scanned only when neither axis is already an edge insert.
    if(overX != MODE_EDGE && overY != MODE_EDGE)
    {
      for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
      {
        Object f = e.nextElement();
        if(f instanceof ModelNode)
        {
          ModelNode node = (ModelNode)f;
          GridBagConstraints con = getGridConstraints(node);
          // Matches a child whose origin is the cell, or whose span covers the cell.
          if((con.gridx == where.x && con.gridy == where.y)
          || (con.gridx <= where.x && where.x < con.gridx+con.gridwidth
              && con.gridy <= where.y && where.y < con.gridy+con.gridheight))
          {
            Rectangle rect = node.getLiveComponent().getBounds();
            if(child != node)
            {
              // The point is inside that child's cell but outside its pixel bounds, so the axis is
              // marked occupied.
              if(from.x < rect.x || from.x > rect.x+rect.width)
                overX = MODE_OCCUPIED;
              if(from.y < rect.y || from.y > rect.y+rect.height)
                overY = MODE_OCCUPIED;
              // The point is inside the child's pixels, so the axis with the larger distance from
              // the centre, relative to the child's size, becomes an edge insert. The test
              // awx*height > awy*width compares awx/width with awy/height without division.
              if(overY != MODE_OCCUPIED && overX != MODE_OCCUPIED)
              {
                int x = rect.x + rect.width/2;
                int awx = (from.x > x) ? from.x - x : x - from.x;
                int y = rect.y + rect.height/2;
                int awy = (from.y > y) ? from.y - y : y - from.y;
                // Example: a rect at (0,0) of 100x20 has its centre at (50,10); the point (90,12)
                // gives awx 40 and awy 2, and 800 > 200, so a column is inserted after the child's
                // span.
                if(awx*rect.height > awy*rect.width)
                {
                  overX = MODE_EDGE;
                  if(from.x > x)
                    where.x += con.gridwidth;
                }
                else
                {
                  overY = MODE_EDGE;
                  if(from.y > y)
                    where.y += con.gridheight;
                }
              }
              // Any insert or occupied mode on an axis forces a span of 1 on that axis.
              if(overX != MODE_NONE)
                gw = 1;
              if(overY != MODE_NONE)
                gh = 1;
              // Only the first covering sibling is considered.
              break;
            }
            else
            {
              // When the dragged child itself sits at this cell, its current span is kept, so
              // dropping it in place does not resize it.
              if(con.gridx == where.x && con.gridy == where.y)
              {
                gh = con.gridheight;
                gw = con.gridwidth;
                break;
              }
            }
          }
          else
          {
            if(child != node)
            {
              // Trims the new span so it stops just before a sibling that lies further right or
              // below. Example: where.y 0 with gh 3 and a sibling at gridy 2 gives gh 2.
              if(rangesOverlap(where.x, gw, con.gridx, con.gridwidth)
              && rangesOverlap(where.y, gh, con.gridy, con.gridheight))
              {
                if(where.y< con.gridy && con.gridy < where.y + gh)
                  gh = con.gridy - where.y;
                if(where.x < con.gridx && con.gridx < where.x + gw)
                  gw = con.gridx - where.x;
              }
            }
          }
        }
      }
    }
    return new int[]{where.y, where.x, overY, overX, gh, gw};
  }

  /**
   * Gives the pixel position for the move preview. If the point lies in a cell that another
   * component occupies, it returns a position just beside that component, on the side chosen by
   * the same aspect test as computeDropCell. If no other component occupies the cell, it returns a
   * copy of from unchanged.
   */
  Point snapToNeighbor(ModelNode child, ModelNode parent, Point from, Dimension intoSize)
  {
    java.awt.LayoutManager childLayout = parent.getLiveLayout();
    Point where = new Point(from.x, from.y);
    Point cell = ((GridBagLayout)childLayout).location(from.x, from.y);
    for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
    {
      Object f = e.nextElement();
      if(!(f instanceof ModelNode))
        continue;
      ModelNode node = (ModelNode)f;
      GridBagConstraints con = getGridConstraints(node);
      if((con.gridx == cell.x && con.gridy == cell.y)
      || (con.gridx <= cell.x && cell.x < con.gridx+con.gridwidth
          && con.gridy <= cell.y && cell.y < con.gridy+con.gridheight))
      {
        Rectangle rect = node.getLiveComponent().getBounds();
        if(child != node)
        {
          int x = rect.x + rect.width/2;
          int awx = (from.x > x) ? from.x - x : x - from.x;
          int y = rect.y + rect.height/2;
          int awy = (from.y > y) ? from.y - y : y - from.y;
          // Example: a neighbour at (0,0) of 100x20 and a dragged width of 30; the point (90,12)
          // snaps x to 100, and the point (10,12) gives awx 40 on the left side, so x becomes -30.
          if(awx*rect.height > awy*rect.width)
          {
            if(from.x > x)
              where.x = rect.x + rect.width;
            else
              where.x = rect.x - intoSize.width;
          }
          else
          {
            if(from.y > y)
              where.y = rect.y + rect.height;
            else
              where.y = rect.y - intoSize.height;
          }
          // Only the first other occupant is used.
          break;
        }
      }
    }
    return where;
  }

  /**
   * Adds offset into where in place, then reports the cell under it: for no child, the parent's
   * name with that cell; otherwise the child's name, the cell, its insets in top, left, bottom,
   * right order, and its ipadx and ipady.
   */
  public String prepareMouseMoveStatus(ModelNode child, ModelNode parent, Point where, SelectBoxes tempComponent, Point offset)
  {
    java.awt.LayoutManager childLayout = parent.getLiveLayout();
    where.x += offset.x;
    where.y += offset.y;
    Point what = ((GridBagLayout)childLayout).location(where.x, where.y);
    if(child == null)
      return parent.toString()+"  ("+what.x+", "+what.y+")";
    GridBagConstraints con = getGridConstraints(child);
    return child+": ("+what.x+", "+what.y+") Insets("+con.insets.top+","+con.insets.left+","+con.insets.bottom+","+con.insets.right+") "+(UiStrings.getString(82))+"("+con.ipadx+","+con.ipady+")";
  }

  /**
   * Reports the cell under where in the parent's grid and how far dimen exceeds the preferred
   * size; preferred 80x20 with dimen 100x25 shows (20, 5). Returns an empty string for a null
   * node.
   */
  public String prepareResizeStatus(ModelNode n, Point where, Dimension dimen)
  {
    if(n != null)
    {
      Point what = ((GridBagLayout)((ModelNode)n.getParent()).getLiveLayout()).location(where.x, where.y);
      Dimension current = n.getLiveComponent().getPreferredSize();
      return n.toString()+"  ("+what.x+", "+what.y+") "+(UiStrings.getString(82))+"("+(dimen.width - current.width)+", "+(dimen.height - current.height)+")";
    }
    return "";
  }

  /**
   * Called while a nib is dragged: it adjusts the nib rectangle for the pointer and shows it as
   * the preview box in slot 0. For an inset nib, the drag sets that inset on the constraints
   * object from getGridConstraints, and the text shows the insets. For any other nib, it reports
   * the size change through prepareResizeStatus.
   */
  public String resizeAction(Point where, DesignView dv, SelectNib nib)
  {
    Point p = nib.getRectangleLocation();
    Dimension d = nib.getRectangleDimension();
    DesignView.adjustPositionForNib(p, d, where, nib.type);

    dv.getTempComponent().show(0, p, d, 2);
    ModelNode myModelNode = null;
    if(nib.target != null && nib.target instanceof ModelNode)
      myModelNode = (ModelNode)nib.target;

    if(myModelNode != null && nib.use != 0)
    {
      GridBagConstraints con = getGridConstraints(myModelNode);
      // use selects the inset: 1 sets top, 2 bottom, 3 left, and any other non-zero value right.
      // Math.abs is applied because dragging past the anchor edge can make the rectangle's size
      // negative.
      if(nib.use == 1)
        con.insets.top = Math.abs(nib.rectangleDimension.height);
      else if(nib.use == 2)
        con.insets.bottom = Math.abs(nib.rectangleDimension.height);
      else if(nib.use == 3)
        con.insets.left = Math.abs(nib.rectangleDimension.width);
      else
        con.insets.right = Math.abs(nib.rectangleDimension.width);
      return myModelNode+": Insets("+con.insets.top+","+con.insets.left+","+con.insets.bottom+","+con.insets.right+") ";
    }

    // Converts the absolute rectangle origin to coordinates relative to the parent before looking
    // up its cell.
    Point pp = new Point(p.x - nib.parentLocation.x, p.y - nib.parentLocation.y);
    Dimension dd = new Dimension(d);
    return prepareResizeStatus(myModelNode, pp, dd);
  }

  /**
   * Builds the drop text from computeDropCell: column (index 1), then row (index 0), plus an extra
   * phrase for each axis whose mode is not MODE_NONE, which is 0. intoSize is reduced in place by
   * computeDropCell.
   */
  public String prepareAddStatus(ModelNode child, ModelNode parent, Point where, Dimension intoSize)
  {
    int increments[] = computeDropCell(child, parent, where, intoSize);
    String message = parent+UiStrings.getString(25)+increments[1]+UiStrings.getString(88)+increments[0];
    if(increments[3] != 0)
      message += UiStrings.getString(75);
    if(increments[2] != 0)
      message += UiStrings.getString(76);
    return message;
  }

  /**
   * Clears both weights. Like the other per-node helpers below, it returns true only when
   * something changed, so the menu actions can skip the refresh and commit, and it writes separate
   * clones to the model and to the live layout.
   */
  protected boolean removeWeight(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.weightx != 0 || con.weighty != 0)
    {
      con.weightx = con.weighty = 0;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Merges the constraints of the selected direct children of parent into one object. A field on
   * which the nodes disagree becomes -1000. The merged object is loaded into the shared editor,
   * and the constraints dialog is then either reused or rebuilt.
   */
  public void editConstraints(TreePath[] paths, ModelNode parent)
  {
    GridBagConstraints single = null;
    // Remembered so that actionPerformed applies changes only to children of this same parent.
    editParent = parent;
    java.awt.Component liveParent = null;
    for(int i=0; i < paths.length; i++)
    {
      CmtModelNode mnode = ((CmtModelNode)paths[i].getLastPathComponent());
      if(mnode instanceof ModelNode && mnode.getParent() == parent)
      {
        if(single == null)
        {
          // The first node is cloned so that the merge never changes its stored constraints.
          single = (GridBagConstraints)getGridConstraints((ModelNode)mnode).clone();
          liveParent = ((ModelNode)mnode).getLiveComponent();
          while(!(liveParent instanceof java.awt.Frame) && liveParent != null)
            liveParent = liveParent.getParent();
        }
        else
        {
           // Example merge: fill NONE on one node and BOTH on another makes single.fill -1000,
           // while insets.top of 5 on both stays 5.
           GridBagConstraints multi = getGridConstraints((ModelNode)mnode);
           if(single.gridx != multi.gridx)
             single.gridx = -1000;
           if(single.gridy != multi.gridy)
             single.gridy = -1000;
           if(single.ipadx != multi.ipadx)
             single.ipadx = -1000;
           if(single.ipady != multi.ipady)
             single.ipady = -1000;
           if(single.weightx != multi.weightx)
             single.weightx = -1000;
           if(single.weighty != multi.weighty)
             single.weighty = -1000;
           if(single.fill != multi.fill)
             single.fill = -1000;
           if(single.anchor != multi.anchor)
             single.anchor = -1000;
           if(single.gridwidth != multi.gridwidth)
             single.gridwidth = -1000;
           if(single.gridheight != multi.gridheight)
             single.gridheight = -1000;
           if(single.insets.top != multi.insets.top)
             single.insets.top = -1000;
           if(single.insets.bottom != multi.insets.bottom)
             single.insets.bottom = -1000;
           if(single.insets.left != multi.insets.left)
             single.insets.left = -1000;
           if(single.insets.right != multi.insets.right)
             single.insets.right = -1000;
        }
      }
    }

    PropertyEditor pe = getPropertyEditor();
    pe.setValue(single);

    java.awt.Component[] comps;
    java.awt.Point point = null;

    // The property editor is a single shared instance, so its custom editor may already be the
    // component inside the open dialog.
    customEditor = (GridBagConstraintsCustomEditor)pe.getCustomEditor();
    // If the open dialog already holds this editor, the listener is re-added and the window kept.
    // Otherwise the old dialog's position is saved and the dialog is disposed, so the new one
    // opens in the same place.
    if(DesignView.isConstraintEditorShowing())
    {
      comps = DesignView.constraintDialog.getContentPane().getComponents();
      for(int c=0; c < comps.length; c++)
        if(comps[c] == customEditor)
        {
          // Pairs with constraintEditorSelectionChanging, which removes this listener before the
          // selection moves.
          DesignView.constraintDialog.addActionListener(this);
          return;
        }
      point = DesignView.constraintDialog.getLocation();
      DesignView.constraintDialog.dispose();
    }

    ButtonDialog myDialog = new ButtonDialog(com.borland.primetime.ide.Browser.getActiveBrowser(), customEditor.toString(), false, customEditor, null, new ButtonDescriptor[0]);
    DesignView.constraintDialog = myDialog;
    DesignView.constraintDialog.setButtonSet(105);
    DesignView.constraintDialog.addActionListener(this);
    DesignView.constraintDialog.setCentered(false);
    DesignView.constraintDialog.pack();
    // On first open, the dialog goes against the right edge of the screen, centred vertically; a
    // 1280x1024 screen and a 300x400 dialog give (980, 312).
    if(point == null)
    {
      Dimension scrDim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
      Dimension prefDim = myDialog.getPreferredSize();
      DesignView.constraintDialog.setLocation(scrDim.width - prefDim.width, (scrDim.height - prefDim.height)/2);
    }
    else
      DesignView.constraintDialog.setLocation(point);
    DesignView.constraintDialog.setVisible(true);
    DesignView.constraintDialog.toFront();
  }

  /**
   * Detaches this assistant from the dialog, so button presses stop reaching it until
   * editConstraints registers it again.
   */
  public void constraintEditorSelectionChanging(ModelNode newSelectionMNode)
  {
    DesignView.constraintDialog.removeActionListener(this);
  }

  /**
   * Zeroes both internal paddings and returns false when they are already zero.
   */
  protected boolean removeIpad(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.ipadx != 0 || con.ipady != 0)
    {
      con.ipadx = con.ipady = 0;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Adds vertical fill and keeps any horizontal fill: HORIZONTAL becomes BOTH, NONE becomes
   * VERTICAL, and VERTICAL or BOTH return false.
   */
  protected boolean fillVertical(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.fill != GridBagConstraints.BOTH && con.fill != GridBagConstraints.VERTICAL)
    {
      if(con.fill == GridBagConstraints.HORIZONTAL)
        con.fill = GridBagConstraints.BOTH;
      else
        con.fill = GridBagConstraints.VERTICAL;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Mirror of fillVertical: VERTICAL becomes BOTH, NONE becomes HORIZONTAL, and HORIZONTAL or BOTH
   * return false.
   */
  protected boolean fillHorizontal(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.fill != GridBagConstraints.BOTH && con.fill != GridBagConstraints.HORIZONTAL)
    {
      if(con.fill == GridBagConstraints.VERTICAL)
        con.fill = GridBagConstraints.BOTH;
      else
        con.fill = GridBagConstraints.HORIZONTAL;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Sets fill to NONE and returns false when it already is.
   */
  protected boolean removeFill(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.fill != GridBagConstraints.NONE)
    {
      con.fill = GridBagConstraints.NONE;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Sets weighty to 1.0 only when it is 0; a weight that is already non-zero is left alone and the
   * method returns false.
   */
  protected boolean weightVertical(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.weighty == 0)
    {
      con.weighty = 1.0;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }

  /**
   * Sets weightx to 1.0 only when it is 0; a weight that is already non-zero is left alone and the
   * method returns false.
   */
  protected boolean weightHorizontal(ModelNode node, java.awt.LayoutManager childLayout)
  {
    GridBagConstraints con = getGridConstraints(node);
    if(con.weightx == 0)
    {
      con.weightx = 1.0;
      ((NodeAddCall)node.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(node.getLiveComponent(), (GridBagConstraints)con.clone());
      return true;
    }
    return false;
  }


  /**
   * Static actions shared by all assistants; each one finds its assistant and selection through
   * the ContextActionAdapter that fires it.
   */
  public static UpdateAction ACTION_RemovePadding, ACTION_Constraints,
    ACTION_FillHorizontal, ACTION_RemoveFill, ACTION_FillVertical,
    ACTION_WeightHorizontal, ACTION_RemoveWeights, ACTION_WeightVertical;
  public static StateAction ACTION_ShowGrid;
  static
  {
    // Each bulk action takes the parent and layout from the first sub-selected item, applies its
    // helper to every sub-selected ModelNode, and ORs the results. It redraws and commits only if
    // some node changed. An exception from refreshGrid is discarded, so the commit still runs.
    ACTION_RemovePadding = new JBuilderUpdateAction(0, UiStrings.getString(92), UiStrings.getString(93).charAt(0), UiStrings.getString(94), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        // The event source is the ContextActionAdapter that holds the assistant, the view and the
        // sub-selection.
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.removeIpad((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Opens the constraints dialog for the view's whole selection, not just cam.subSelection; the
    // parent comes from the first sub-selected item.
    ACTION_Constraints = new JBuilderUpdateAction(0, UiStrings.getString(28), UiStrings.getString(27).charAt(0), UiStrings.getString(29), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        assistant.editConstraints(assistant.designView.viewer.getSelection().getSelectionPaths(), parent);
      }
    };
    // Adds horizontal fill to every sub-selected child through fillHorizontal.
    ACTION_FillHorizontal = new JBuilderUpdateAction(0, UiStrings.getString(54), UiStrings.getString(53).charAt(0), UiStrings.getString(55), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.fillHorizontal((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Adds vertical fill to every sub-selected child through fillVertical.
    ACTION_FillVertical = new JBuilderUpdateAction(0, UiStrings.getString(57), UiStrings.getString(56).charAt(0), UiStrings.getString(58), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.fillVertical((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Sets fill to NONE on every sub-selected child.
    ACTION_RemoveFill = new JBuilderUpdateAction(0, UiStrings.getString(90), UiStrings.getString(89).charAt(0), UiStrings.getString(91), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.removeFill((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Gives a horizontal weight of 1.0 to each sub-selected child whose weightx is 0.
    ACTION_WeightHorizontal = new JBuilderUpdateAction(0, UiStrings.getString(121), UiStrings.getString(120).charAt(0), UiStrings.getString(122), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.weightHorizontal((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Gives a vertical weight of 1.0 to each sub-selected child whose weighty is 0.
    ACTION_WeightVertical = new JBuilderUpdateAction(0, UiStrings.getString(123), UiStrings.getString(124).charAt(0), UiStrings.getString(125), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.weightVertical((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Clears both weights on every sub-selected child.
    ACTION_RemoveWeights = new JBuilderUpdateAction(0, UiStrings.getString(95), UiStrings.getString(96).charAt(0), UiStrings.getString(97), null)
    {
      public void actionPerformed(ActionEvent e)
      {
        ContextActionAdapter cam = (ContextActionAdapter)e.getSource();
        GridBagLayoutAssistant assistant = (GridBagLayoutAssistant)cam.assistant;
        boolean changed = false;
        ModelNode parent = (ModelNode)((CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent()).getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        for(int i=0; i < cam.subSelection.size(); i++)
        {
          CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(i)).getLastPathComponent();
          if(sNode instanceof ModelNode)
            changed |= assistant.removeWeight((ModelNode)sNode, childLayout);
        }
        if(changed)
        {
          try
          {
            assistant.refreshGrid((GridBagLayout)childLayout, parent);
          }
          catch(Exception ex) {}
          cam.view.viewer.commit();
        }
      }
    };
    // Toggle whose state is the static showGrid flag; the flag flips only when the first
    // sub-selected item is a ModelNode, and refreshGrid then redraws the grid or hides it.
    ACTION_ShowGrid = new StateAction(UiStrings.getString(108), UiStrings.getString(109).charAt(0))
    {
      public boolean getState(Object contextObject)
      {
        return showGrid;
      }
      public void setState(Object contextObject, boolean newState)
      {
        ContextActionAdapter cam = (ContextActionAdapter)contextObject;
        ModelNode parent;
        CmtModelNode sNode = (CmtModelNode)((TreePath)cam.subSelection.get(0)).getLastPathComponent();
        parent = (ModelNode)sNode.getParent();
        java.awt.LayoutManager childLayout = null;
        if(sNode instanceof ModelNode)
          childLayout = parent.getLiveLayout();
        if(childLayout != null)
        {
          showGrid = !showGrid;
          ((GridBagLayoutAssistant)cam.assistant).refreshGrid((GridBagLayout)childLayout, parent);
        }
      }
    };
    // Assigned at the end of the static block; prepareAddStatus relies on MODE_NONE being 0 when
    // it tests the modes against 0.
    MODE_NONE = 0;
    MODE_EDGE = 1;
    MODE_OCCUPIED = 2;
  }
  /**
   * Appends this layout's items after the base class items: the grid toggle, the constraints
   * dialog and remove padding, then the fill actions and the weight actions as two nested groups.
   */
  public void prepareActionGroup(com.borland.primetime.actions.ActionGroup contextMenuActionGroup)
  {
    ActionGroup otherAssistantsGroup = new ActionGroup();
    ActionGroup menuAction = new ActionGroup();

    super.prepareActionGroup(contextMenuActionGroup);

    contextMenuActionGroup.add(ACTION_ShowGrid);

    contextMenuActionGroup.add(ACTION_Constraints);

    contextMenuActionGroup.add(ACTION_RemovePadding);

    menuAction.add(ACTION_FillHorizontal);
    menuAction.add(ACTION_FillVertical);
    menuAction.add(ACTION_RemoveFill);
    otherAssistantsGroup.add(ACTION_WeightHorizontal);
    otherAssistantsGroup.add(ACTION_WeightVertical);
    otherAssistantsGroup.add(ACTION_RemoveWeights);

    contextMenuActionGroup.add(menuAction);
    contextMenuActionGroup.add(otherAssistantsGroup);
  }

  public void cleanupRemovedComponent(ModelNode parent)
  {
    int count = parent.getSubcomponent().getAsContainer().getComponentCount()+1;
    if(count == 0)
      return;
    count += 1;
    int rmax = 0, cmax = 0;
    boolean[] rows = new boolean[count], cols = new boolean[count];
    Object f;
    GridBagConstraints con;
    for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
    {
      f = e.nextElement();
      if(f instanceof ModelNode)
      {
        con = getGridConstraints((ModelNode)f);
        if(con == null)
          return;
        // Any child with a -1 (GridBagConstraints.RELATIVE) position or span stops the cleanup,
        // because its cell cannot be known.
        if(con.gridx == -1 || con.gridwidth == -1)
          return;
        if(con.gridy == -1 || con.gridheight == -1)
          return;
        // Span ends at or beyond count are not marked, which keeps the index inside the arrays.
        if(con.gridx+con.gridwidth < count)
        {
          cols[con.gridx+con.gridwidth] = true;
          if((con.gridx+con.gridwidth) > cmax)
            cmax = con.gridx+con.gridwidth;
        }
        if(con.gridy+con.gridheight < count)
        {
          rows[con.gridy+con.gridheight] = true;
          if((con.gridy+con.gridheight) > rmax)
            rmax = con.gridy+con.gridheight;
        }
      }
    }
    int fr, fc;
    fr = fc = count+1;
    for(int m=1; m < count; m++)
    {
      if(!rows[m] && fr > count)
        fr = m;
      if(!cols[m] && fc > count)
        fc = m;
    }

    // Every line up to the furthest end is used on both axes, so there is no empty row or column.
    if(fr > rmax && fc > cmax)
      return;

    java.awt.LayoutManager childLayout = parent.getLiveLayout();
    for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
    {
      f = e.nextElement();
      if(f instanceof ModelNode)
      {
        con = getGridConstraints((ModelNode)f);
        // Children starting at or after the empty line move up, and children that cross it lose
        // one row of height.
        if(con.gridy >= fr)
          con.gridy--;
        else if(con.gridy+con.gridheight >= fr)
          con.gridheight--;

        if(con.gridx >= fc)
          con.gridx--;
        else if(con.gridx+con.gridwidth >= fc)
          con.gridwidth--;

        ((NodeAddCall)((ModelNode)f).getConstraints()).setValue(con.clone(), false);
        ((GridBagLayout)childLayout).setConstraints(((ModelNode)f).getLiveComponent(), (GridBagConstraints)con.clone());
      }
    }
  }

  /**
   * Turns a new pixel rectangle into a new grid span. The moved edge is mapped to a cell, the span
   * is limited by neighbours sharing the same rows or columns, and fill and padding are adjusted
   * so the size sticks. Only edges that actually moved are handled.
   */
  public void prepareResizeComponent(ModelNode child, Point dropScreenLocation, Dimension intoSize)
  {
    GridBagConstraints con = getGridConstraints(child);
    java.awt.Component liveComp = child.getLiveComponent();
    Rectangle myRect = liveComp.getBounds();

    // An unchanged size means nothing to do.
    if((intoSize.height == myRect.height && intoSize.width == myRect.width))
    {
      return;
    }
    int incrWidth = intoSize.width - myRect.width;
    int incrHeight = intoSize.height - myRect.height;
    int edgeX = -1;
    int edgeY = -1;
    boolean moveLeft = false;
    boolean moveUp = false;
    int newGWidth = -1, newGHeight = -1;


    // 32767 stands for no limit on the right or bottom side.
    int adjustedLeft = 0, adjustedRight = 32767;
    int adjustedTop = 0, adjustedBottom = 32767;

    ModelNode parent = (ModelNode)child.getParent();
    if(parent == null)
      return;

    java.awt.LayoutManager childLayout = parent.getLiveLayout();
    // Only positive spans are resized, so RELATIVE (-1) and REMAINDER (0) spans are left alone.
    if(con.gridwidth > 0)
    {
      // A moved left edge makes the cell under that edge the new start; otherwise the cell under
      // the new right edge plus 1 gives the exclusive end, so an edge that lands in column 3 gives
      // 4.
      if(dropScreenLocation.x != myRect.x)
      {
        moveLeft = true;
        edgeX = dropScreenLocation.x;
        newGWidth = ((GridBagLayout)childLayout).location(edgeX, dropScreenLocation.y).x;
      }
      else if(myRect.width != intoSize.width)
      {
        edgeX = dropScreenLocation.x+intoSize.width;
        newGWidth = ((GridBagLayout)childLayout).location(edgeX, dropScreenLocation.y).x + 1;
      }
    }
    if(con.gridheight > 0)
    {
      if(dropScreenLocation.y != myRect.y)
      {
        moveUp = true;
        edgeY = dropScreenLocation.y;
        newGHeight = ((GridBagLayout)childLayout).location(dropScreenLocation.x, edgeY).y;
      }
      else if(myRect.height != intoSize.height)
      {
        edgeY = dropScreenLocation.y+intoSize.height;
        newGHeight = ((GridBagLayout)childLayout).location(dropScreenLocation.x, edgeY).y + 1;
      }
    }
    // When the width changes, horizontal fill is dropped and ipadx reset so the component stops
    // stretching; without fill, ipadx grows by the change, so 80 to 100 pixels adds 20.
    if(edgeX != -1)
    {
      if(con.fill == GridBagConstraints.BOTH)
      {
        con.fill = GridBagConstraints.VERTICAL;
        con.ipadx = 0;
      }
      else if(con.fill == GridBagConstraints.HORIZONTAL)
      {
        con.fill = GridBagConstraints.NONE;
        con.ipadx = 0;
      }
      else
        con.ipadx += incrWidth;
    }
    if(edgeY != -1)
    {
      if(con.fill == GridBagConstraints.BOTH)
      {
        con.fill = GridBagConstraints.HORIZONTAL;
        con.ipady = 0;
      }
      else if(con.fill == GridBagConstraints.VERTICAL)
      {
        con.fill = GridBagConstraints.NONE;
        con.ipady = 0;
      }
      else
        con.ipady += incrHeight;
    }

    // The edge that did not move keeps the component's current boundary as its limit.
    if(moveLeft)
      adjustedRight = con.gridx+con.gridwidth;
    else
      adjustedLeft = con.gridx;
    if(moveUp)
      adjustedBottom = con.gridy+con.gridheight;
    else
      adjustedTop = con.gridy;

    // Siblings sharing any row limit horizontal growth: one on the left raises adjustedLeft to its
    // end, and one on the right lowers adjustedRight to its start. Siblings sharing any column
    // limit vertical growth the same way.
    for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
    {
      Object sibling = e.nextElement();
      if(sibling != child && sibling instanceof ModelNode)
      {
        Rectangle sibRect = ((ModelNode)sibling).getLiveComponent().getBounds();
        GridBagConstraints sibCon = getGridConstraints((ModelNode)sibling);
        if(edgeX != -1)
        {
          if(rangesOverlap(sibCon.gridy, sibCon.gridheight, con.gridy, con.gridheight))
          {
            if(adjustedLeft < sibCon.gridx+sibCon.gridwidth && sibCon.gridx <= con.gridx)
            {
              adjustedLeft = sibCon.gridx+sibCon.gridwidth;
            }
            else if(adjustedRight > sibCon.gridx && sibCon.gridx >= con.gridx+con.gridwidth)
            {
              adjustedRight = sibCon.gridx;
            }
          }
        }
        if(edgeY != -1)
        {
          if(rangesOverlap(sibCon.gridx, sibCon.gridwidth, con.gridx, con.gridwidth))
          {
            if(adjustedTop < sibCon.gridy+sibCon.gridheight && sibCon.gridy <= con.gridy)
            {
              adjustedTop = sibCon.gridy+sibCon.gridheight;
            }
            else if(adjustedBottom > sibCon.gridy && sibCon.gridy >= con.gridy+con.gridheight)
            {
              adjustedBottom = sibCon.gridy;
            }
          }
        }
      }
    }
    if(newGHeight >= 0)
    {
      int myG;
      myG = con.gridheight;
      int span;
      if(moveUp)
      {
        if(adjustedTop > newGHeight)
          newGHeight = adjustedTop;
        span = con.gridy + con.gridheight - newGHeight;
        con.gridy = newGHeight;
      }
      else
      {
        if(adjustedBottom < newGHeight)
          newGHeight = adjustedBottom;
        span = newGHeight - con.gridy;
      }
      // When the span comes out unchanged, only the fill on this axis is reduced, and the cell
      // span is kept.
      if(span == con.gridheight)
      {
        if(con.fill == GridBagConstraints.VERTICAL)
          con.fill = GridBagConstraints.NONE;
        else if(con.fill == GridBagConstraints.BOTH)
          con.fill = GridBagConstraints.HORIZONTAL;
      }
      else
        con.gridheight = span;
    }

    if(newGWidth >= 0)
    {
      int myW = con.gridwidth;
      int span;
      if(moveLeft)
      {
        if(adjustedLeft > newGWidth)
          newGWidth = adjustedLeft;
        span = con.gridx + con.gridwidth - newGWidth;
        con.gridx = newGWidth;
      }
      else
      {
        if(adjustedRight < newGWidth)
          newGWidth = adjustedRight;
        span = newGWidth - con.gridx;
      }
      if(con.gridwidth == span)
      {
        if(con.fill == GridBagConstraints.HORIZONTAL)
          con.fill = GridBagConstraints.NONE;
        else if(con.fill == GridBagConstraints.BOTH)
          con.fill = GridBagConstraints.VERTICAL;
      }
      else
        con.gridwidth = span;
    }

    // GridBagLayout.setConstraints keeps its own clone, and the container is laid out at once so
    // the new bounds show.
    if(childLayout instanceof GridBagLayout)
    {
      ((GridBagLayout)childLayout).setConstraints(child.getLiveComponent(), con);
      ((NodeAddCall)child.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).layoutContainer((java.awt.Container)parent.getLiveComponent());
    }
  }

  /**
   * A nib with use 0 resizes the component to the nib's bounds. Inset nibs set one inset from the
   * nib rectangle, with the same mapping as resizeAction, then write it and lay out the parent
   * again.
   */
  public void prepareResizeComponent(ModelNode n, SelectNib targetNib)
  {
    if(targetNib.use == 0)
    {
      Rectangle r = targetNib.getNibBounds();
      prepareResizeComponent(n, new Point(r.x, r.y), new Dimension(r.width, r.height));
    }
    else
    {
      GridBagConstraints con = getGridConstraints(n);
      if(targetNib.use == 1)
        con.insets.top = Math.abs(targetNib.rectangleDimension.height);
      else if(targetNib.use == 2)
        con.insets.bottom = Math.abs(targetNib.rectangleDimension.height);
      else if(targetNib.use == 3)
        con.insets.left = Math.abs(targetNib.rectangleDimension.width);
      else
        con.insets.right = Math.abs(targetNib.rectangleDimension.width);

      ModelNode parent = (ModelNode)n.getParent();
      java.awt.LayoutManager childLayout = parent.getLiveLayout();

      ((NodeAddCall)n.getConstraints()).setValue(con.clone(), false);
      ((GridBagLayout)childLayout).setConstraints(n.getLiveComponent(), con);
      ((GridBagLayout)childLayout).layoutContainer((java.awt.Container)parent.getLiveComponent());
    }
  }
  /**
   * Sets a nib up as an inset handle: use picks the inset, type is stored as given, the special
   * colour marks it, and parentLocation lets drag coordinates be made relative to the parent.
   */
  private void configureNib(SelectNib nib, int type, int plugs, Point refP, ModelNode target)
  {
    nib.setLayoutAssistant(this);
    nib.parentLocation = refP;
    nib.use = plugs;
    nib.type = type;
    nib.target = target;
    nib.setBackground(SelectNib.COLOR_SPECIAL);
    nib.setSelectable(true);
  }

  /**
   * On selection, this method records the view, lays out the parent and draws the grid. It then
   * places the resize nibs around the component and the inset nibs at the inner and outer edges of
   * its cell. All nibs move in one batch, and any surplus nibs are hidden.
   */
  public void prepareSelectComponent(ModelNode node, DesignView designView)
  {
    this.designView = designView;
    GridBagConstraints gbcons = getGridConstraints(node);
    java.awt.Component comp = node.getLiveComponent();
    java.awt.Container container = comp.getParent();
    if(comp == null)
      return;
    Point p = DesignView.componentAbsLocation(comp);
    ModelNode cdModelNode = (ModelNode)node.getParent();
    Point refPoint = null;

    if(cdModelNode == null)
      refPoint = new Point(0, 0);
    else
      refPoint = DesignView.componentAbsLocation(container);
    Dimension d = comp.getSize();
    GridBagLayout childLayout = ((GridBagLayout)cdModelNode.getLiveLayout());
    // Lays out the container first so that getLayoutDimensions and getLayoutOrigin reflect the
    // current constraints.
    childLayout.layoutContainer(container);

    int[][] dims = childLayout.getLayoutDimensions();
    Point offset = childLayout.getLayoutOrigin();

    drawGridLines(offset, dims, refPoint);

    int l = p.x;
    int t = p.y;
    // r and b are the last pixel inside the component, not the first pixel past it.
    int r = p.x + d.width -1;
    int b = p.y + d.height -1;
    // Points one third in from each edge; a width of 90 puts ll at l+30 and rr at r-30.
    int ll = l+(d.width+1)/3;
    int tt = t+(d.height+1)/3;
    int rr = r-(d.width+1)/3;
    int bb = b-(d.height+1)/3;

    int start = 0;
    // Containers get one extra nib, index -1 in the loop, placed at the centre by the default case
    // with type 8.
    if(node.isContainer())
    {
      start = -1;
    }
    // 8 resize nibs and 4 inset nibs, plus one more for each non-zero inset
    int g = 12;
    if(gbcons.insets.top != 0)
      g++;
    if(gbcons.insets.bottom != 0)
      g++;
    if(gbcons.insets.left != 0)
      g++;
    if(gbcons.insets.right != 0)
      g++;
    // Asks for exactly as many nibs as will be placed, including the extra container nib.
    SelectNib[] nibs = designView.assureNibs(g - start);
    MoveElement[] elements = new MoveElement[g - start];
    int n = 0;
    int xx, yy, offsetTop, offsetBottom, offsetLeft, offsetRight;
    SelectNib nib;

    // Indexes 0 to 3 are the corners, 4 and 7 sit one third across the top and bottom, and 5 and 6
    // one third down the left and right; each nib is centred on its point.
    for(int i = start; i < 8; i++)
    {
      switch(i)
      {
        case 0:
          xx = l; yy = t; break;
        case 1:
          xx = r; yy = t; break;
        case 2:
          xx = l; yy = b; break;
        case 3:
          xx = r; yy = b; break;
        case 4:
          xx = ll; yy = t; break;
        case 5:
          xx = l; yy = tt; break;
        case 6:
          xx = r; yy = tt; break;
        case 7:
          xx = ll; yy = b; break;
        default:
          xx = (l+r)/2; yy = (t+b)/2;
      }

      nib = nibs[n];
      Dimension nibSize = nib.getSize();
      elements[n] = new MoveElement(nib, new Point(xx-nibSize.width/2, yy-nibSize.height/2), true);
      n++;
      nib.setBackground(SelectNib.COLOR_DEFAULT);
      nib.target = node;
      nib.setSelectable(true);
      nib.setRectangleLocation(p);
      nib.setRectangleDimension(d);
      nib.setLayoutAssistant(this);
      nib.parentLocation = refPoint;
      nib.use = 0;
      if(i == -1)
        nib.type = 8;
      else
        nib.type = i;
    }
    // Cell edges start from the grid origin in absolute coordinates; right and bottom start one
    // pixel lower, so adding full widths lands on the last pixel of the cell.
    offsetLeft = offset.x + refPoint.x;
    offsetRight = offset.x + refPoint.x -1;
    offsetTop = offset.y + refPoint.y;
    offsetBottom = offset.y + refPoint.y -1;

    // Adds the column widths up to the end of the span for the right edge, and only those before
    // gridx for the left edge. Example: widths [40,60,50] with gridx 1 and span 1 give left
    // base+40 and right base+99. A span past the laid-out columns is clamped, and the component
    // width is added instead.
    xx = gbcons.gridx + gbcons.gridwidth;
    if(dims[0].length < xx)
    {
      xx = dims[0].length;
      offsetRight += d.width;
    }
    for(int a=0; a < xx; a++)
    {
      offsetRight += dims[0][a];
      if(a < gbcons.gridx)
        offsetLeft += dims[0][a];
    }

    yy = gbcons.gridy + gbcons.gridheight;
    if(dims[1].length < yy)
    {
      yy = dims[1].length;
      offsetBottom += d.height;
    }
    for(int a=0; a < yy; a++)
    {
      offsetBottom += dims[1][a];
      if(a < gbcons.gridy)
        offsetTop += dims[1][a];
    }

    // The top inset nib always sits at the inner edge, the cell top plus the inset; a second nib
    // at the cell edge is added only when the inset is non-zero, since the two would otherwise
    // coincide.
    nib = nibs[n];
    Dimension nibSize = nib.getSize();
    elements[n] = new MoveElement(nib, new Point(rr - nibSize.width/2, offsetTop+gbcons.insets.top-nibSize.height/2), true);
    n++;
    nib.setRectangleLocation(new Point(p.x, offsetTop));
    nib.setRectangleDimension(new Dimension(d.width, gbcons.insets.top));
    configureNib(nib, 7, 1, refPoint, node);

    if(gbcons.insets.top != 0)
    {
      nib = nibs[n];
      elements[n] = new MoveElement(nib, new Point(rr - nibSize.width/2, offsetTop-nibSize.height/2), true);
      n++;
      nib.setRectangleLocation(new Point(p.x, offsetTop));
      nib.setRectangleDimension(new Dimension(d.width, gbcons.insets.top));
      configureNib(nib, 4, 1, refPoint, node);
    }


    nib = nibs[n];
    elements[n] = new MoveElement(nib, new Point(rr - nibSize.width/2, offsetBottom-gbcons.insets.bottom-nibSize.height/2), true);
    n++;
    nib.setRectangleLocation(new Point(p.x, offsetBottom-gbcons.insets.bottom));
    nib.setRectangleDimension(new Dimension(d.width, gbcons.insets.bottom));
    configureNib(nib, 4, 2, refPoint, node);

    if(gbcons.insets.bottom != 0)
    {
      nib = nibs[n];
      elements[n] = new MoveElement(nib, new Point(rr - nibSize.width/2, offsetBottom-nibSize.height/2), true);
      n++;
      nib.setRectangleLocation(new Point(p.x, offsetBottom-gbcons.insets.bottom));
      nib.setRectangleDimension(new Dimension(d.width, gbcons.insets.bottom));
      configureNib(nib, 7, 2, refPoint, node);
    }


    nib = nibs[n];
    elements[n] = new MoveElement(nib, new Point(offsetLeft+gbcons.insets.left-nibSize.width/2, bb - nibSize.height/2), true);
    n++;
    nib.setRectangleLocation(new Point(offsetLeft, p.y));
    nib.setRectangleDimension(new Dimension(gbcons.insets.left, d.height));
    configureNib(nib, 6, 3, refPoint, node);

    if(gbcons.insets.left != 0)
    {
      nib = nibs[n];
      elements[n] = new MoveElement(nib, new Point(offsetLeft-nibSize.width/2, bb - nibSize.height/2), true);
      n++;
      nib.setRectangleLocation(new Point(offsetLeft, p.y));
      nib.setRectangleDimension(new Dimension(gbcons.insets.left, d.height));
      nib.setLayoutAssistant(this);
      configureNib(nib, 5, 3, refPoint, node);
    }

    nib = nibs[n];
    elements[n] = new MoveElement(nib, new Point(offsetRight - gbcons.insets.right - nibSize.width/2, bb - nibSize.height/2), true);
    n++;
    nib.setRectangleLocation(new Point(offsetRight-gbcons.insets.right, p.y));
    nib.setRectangleDimension(new Dimension(gbcons.insets.right, d.height));
    nib.setLayoutAssistant(this);
    configureNib(nib, 5, 4, refPoint, node);

    if(gbcons.insets.right != 0)
    {
      nib = nibs[n];
      elements[n] = new MoveElement(nib, new Point(offsetRight - nibSize.width/2, bb - nibSize.height/2), true);
      n++;
      nib.setRectangleLocation(new Point(offsetRight-gbcons.insets.right, p.y));
      nib.setRectangleDimension(new Dimension(gbcons.insets.right, d.height));
      configureNib(nib, 6, 4, refPoint, node);
    }
    // All nib positions are applied together in one batch move.
    JavaBatchMove mover = new JavaBatchMove();
    mover.batchMove(elements, true);

    // Nibs left over from an earlier, larger selection get type -1 and are hidden.
    while(n < nibs.length)
    {
      nibs[n].type = -1;
      nibs[n++].setVisible(false);
    }
  }

  /**
   * Draws an outline box over the whole grid and a band on every odd column and odd row, using
   * preview slots counted down from the top, then hides the unused slots. Example: widths
   * [40,60,50] from x 10 give column lefts [10,50,110] and a total width of 150.
   */
  void drawGridLines(Point offset, int[][] dims, Point puck)
  {
    if(showGrid == false || offset == null || dims == null || puck == null)
      return;

    Point p = new Point(offset.x+puck.x, offset.y+puck.y);
    int a;
    int y = 0, z = 0;

    int[] lines = new int[dims[0].length];
    int[] cols = new int[dims[1].length];

    for(a=0; a < lines.length; a++)
    {
      lines[a] = p.x+y;
      y += dims[0][a];
    }

    for(a=0; a < cols.length; a++)
    {
      cols[a] = p.y+z;
      z += dims[1][a];
    }

    // Needs one slot for the outline and one for each odd column and each odd row. With 3 columns
    // and 2 rows, a is 4: the outline uses slot 3, column 1 uses slot 2, row 1 uses slot 1, and
    // slot 0 is hidden.
    a = 2+lines.length/2+cols.length/2;
    int b = a;
    // hide boxes left over from a previously larger grid
    while(designView.getTempComponent().hide(b++))
      ;

    a--;
    designView.getTempComponent().show(a, p, new Dimension(y, z), 2);
    for(int c=1; c < lines.length; c+=2)
    {
      p = new Point(lines[c], offset.y+puck.y);
      Dimension ld = new Dimension(dims[0][c], z);
      designView.getTempComponent().show(--a, p, ld, 1);
    }

    for(int c=1; c < cols.length; c+=2)
    {
      p = new Point(offset.x+puck.x, cols[c]);
      Dimension ld = new Dimension(y, dims[1][c]);
      designView.getTempComponent().show(--a, p, ld, 1);
    }

    while(a > 0)
      designView.getTempComponent().hide(--a);
  }

  /**
   * Does nothing until a view is known; otherwise it lays out the live container and redraws its
   * grid, or hides every box when the grid is off.
   */
  void refreshGrid(GridBagLayout childLayout, ModelNode parent)
  {
    if(designView == null)
      return;
    if(showGrid)
    {
      java.awt.Container container = parent.subcomponent.getAsContainer();
      Point offset = DesignView.componentAbsLocation(container);
      childLayout.layoutContainer(container);
      drawGridLines(childLayout.getLayoutOrigin(), childLayout.getLayoutDimensions(), offset);
    }
    else
      designView.getTempComponent().hideAll();
  }

  /**
   * Places selected at the drop cell from computeDropCell. When either axis is an insert, siblings
   * are shifted, split around or stretched to make room. Finally the selected node's new
   * constraints are stored. Returns true when an insert happened, or when there is no parent or no
   * GridBagLayout. Returns false when the component simply took the cell.
   */
  boolean placeNode(ModelNode selected, Point puck, Dimension intoSize)
  {
    if(puck == null)
      puck = new Point();

    ModelNode parent = (ModelNode)selected.getParent();
    if(parent != null)
    {
      java.awt.LayoutManager childLayout = parent.getLiveLayout();
      if(childLayout instanceof GridBagLayout)
      {
        // Cloned so the old stored object stays untouched; prepareMoveComponent compares against
        // the constraints it read before this call.
        GridBagConstraints gbcons = (GridBagConstraints)getGridConstraints(selected).clone();
        int[] pos = computeDropCell(selected, parent, puck, intoSize);
        int y = pos[0], x = pos[1], overY = pos[2], overX = pos[3];
        gbcons.gridheight = pos[4]; gbcons.gridwidth = pos[5];
        gbcons.gridx = x;
        gbcons.gridy = y;

        if(overY != MODE_NONE || overX != MODE_NONE)
        {
          for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
          {
            Object f = e.nextElement();
            if(f != selected)
            {
              if(f instanceof ModelNode)
              {
                GridBagConstraints gbc = getGridConstraints((ModelNode)f);
                if(overY != MODE_NONE)
                {
                  // Siblings at or before the insert row are handled here, except one exactly at
                  // that row during an edge insert, which shifts down with the rest.
                  if(gbc.gridy <= y && (gbc.gridy != y || overY != MODE_EDGE))
                  {
                    if(gbc.gridy <= y && y < gbc.gridy+gbc.gridheight)
                    {
                      // A sibling covering the target cell is split around the new component:
                      // compareCells gives 1 when the pointer is above the sibling's top, which
                      // puts the new component above it. The two facing insets between them are
                      // cleared.
                      if(gbc.gridx <= x && x < gbc.gridx+gbc.gridwidth)
                      {
                        Rectangle r = ((ModelNode)f).getLiveComponent().getBounds();
                        int comp = compareCells(puck.y, r.y);
                        gbcons.gridy = gbc.gridy + (1 - comp) * gbc.gridheight;
                        gbc.gridy += comp * gbcons.gridheight;
                        gbc.insets.top = gbc.insets.top * (1 - comp);
                        gbc.insets.bottom = gbc.insets.bottom * comp;
                        gbcons.insets.top = gbcons.insets.top * comp;
                        gbcons.insets.bottom = gbcons.insets.bottom * (1 - comp);
                      }
                      else
                      {
                        // A sibling that spans the row in another column stretches to cover the
                        // inserted row.
                        gbc.gridheight += gbcons.gridheight;
                      }
                    }
                  }
                  else
                  {
                    // Siblings below the insert row move down by the new component's height.
                    gbc.gridy += gbcons.gridheight;
                  }
                }
                // Same rules along the columns for a column insert.
                if(overX != MODE_NONE)
                {
                  if(gbc.gridx <= x && (gbc.gridx != x || overX != MODE_EDGE))
                  {
                    if(gbc.gridx <= x && x < gbc.gridx+gbc.gridwidth)
                    {
                      if(gbc.gridy <= y && y < gbc.gridy+gbc.gridheight)
                      {
                        Rectangle r = ((ModelNode)f).getLiveComponent().getBounds();
                        int comp = compareCells(puck.x, r.x);
                        gbcons.gridx = gbc.gridx + (1 - comp) * gbc.gridwidth;
                        gbc.gridx += comp * gbcons.gridwidth;
                        gbc.insets.left = gbc.insets.left * (1 - comp);
                        gbc.insets.right = gbc.insets.right * comp;
                        gbcons.insets.left = gbcons.insets.left * comp;
                        gbcons.insets.right = gbcons.insets.right * (1 - comp);
                      }
                      else
                      {
                        gbc.gridwidth += gbcons.gridwidth;
                      }
                    }
                  }
                  else
                  {
                    gbc.gridx += gbcons.gridwidth;
                  }
                }
                ((NodeAddCall)((ModelNode)f).getConstraints()).setValue(gbc.clone(), false);
                ((GridBagLayout)childLayout).setConstraints(((ModelNode)f).getLiveComponent(), (GridBagConstraints)gbc.clone());
              }
            }
          }
        }
        ((NodeAddCall)selected.getConstraints()).setValue(gbcons, true);
        return overY != MODE_NONE || overX != MODE_NONE;
      }
      return true;
    }
    return true;
  }

  /**
   * Delegates to placeNode and ignores its result; the size argument is reduced in place by
   * computeDropCell.
   */
  public void prepareAddComponent(ModelNode selected, Point puck, Dimension from)
  {
    placeNode(selected, puck, from);
  }

  /**
   * Hides the grid and preview boxes whenever the layout changes.
   */
  public void layoutChanged(ModelNode node)
  {
    if(designView != null)
      designView.getTempComponent().hideAll();
  }

  /**
   * Returns 1 when the first value is strictly less than the second and 0 otherwise; placeNode
   * uses it as a 0 or 1 multiplier.
   */
  int compareCells(int bigger, int smaller)
  {
    if(bigger < smaller)
      return 1;
    return 0;
  }

  /**
   * Moves a component. If placeNode made no insert and the new cell lies inside the old span, the
   * move is a nudge within the cell, and the pixel offset becomes a new anchor and insets. If
   * placeNode did insert, cleanupRemovedComponent closes the row or column left empty. Exceptions
   * are printed, not thrown.
   */
  public void prepareMoveComponent(ModelNode selected, Point from, Point grabOffset)
  {
    try
    {
      removeBoundsSetting(selected);
    // Read before placeNode stores a new object, so it keeps the old cell, anchor and insets.
    GridBagConstraints originalCon = getGridConstraints(selected);
    Rectangle myRect = selected.getLiveComponent().getBounds();
    if(!placeNode(selected, from, new Dimension(myRect.width, myRect.height)))
    {
      GridBagConstraints gbcons = getGridConstraints(selected);
      if(!(gbcons.gridx < originalCon.gridx || gbcons.gridx >= originalCon.gridx+originalCon.gridwidth
          || gbcons.gridy < originalCon.gridy || gbcons.gridy >= originalCon.gridy+originalCon.gridheight))
      {
        // from becomes the component's new top-left corner once the grab offset is removed.
        from.x -= grabOffset.x;
        from.y -= grabOffset.y;
        // A shift of 3 pixels or less on an axis counts as none; dx -5 gives -1. If neither axis
        // moved, nothing changes.
        int dx = from.x - myRect.x;
        int ah;
        if(dx < -3)
          ah = -1;
        else if(dx > 3)
          ah = 1;
        else
          ah = 0;
        dx = from.y - myRect.y;
        int av;
        if(dx < -3)
          av = -1;
        else if(dx > 3)
          av = 1;
        else
          av = 0;
        if(ah == 0 && av == 0)
          return;

        int ix,iy;
        // The current anchor becomes a direction of -1, 0 or 1 per axis, and the nudge is added to
        // it; a WEST anchor (-1,0) nudged right gives 0, which centres horizontally.
        switch(originalCon.anchor)
        {
          case GridBagConstraints.NORTH:
            ix=0; iy=-1; break;
          case GridBagConstraints.NORTHEAST:
            ix=1; iy=-1; break;
          case GridBagConstraints.EAST:
            ix=1; iy=0; break;
          case GridBagConstraints.SOUTHEAST:
            ix=1; iy=1; break;
          case GridBagConstraints.SOUTH:
            ix=0; iy=1; break;
          case GridBagConstraints.SOUTHWEST:
            ix=-1; iy=1; break;
          case GridBagConstraints.WEST:
            ix=-1; iy=0; break;
          case GridBagConstraints.NORTHWEST:
            ix=-1; iy=-1; break;
          default:
            ix=0; iy=0;
        }
        ix += ah; iy += av;

        ModelNode parent = (ModelNode)selected.getParent();
        java.awt.LayoutManager childLayout = parent.getLiveLayout();
        // The layout origin is moved to the cell's top-left by adding the columns and rows before
        // it, while x and y add up the cell's width and height across the span.
        int dims[][] = ((GridBagLayout)childLayout).getLayoutDimensions();
        Point origin = ((GridBagLayout)childLayout).getLayoutOrigin();
        int y = 0, x = y;
        int w, h;

        if(originalCon.gridx+originalCon.gridwidth > dims[0].length)
          w = dims[0].length;
        else
          w = originalCon.gridx+originalCon.gridwidth;

        for(int a=0; a < w; a++)
        {
          if(a < originalCon.gridx)
            origin.x += dims[0][a];
          else
            x += dims[0][a];
        }
        if(originalCon.gridy+originalCon.gridheight > dims[1].length)
          h = dims[1].length;
        else
          h = originalCon.gridy+originalCon.gridheight;

        for(int a=0; a < h; a++)
        {
          if(a < originalCon.gridy)
            origin.y += dims[1][a];
          else
            y += dims[1][a];
        }
        // Negative insets are clamped to 0 before their sum dimen is taken; that total is kept
        // unchanged and only redistributed.
        if(originalCon.insets.left < 0)
          originalCon.insets.left = 0;
        if(originalCon.insets.right < 0)
          originalCon.insets.right = 0;
        int dimen = originalCon.insets.left + originalCon.insets.right;
        originalCon.insets.left = from.x - origin.x;
        originalCon.insets.right = origin.x + x - from.x - myRect.width;
        // A component wider than the space left in the cell anchors east, with all the inset on
        // the left.
        if(myRect.width+from.x > x+origin.x)
        {
          ix = 1;
          originalCon.insets.left = dimen;
          originalCon.insets.right = 0;
        }
        else if(ix == 0)
        {
          if(originalCon.insets.left > originalCon.insets.right)
          {
            originalCon.insets.left -= originalCon.insets.right;
            originalCon.insets.right = 0;
            if(originalCon.insets.left > dimen)
              originalCon.insets.left = dimen;
          }
          else
          {
            originalCon.insets.right -= originalCon.insets.left;
            originalCon.insets.left = 0;
            if(originalCon.insets.right > dimen)
              originalCon.insets.right = dimen;
          }
          x = dimen - originalCon.insets.left - originalCon.insets.right;
          x /= 2;
          originalCon.insets.left += x;
          originalCon.insets.right = dimen - originalCon.insets.left;
        }
        else
        {
          // Anchored to one side: that side's inset takes the gap, clamped to dimen, and the other
          // side gets the rest.
          if(ix < 0)
          {
            if(originalCon.insets.left > dimen)
              originalCon.insets.left = dimen;
            originalCon.insets.right = dimen - originalCon.insets.left;
          }
          else
          {
            if(originalCon.insets.right > dimen)
              originalCon.insets.right = dimen;
            originalCon.insets.left = dimen - originalCon.insets.right;
          }
        }
        // Same split for the top and bottom insets.
        dimen = originalCon.insets.top + originalCon.insets.bottom;
        originalCon.insets.top = from.y - origin.y;
        originalCon.insets.bottom = origin.y + y - from.y - myRect.height;
        if(myRect.height+from.y > y+origin.y)
        {
          iy = 1;
          originalCon.insets.top = dimen;
          originalCon.insets.bottom = 0;
        }
        else if(iy == 0)
        {
          if(originalCon.insets.top > originalCon.insets.bottom)
          {
            originalCon.insets.top -= originalCon.insets.bottom;
            originalCon.insets.bottom = 0;
            if(originalCon.insets.top > dimen)
              originalCon.insets.top = dimen;
          }
          else
          {
            originalCon.insets.bottom -= originalCon.insets.top;
            originalCon.insets.top = 0;
            if(originalCon.insets.bottom > dimen)
              originalCon.insets.bottom = dimen;
          }
          x = dimen - originalCon.insets.top - originalCon.insets.bottom;
          x /= 2;
          originalCon.insets.top += x;
          originalCon.insets.bottom = dimen - originalCon.insets.top;
        }
        else
        {
          if(iy < 0)
          {
            if(originalCon.insets.top > dimen)
              originalCon.insets.top = dimen;
            originalCon.insets.bottom = dimen - originalCon.insets.top;
          }
          else
          {
            if(originalCon.insets.bottom > dimen)
              originalCon.insets.bottom = dimen;
            originalCon.insets.top = dimen - originalCon.insets.bottom;
          }
        }
        // Only the sign of ix and iy is used, so sums such as 2 map to the same anchor as 1.
        if(ix == 0)
        {
          if(iy == 0)
            originalCon.anchor = GridBagConstraints.CENTER;
          else if(iy > 0)
            originalCon.anchor = GridBagConstraints.SOUTH;
          else
            originalCon.anchor = GridBagConstraints.NORTH;
        }
        else if(ix > 0)
        {
          if(iy == 0)
            originalCon.anchor = GridBagConstraints.EAST;
          else if(iy > 0)
            originalCon.anchor = GridBagConstraints.SOUTHEAST;
          else
            originalCon.anchor = GridBagConstraints.NORTHEAST;
        }
        else
        {
          if(iy == 0)
            originalCon.anchor = GridBagConstraints.WEST;
          else if(iy > 0)
            originalCon.anchor = GridBagConstraints.SOUTHWEST;
          else
            originalCon.anchor = GridBagConstraints.NORTHWEST;
        }
        ((NodeAddCall)selected.getConstraints()).setValue(originalCon.clone(), false);
        ((GridBagLayout)childLayout).setConstraints(selected.getLiveComponent(), originalCon);
        ((GridBagLayout)childLayout).layoutContainer(parent.subcomponent.getAsContainer());
      }
    }
    else
      cleanupRemovedComponent((ModelNode)selected.getParent());
     } catch(Exception e) {e.printStackTrace();}
  }

  /**
   * Shows the move preview at the snapped position in absolute coordinates and returns the drop
   * text. The grab offset is taken off only on axes that did not snap, so a snapped edge lines up
   * exactly with its neighbour. The preview is shown before prepareAddStatus because that call
   * reduces d in place.
   */
  public String prepareMoveStatus(ModelNode selected, ModelNode parent, Point p, SelectBoxes tempComponent, Point grabOffset)
  {
    Dimension d = selected.getLiveComponent().getSize();
    Point newSpot = snapToNeighbor(selected, parent, p, d);
    Point selBox = DesignView.componentAbsLocation(parent.subcomponent.getAsContainer());
    selBox.x += newSpot.x;
    selBox.y += newSpot.y;
    if(p.x == newSpot.x)
      selBox.x -= grabOffset.x;
    if(p.y == newSpot.y)
      selBox.y -= grabOffset.y;
    tempComponent.show(0, selBox, d, 2);
    return prepareAddStatus(selected, parent, p, d);
  }

  /**
   * Converts the current pixel layout into GridBagConstraints when a container switches to
   * GridBagLayout. Columns are found with GridItem.xCalc set, and rows with it cleared. Each
   * component then gets fill, anchor and weights chosen by its type, and an ipad equal to its
   * bounds minus its preferred size. The container is laid out once at the end.
   */
  public void prepareChangeLayout(ModelNode node)
  {
    if(node == null)
      return;
    node.getModel().getComponentSource().getSourceFile().addImport("java.awt.*");
    java.awt.LayoutManager childLayout = node.getLiveLayout();
    if(!(childLayout instanceof GridBagLayout))
      return;

    java.awt.Container parent = node.subcomponent.getAsContainer();
    java.awt.Insets exteriors = parent.getInsets();
    Dimension d = parent.getSize();
    java.util.ArrayList rows = collectGridItems(node);
    // GridItem.xCalc is a static flag that picks the axis for GridItem's size and location calls,
    // so it must be set before each pass.
    GridItem.xCalc = true;
    distributeInsets(rows, exteriors.left, d.width-exteriors.right);
    GridItem.xCalc = false;
    distributeInsets(rows, exteriors.top, d.height-exteriors.bottom);

    GridItem data;
    Dimension current;
    int fill, anchor, incright, incbot;
    double weightx, weighty;

    for(java.util.Iterator f=rows.iterator(); f.hasNext(); )
    {
      data = (GridItem)f.next();
      if(data != null)
      {
        if(data.node == null)
        {
          System.err.println("data.node is null");
          continue;
        }
        Component comp = data.node.getLiveComponent();
        current = comp.getPreferredSize();
        // Example: bounds width 120 with a preferred width of 80 gives ipadx 40.
        incright = data.bounds.width - current.width;
        incbot = data.bounds.height - current.height;
        // The defaults fill both ways, centred, with both weights 1; the type checks below
        // override them.
        fill = GridBagConstraints.BOTH;
        anchor = GridBagConstraints.CENTER;
        weightx = weighty = 1.0;
        // Scrollbars, sliders and progress bars keep fill BOTH but get no weights.
        if(comp instanceof java.awt.Scrollbar || comp instanceof JSlider || comp instanceof JProgressBar)
        {
          weightx = weighty = 0;
        }
        else if(comp instanceof java.awt.TextField || comp instanceof JTextField || comp instanceof JPasswordField
          || (Object)comp instanceof com.borland.jbcl.control.TextFieldControl || (Object)comp instanceof com.borland.jbcl.control.StatusBar
          || (Object)comp instanceof com.borland.jbcl.control.ButtonBar)
        {
          anchor = GridBagConstraints.WEST;
          fill = GridBagConstraints.HORIZONTAL;
          weighty = 0;
        }
        else if(comp instanceof java.awt.Label || comp instanceof JLabel || (Object)comp instanceof com.borland.jbcl.control.TextControl)
        {
          anchor = GridBagConstraints.WEST;
          fill = GridBagConstraints.NONE;
          weightx = weighty = 0;
        }
        else if((Object)comp instanceof com.borland.jbcl.control.NavigatorControl
            || comp instanceof JToolBar)
        {
          fill = GridBagConstraints.HORIZONTAL;
          weighty = 0;
        }
        else if(comp instanceof Choice || comp instanceof JComboBox)
        {
          fill = GridBagConstraints.HORIZONTAL;
          weightx = 1; weighty = 0;
        }
        else if(comp instanceof java.awt.Button || comp instanceof JButton || comp instanceof JCheckBox || comp instanceof JRadioButton
          || (Object)comp instanceof com.borland.jbcl.control.ButtonControl || comp instanceof Checkbox)
        {
          fill = GridBagConstraints.NONE;
          weightx = weighty = 0;
        }
        // The insets are cloned so the constraints do not share the GridItem's Insets object.
        GridBagConstraints gbcons = new GridBagConstraints(data.position.x, data.position.y, data.position.width, data.position.height,
          weightx, weighty, anchor, fill,
          (Insets)data.insets.clone(), incright, incbot);
        ((GridBagLayout)childLayout).setConstraints(comp, gbcons);
        ((NodeAddCall)data.node.getConstraints()).setValue(gbcons, false);
      }
      else
        System.err.println("data is null");
    }
    ((GridBagLayout)childLayout).layoutContainer(parent);
  }

  /**
   * Assigns cells along one axis, chosen by GridItem.xCalc. Boundaries come from component far
   * edges and the smallest near edge, merged within 5 pixels, and each component is then given the
   * span between the boundaries at its edges. Example: A at 10 size 50 and B at 70 size 40, with
   * range 0 to 200, give boundaries [10,60,110]. A gets cell 0 with an extra 10 inset. B gets cell
   * 1 with a near inset of 10 and a far inset of 90.
   */
  void distributeInsets(java.util.ArrayList items, int start, int end)
  {
    java.util.ArrayList dims = new java.util.ArrayList();
    int minFound = 32767;
    int maxFound = 0;
    GridItem data;

    for(java.util.Iterator f=items.iterator(); f.hasNext(); )
    {
      data = (GridItem)f.next();
      int extent = data.getComponentSize(GridItem.xCalc);
      int loc = data.getComponentLocation(GridItem.xCalc);
      addToGridBoundries(dims, loc+extent);
      if(loc < minFound)
        minFound = loc;
      if(loc+extent > maxFound)
        maxFound = loc+extent;
    }
    addToGridBoundries(dims, minFound);
    // min is the space before the first component, and max is the space after the last one, or 0
    // when the components reach past end.
    int min = minFound - start;
    int max = 0;
    if(end > maxFound)
      max = end - maxFound;

    // vdims keeps only the boundaries at which some component starts, plus the last boundary.
    ArrayList vdims = new ArrayList();
    for(java.util.Iterator f=items.iterator(); f.hasNext(); )
    {
      data = (GridItem)f.next();
      addToGridBoundries(vdims, ((Integer)dims.get(findBoundaryIndex(dims, data.getComponentLocation(GridItem.xCalc), true))).intValue());
    }
    addToGridBoundries(vdims, ((Integer)dims.get(dims.size()-1)).intValue());

    for(java.util.Iterator f=items.iterator(); f.hasNext(); )
    {
      int inmin = 1, inmax = 1;
      data = (GridItem)f.next();
      int size = data.getComponentSize(GridItem.xCalc);
      int loc = data.getComponentLocation(GridItem.xCalc);

      int cv = findBoundaryIndex(vdims, loc, true);
      int ct = findBoundaryIndex(vdims, loc+size, false);
      data.setGridPosition(cv, ct - cv);
      inmin = loc - (Integer)vdims.get(cv);
      inmax = (Integer)vdims.get(ct)-(loc+size);
      // Gaps of 5 pixels or less are treated as alignment slack rather than insets.
      if(inmin <= 5)
        inmin = 0;
      if(inmax <= 5)
        inmax = 0;
      data.addInsets(inmin, inmax);
      // Items in the first or last cell also take the container's leading or trailing space.
      if(cv == 0)
        data.addInsets(min, 0);
      if(ct == vdims.size()-1)
        data.addInsets(0, max);
    }

  }

  /**
   * Uses a 5-pixel tolerance. With subset, it returns the index just before the first boundary
   * lying more than 5 pixels past location. Otherwise it returns the first boundary that is not
   * more than 5 pixels before location. If neither rule matches, it falls back to the last index.
   */
  int findBoundaryIndex(ArrayList dims, int location, boolean subset)
  {
    Integer col;
    for(int a=0; a < dims.size(); a++)
    {
      col = (Integer)dims.get(a);
      if(subset && col.intValue()-5 > location)
          return a-1;

      if(col.intValue()+5 > location)
        return a;
    }
    return dims.size()-1;
  }

  /**
   * Keeps the list sorted. A value within 4 pixels of an entry returns that entry instead of being
   * added; otherwise it is inserted before the first entry at least 5 above it. Example: in
   * [10,60], 62 returns 60, while 30 is inserted between them.
   */
  public int addToGridBoundries(java.util.ArrayList dims, int value)
  {
    int temp;

    for(int a=0; a < dims.size(); a++)
    {
      temp = ((Integer)dims.get(a)).intValue();
      if(temp >= value+5)
      {
        dims.add(a, new Integer(value));
          return value;
      }
      else if(Math.abs(temp-value) < 5)
        return temp;
    }
    dims.add(new Integer(value));
    return value;
  }

  /**
   * One GridItem per ModelNode child, in child order.
   */
  java.util.ArrayList collectGridItems(ModelNode parent)
  {
    java.util.ArrayList list = new java.util.ArrayList();
    for(java.util.Enumeration e=parent.children(); e.hasMoreElements(); )
    {
      Object f = e.nextElement();
      if(f instanceof ModelNode)
        list.add(new GridItem((ModelNode)f));
    }
    return list;
  }

  /**
   * Any exception thrown by setValue is discarded.
   */
  void setGridConstraints(ModelNode child, GridBagConstraints con)
  {
    try{
        child.getConstraints().setValue(con);
    }catch(Exception e){}
  }

  /**
   * Returns the node's stored constraints cast to GridBagConstraints. A null value gives a new
   * default object that is not stored, so any change to it takes effect only when written through
   * setValue.
   */
  GridBagConstraints getGridConstraints(ModelNode child)
  {
    Object o = child.getConstraints().getValue();
    GridBagConstraints toReturn = (GridBagConstraints)o;
    if(toReturn == null)
    {
      toReturn = new GridBagConstraints();
    }
    return toReturn;
  }

  /**
   * One editor shared by all assistants and created on first use; editConstraints relies on this
   * to recognise its custom editor already inside the open dialog.
   */
  static PropertyEditor constraintEditor;
  public PropertyEditor getPropertyEditor()
  {
    if(constraintEditor == null)
      constraintEditor = new GridBagConstraintsEditor();
    return constraintEditor;
  }

  /**
   * Names the constraints class this assistant edits.
   */
  public String getConstraintsType()
  {
    return "java.awt.GridBagConstraints";
  }

  public static void initOpenTool(byte major, byte minor)
  {
    // Registers this assistant with the UI designer for java.awt.GridBagLayout, loading its Class
    // object on the first call.
    UIDesigner.registerAssistant((assistantClass == null ? assistantClass = loadClass("com.borland.jbuilder.designer.ui.GridBagLayoutAssistant") : assistantClass), "java.awt.GridBagLayout", true);
  }
}
