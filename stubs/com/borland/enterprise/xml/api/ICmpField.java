/*
 * Stand-in for ICmpField of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface ICmpField extends IPropertyParent
{
  java.util.Collection getCmpFieldMapList();
  String getColumnName();
  String getColumnType();
  String getEjbRefName();
  String getFieldName();
  void removeCmpFieldMap(ICmpFieldMap value);
  void setColumnName(String value);
  void setColumnType(String value);
  void setEjbRefName(String value);
  void setFieldName(String value);
}
