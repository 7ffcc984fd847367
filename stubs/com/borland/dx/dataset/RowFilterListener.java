// Stand-in for com.borland.dx.dataset.RowFilterListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: decides which rows of its storage a data set shows.
package com.borland.dx.dataset;

public interface RowFilterListener extends java.util.EventListener {
  void filterRow(ReadRow row, RowFilterResponse response) throws DataSetException;
}
