package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.cmt.CmtEventState;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbComponent;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserIcons;
import com.fourthpass.runtimejb.ResourceStrings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**************************************************************************** 
* This is the controller class for the designer view. It maps user
* actions to changes to the designer model, and then back to the
* IDE.
*
*/
class DesignerController 
{
  Model model;
  TreeSelectionModel treeSelection; 
  DesignerViewer viewer;

  private void showStatus(String text) 
  {
    // Status text goes to the viewer class, not the instance; the null check only keeps a
    // controller with no viewer from touching the status line.
    if (viewer != null) DesignerViewer.setStatusText(text);
  }

  /**
  * Applies a new layout type to the currently selected container(s)
  * @param s - the layout type
  */
  synchronized void setLayoutType(String s) 
  {
    // getSelectionPaths returns null when nothing is selected; then no layout is applied.
    TreePath[] paths = treeSelection.getSelectionPaths();
    if (paths != null) applyLayoutType(paths, s);
  }

  /**
   * Applies a new layout type to a set of selected containers
   * @param paths - an array of tree paths to the nodes
   * @param s - the layout type
   */
  synchronized void applyLayoutType(TreePath[] paths, String s) 
  {
    for(int i = 0; i < paths.length; i++) 
    {
      // Only model nodes that are containers take a layout; other selected paths are skipped
      // without error.
      if(paths[i].getLastPathComponent() instanceof ModelNode) 
      {
        ModelNode child = (ModelNode)paths[i].getLastPathComponent();
        if(child.isContainer()) 
        {
          child.setLayoutType(s);
        } // if
      } // if
    } // for
    // Commits once after all containers are changed, so the whole batch reaches the viewer as one
    // operation.
    commitChanges();
  }
  
  /**
  * This method implements the "default event" behavior. It navigates to
  * the default handler.
  */
  synchronized void gotoDefaultHandler() 
  {
    try 
    {
      // The default handler is only reached with exactly one selected node; with none or several
      // nothing happens.
      if (treeSelection.getSelectionCount() == 1) 
      {
        CmtModelNode mn = (CmtModelNode)treeSelection.getSelectionPath().getLastPathComponent();
        if (mn instanceof ModelNode) 
        {
          ModelNode m = (ModelNode)mn;
          CmtSubcomponent sub = m.getSubcomponent();
          if (sub != null) {
            CmtEventState state = sub.getDefaultEventState();
            if (state != null) 
            {
              String value = state.getValueText();
              // An empty or missing handler name is replaced by the default handler text and
              // committed before navigating, so the method navigated to exists in the source.
              if (value==null || value.length() == 0) 
              {
                state.setValueText(state.getDefaultHandlerText());
                commitChanges();
              } // if
              viewer.gotoMethod(state.getValueText(),null);
            } // if
          } // if
        } // if
      } // if
    } // try
    catch (Exception e) 
    {
      // Any failure while finding or creating the handler is printed and swallowed, so the
      // designer keeps running.
      e.printStackTrace();
    } // catch
  } // gotoDefaultHandler

  /**
  * delete a set of selected nodes
  * @param paths - selected nodes - this array may not be disjoint
  */
  synchronized void deleteNodes(TreePath[] paths) 
  {
    ArrayList nodes = new ArrayList();
    // combine into a list 
    for(int i = 0; i < paths.length; i++) 
    {
      nodes.add(paths[i]);
    } // for 
    // make disjoint
    if (paths.length > 1) 
    {
      // A path whose ancestor is also selected is nulled out, so a child is never removed after
      // its parent already took it away.
      for(int i = 0; i < nodes.size(); i++) 
      {
        TreePath path = (TreePath)nodes.get(i);
        TreePath parent = path.getParentPath();
        while(parent != null) 
        {
          if (nodes.contains(parent))
          {
            // The entry is set to null rather than removed so the indices of later entries stay
            // stable during this loop.
            nodes.set(i,null);
            break;
          } // if
          parent = parent.getParentPath();      
        } // while
      } // for
    } // if
    // Only the last deleted node decides the final selection: its next sibling, or else its
    // parent.
    ModelNode  selectNode = null;
    for(int i = 0; i < nodes.size(); i++)
    {
      TreePath path = (TreePath)nodes.get(i);
      Object lastPathComponent = null;
      // Entries nulled while making the list disjoint are skipped here.
      if (path != null)
        lastPathComponent = path.getLastPathComponent();
      if(lastPathComponent instanceof ModelNode) 
      {
        ModelNode m = (ModelNode)lastPathComponent;        
        ModelNode parentNode = m.getParentNode();
        // after we delete this node, the
        // next node will be selected
        if (m.getNextSibling() instanceof ModelNode) 
        {
          selectNode = (ModelNode)m.getNextSibling();
        } // if
        else 
        {
          // if there was no next sibling
          // then select the parent node
          selectNode = parentNode;
        }
        model.remove(m);
      } // if
    } // for
    // Selection is moved before the commit so the viewer sees a valid selection after the
    // removals.
    if (selectNode != null) 
      updateSelection(selectNode,false,false);
    commitChanges();
  } // deleteNodes
  
  
  /// Event Management ////////////////////////////////////////////////////
  
