/*
 * Stand-in for IEjbRef of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEjbRef extends IEjbRefCommon
{
  void setHome(String value);
  void setRemote(String value);
}
