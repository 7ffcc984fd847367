package com.borland.jbuilder.build;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Message table for the build package. Entries are identified by their position in the array, so
 * inserting, removing or reordering one shifts the index of every later entry.
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * Duplicate texts are separate entries on purpose, each with its own index. The one-letter
   * strings that follow many labels are used as mnemonics; only their first character is used, so
   * none of them may be empty. Placeholders such as {0} are filled in by the callers' formatting,
   * and the doubled quote in ''{0}'' gives a single literal quote in the formatted output.
   */
  private static final String[] messages = {
      "Additional options:", //$NON-NLS-1$
      "A", //$NON-NLS-1$
      "All Java SDKs", //$NON-NLS-1$
      "Apply changes from IDL settings to all IDL files in project?", //$NON-NLS-1$
      "Autocancel build on error", //$NON-NLS-1$
      "u", //$NON-NLS-1$
      "Autosave all files before compiling", //$NON-NLS-1$
      "t", //$NON-NLS-1$
      " column ", //$NON-NLS-1$
      "Build complete.", //$NON-NLS-1$
      "Build JBuilder projects (not available in Personal)", //$NON-NLS-1$
      "  Builds one or more JBuilder projects supplied as arguments.  All settings", //$NON-NLS-1$
      "  are taken directly from the specified project files.", //$NON-NLS-1$
      "    -build project1.jpr project2.jpr ...", //$NON-NLS-1$
      " line ", //$NON-NLS-1$
      "Building...", //$NON-NLS-1$
      "-build not supported in this version.", //$NON-NLS-1$
      "Check JSPs for errors at build-time", //$NON-NLS-1$
      "C", //$NON-NLS-1$
      "Check all selected JSPs for errors at build-time", //$NON-NLS-1$
      "Check stable packages", //$NON-NLS-1$
      "c", //$NON-NLS-1$
      "Check JSP for errors at build-time", //$NON-NLS-1$
      "JSP compilation failed. Check your web server's configuration.", //$NON-NLS-1$
      "Checking Java dependencies...", //$NON-NLS-1$
      "Generate client only", //$NON-NLS-1$
      "t", //$NON-NLS-1$
      "\"{0}\": {1} at line {2}, column {3}", //$NON-NLS-1$
      "JDK 1.1 and Java 2 compatible", //$NON-NLS-1$
      "Compiler Options", //$NON-NLS-1$
      "Compiler path:", //$NON-NLS-1$
      "Compiling {0}...", //$NON-NLS-1$
      "Compiling {0}...", //$NON-NLS-1$
      "Conditional Defines", //$NON-NLS-1$
      "Confirm", //$NON-NLS-1$
      "Copy", //$NON-NLS-1$
      "o", //$NON-NLS-1$
      "Copying {0}...", //$NON-NLS-1$
      "Copying classes to WebApp ''{0}''", //$NON-NLS-1$
      "Copying classes to WebApp {0}: {1}", //$NON-NLS-1$
      "Could not find {0} to copy to WebApp {2}; file is defined as element of library {1}", //$NON-NLS-1$
      "Creating IDL for {0}...", //$NON-NLS-1$
      "Debug options:", //$NON-NLS-1$
      "b", //$NON-NLS-1$
      "Default", //$NON-NLS-1$
      "Symbols defined for conditional IDL compilation:", //$NON-NLS-1$
      "S", //$NON-NLS-1$
      "Delete", //$NON-NLS-1$
      "D", //$NON-NLS-1$
      "Copy", //$NON-NLS-1$
      "c", //$NON-NLS-1$
      "Deprecated skeleton", //$NON-NLS-1$
      "Include path:", //$NON-NLS-1$
      "I", //$NON-NLS-1$
      "Cannot create directory {0}...", //$NON-NLS-1$
      "Do not check all selected JSPs for errors at build-time", //$NON-NLS-1$
      "Do not copy", //$NON-NLS-1$
      "n", //$NON-NLS-1$
      "Do not copy", //$NON-NLS-1$
      "d", //$NON-NLS-1$
      "Exclude class:", //$NON-NLS-1$
      "x", //$NON-NLS-1$
      "Exclude Class", //$NON-NLS-1$
      "Extra options:", //$NON-NLS-1$
      "Generate source to output path", //$NON-NLS-1$
      "g", //$NON-NLS-1$
      "Generate comments", //$NON-NLS-1$
      "c", //$NON-NLS-1$
      "Generate example implementation", //$NON-NLS-1$
      "e", //$NON-NLS-1$
      "Generate IDL", //$NON-NLS-1$
      "i", //$NON-NLS-1$
      "Generate IIOP", //$NON-NLS-1$
      "o", //$NON-NLS-1$
      "Generate JNI header file", //$NON-NLS-1$
      "j", //$NON-NLS-1$
      "Generate RMI stub/skeleton", //$NON-NLS-1$
      "s", //$NON-NLS-1$
      "Strict portable code generation", //$NON-NLS-1$
      "s", //$NON-NLS-1$
      "Generate tie bindings", //$NON-NLS-1$
      "t", //$NON-NLS-1$
      "Generated code options", //$NON-NLS-1$
      "Generating IIOP stubs/skeletons...", //$NON-NLS-1$
      "Generating IIOP for {0}...", //$NON-NLS-1$
      "Generating JNI header for {0}...", //$NON-NLS-1$
      "Generating RMI stub/skeleton for {0}...", //$NON-NLS-1$
      "Generate comments", //$NON-NLS-1$
      "e", //$NON-NLS-1$
      "IDL compiler:", //$NON-NLS-1$
      "l", //$NON-NLS-1$
      "Compiler path:", //$NON-NLS-1$
      "h", //$NON-NLS-1$
      "IDL definition:", //$NON-NLS-1$
      "f", //$NON-NLS-1$
      "Generate example implementation", //$NON-NLS-1$
      "x", //$NON-NLS-1$
      "Strict portable code generation", //$NON-NLS-1$
      "S", //$NON-NLS-1$
      "IDL2package option", //$NON-NLS-1$
      "IDL2package setting", //$NON-NLS-1$
      "Generate tie bindings", //$NON-NLS-1$
      "t", //$NON-NLS-1$
      "IIOP Only", //$NON-NLS-1$
      "l", //$NON-NLS-1$
      "IDL", //$NON-NLS-1$
      "Symbol identifiers must consist of letters, numbers, and underscores and may not start with a number", //$NON-NLS-1$
      "Illegal Symbol", //$NON-NLS-1$
      "Include Path:", //$NON-NLS-1$
      "InterOperable", //$NON-NLS-1$
      "b", //$NON-NLS-1$
      "Invocation Error", //$NON-NLS-1$
      "Invocation Error.  Check your CORBA configuration using Tools | Enterprise Setup... | CORBA.  Also check IDL settings on the Project | Project Properties | Build | IDL page",
      //$NON-NLS-1$
      "JDK 1.1 only", //$NON-NLS-1$
      "Options:", //$NON-NLS-1$
      "p", //$NON-NLS-1$
      "Additional JNI Options", //$NON-NLS-1$
      "JNI for JDK 1.1 and later", //$NON-NLS-1$
      "JNI compiler settings", //$NON-NLS-1$
      "Options:", //$NON-NLS-1$
      "p", //$NON-NLS-1$
      "Java2IDL settings", //$NON-NLS-1$
      "Options:", //$NON-NLS-1$
      "n", //$NON-NLS-1$
      "Java2IIOP settings", //$NON-NLS-1$
      "Java 2 only", //$NON-NLS-1$
      "java2iiop did not generate stubs for {0}", //$NON-NLS-1$
      "Error #: ", //$NON-NLS-1$
      "Java", //$NON-NLS-1$
      "Warning #: ", //$NON-NLS-1$
      "Java 2 SDK, v 1.2 and later", //$NON-NLS-1$
      "Java 2 SDK, v 1.3 and later", //$NON-NLS-1$
      "Java 2 SDK, v 1.4 and later", //$NON-NLS-1$
      "RMI", //$NON-NLS-1$
      "JSP check disabled in project", //$NON-NLS-1$
      "JSP", //$NON-NLS-1$
      "Checking {0}...", //$NON-NLS-1$
      "Make", //$NON-NLS-1$
      "Make active project node", //$NON-NLS-1$
      "k", //$NON-NLS-1$
      "Make \"{0}\"", //$NON-NLS-1$
      "Make Project \"{0}\"", //$NON-NLS-1$
      "Make Project \"{0}\"", //$NON-NLS-1$
      "Make Project", //$NON-NLS-1$
      "Build all source and packages in the active project", //$NON-NLS-1$
      "M", //$NON-NLS-1$
      "Make Project", //$NON-NLS-1$
      "Make the selected nodes", //$NON-NLS-1$
      "Make stable packages", //$NON-NLS-1$
      "p", //$NON-NLS-1$
      "Marshalling protocol", //$NON-NLS-1$
      "Native header type", //$NON-NLS-1$
      "New...", //$NON-NLS-1$
      "N", //$NON-NLS-1$
      "New symbol:", //$NON-NLS-1$
      "Define New Symbol", //$NON-NLS-1$
      "No comment filtering", //$NON-NLS-1$
      "n", //$NON-NLS-1$
      "None", //$NON-NLS-1$
      "Don't have a path for java2iiop.  Check your VisiBroker configuration using the Tools | Enterprise Setup | CORBA page, and make sure VisiBroker is selected on the Project | Project Properties | Build | IDL page.",
      //$NON-NLS-1$
      "Output path not defined", //$NON-NLS-1$
      "There is no web application that can act as the root of the JSP file", //$NON-NLS-1$
      "None", //$NON-NLS-1$
      "ERROR: Nothing to do", //$NON-NLS-1$
      "None", //$NON-NLS-1$
      "OMG mapping only", //$NON-NLS-1$
      "o", //$NON-NLS-1$
      "Obfuscate", //$NON-NLS-1$
      "o", //$NON-NLS-1$
      "Open with Data Modeler", //$NON-NLS-1$
      "Open with Data Modeler", //$NON-NLS-1$
      "M", //$NON-NLS-1$
      "Other compiler options", //$NON-NLS-1$
      "Package:", //$NON-NLS-1$
      "c", //$NON-NLS-1$
      "Package:", //$NON-NLS-1$
      "g", //$NON-NLS-1$
      "Generate per-object filtering", //$NON-NLS-1$
      "g", //$NON-NLS-1$
      "Pre-JNI for JDK 1.0", //$NON-NLS-1$
      "Preprocess only", //$NON-NLS-1$
      "r", //$NON-NLS-1$
      "Process this IDL file", //$NON-NLS-1$
      "P", //$NON-NLS-1$
      "Process this Java file", //$NON-NLS-1$
      "ERROR: Invalid project file", //$NON-NLS-1$
      "ERROR: Expecting project file, you specified a directory", //$NON-NLS-1$
      "ERROR: Project file not found", //$NON-NLS-1$
      "Project-wide defaults by extension", //$NON-NLS-1$
      "RMI compiler settings", //$NON-NLS-1$
      "RMI / JNI", //$NON-NLS-1$
      "Options:", //$NON-NLS-1$
      "o", //$NON-NLS-1$
      "Additional RMI Options", //$NON-NLS-1$
      "Rebuild", //$NON-NLS-1$
      "Rebuild active project node", //$NON-NLS-1$
      "r", //$NON-NLS-1$
      "Rebuild \"{0}\"", //$NON-NLS-1$
      "Rebuild Project \"{0}\"", //$NON-NLS-1$
      "Rebuild Project \"{0}\"", //$NON-NLS-1$
      "b", //$NON-NLS-1$
      "Rebuild Project", //$NON-NLS-1$
      "Rebuild active project", //$NON-NLS-1$
      "R", //$NON-NLS-1$
      "Rebuild Project", //$NON-NLS-1$
      "Rebuild the selected nodes", //$NON-NLS-1$
      "Resource", //$NON-NLS-1$
      "\"{0}\": Modified project could not be saved because ''{1}''", //$NON-NLS-1$
      "Show deprecations", //$NON-NLS-1$
      "d", //$NON-NLS-1$
      "Show warnings", //$NON-NLS-1$
      "w", //$NON-NLS-1$
      "Smart stubs", //$NON-NLS-1$
      "Source and line information only", //$NON-NLS-1$
      "Source, line, and variable information", //$NON-NLS-1$
      "Source information only", //$NON-NLS-1$
      "Stub and skeleton type", //$NON-NLS-1$
      "Generate support for equals", //$NON-NLS-1$
      "s", //$NON-NLS-1$
      "Synchronize output dir", //$NON-NLS-1$
      "y", //$NON-NLS-1$
      "Target VM:", //$NON-NLS-1$
      "v", //$NON-NLS-1$
      "Unable to copy resource file: {0}", //$NON-NLS-1$
      "Use file extension defaults", //$NON-NLS-1$
      "u", //$NON-NLS-1$
      "VisiBroker", //$NON-NLS-1$
      "VisiBroker", //$NON-NLS-1$
      "The project's current web server does not support external JSP compilation.", //$NON-NLS-1$
  };

  public ResTable() {
    // The bundle serves this array directly.
    strings = messages;
  }
}
