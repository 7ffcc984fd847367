/*
 * Holds the CORBA setup and Smart Agent texts as one array that callers read by position rather
 * than by key. For example, SmartAgent asks for index 54 for its tool title, "VisiBroker Smart
 * Agent", and index 1 for the port-range message. It fills the {0}, {1} and {2} in that message
 * with 5000, 65535 and 14000 through Strings.format.
 */
package com.borland.jbuilder.enterprise.corba;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Positions are the keys, so inserting or removing an entry shifts every later index and breaks
   * callers such as SmartAgent (0, 1, 2, 3, 46, 54). Entries 10 to 13 and 29 to 32 are sentence
   * fragments ending in spaces, so joining them in order gives one paragraph.
   */
  private static final String[] messages = {
    "Invalid Smart Agent Port",
    "The Smart Agent port must be between {0} and {1}. The default value is {2}.",
    "Unable to read {0}.",
    "Unable to write {0}.",
    "You must enter a path where to find the idl compiler.",
    "You must enter a name for JBuilder to identify this configuration.",
    "Name is empty",
    "You must enter the idl compiler command (such as idl2java) and the output directory option (such as -j).",
    "IDL compiler command:",
    "i",
    "CORBA configurations consist of information about an ORB vendor's tools and ",
    "classes.  JBuilder uses this to construct command lines for building CORBA source files, ",
    "for project classpaths and to locate tools.  ",
    "The IDL compiler command and output directory option are pre-defined for VisiBroker and OrbixWeb.",
    "<No Library>",
    "Configuration not complete",
    "Command option for output directory:",
    "c",
    "Add a VisiBroker Smart Agent item to the Tools menu",
    "V",
    "The Tool Path setting is not a valid path.",
    "The Tool Path setting is not a valid VisiBroker install location.",
    "Configuration:",
    "C",
    "Edit...",
    "Edit Configuration",
    "e",
    "The Tool Path setting is empty.  JBuilder assumes the ORB tools are on the environment PATH.",
    "Warning",
    "Choose a CORBA configuration as the default for new projects.  ",
    "Each configuration provides a location of an ORB vendor's tools, classes and information for compiling IDL.  ",
    "Press the Edit button to edit an existing configuration.  ",
    "To create a new configuration, select None and press the New button.",
    "New...",
    "New Configuration",
    "n",
    "None",
    "Make this configuration ORB the default for the Java VM.",
    "j",
    "Error",
    "Error writing to project",
    "Apply this configuration to the current project.",
    "a",
    "CORBA Setup",
    "CORBA",
    "Select a different library",
    "Error",
    "Name for this configuration:",
    "n",
    "Path for ORB tools:",
    "p",
    "orb.properties",
    "Unable to write to {0}.  You may not have write permission to this file and directory.",
    "Library for projects:",
    "VisiBroker Smart Agent",
    "SmartAgent port:",
    "S",
  };

  /**
   * Assigns the array reference to the inherited strings field without copying it, so every
   * ResTable instance shares the same entries.
   */
  public ResTable() { strings = messages; }
}
