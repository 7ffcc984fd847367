package com.borland.jbuilder.xml.database.template;

import com.borland.jbuilder.xml.database.designer.XDataCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Names the customizer that the designer opens for a XTable bean.
 */
public class XTableBeanInfo extends SimpleBeanInfo {
  /**
   * Tells the bean designer to edit an XTable with XDataCustomizer.
   */
  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(XTable.class, XDataCustomizer.class);
  }
}
