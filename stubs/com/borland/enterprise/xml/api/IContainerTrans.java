/*
 * Stand-in for IContainerTrans of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IContainerTrans extends IEjbMethodParent, ICommonDescriptor
{
  IEjbMethod addMethod();
  java.util.Collection getMethodList();
  String getTransAttribute();
  EnumTransactionAttribute getTransAttributeEnum();
  void removeMethod(IEjbMethod value);
  void setTransAttribute(String value);
  void setTransAttributeEnum(EnumTransactionAttribute value);
}