  /**
  * Show the layout assistant status while the user drags a node
  * @param singleSelectedNode - the node being dragged; or null
  * @param containerNode - the container which is the parent
  * @param p - the current mouse coordinates relative to the canvas
  * @param nibs - the nibs, if the user selected a nib
  * @param nibAdjust - the amount the user resized with a nib
  */
  synchronized void showMoveStatus(
    ModelNode singleSelectedNode, ModelNode containerNode,
    Point p, SelectBoxes nibs, Point nibAdjust) 
  {
    // Nothing is shown for a linked container pair, where the container's linked node is the
    // dragged node itself.
    if( 
       (containerNode != null) && 
       (containerNode.getLayoutAssistant() != null) && 
       (singleSelectedNode != null) &&
       (containerNode.delegateNode != singleSelectedNode)
      ) 
    {
      LayoutAssistant a = containerNode.getLayoutAssistant();
      if (a instanceof XYLayoutAssistant) 
      {
        XYLayoutAssistant ca = (XYLayoutAssistant)a;
        // For XY and null layouts the nib index is set to the number of selected nodes before the
        // status text is prepared.
        ca.setNibIndex( treeSelection.getSelectionCount());
      } // if
      else if (a instanceof NullLayoutAssistant) 
      {
        NullLayoutAssistant ca = (NullLayoutAssistant)a;
        ca.setNibType( treeSelection.getSelectionCount());
      } // if
      showStatus(
        a.prepareMoveStatus(
          singleSelectedNode,containerNode,p,nibs,nibAdjust));
    } // if
  } // showMoveStatus
  
  /**
  * Show the layout assistant status while the user resizes a node
  * @param node is the node being resized 
  * @param p is the mouse coordinates 
  * @param d is the new dimension of the node
  */
  synchronized void showResizeStatus(ModelNode node, Point p, Dimension d) 
  {
    TreeNode parentNode = node.getParent();
    ModelNode containerNode = null;
    // a node without a parent reports its own status
    if (parentNode == null) 
    {
      parentNode = node;
    } // if
    else 
    {
      containerNode = node;
    } // else
    if ( 
       (parentNode != null) && 
       (parentNode instanceof ModelNode) &&
       (((ModelNode)parentNode).getLayoutAssistant() != null)
     ) 
     {
      showStatus(
        ((ModelNode)parentNode).getLayoutAssistant().
          prepareResizeStatus(containerNode,p,d));
     } // if
  } // showResizeStatus
  
  
  
