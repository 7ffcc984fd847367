/*
 * Stand-in for the root of jndi-definitions.xml in the maker's descriptor API
 * (com.borland.enterprise.xml.api), which can't be had. Implemented by XmlApiNode over the
 * descriptor XML.
 */
package com.borland.enterprise.xml.api;

import java.util.Collection;

public interface IJndiDefinitions extends IRootXmlObject
{
  Collection getJndiObjectList();

  IJndiObject addJndiObject();

  Collection getVTDatasourceList();

  IVTDatasource addVTDatasource();

  Collection getDriverDatasourceList();

  IDriverDatasource addDriverDatasource();
}
