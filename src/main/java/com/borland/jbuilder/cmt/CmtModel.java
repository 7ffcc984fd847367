package com.borland.jbuilder.cmt;

import javax.swing.tree.DefaultTreeModel;

/**
 * A model of nodes for a component.
 */
public interface CmtModel {
  /**
   * Remove from the model a CmtModelNode.
   */
  public void remove (CmtModelNode node);

  /**
   * Moves child under parent and places it after afterChild; returns the node at its new place.
   */
  public CmtModelNode move (CmtModelNode parent, CmtModelNode child, CmtModelNode afterChild);

  /**
   * Creates a node of the given kind under parent for the subcomponent and returns it.
   */
  public CmtModelNode add (CmtModelNode parent, String kind, CmtModelNode child, CmtSubcomponent subcomponent);

  /**
   * Release the model tree.
   */
  public void close ();

  public CmtModelNode[] getChildren (CmtModelNode node);

  public CmtModelNode getRoot ();

  /**
   * Say whether the subcomponent is owned by this model.
   */
  public boolean isSubcomponentOwned (CmtSubcomponent subcomponent);

  /**
   * True when the model may have more than one instance in a component.
   */
  public boolean isMultiInstance ();

  public String getName ();

  public CmtComponent getComponent ();

  public DefaultTreeModel getGraph ();
}