  /**
  * Show status and set appropriate nib values
  * @param isMoveMode - true in move mode, false otherwise 
  * @param container of target container or anchoring target component 
  * @param target or focus node target
  * @param mouseLoc is the current mouse coordinate
  */
  synchronized void showMouseMoveStatus(
    boolean isMoveMode, ModelNode container, ModelNode target, Point mouseLoc) 
  {
    if (
        (target != null) && 
        (target.delegateNode != null)
      ) 
    {
      // A linked node stands in for the target, so its layout assistant drives the status.
      target = target.delegateNode;
    } // if
    if (
        (target != null) && 
        (target.getLayoutAssistant() != null)
      ) 
    {
      // The target's own assistant is used in move mode or when the container has no usable
      // layout; otherwise the container's assistant handles the point.
      if((isMoveMode == true) || (container == null) || !container.isContainer() || (container.getLayoutAssistant() == null)) 
      {
        TreeNode parentNode = null;
        if (isMoveMode) 
        {
          // the parent node of the target
          parentNode = target.getParent();  
          // ignore a parent that is not a model node or that is linked to the target
          if(!(parentNode instanceof ModelNode) || (((ModelNode)parentNode).delegateNode == target)) 
          {
            parentNode = null;
          } // if
        } // if
        if (
            (container == null) || 
            container.isContainer() ||
            (parentNode == null) ||
            (((ModelNode)parentNode).getLayoutAssistant() == null)
           ) 
        {
          showStatus(target.getLayoutAssistant().prepareMouseMoveStatus(container,target,mouseLoc));
        } // if
        else 
        {
          // the container is not a container:
          // use the parent's layout assistant
          // to compute the mouseLoc
          Point loc = target.getLiveComponent().getLocation();
          // Converts the point from the target's coordinates to the parent's by adding the
          // target's location; this changes the caller's Point.
          mouseLoc.x += loc.x;
          mouseLoc.y += loc.y;
          showStatus(((ModelNode)parentNode).getLayoutAssistant().prepareMouseMoveStatus(target,(ModelNode)parentNode,mouseLoc));
        } // if
      } // if
      else 
      {
        Point loc = container.getLiveComponent().getLocation();
        // Converts the point into the container's coordinates by subtracting its location; the
        // caller's Point is changed here too.
        mouseLoc.x -= loc.x;
        mouseLoc.y -= loc.y;
        showStatus(container.getLayoutAssistant().prepareMouseMoveStatus(null,container,mouseLoc));
      }
      
    } // if
  } // showMouseMoveStatus
  
  
  /**
  * Shows the layout assistant status while a component is added
  */
  synchronized void showAddStatus(
    ModelNode containerNode, ModelNode node, Point p, Dimension d) 
  {
    if( 
       (node != null) && 
       (node.getLayoutAssistant() != null)
      ) {
      showStatus(
        node.getLayoutAssistant().prepareAddStatus(
          containerNode,node,p,d));              
    } // if
    
  } // showAddStatus
  
  /**
  * Triggers component resize logic
  * @param preview - if true, update status only; if false, do the resize
  * @param nib - the nib being dragged
  */
  synchronized void applyNibResize(
    boolean preview, SelectNib nib) 
  {
    ModelNode modelNode = (ModelNode)nib.target;
    if (preview) 
    {
      // Preview shows resize status from the parent's layout assistant; a node with no parent
      // or no parent assistant shows nothing.
      ModelNode parent = modelNode.getParentNode();
      if ((parent != null) && (parent.getLayoutAssistant() != null)) 
        showStatus(
          parent.getLayoutAssistant().
            prepareResizeStatus(
              modelNode,nib.rectangleLocation,nib.rectangleDimension));
    } // if
    else 
    {
      // Non-preview applies the nib resize to the model and commits it.
      modelNode.resize(nib);
      commitChanges();
    } // else
  } // applyNibResize
  
  /**
  * Adds a component to the container
  */
  synchronized void addComponent(boolean preview, String className, ModelNode node, Point loc, Dimension d) 
  {
    // Without a model nothing can be added, whether in preview or not.
    if (model == null) return;
    if (preview) 
    {
      showStatus(node.getLayoutAssistant().prepareAddStatus(null,node,loc,d));
    } // if
    else 
    {
      viewer.addToClassPath(className);
      ModelNode newNode;
      // The tool initializer is read before the look and feel is switched, and passed to
      // addNodeAt.
      String defaultLF = viewer.getToolInitializer();
      try {
        // Switch to the designer look and feel while the component is
        // created, then switch back afterwards.
        UIManager.removePropertyChangeListener(DesignerManager.getInstance());
        
        // The listener is removed before the switch so DesignerManager does not react to the
        // temporary look-and-feel change.
        UIManager.setLookAndFeel(DesignerManager.designerLF);
      } // try
      catch (Exception e) 
      {
        e.printStackTrace();
      } // catch
      // addNodeAt runs between the two switches so the component is built under the designer look
      // and feel, whether or not the first switch succeeded.
      newNode = model.addNamedNodeAt( node, className, loc, d, defaultLF);
      try 
      {
        // The IDE look and feel and its listener are restored even if the add returned null.
        UIManager.setLookAndFeel(DesignerManager.jbuilderLF);
        UIManager.addPropertyChangeListener(DesignerManager.getInstance());
      } // try
      catch (Exception e) 
      {
        e.printStackTrace();
      } // catch
      
      // if the add was successful the new
      // component will be added & selected
      // in the designer view 
      if (newNode != null) 
      {
        // select the new node in the designer view
        updateSelection(newNode,false,false);
        commitChanges();
      } // if
      // otherwise let the viewer add the node
      else 
      {
        // A null result means the component could not be placed in the visual tree, so the viewer
        // adds it as a non-visual node instead.
        treeSelection.clearSelection();
        CmtModelNode newObjectNode = viewer.addNode(className);
        if (newObjectNode != null) 
        {
          // select it
          treeSelection.addSelectionPath(DesignerViewer.getTreePath(newObjectNode));
          commitChanges();
        } // if
        else 
        {
          // couldn't add it, so notify user
          Toolkit.getDefaultToolkit().beep();          
        } // else
        
      } // else
      
    } // else
  } // addComponent 

