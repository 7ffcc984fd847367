/*
 * Supplies the generator's fixed text as one ordered array, where each message's position is its
 * lookup number.
 */
package com.borland.jbuilder.wizard.ejb.generator;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Order matters: each entry's index is the number passed to getMessage, so inserting or removing
   * an entry shifts every later message. Some entries keep their own double quotes so they can be
   * pasted in as Java string literals, and {0} marks a slot for a formatted argument.
   */
  private static final String[] messages = {
      /*  0 */      "All fields are primary key fields -- do nothing",
      /*  1 */      "Bean class name not set",
      /*  2 */      "Bean name not set",
      /*  3 */      "DataSource not specified",
      /*  4 */      "First see if the object already exists",
      /*  5 */      "If so, then we have to throw an exception",
      /*  6 */      "Ejb group not set",
      /*  7 */      "\"Error adding row\"",
      /*  8 */      "\"Error looking up dataSource: \"",
      /*  9 */      "\"Error deleting row\"",
      /* 10 */      "\"Error looking up EJB reference: \"",
      /* 11 */      "\"Error initializing context:\"",
      /* 12 */      "Home class name not set",
      /* 13 */      "@todo Implement this {0} method",
      /* 14 */      "@todo: initialize variable",
      /* 15 */      "JNDI name not set",
      /* 16 */      "throw new UnsupportedOperationException(\"Method {0}() not yet implemented.\")",
      /* 17 */      "Otherwise we can go ahead and create it...",
      /* 18 */      "\"Primary key does not exist\"",
      /* 19 */      "\"Primary key already exists\"",
      /* 20 */      "Project not set",
      /* 21 */      "Remote class name not set",
      /* 22 */      "\"Row does not exist\"",
      /* 23 */      "\"Error executing SQL {0}: \"",
      /* 24 */      "@todo: Implement this method",
      /* 25 */      "@todo: Invoke findByPrimaryKey with correct parameter",
      /* 26 */      "@todo: Invoke findByPrimaryKey with correct parameter",
      /* 27 */      "@todo: Set parameter {0}",
  };

  public ResTable() {
    // The bundle reads from the inherited strings field, so assigning the shared array here is
    // what makes the entries visible to lookups.
    strings = messages;
  }
}
