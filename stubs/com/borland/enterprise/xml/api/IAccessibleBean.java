/*
 * Stand-in for IAccessibleBean of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IAccessibleBean extends IEnterpriseBean
{
  String getHome();
  com.borland.enterprise.module.reflection.IClass getHomeIClass();
  String getJndiHomeName();
  String getJndiLocalHomeName();
  String getLocal();
  String getLocalHome();
  com.borland.enterprise.module.reflection.IClass getLocalHomeIClass();
  com.borland.enterprise.module.reflection.IClass getLocalIClass();
  String getRemote();
  com.borland.enterprise.module.reflection.IClass getRemoteIClass();
  void setHome(String value);
  void setJndiHomeName(String value);
  void setJndiLocalHomeName(String value);
  void setLocal(String value);
  void setLocalHome(String value);
  void setRemote(String value);
}
