/*
 * Stand-in for IEjbRelationshipRole of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEjbRelationshipRole extends ICommonDescriptor, ITableRef
{
  String getCmrFieldDesc();
  String getCmrFieldName();
  String getCmrFieldType();
  EnumCmrFieldType getCmrFieldTypeEnum();
  String getLeftTableName();
  String getMultiplicity();
  EnumMultiplicity getMultiplicityEnum();
  String getName();
  String getRightTableName();
  String getSourceDescription();
  String getSourceEjbName();
  boolean isCascadeDelete();
  void removeCmrField();
  void setCascadeDelete(boolean value);
  void setCmrFieldDesc(String value);
  void setCmrFieldName(String value);
  void setCmrFieldType(String value);
  void setCmrFieldTypeEnum(EnumCmrFieldType value);
  void setLeftTableName(String value);
  void setMultiplicity(String value);
  void setMultiplicityEnum(EnumMultiplicity value);
  void setName(String value);
  void setRightTableName(String value);
  void setSourceDescription(String value);
  void setSourceEjbName(String value);
}
