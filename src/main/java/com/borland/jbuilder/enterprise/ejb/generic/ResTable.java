/*
 * Bundle behind GenericStrings; its single message, at index 0, takes the descriptor name as {0}.
 */
package com.borland.jbuilder.enterprise.ejb.generic;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = {
      "Missing descriptor: {0}",
      };

  public ResTable() {
    strings = messages;
  }

}