  /**
  * Clones components into a container
  */
  synchronized void cloneNodes(boolean preview, ModelNode[] nodes, ModelNode containerNode, Point[] pts, Point nibAdjust) 
  {
    if (model == null) return;
    if (preview) 
    {
      // we only care about the first node
      // to determine the container
      showStatus(
        containerNode.getLayoutAssistant().
          prepareCloneStatus(nodes[0],containerNode,pts[0]));
    } // if
    else 
    {
      for(int i = 0; i < nodes.length; i++) 
      {
        // Each drop point is moved back by the nib offset so the clone lands where its corner was
        // dragged; this changes the caller's points.
        pts[i].x -= nibAdjust.x;
        pts[i].y -= nibAdjust.y;
        String cloneClass = 
          ((JbComponent)nodes[i].getSubcomponent().getComponent()).getName();
        Dimension cloneSize = nodes[i].getLiveComponent().getSize();
        model.addNamedNodeAt(containerNode,cloneClass,pts[i],cloneSize,null);
      } // for
      commitChanges();
    } // else
  } // cloneNodes
  
  /**
  * Moves subcomponents to a new location
  */
  synchronized void moveNodes(boolean preview, ModelNode[] nodes, ModelNode newParent, Point[] points, Point nibAdjust) 
  {
    if (model == null) return;
    if (preview) 
    {
      showMoveStatus(nodes[0], newParent, points[0], null, nibAdjust);
      return;
    } // if
    // nodes and points must be the same length; each node is moved to the point with the same
    // index.
    TreePath[] newPaths = new TreePath[nodes.length];
    for(int i = 0; i < nodes.length; i++) 
    {
      model.move(nodes[i],points[i],newParent,nibAdjust);
      // Tree paths are taken after each move so the selection reflects the new parents.
      newPaths[i] = DesignerViewer.getTreePath(nodes[i]);
    } // for
    treeSelection.setSelectionPaths(newPaths);
    commitChanges();
  } // moveNodes
  
///// Popup Menus /////////////////////////////////////////////////////////

  class PasteAction extends UpdateAction
  {
    private final DesignerController owner;
    Point point;
    public void update(Object t) 
    {
      // Paste is offered only for an editable source that has something on the clipboard, and only
      // with exactly one selected node.
      if ((!owner.viewer.getComponentSource().isReadOnly()) && 
          (owner.viewer.getClipboard() != null))
      {
        setEnabled(owner.viewer.getSelection().getSelectionCount() == 1);
      }
      else
      {
        setEnabled(false);
      } // else
    }
    public void actionPerformed(ActionEvent e)
    {
      // Pastes at the point captured when the menu was built.
      owner.viewer.paste(point);
    }
    PasteAction(Point p)
    {
      super(
        UiStrings.getString(84),
        UiStrings.getString(85).charAt(0),
        UiStrings.getString(83), 
        BrowserIcons.ICON_PASTE);
      // Keeps a reference to the enclosing controller for update and actionPerformed.
      owner = DesignerController.this;
      point = p;
    }
  }; 
   
