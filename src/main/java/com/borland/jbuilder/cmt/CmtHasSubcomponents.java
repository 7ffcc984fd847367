package com.borland.jbuilder.cmt;

/**
 * Interface for model nodes that own instances of <code>CmtSubcomponent</code>.
 */
public interface CmtHasSubcomponents extends CmtModelNode {

  /**
   * Return true if this node owns the given subcomponent.
   */
  public boolean ownThisSubcomponent (CmtSubcomponent subcomponent);
}
