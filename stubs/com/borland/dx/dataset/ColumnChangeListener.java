// Stand-in for com.borland.dx.dataset.ColumnChangeListener of the maker's DataExpress library
// (com.borland.dx), which cannot be had: told before (validate, which may refuse by throwing) and
// after a value of a column changes.
package com.borland.dx.dataset;

public interface ColumnChangeListener extends java.util.EventListener {
  void validate(DataSet dataSet, Column column, Variant value) throws Exception, DataSetException;
  void changed(DataSet dataSet, Column column, Variant value) throws DataSetException;
}
