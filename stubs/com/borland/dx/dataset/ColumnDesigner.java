// Stand-in for com.borland.dx.dataset.ColumnDesigner of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a data set whose columns the column designer adds.
package com.borland.dx.dataset;

public interface ColumnDesigner {
  void addColumn(Column column);
  void dropColumn(String name);
  Column hasColumn(String name);
}
