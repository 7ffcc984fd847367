/*
 * Stand-in for IEnterpriseBean of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IEnterpriseBean extends ICommonDescriptor, IPropertyParent, IEjbRefParent, IEjbLocalRefParent, IResourceRefParent, IResourceEnvRefParent, IEnvEntryParent
{
  java.util.Collection getSecurityRoleRefList();
  com.borland.enterprise.module.reflection.IClass getBeanIClass();
  java.util.Collection getContainerTransList();
  String getEjbClass();
  IEjbJar getEjbJar();
  String getEjbName();
  String getTransactionType();
  void removeContainerTrans(IContainerTrans value);
  void setEjbClass(String value);
  void setEjbName(String value);
  void setTransactionType(String value);
  IContainerTrans addContainerTrans();
  IMethodPerm addMethodPerm();
  ISecurityRoleRef addSecurityRoleRef();
  java.util.Collection getMethodPermList();
  String getRunAsDescription();
  String getRunAsRoleName();
  String getSecurityIdentityDescription();
  boolean hasSecurityIdentity();
  boolean isRunAs();
  boolean isUseCallerIdentity();
  void removeMethodPerm(IMethodPerm value);
  void removeSecurityRoleRef(ISecurityRoleRef value);
  void setRunAs(String arg0, String arg1);
  void setSecurityIdentityDescription(String value);
  void setUseCallerIdentity(boolean value);
  void updateEjbName(String value);
  EnumTransactionType getTransactionTypeEnum();
  void setTransactionTypeEnum(EnumTransactionType value);
}
