// Stand-in for com.borland.dx.dataset.Resolver of the maker's DataExpress library
// (com.borland.dx), which cannot be had: what saves the changes of a data set.
package com.borland.dx.dataset;

public abstract class Resolver implements java.io.Serializable, Designable {
  public abstract void resolveData(DataSet dataSet);
}
