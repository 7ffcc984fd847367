/*
 * Stand-in for ITableProperties of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface ITableProperties extends IPropertyParent
{
  IColumnProperties addColumnProperties();
  java.util.Collection getColumnPropertiesList();
  String getTableName();
  void setTableName(String value);
  void removeProperty(IColumnProperties value);
}
