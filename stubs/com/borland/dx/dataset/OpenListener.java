// Stand-in for com.borland.dx.dataset.OpenListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: told when a data set opens or closes.
package com.borland.dx.dataset;

public interface OpenListener extends java.util.EventListener {
  void openChanged(DataSet dataSet, boolean open);
}
