// Stand-in for com.borland.dx.dataset.DataSetView of the maker's DataExpress library
// (com.borland.dx), which cannot be had: another cursor, filter and sort over the rows of a
// StorageDataSet.
package com.borland.dx.dataset;

public class DataSetView extends DataSet {
  private StorageDataSet storageDataSet;

  public DataSetView() {
  }

  public StorageDataSet getStorageDataSet() {
    return storageDataSet;
  }

  public void setStorageDataSet(StorageDataSet storageDataSet) {
    if (this.storageDataSet != null) close();
    this.storageDataSet = storageDataSet;
  }
}
