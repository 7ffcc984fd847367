// Stand-in for com.borland.dx.dataset.ReadRowBeanInfo of the maker's DataExpress library
// (com.borland.dx), which cannot be had: the properties a row presents to the design tools, its
// columns; a column's value by position (getString(int), getObject(int), getColumn(int)) is no
// property, and every data set and row class inherits this.
package com.borland.dx.dataset;

import com.borland.jb.util.BasicBeanInfo;

public class ReadRowBeanInfo extends BasicBeanInfo {
  public ReadRowBeanInfo() {
    beanClass = ReadRow.class;
    propertyDescriptors = new String[][] {
      {"columns"},
      {"columnCount"},
    };
  }
}
