/*
 * Holds this package's user-visible text as one positional string array, which StringTable loads
 * through ResourceBundle.getBundle by this class's full name and then reads with
 * StringTable.getMessage(index). The setup page uses fixed indices: 4 for the install-path label
 * mnemonic (only its first character), 5 and 6 concatenated into the page description, 47 for the
 * empty-path validation error and 61 as the browse dialog title. Entries containing {0} or {1} are
 * passed through Strings.format with the values the caller supplies.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * StringTable casts the loaded bundle to StringArrayResourceBundle, so this class must keep that
 * superclass for the lookup to work.
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * Callers look strings up by array position, so the index comments are only labels; inserting or
   * removing an entry shifts every later index and silently changes which text each caller shows.
   * Single-letter entries are read as mnemonics, for example index 4 where
   * getInstallPathLabelMnemonic takes charAt(0).
   */
  private static final String[] stringTable = {

    /**  0 */ "Add a SonicMQ Broker item to the Tools menu",
    /**  1 */ "",
    /**  2 */ "Borland AppServer",
    /**  3 */ "4.5",

    /**  4 */ "B",

    /**  5 */ "Enter the installation directory for {0}.  ",
    /**  6 */ "You should already have installed {0} in this directory.  ",

    /**  7 */ "BAS",
    /**  8 */ "a",

    /**  9 */ "Borland Enterprise Server AppServer Edition",
    /** 10 */ "5.0",
    /** 11 */ "Container name:",
    /** 12 */ "n",
    /** 13 */ "{0} Deploy Settings",
    /** 14 */ "Host name:",
    /** 15 */ "H",
    /** 16 */ "VM parameters:",
    /** 17 */ "V",
    /** 18 */ "Container name cannot be empty.",
    /** 19 */ "Home directory {0} does not exist.",

    /** 20 */ "Borland Enterprise Server",
    /** 21 */ "{0} Shutdown error: \n{1}",
    /** 22 */ "Installation directory cannot be empty.",
    /** 23 */ "B",
    /** 24 */ "Enable integration",
    /** 25 */ "E",
    /** 26 */ "Enter the installation directory for {0}.  ",
    /** 27 */ "You should already have installed {0} in this directory.  ",
    /** 28 */ "If \"Enable integration\" is checked then {0} jars are added to the JBuilder classpath.  ",
    /** 29 */ "If not checked then {0} jars are removed from the JBuilder classpath.  ",
    /** 30 */ "WARNING: enabling integration for this version of {0} will disable integration for other {0} setups.  ",
    /** 31 */ "You must re-launch JBuilder for classpath changes to take effect.",

    /** 32 */ "Unable to delete {0}.",
    /** 33 */ "Unable to read {0}.",
    /** 34 */ "Unable to write {0}.",
    /** 35 */ "Using container-wide classloader, but project does not contain any non-EAR archives to deploy",
    /** 36 */ "Enterprise archive (*.ear)",

    /** 37 */ "Generate comments",
    /** 38 */ "c",
    /** 39 */ "Generate example implementation",
    /** 40 */ "e",
    /** 41 */ "Generate stubs for home interfaces",
    /** 42 */ "g",
    /** 43 */ "Strict portable code generation",
    /** 44 */ "s",
    /** 45 */ "Generate tie bindings",
    /** 46 */ "t",

    /** 47 */ "Installation directory cannot be empty.",
    /** 48 */ "Include EJB Designer layout descriptor in output JAR file",
    /** 49 */ "l",
    /** 50 */ "Include EJB Designer schema descriptor in output JAR file",
    /** 51 */ "m",
    /** 52 */ "Options:",
    /** 53 */ "p",
    /** 54 */ "Options:",
    /** 55 */ "n",
    /** 56 */ "Java2IIOP settings",
    /** 57 */ "No Web Server Setup",
    /** 58 */ "Using per-module classloader, but project does not contain any EAR archives to deploy",
    /** 59 */ "Switching to {0} will not be complete until JBuilder is restarted.",
    /** 60 */ "Restart JBuilder",
    /** 61 */ "Select {0} Installation Directory",

    /** 62 */ "SonicMQ Broker",
    /** 63 */ "Sonic MQ Broker",
    /** 64 */ "AppServer",
    /** 65 */ "Jar verify error: {0}",
    /** 66 */ "Jar verify failed: {0}",
    /** 67 */ "Verify compliance after building JAR",
    /** 68 */ "v",
    /** 69 */ "Jar verify: {0}",
    /** 70 */ "Jar verify warning: {0}",
    /** 71 */ "Web server relies on application server setup",
    /** 72 */ "EJB Client JAR",
    /** 73 */ "Creating EJB client JAR {0}...",
    /** 74 */ "{0} does not exist.",
    /** 75 */ "Unable to create {0}: {1}",
    /** 76 */ "{0} has no META-INF/ejb-jar.xml.",
    /** 77 */ "{0} is not in the EJB jar.",
    /** 78 */ "{0} is not a class file."
  };

  public ResTable() {
    // Hands the table to the superclass field, which StringTable's index lookups read; without it
    // the bundle has no strings to return.
    strings = stringTable;
  }

}
