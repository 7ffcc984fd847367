/*
 * Holds the iPlanet module's user-visible text as a resource bundle whose entries are found by
 * their position in a string array rather than by a key name. The constructor hands the static
 * messages array to the strings field inherited from StringArrayResourceBundle. ResourceStrings
 * then loads this class by its full name and fetches entries by integer index.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Must remain a StringArrayResourceBundle subclass with a public no-argument constructor, since
 * ResourceBundle.getBundle instantiates it reflectively and ResourceStrings casts the result to
 * that type.
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * Each string's position is its lookup number, as the index comments show, so inserting or
   * removing an entry shifts every later number and makes existing callers get the wrong text.
   * Entries such as 43, 44 and 51 hold numbered placeholders from {0} up to {2} that callers must
   * supply arguments for. Entries 32 and 33 end in two spaces and 52 ends in a newline.
   */
  private static final String[] messages = {
      /*  0 */ "Cannot create directory {0}...",
      /*  1 */ "a",
      /*  2 */ "iPlanet Administration Tool",
      /*  3 */ "iPlanet Application Server",
      /*  4 */ "6.0",
      /*  5 */ "Unable to deploy archives to application server.  Please verify your iPlanet application server is running and try again.",
      /*  6 */ "Hostname cannot be empty.",
      /*  7 */ "Host",
      /*  8 */ "H",
      /*  9 */ "Hostname or IP address:",
      /* 10 */ "o",
      /* 11 */ "Local server",
      /* 12 */ "L",
      /* 13 */ "Password cannot be empty.",
      /* 14 */ "Password:",
      /* 15 */ "w",
      /* 16 */ "Port cannot be empty.",
      /* 17 */ "Port:",
      /* 18 */ "P",
      /* 19 */ "Target",
      /* 20 */ "iPlanet Deployment Tool",
      /* 21 */ "User name cannot be empty.",
      /* 22 */ "User name:",
      /* 23 */ "U",
      /* 24 */ "Verbose",
      /* 25 */ "V",
      /* 26 */ "error getting guid",
      /* 27 */ "iPlanet JDBC Setup",
      /* 28 */ "Unexpected error restarting application server: {0}",
      /* 29 */ "Unable to restart normal KJS processes.  Please manually shutdown and restart your iPlanet server using the iPlanet Administator Tool.",
      /* 30 */ "Unexpected error starting application server: {0}",
      /* 31 */ "Unable to stop normal KJS processes.  Please verify your iPlanet application server is running and try again.",
      /* 32 */ "Enter the installation directory for your iPlanet 6.0 Application Server.  ",
      /* 33 */ "You should already have installed iPlanet 6.0 in this directory.  ",
      /* 34 */ "iPlanet",
      /* 35 */ "Unable to undeploy archives from application server.  Please verify your iPlanet application server is running and try again.",
      /* 36 */ "Deploying files to application server.  Please wait...",
      /* 37 */ "Preparing application server.  Please wait...",
      /* 38 */ "Restoring application server.  Please wait...",
      /* 39 */ "Undeploying files from application server.  Please wait...",
      /* 40 */ "A",
      /* 41 */ "Add iPlanet tools to Tools menu",
      /* 42 */ "iPlanet Deploy Settings",
      /* 43 */ "### Error: {0} line: {1}",
      /* 44 */ "{0} errors, {1} warnings",
      /* 45 */ "Verifying for iPlanet on {0}...",
      /* 46 */ "Installation directory cannot be empty.",
      /* 47 */ "I",
      /* 48 */ "iPlanet installation directory:",
      /* 49 */ "WARNING: No CMP fields detected for CMP bean \"{0}\" for table \"{1}\"",
      /* 50 */ "WARNING: No key fields detected for CMP bean \"{0}\" for table \"{1}\"",
      /* 51 */ "WARNING: Expecting a non-blank column name to match CMP field \"{0}\" of table \"{1}\" for entity bean \"{2}\" ",
      /* 52 */ "Invalid iPlanet installation directory.\n",
      /* 53 */ "{0} does not exist.",
      /* 54 */ "Unable to save iPlanet setup properties; could not find AppServer from name: {0}.",
      /* 55 */ "### Warning: {0} line: {1}",
      /* 56 */ "Invocation Error for iPlanet ejbc tool.  ",
      /* 57 */ "Check your configuration using Tools | Enterprise Setup... | Application Server | iPlanet 6.0",
      /* 58 */ "No JNDI name found for EJB referenced using this name: \"{0}\".",
      /* 59 */ "Running ejbc on {0}...",
      /* 60 */ "Select {0} Installation Directory",

    };

  /**
   * Assigns the shared static array itself, not a copy, so every instance reads the same entries.
   */
  public ResTable() {
    strings = messages;
  }
}
