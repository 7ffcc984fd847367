/*
 * Stand-in for IXmlApiBase of the maker's enterprise library (com.borland.enterprise), which can't be had.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IXmlApiBase
{
  String getIdAttr();
  void setIdAttr(String value);
}
