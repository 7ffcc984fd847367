package com.borland.jbuilder.designer.dm;

/**
 * Accepts the node whose subcomponent has the name given as key.
 */
class NameMatcher implements NodeMatcher {
  public boolean isTrue(DmDesignerNode node, Object key) {
    // Compares the key's toString, so any key type works; a subcomponent with a null name never
    // matches.
    return node != null && node.subcomponent != null && key != null
        && key.toString().equals(node.subcomponent.getName());
  }
}