  /**
   * Shows the popup menu for a subcomponent
   * @param node The node underneath the mouse at the
   * last right-mouse button down
   * @param containerNode The node that's the container that
   * the mouse is over. If null, node is used
   * @param point The point that is the relative component point
   * @param screenPoint The point at which the menu is shown
   * @param view The designer view object
   */
  synchronized void showPopupMenu(
    ModelNode node, ModelNode containerNode, Point point, Point screenPoint, DesignView view) 
  {
    if (containerNode == null) 
    {
      containerNode = node;
    } // if
    // The paste point: if the node under the mouse is a container other
    // than the container node, it is made relative to that node.
    Point point2 = new Point(point.x,point.y);
    // nibAdjust starts as a copy of the click point and is later made relative to a container
    // under the mouse that is not containerNode.
    Point nibAdjust = new Point(point2);
    if(
      (node != containerNode) &&
      (node.isContainer())
      ) 
    {
      // we need to adjust 
      Point loc = node.getLiveComponent().getLocation();
      nibAdjust.x -= loc.x;
      nibAdjust.y -= loc.y;
    } // if
    TreePath[] paths = treeSelection.getSelectionPaths();
    // With nothing selected, the node under the mouse is selected so the menu always acts on
    // something.
    if(paths == null) 
    {
      paths = new TreePath[1];
      paths[0] = DesignerViewer.getTreePath(node);
      treeSelection.addSelectionPath(paths[0]);
    } // if
    ArrayList nodes = new ArrayList();
    for(int i = 0; i < paths.length; i++) 
    {
      nodes.add(paths[i]);
    } // for
    boolean singleSelect = nodes.size() == 1;
    // A single selection of the root keeps the full selection; otherwise the list is filtered.
    boolean rootSelected = singleSelect && (node == model.getRoot());
    // if only the root is selected, then all
    // nodes are accepted, otherwise, we filter out
    // the nodes that are not direct children of the container
    if (!rootSelected) 
    {
      // Iterates backwards so removing entries does not skip the following ones.
      for(int i = nodes.size()-1; i >= 0; i--) 
      {
        TreePath path = (TreePath)nodes.get(i);
        // pathIndex is the parent's position in the path; a root-only path gives -1 and is
        // dropped.
        int pathIndex = path.getPathCount()-2;
        if (pathIndex < 0) 
        {
          nodes.remove(path);
          continue;
        } // if
        Object pathComponent = path.getPathComponent(pathIndex);
        if (pathComponent != containerNode) 
        {
          nodes.remove(path);
          continue;
        } // if
        pathComponent = path.getLastPathComponent();
        if (!(pathComponent instanceof ModelNode)) 
        {
          nodes.remove(path);
          continue;
        } // if
      } // for
      // The returned component is unused.
      containerNode.getLiveComponent();
    } // if
    ActionGroup contextMenu = new ActionGroup("popup",'q',true);
    ActionGroup editGroup = new ActionGroup(null,'.',false);
    // look and feel selection group
    ActionGroup lfGroup = new ActionGroup(UiStrings.getString(63), UiStrings.getString(64).charAt(0), true);
    // the layout assistant's group
    ActionGroup addGroup = new ActionGroup("LF",'L',false);
    LayoutAssistant a = containerNode.getLayoutAssistant();    
    ContextActionAdapter actionAdapter = 
      ContextActionAdapter.getInstance(a,node,containerNode,point,view,nodes);
    // look and feel starts
    UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
    if (lfs != null) 
    {
      for(int i = 0; i < lfs.length; i++) 
      {
        try 
        {
          // Each installed look and feel is loaded and created to check isSupportedLookAndFeel;
          // any that fail to load or create are left out silently.
          Class lfClass = ResourceStrings.forName(lfs[i].getClassName());
          if (lfClass != null) 
          {
            LookAndFeel lfObject = (LookAndFeel)lfClass.newInstance();
              if (lfObject.isSupportedLookAndFeel()) 
              {
                lfGroup.add(new LookAndFeelAction(
                  lfs[i].getName(), lfs[i],actionAdapter));
              } // if
          } // if
        } // try
        catch (Exception e) 
        {
        } // catch
      } // for
    } // if
    // look and feel end
    editGroup.add( viewer.ACTION_DesignerCut);
    editGroup.add( viewer.ACTION_DesignerCopy);
    editGroup.add( new PasteAction(nibAdjust));
    editGroup.add( viewer.ACTION_DesignerUndo );    
    editGroup.add( viewer.ACTION_DesignerRedo );
    contextMenu.add(editGroup);
    contextMenu.add(lfGroup);
    // ok do the add 
    if( 
      (a != null) && 
      (node != containerNode) && 
      (node.getParent() == containerNode) &&
      (containerNode.delegateNode != node)
      ) 
    {
      a.prepareActionGroup(addGroup);
    } // if
    // The layout group is added only when the assistant actually added actions, so an empty
    // submenu never appears.
    if (addGroup.getActionCount() > 0) 
    {
      contextMenu.add(addGroup);
    } // if
    ActionPopupMenu popup = new ActionPopupMenu(actionAdapter,contextMenu)
    {
      public void addNotify() 
      {
        // Preselects and focuses the first item when the popup is shown, so the keyboard works at
        // once.
        getSelectionModel().setSelectedIndex(0);
        super.addNotify();
        // give focus to the first menu item
        setRequestFocusEnabled(true);
        getComponent(0).requestFocus();
      } // addNotify
    }; // ActionPopupMenu
    popup.show(view, screenPoint.x, screenPoint.y);
    // Focus goes back to the design view after the popup is shown.
    view.requestFocus();
  } // showPopupMenu
  
///// Event Management ///////////////////////////////////////////////////
    
  
  /**
  * this method is the convenience for the view to
  * inform the viewer that this set of operations
  * is complete
  */
  private void commitChanges() 
  {
    // Clears the status line before committing, so no move or resize text is left behind.
    showStatus(null);
    viewer.commit();
  } // commitChanges

