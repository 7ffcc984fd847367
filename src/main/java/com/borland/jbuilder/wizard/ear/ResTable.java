/*
 * Holds the text for the EAR wizard and its property pages, such as button labels, mnemonic
 * letters, dialog titles, error messages and page instructions, as one ordered array that this
 * bundle supplies to its base class when constructed. Entries carry no keys, so each string is
 * identified only by its position in the array.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Adds no lookup logic of its own; it only supplies the data that the inherited bundle reads.
 */
public class ResTable
   extends StringArrayResourceBundle
{
   /**
    * Order is the contract: inserting or removing an entry shifts the position of every later one.
    * Single-letter entries, like "A" after "Add" or "R" after "Remove", are the mnemonic letters
    * for the label just before them. Longer instructions, such as the RAR prompt, are split over
    * consecutive entries ending in a space, so they read as one text when joined in order. The {0}
    * and {1} markers are placeholders for a message formatter to fill.
    */
   private static final String[] messages = 
   {
      "Add",
      "A",
      "Add connector modules",
      "Add EJB-JAR modules",
      "Add Java client modules",
      "Add other arbitrary files",
      "Add web modules",
      "Bad Path",
      "Always create EAR when building the project",
      "b",
      "Cannot Add File",
      "Cannot Add WAR",
      "Delete not allowed for \"{0}\"",
      "Choose J2EE Application Client Archive to Add",
      "Choose EJB-JAR to add",
      "Choose path for EAR",
      "Choose path for new EAR",
      "Choose Resource Adapter Archive to Add",
      "Choose WAR to add",
      "Are you sure you want to delete \"{0}\"?",
      "Are you sure you want to replace \"{0}\"?",
      "Specify the resource adapter archive (RAR) ",
      "nodes in this project and any external RAR ",
      "files you want to include in the EAR.",
      "Connector modules to include in the archive",
      "Connectors",
      "Context Name",
      "The context name \"{0}\" is used for both a WebApp and a WAR file; it must be unique for each web module in the EAR",
      "The context name \"{0}\" is used more than once; it must be unique for each web module in the EAR",
      "Creates a builder for an enterprise archive",
      "Delete",
      "d",
      "Copy...",
      "c",
      "Add...",
      "a",
      "Delete Descriptor?",
      "Deployment descriptors in group",
      "EAR Group",
      "Choose a name for the archive builder node and the location of the resulting EAR file.",
      "Name:",
      "E",
      "Path:",
      "P",
      "EAR Wizard",
      "EAR",
      "A",
      "EJB JAR modules to include in the archive",
      "EJB Module {0}",
      "Specify the EJB modules in this project and any external JAR ",
      "files you want to include in the EAR.",
      "EJB Modules",
      "EJBs",
      "Enter basic archive attributes",
      "Enterprise",
      "Error",
      "External EJB JAR {0}",
      "External JAR Files",
      "External RAR Files",
      "External WAR Files",
      "The file \"{0}\" is controlled by the archive node \"{1}\"",
      "File exists: \"{0}\".  Do you wish to overwrite it?",
      "File",
      "The file \"{0}\" is missing the required deployment descriptor \"{1}\"",
      "Insert Deployment Descriptor",
      "Include",
      "Invalid characters in path \"{0}\"",
      "JAR Archive Nodes",
      "Java archive (*.jar)",
      "J2EE Application Client modules to include in the archive",
      "AppClients",
      "Specify the archives nodes for the J2EE Application ",
      "Clients in this project and any external JAR ",
      "files you want to include in the EAR.",
      "Name of EAR cannot be just the extension .ear",
      "Name:",
      "M",
      "Name of EAR is missing",
      "Other arbitrary files to include in the archive",
      "Other",
      "Select any other arbitrary files to archive, including non-EJB and ",
      "non-J2EE-application-client JARs, native libraries, and documentation.",
      "Output EAR file",
      "Overwrite File?",
      "The path for \"{0}\" is blank",
      "Path In Archive",
      "The path \"{0}\" is used for more than one file",
      "Problem updating group file: {0}",
      "RAR Archive Nodes",
      "Resource adapter archive (*.rar)",
      "Remove",
      "R",
      "Replace Descriptor?",
      "The WAR file \"{0}\" is controlled by the WebApp node \"{1}\"",
      "WAR File",
      "Web application archive (*.war)",
      "Web modules to include in the archive",
      "WebApp Node",
      "WebApp Nodes",
      "Specify the WebApp nodes in this project and any external WAR files ",
      "you want to include in the EAR. Assign context root names for each module.",
      "Web",
   };

   public ResTable()
   {
      // Assigns the shared static array itself, not a copy, so every instance serves the same
      // entries.
      this.strings = messages;
   }
}
