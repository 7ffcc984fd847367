package com.borland.jbuilder.runtime.servlet;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * String table for this package, indexed by position (see ResourceStrings); entries must keep
 * their place.
 */
public class ResTable extends StringArrayResourceBundle {

  private static final String[] messages = {
    /*  0 */ "The helper has no context descriptor.",
    /*  1 */ "Cocoon Run",
    /*  2 */ "C",
    /*  3 */ "Web Resource Collection",
    /*  4 */ "W",
    /*  5 */ "<default>",
    /*  6 */ "Unknown tag name",
    /*  7 */ "",
    /*  8 */ "Run/debug through the servlet mapping of the web application",
    /*  9 */ "R",
    /* 10 */ "The name \"{0}\" is already in use.",
    /* 11 */ "Web application:",
    /* 12 */ "Servlet",
    /* 13 */ "Start the web server and run the Cocoon web application",
    /* 14 */ "Cannot find "
  };

  public ResTable() {
    strings = messages;
  }
}
