/*
 * Loads the ResTable bundle once, when the class initializes, and returns its messages by numeric
 * index.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb.writer;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WriterMessages  {

  static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)
                        ResourceBundle.getBundle
                        ("com.borland.jbuilder.enterprise.ejb.emt.jb.writer.ResTable");

  static String getMessage(int id) {
    return bundle.getString(id);
  }
}
