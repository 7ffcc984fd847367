// Stand-in for com.borland.dx.dataset.Provider of the maker's DataExpress library
// (com.borland.dx), which cannot be had: what fills a StorageDataSet with its columns and rows.
package com.borland.dx.dataset;

public abstract class Provider implements java.io.Serializable, Designable {
  /** Loads dataSet (through setColumns and loadRow); toOpen is true when it is being opened. */
  public abstract void provideData(StorageDataSet dataSet, boolean toOpen);
}
