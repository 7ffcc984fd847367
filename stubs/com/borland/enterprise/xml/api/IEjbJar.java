/*
 * Stand-in for IEjbJar of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEjbJar extends IRootXmlObject, ICommonDescriptor, IPropertyParent
{
  IContainerTrans addContainerTrans();
  IJdbc1Datasource addDatasource();
  IEntityBean addEntityBean();
  IMessageDrivenBean addMessageDrivenBean();
  IEjbRelation addRelationship();
  ISessionBean addSessionBean();
  ITableProperties addTableProperties();
  java.util.Collection getContainerTransList();
  java.util.Collection getDatasourceList();
  java.util.Collection getEjbList();
  java.util.Collection getRelationshipList();
  java.util.Collection getTablePropertiesList();
  void removeContainerTrans(IContainerTrans value);
  void removeEjb(IEnterpriseBean value);
  void removeRelationship(IEjbRelation value);
  void removeTableProperties(ITableProperties value);
}
