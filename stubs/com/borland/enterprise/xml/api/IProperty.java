/*
 * Stand-in for IProperty of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IProperty extends IXmlApiBase
{
  String getPropName();
  String getPropType();
  String getPropValue();
  void setPropName(String value);
  void setPropType(String value);
  void setPropValue(String value);
}
