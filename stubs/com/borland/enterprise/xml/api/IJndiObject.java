/*
 * Stand-in for IJndiObject of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IJndiObject extends IXmlApiBase
{
  String getClassName();
  String getJndiName();
  void setClassName(String value);
  void setJndiName(String value);
}
