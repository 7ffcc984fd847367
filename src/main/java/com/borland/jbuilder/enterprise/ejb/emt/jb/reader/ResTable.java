package com.borland.jbuilder.enterprise.ejb.emt.jb.reader;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Message texts of the source reader, looked up by array index, so entries must keep their
 * positions.
 */
public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = new String[] {
      "A bean cannot be read from its deployment descriptor alone",
      "Cannot create the file node of a bean class",
      "No parser for this kind of bean",
      "Invalid bean type",
      "A bean is parsed from the list of its files",
      "The bean class file does not exist",
  };

  public ResTable() {
    strings = messages;
  }
}
