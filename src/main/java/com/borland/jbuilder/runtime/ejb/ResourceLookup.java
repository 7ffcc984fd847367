/*
 * Loads the ResTable bundle once when the class is first used and returns its strings by integer
 * id. Each constant is a position in the bundle's string array, so the constants and the array
 * must stay in the same order.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {
  final static private StringArrayResourceBundle bundle;
  static {
    // The cast requires the resolved bundle, including any locale-specific one, to be a
    // StringArrayResourceBundle.
    bundle = (StringArrayResourceBundle) ResourceBundle.getBundle(
      "com.borland.jbuilder.runtime.ejb.ResTable");
  }
  final static String getMessage(int id) {
    return bundle.getString(id);
  }

  final static int ADD_CLASS_PATH = 0;
  final static int ADD_CLASS_PATH_MNE = 1;
  final static int INSTANCE_NAME = 2;
  final static int INSTANCE_NAME_POS_MNE = 3;
  final static int APPSERVER_LABEL = 4;
  final static int APPSERVER_PARAMS = 5;
  final static int APPSERVER_PARAMS_POS_MNE = 6;
  final static int EJB_JARS = 7;
  final static int EJB_JARS_POS_MNE = 8;
  final static int SHUTDOWN_SUCCESS = 9;
  final static int WAITING_FOR_APPSERVER = 10;
  final static int MOVE_DOWN = 11;
  final static int MOVE_DOWN_MNE = 12;
  final static int MOVE_UP = 13;
  final static int MOVE_UP_MNE = 14;
  final static int SHUTDOWN_FAILED_TERMINATE = 15;
}
