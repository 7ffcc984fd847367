/*
 * Stand-in for IEntityBean of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEntityBean extends IAccessibleBean
{
  ICmpField addCmpField();
  IFinder addFinder();
  IQuery addQuery();
  ITableRef addTableRef();
  void clearQueryList();
  String getAbstractSchemaName();
  java.util.Collection getCmpFieldList();
  String getCmpVersion();
  EnumCmpVersion getCmpVersionEnum();
  String getCmp_1xDescription();
  java.util.Collection getColumnMapList();
  java.util.Collection getFinderList();
  String getPersistenceType();
  EnumPersistenceType getPersistenceTypeEnum();
  String getPrimKeyClass();
  String getPrimkeyField();
  java.util.Collection getQueryList();
  String getReentrant();
  String getTableName();
  java.util.Collection getTableRefList();
  boolean isReentrant();
  void removeCmpField(ICmpField value);
  void removeFinder(IFinder value);
  void removeQuery(IQuery value);
  void removeTableRef(ITableRef value);
  void setAbstractSchemaName(String value);
  void setCmpVersion(String value);
  void setCmpVersionEnum(EnumCmpVersion value);
  void setCmp_1xDescription(String value);
  void setPersistenceType(String value);
  void setPersistenceTypeEnum(EnumPersistenceType value);
  void setPrimKeyClass(String value);
  void setPrimkeyField(String value);
  void setReentrant(String value);
  void setTableName(String value);
  void setReentrant(boolean value);
}
