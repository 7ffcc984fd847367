// Stand-in for com.borland.jdbcx.common.DualListEventListener of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: told when items move between the lists of a DualLists.
package com.borland.jdbcx.common;

public interface DualListEventListener extends java.util.EventListener {
  void dualListItemMoved(DualListEvent e);
}
