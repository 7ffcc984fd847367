/*
 * Stand-in for IMessageDrivenBean of the maker's descriptor API (com.borland.enterprise.xml.api), which can't be had.
 * Implemented by XmlApiNode over the descriptor XML.
 */
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.*;

public interface IMessageDrivenBean extends IEnterpriseBean
{
  String getAcknowledgeMode();
  EnumAcknowledgeMode getAcknowledgeModeEnum();
  String getConnectionFactoryName();
  String getDestinationType();
  EnumDestinationType getDestinationTypeEnum();
  String getMessageDrivenDestinationName();
  String getMessageSelector();
  String getPoolInitSize();
  int getPoolInitSizeValue();
  String getPoolMaxSize();
  int getPoolMaxSizeValue();
  String getSubscriptionDurability();
  EnumSubscriptionDurability getSubscriptionDurabilityEnum();
  void setAcknowledgeMode(String value);
  void setAcknowledgeModeEnum(EnumAcknowledgeMode value);
  void setConnectionFactoryName(String value);
  void setDestination(EnumDestinationType arg0, EnumSubscriptionDurability arg1);
  void setMessageDrivenDestinationName(String value);
  void setMessageSelector(String value);
  void setPoolInitSize(String value);
  void setPoolInitSizeValue(int value);
  void setPoolMaxSize(String value);
  void setPoolMaxSizeValue(int value);
}
