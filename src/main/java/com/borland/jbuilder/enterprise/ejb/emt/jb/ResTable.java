/*
 * Default message table for this package, handed to the base bundle by assigning the inherited
 * strings field in the constructor. The order of the entries matters, since ResMessages looks
 * messages up by integer key rather than by name.
 */
package com.borland.jbuilder.enterprise.ejb.emt.jb;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages= new String[]{
      "@todo: flush out this method for a working MessageDrivenBean",
      "Invalid bean type",
      "cannot set the name of a method: use setMethodName()",
      "Cannot have duplicate methods with identical signatures.",
      "Finder already exists",
      "invalid bean type",
      "Invalid EJB type",
      "Method already exists",
      "name of bean cannot be null",
  };

  public ResTable() {
    strings = messages;
  }
}
