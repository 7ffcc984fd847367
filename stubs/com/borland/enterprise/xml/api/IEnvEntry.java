/*
 * Stand-in for IEnvEntry of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEnvEntry extends ICommonDescriptor
{
  String getEnvEntryName();
  String getEnvEntryValue();
  void setEnvEntryName(String value);
  void setEnvEntryType(String value);
  void setEnvEntryValue(String value);
}
