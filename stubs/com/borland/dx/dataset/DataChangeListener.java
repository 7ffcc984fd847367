// Stand-in for com.borland.dx.dataset.DataChangeListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: told when rows are posted or changed.
package com.borland.dx.dataset;

public interface DataChangeListener extends java.util.EventListener {
  void dataChanged(DataChangeEvent event);
  void postRow(DataChangeEvent event);
}
