/*
 * Stand-in for IJdbc1Datasource of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IJdbc1Datasource extends IXmlApiBase
{
  IJdbcProperty addJdbcProperty();
  String getDriverClassName();
  EnumIsolationLevel getIsolationLevelEnum();
  java.util.Collection getJdbcPropertyList();
  String getJndiName();
  String getPassword();
  String getUrl();
  String getUsername();
  void setDriverClassName(String value);
  void setJndiName(String value);
  void setPassword(String value);
  void setUrl(String value);
  void setUsername(String value);
}
