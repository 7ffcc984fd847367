/*
 * Stand-in for IResourceRef of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IResourceRef extends ICommonDescriptor
{
  String getJndiName();
  String getResRefName();
  String getResType();
  void setJndiName(String value);
  void setResAuth(String value);
  void setResRefName(String value);
  void setResType(String value);
}
