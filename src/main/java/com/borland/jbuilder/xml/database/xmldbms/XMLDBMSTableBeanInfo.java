package com.borland.jbuilder.xml.database.xmldbms;

import com.borland.jbuilder.xml.database.designer.XMLDBMSDataCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Names the customizer that the designer opens for a XMLDBMSTable bean.
 */
public class XMLDBMSTableBeanInfo extends SimpleBeanInfo {
  /**
   * Tells the bean designer to edit an XMLDBMSTable with XMLDBMSDataCustomizer, the same
   * customizer as XMLDBMSQuery.
   */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(XMLDBMSTable.class, XMLDBMSDataCustomizer.class);
  }
}
