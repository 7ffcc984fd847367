package com.borland.jbuilder.build;

import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.NodeProperty;

/**
 * JavaBuildPropertyGroup holds the properties used when building
 * Java sources.
 */

public class JavaBuildPropertyGroup {

  // Get at some global properties
  /** Groupname for global array properties. */
  public static final String GLOBAL_COMPILER_CATEGORY = "compiler.java";

  /** GlobalArrayProperty for local changes to the encodings combo box */
  public static final GlobalArrayProperty ADDITIONAL_ENCODINGS =
      new GlobalArrayProperty(GLOBAL_COMPILER_CATEGORY, "encodings.add");

  /** GlobalArrayProperty containing the overridden encodings */
  public static final GlobalArrayProperty OVERRIDDEN_ENCODINGS =
      new GlobalArrayProperty(GLOBAL_COMPILER_CATEGORY, "encodings.override");


  // debug
  /** Compiler option to include / exclude debug information. */
  public static final NodeProperty DEBUG_VAR_INFO = new NodeProperty("sys",
      "DebugInfo",
      "1");

  /** Compiler option to include or not source information in classfiles */
  public static final NodeProperty DEBUG_SOURCE_INFO = new NodeProperty("sys",
      "DebugSourceInfo",
      "1");

  /** Compiler option to generate or not line numbers in classfiles */
  public static final NodeProperty DEBUG_LINE_INFO = new NodeProperty("sys",
      "DebugLineInfo",
      "1");

  // display messages/warning
  /** Compiler option to display all messages or just errors */
  public static final NodeProperty WARNING_INFO = new NodeProperty("sys",
      "ShowWarnings",
      "1");

  // check deprecations
  /** Compiler option to check deprecation */
  public static final NodeProperty DEPRECATION = new NodeProperty("sys",
      "Deprecations",
      "1");

  // sync outputpath
  /**
   * Compiler option for cleaning up existing ouputpath and make it reflect
   * JB input
   */
  public static final NodeProperty SYNC_DIR = new NodeProperty("sys",
      "SyncOutdir",
      "1");


  // check stable
  /** Compiler option for stable source */
  public static final NodeProperty CHECK_STABLE = new NodeProperty("sys",
      "CheckStable",
      "0");

  /**
   * Defaults to on, unlike CHECK_STABLE.
   */
  public static final NodeProperty MAKE_STABLE = new NodeProperty("sys",
      "MakeStable",
      "1");


  /**
   * Defaults to "1" (on).
   */
  public static final NodeProperty SOURCE_TO_OUTPUT = new NodeProperty("sys",
      "GenerateSourceToOutDir",
      "1");



  // exclude specified classes
  /** Compiler option for excluding classes */
  public static final NodeProperty EXCLUDE_CLASS = new NodeProperty("sys",
      "ExcludeClass",
      "");
  /** Compiler option to activate class exclusion */
  public static final NodeProperty EXCLUDE_CLASS_ENABLED = new NodeProperty(
      "sys",
      "ExcludeClassEnabled", "1");

  // obfuscate classes
  /** Compiler option to allow classfile obfuscation */
  public static final NodeProperty OBFUSCATE = new NodeProperty("sys",
      "Etacsufbo",
      "0");

  // Encode
  /** Compiler option to set a certain encoding when compiling */
  public static final NodeProperty ENCODING = new NodeProperty("sys",
      "Encoding",
      "default");

  // jdk source/jvm compliance
  public static final NodeProperty SOURCE_VERSION = new NodeProperty("sys",
      "SourceVersion",
      "1.2");

  /**
   * Defaults to "1.1", which is lower than the SOURCE_VERSION default.
   */
  public static final NodeProperty JVM_VERSION = new NodeProperty("sys",
      "JvmVersion",
      "1.1");


}
