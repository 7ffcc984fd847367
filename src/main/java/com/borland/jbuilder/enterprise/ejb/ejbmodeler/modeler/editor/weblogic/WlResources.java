/*
 * Loads the ResTable string-array bundle once, at class load, and returns its entries by integer
 * index.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Provides a simple accessor to resoure strings.
 */
class WlResources {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
      ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor.weblogic.ResTable");

  /**
   * Lookups are by position, not by key.
   */
  static String getResourceString( int index){
    return bundle.getString( index);
  }
}
