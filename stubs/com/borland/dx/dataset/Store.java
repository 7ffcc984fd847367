// Stand-in for com.borland.dx.dataset.Store of the maker's DataExpress library
// (com.borland.dx), which cannot be had: where a StorageDataSet keeps its rows.
package com.borland.dx.dataset;

public interface Store extends Designable {
}