  private void placeholder() 
  {
  } // placeholder 

  /**
  * This method is called when a marquee is dragged on the
  * canvas. It finds all of the children of the container
  * node in which the rectangle intersects, and selects those
  * nodes.
  */
  synchronized void selectInArea(
    boolean isPreview, ModelNode containerNode,Point point, Dimension d) 
  {
    if (isPreview) 
    {
      showStatus("");
    } // if
    else 
    {
      treeSelection.clearSelection();
      // Only direct children of the container are tested; children inside nested containers are
      // never selected by the marquee.
      Rectangle r = new Rectangle(point,d);
      for(Enumeration e = containerNode.children(); e.hasMoreElements(); ) 
      {
        TreeNode node = (TreeNode)e.nextElement();
        if (node instanceof ModelNode) 
        {
          ModelNode c = (ModelNode)node;
          if (c.getLiveComponent().getBounds().intersects(r)) 
          {
            treeSelection.addSelectionPath(DesignerViewer.getTreePath(c));
          } // if
        } // if
      } // for
      // An empty marquee selects the container itself, so the selection is never left empty.
      if (treeSelection.getSelectionCount() == 0) 
      {
        treeSelection.addSelectionPath(DesignerViewer.getTreePath(containerNode));
      } // if
    } // else
  } // selectInArea
  
///// Selection Manager //////////////////////////////////////////////////
     
  
  /**
  * Used by mouse event handlers to cause the node to be
  * selected or deselected.
  */
  synchronized void updateSelection( TreeNode node, boolean isFocusNode, boolean isToggle) 
  {
  
    // A focus click never toggles.
    if (isFocusNode) 
    {
      isToggle = false;
    } // if
    TreePath nodePath = DesignerViewer.getTreePath(node);
    boolean isSelectedNode = treeSelection.isPathSelected(nodePath);
    // A plain click replaces the selection with this node unless it is already selected, so
    // clicking inside a multiple selection keeps the selection.
    if (((isFocusNode) || (isToggle)) != true)
    {
      if (isSelectedNode) 
      {
      } // if
      else 
      {
        if (node != null) 
        {
          treeSelection.setSelectionPath(nodePath); 
        } // if
      } // else
      return;
    } // if
    // A toggle click deselects a selected node; otherwise an unselected, non-null node is added to
    // the selection.
    if (
      isToggle &&
      isSelectedNode
    ) 
    {
      treeSelection.removeSelectionPath(nodePath);
    } // if
    else if (!(isSelectedNode || (node == null))) 
    {
      treeSelection.addSelectionPath(nodePath);
    } // else if
  } // updateSelection
  
///// Idle Message Loop //////////////////////////////////////////////////
  
  synchronized void onIdle() 
  {
  } // onIdle  
  
///// Utility Methods ////////////////////////////////////////////////////

  boolean isSingleContainerSelected() 
  {
    boolean containerSelected = false;
    // True only for exactly one selection that is a container model node.
    if(treeSelection.getSelectionCount()==1) 
    {
      Object node = treeSelection.getSelectionPath().
        getLastPathComponent();
      if(node instanceof ModelNode) 
      {
        containerSelected = ((ModelNode)node).isContainer();
      } // if
    } // if
    return containerSelected;
  } // isSingleContainerSelected

  void setModel(Model model) 
  {
    this.model = model;
  } // setModel 
  
  
  DesignerController(DesignerViewer viewer) 
  {
    this.viewer = viewer;
    // The selection model is shared with the viewer, so changes made here are seen by the viewer.
    this.treeSelection = viewer.getSelection();
  } // DesignerController


}; // DesignerController
