/*
 * Holds the package's user-visible strings as a StringArrayResourceBundle that is read by array
 * position, so the order of the messages is the key; inserting or reordering entries shifts every
 * index passed to ResTableLookup.getString.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] messages = {
      "The application server for this project has changed.\n" +
      "Due to differences in the way relationships are defined\n" +
      "for various application servers, you may need to redefine\n" +
      "the database mappings for any relationships in this project.",
      "Application Server Changed",
      "DataSources",
      "EJB Designer Errors",
      "EJB Designer",
      "EJB Designer",
      "\"{0}\": {1}",
      "Error",
      "Error line",
      "Error Parsing EJB file: ",
      "Overwrite Existing Files",
      "DataSource"
  };

  public ResTable() {
    strings = messages;
  }
}
