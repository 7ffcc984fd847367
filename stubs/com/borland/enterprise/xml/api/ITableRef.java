/*
 * Stand-in for ITableRef of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface ITableRef extends IPropertyParent
{
  ICrossTable addCrossTable();
  java.util.Collection getCrossTableList();
  java.util.ArrayList getLeftTableColumnList();
  String getLeftTableName();
  java.util.ArrayList getRightTableColumnList();
  String getRightTableName();
  void removeCrossTable(ICrossTable value);
  void setLeftTableColumnList(java.util.List value);
  void setLeftTableName(String value);
  void setRightTableColumnList(java.util.List value);
  void setRightTableName(String value);
}
