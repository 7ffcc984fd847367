package com.borland.jbuilder.xml.database.xmldbms;

import com.borland.jbuilder.xml.database.designer.XMLDBMSDataCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Names the customizer that the designer opens for a XMLDBMSQuery bean.
 */
public class XMLDBMSQueryBeanInfo extends SimpleBeanInfo {
  /**
   * Tells the bean designer to edit an XMLDBMSQuery with XMLDBMSDataCustomizer, the customizer it
   * shares with XMLDBMSTable.
   */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(XMLDBMSQuery.class, XMLDBMSDataCustomizer.class);
  }
}
