package com.borland.jbuilder.xml.database.template;

import com.borland.jbuilder.xml.database.designer.XDataCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Names the customizer that the designer opens for a XQuery bean.
 */
public class XQueryBeanInfo extends SimpleBeanInfo {
  public BeanDescriptor getBeanDescriptor() {
    // Only the descriptor is supplied. Everything else keeps the SimpleBeanInfo defaults.
    return new BeanDescriptor(XQuery.class, XDataCustomizer.class);
  }
}
