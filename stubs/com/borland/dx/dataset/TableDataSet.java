// Stand-in for com.borland.dx.dataset.TableDataSet of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a StorageDataSet whose rows are entered by the program.
package com.borland.dx.dataset;

public class TableDataSet extends StorageDataSet {
  public TableDataSet() {
  }
}
