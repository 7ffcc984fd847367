// Stand-in for com.borland.jdbcx.common.DualListEvent of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: items moved between the lists of a DualLists.
package com.borland.jdbcx.common;

public class DualListEvent extends java.util.EventObject {
  public DualListEvent(Object source) {
    super(source);
  }
}
