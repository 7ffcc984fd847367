/*
 * Stand-in for ISessionBean of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface ISessionBean extends IAccessibleBean
{
  String getSessionType();
  EnumSessionType getSessionTypeEnum();
  int getTimeoutValue();
  void setSessionTypeEnum(EnumSessionType value);
  void setSessionType(String value);
}
