/*
 * Stand-in for IEjbRelation of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEjbRelation extends ICommonDescriptor
{
  IEjbRelationshipRole getEjbRelationshipRole(int value);
  String getName();
  void setEjbRelationshipRole(int arg0, IEjbRelationshipRole arg1);
  void setName(String value);
}
