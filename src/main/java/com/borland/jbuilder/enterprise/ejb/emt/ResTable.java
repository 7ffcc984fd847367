package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Lookups are by array index, so the order here fixes each message's number; inserting an entry
   * shifts every message after it.
   */
  private static final String[] messages = {

    /* Bean class name in DD does not match EMT  */ "Bean class name in DD does not match EMT",

                            /* Home class name in DD does not match EMT  */ "Home class name in DD does not match EMT",

                            /* Invalid error type  */ "Invalid error type",

                            /* Local Home class name in DD does not match EMT  */ "Local Home class name in DD does not match EMT",

                            /* Local class name in DD does not match EMT  */ "Local class name in DD does not match EMT",

                            /* Name of bean in DD does not match EMT  */ "Name of bean in DD does not match EMT",

                            /* PK class name in DD does not match EMT  */ "PK class name in DD does not match EMT",

                            /* Remote class name in DD does not match EMT  */ "Remote class name in DD does not match EMT"

  };


  public ResTable() {
    strings = messages;
  }
}
