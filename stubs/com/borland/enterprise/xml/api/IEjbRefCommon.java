/*
 * Stand-in for IEjbRefCommon of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEjbRefCommon extends ICommonDescriptor
{
  String getEjbLink();
  String getEjbRefName();
  void setEjbLink(String value);
  void setEjbRefName(String value);
  String getJndiName();
  String findJndiNameOfLink();
  void setEjbRefType(String value);
  void setJndiName(String value);
}
