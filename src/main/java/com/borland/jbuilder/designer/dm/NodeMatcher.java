package com.borland.jbuilder.designer.dm;

/**
 * A test that DmDesignerNode.findChild applies to each node it visits.
 */
interface NodeMatcher {
  /**
   * Returns true to accept node; what key holds is up to each matcher.
   */
  boolean isTrue(DmDesignerNode node, Object key);
}
