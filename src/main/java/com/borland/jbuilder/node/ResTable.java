/*
 * Supplies user-interface strings as one positional array handed to StringArrayResourceBundle, so
 * each message is addressed by its index rather than by a key. Because meaning rests on position
 * alone, inserting or removing an entry shifts every later index. Some entries carry {0}
 * placeholders with doubled single quotes, which in java.text.MessageFormat syntax render as one
 * literal apostrophe, as in Package 'name'.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Two entries hold identical text at different positions; each position is a separate message, so
 * neither can be dropped as a duplicate without shifting indexes.
 */
public class ResTable extends StringArrayResourceBundle {

  // messages looked up by index
  private static final String[] messages = {
    "// Imports\n",
    "Automatic Source Packages Disabled",
    "Scanning for automatic source packages on ''{0}'' may take a long time",
    "Automatic Packages",
    "C source file",
    "Java class file",
    "// Constructors\n",
    "C++ source file",
    "DTD files",
    "Disable",
    "EJB Module file",
    "EAR Group file",
    "Enable automatic source packages?",
    "Automatic packages can be enabled and disabled from the General tab of the Project Properties dialog",
    "// Fields\n",
    "C header file",
    "HTML file",
    "C++ header file",
    "CORBA IDL file",
    "// Inner classes\n",
    "*** Invalid JPX project file",
    "JBuilder Project",
    "Archive file",
    "Java source file",
    "<Java Packages>",
    "Java",
    "JavaScript file",
    "JavaScript",
    "JDataStore file",
    "Java Network Launching Protocol file",
    "JBuilder Project",
    "JSP file",
    "Unable to parse paths while loading project",
    "XML-DBMS XML to database mapping files",
    "// Methods\n",
    "\n// -- implementation of methods is not available\n\n",
    "Package ''{0}''",
    "Proceed",
    "<Project Source>",
    "Properties file",
    "SQLJ file",
    "Unable to convert paths while save project",
    "Schema file",
    "Search for Source Packages",
    "Search the active project's source path for packages",
    "s",
    "Sound file",
    "Automatic source package ''{0}''",
    "SQL file",
    "// JBuilder API Decompiler stub source generated from class file\n",
    "System.exit() not allowed",
    "JSP Tag Library Descriptor file",
    "// Unable to load class file",
    "Unable to save node {0}",
    "WML Files",
    "Web Binary Content",
    "Web Support File",
    "XML file",
    "XML Schema Files",
    "XML Transformation Stylesheets",
    "XSP's are logic sheets / tag libraries for Cocoon",
    "JBuilder XML Project",
  };

  public ResTable() {
    // Assigns the single static array to the inherited strings field, so every instance reads the
    // same entries.
    strings = messages;
  }
}
