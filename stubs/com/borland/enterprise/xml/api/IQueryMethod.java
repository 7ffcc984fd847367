/*
 * Stand-in for IQueryMethod of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IQueryMethod extends IXmlApiBase
{
  String getMethodName();
  java.util.Collection getMethodParamList();
  void setMethodName(String value);
  void setMethodParamList(java.util.Collection value);
}
