/*
 * Supplies this package's localized strings as a resource bundle whose entries are found by array
 * position, not by key. ResStrings loads it by class name and reads entries through integer
 * constants; for example, CHOOSE_URI = 4 gives "Choose URI". The single-letter entries are
 * mnemonics, and callers use their first character.
 */
package com.borland.jbuilder.runtime.jsp;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Entries are positional, so inserting or removing a row shifts every later index, and each
 * ResStrings constant past that point must move with it. The number on each row records its index.
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * The resources table.
   */
  private static final String[] messages = {
    /*  0 */     "-- Cannot configure native-wrapped debug process arguments --\n\n",
    /*  1 */     "-- Cannot start native-wrapped debug process VM --\n\n",
    /*  2 */     "Cannot start native runtime process\n",
    /*  3 */     "Cannot Use Web View",
    /*  4 */     "Choose URI",
    /*  5 */     "Disable tracing into server classes",
    /*  6 */     "t",
    /*  7 */     "-- IOException starting native-wrapped debug process --\n\n",
    /*  8 */     "-- IOException starting native runtime process --\n\n",
    /*  9 */     "File (HTML, JSP, etc.):",
    /* 10 */     "F",
    /* 11 */     "Host name:",
    /* 12 */     "h",
    /* 13 */     "Initiating web server shutdown....",
    /* 14 */     "Port must be an integer",
    /* 15 */     "Launch URI:",
    /* 16 */     "Web server launched",
    /* 17 */     "VM initialization failed for: ",
    /* 18 */     "No appropriate node to show Web View for \"{0}\", but the web server has been started.",
    /* 19 */     "Parameter",
    /* 20 */     "Port number:",
    /* 21 */     "p",
    /* 22 */     "Preparing to launch web server...",
    /* 23 */     "Query string:",
    /* 24 */     "q",
    /* 25 */     "Search for unused port",
    /* 26 */     "n",
    /* 27 */     "Web server stopped successfully",
    /* 28 */     "Web server process terminated due to error during startup",
    /* 29 */     "Servlet class:",
    /* 30 */     "C",
    /* 31 */     "Servlet mapping:",
    /* 32 */     "M",
    /* 33 */     "f",
    /* 34 */     "Stop request failed or timed-out, web server process terminated",
    /* 35 */     "Type or Choose URI to Launch",
    /* 36 */     "URI:",
    /* 37 */     "U",
    /* 38 */     "Value",
    /* 39 */     "WebApp:",
    /* 40 */     "A"
  };

  /**
   * Default constructor.
   */
  public ResTable() {
    // Hands the table to the inherited strings field of StringArrayResourceBundle, where lookups
    // by index find it; the constructor does no other work.
    strings = messages;
  }
}
