/*
 * Stand-in for ICrossTable of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface ICrossTable extends IXmlApiBase
{
  java.util.ArrayList getLeftTableColumnList();
  java.util.ArrayList getRightTableColumnList();
  String getTableName();
  void setLeftTableColumnList(java.util.List value);
  void setRightTableColumnList(java.util.List value);
  void setTableName(String value);
}
