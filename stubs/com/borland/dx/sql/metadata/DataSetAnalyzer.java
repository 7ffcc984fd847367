// Stand-in for com.borland.dx.sql.metadata.DataSetAnalyzer of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the columns a data set has or will have.
package com.borland.dx.sql.metadata;

import com.borland.dx.dataset.*;

public class DataSetAnalyzer {
  private DataSet dataSet;

  public DataSetAnalyzer(DataSet dataSet) {
    this.dataSet = dataSet;
  }

  public int getColumnCount() {
    return dataSet.getColumnCount();
  }

  /** A copy of the description of column i. */
  public Column getColumn(int i) {
    return (Column) dataSet.getColumn(i).clone();
  }

  public void close() {
    dataSet = null;
  }
}
