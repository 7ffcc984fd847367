// Stand-in for com.borland.dx.dataset.DataFile of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the base of the files that a StorageDataSet imports its
// rows from, which the data module tools look the type of up.
package com.borland.dx.dataset;

public abstract class DataFile implements java.io.Serializable, Designable {
}
