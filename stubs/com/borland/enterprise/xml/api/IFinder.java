/*
 * Stand-in for IFinder of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IFinder extends IXmlApiBase
{
  String getMethodSignature();
  String getWhereClause();
  void setLoadState(boolean value);
  void setMethodSignature(String value);
  void setWhereClause(String value);
}
