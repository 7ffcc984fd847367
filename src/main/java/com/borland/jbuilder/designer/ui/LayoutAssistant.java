package com.borland.jbuilder.designer.ui;

import com.borland.jbuilder.designer.ui.opt.SelectBoxes;
import com.borland.primetime.actions.ActionGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyEditor;

import javax.swing.tree.TreePath;

/**
*   LayoutAssistant --
*   A service to assist the user with creating and maintaining UIs
*   containing containers that use a layout manager.
*/
public abstract interface LayoutAssistant
{
  /**
  *    Tells the assistant that the layout of the node has changed, so it can
  *    refresh any information it keeps about the live layout.
  */
  public abstract void layoutChanged(ModelNode node);


  /**
   *   Returns a short message appropriate to the user's mouse position.
   */
  public abstract String prepareMouseMoveStatus(ModelNode node, ModelNode target, Point where);
  
  /**
  *   Returns a short message appropriate to the user's position while cloning.
  */
  public abstract String prepareCloneStatus(ModelNode node, ModelNode target, Point where);
  
  /**
  *   Returns a short message appropriate to the user's position while moving,
  *   and may update the selection frame to show the target.
  */
  public abstract String prepareMoveStatus(ModelNode node, ModelNode nodeFrom, Point where, SelectBoxes selectFrame, Point maxExtentPoint);


  /**
  *   Returns a short message appropriate to the user's position while resizing.
  */
  public abstract String prepareResizeStatus(ModelNode node, Point where, Dimension oldExtent);
  
  
  /**
  *   Returns a short message appropriate to the position where a component is added.
  */
  public abstract String prepareAddStatus(ModelNode node, ModelNode target, Point targetpoint, Dimension providedSize);


  /**
  *   Tells the assistant that a component has been selected.
  */
  public abstract void prepareSelectComponent(ModelNode node, DesignView view);


  /**
  *   Handles a resize action on the selection.
  */
  public abstract String resizeAction(Point screenPointSize, DesignView view, SelectNib resizeNib);


  /**
  *   Calls used to act on user requests.
  */
  public abstract void prepareChangeLayout(ModelNode node);
  /**
   * maxExtentPoint is the same argument prepareMoveStatus receives.
   */
  public abstract void prepareMoveComponent(ModelNode node, Point where, Point maxExtentPoint);
  public abstract void prepareCloneComponent(ModelNode node, Point where);
  public abstract void prepareResizeComponent(ModelNode node, SelectNib nib);
  public abstract void prepareAddComponent(ModelNode node, Point targetPoint, Dimension providedSize);


  /**
    Gives a component that is about to be removed a last chance to clean up after itself.
  */
  public abstract void cleanupRemovedComponent(ModelNode node);


  /**
  *    Lets the assistant register, remove or update the actions that apply
  *    to the current state of the ui.
  */
  public abstract void prepareActionGroup(ActionGroup contextmenugroup);


  /**
  *    Returns the type name of the constraints required for the children,
  *    or null or the empty string if nothing special is required.
  */
  public abstract String getConstraintsType();


  /**
  *   Return an editor for the constraints of this layout manager.
  */
  public abstract PropertyEditor getPropertyEditor();


  /**
   * path is an array, so implementations must handle any number of tree paths.
   */
  public abstract void editConstraints(javax.swing.tree.TreePath[] path, ModelNode node);


  public abstract void constraintEditorSelectionChanging(ModelNode parent);
}
