/*
 * Supplies the English strings for this package as one array, where a string's position is the id
 * that ResourceLookup uses for it. Mnemonic entries are single letters whose first character
 * becomes a mnemonic.
 */
package com.borland.jbuilder.runtime.ejb;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
    // Hands the array to the base bundle, which looks strings up by position.
    strings = resourceStrings;
  }
  private static final String[] resourceStrings = {
    "Add project classpath", // ADD_CLASS_PATH
    "r", // ADD_CLASS_PATH_MNE
    "Application server instance name:", // INSTANCE_NAME
    "n", // INSTANCE_NAME_POS_MNE
    "Application server:", // APPSERVER_LABEL
    "Application server parameters:", // APPSERVER_PARAMS
    "p", // APPSERVER_PARAMS_POS_MNE
    "EJB jars:", // EJB_JARS
    "e", // EJB_JARS_POS_MNE
    "Application server shut down successfully", // SHUTDOWN_SUCCESS
    "Waiting for application server to shut down...", // WAITING_FOR_APPSERVER
    "Move Down", // MOVE_DOWN
    "d", // MOVE_DOWN_MNE
    "Move Up", // MOVE_UP
    "u", // MOVE_UP_MNE
    "Shutdown request failed, application server process terminated", // SHUTDOWN_FAILED_TERMINATE
  };
}
