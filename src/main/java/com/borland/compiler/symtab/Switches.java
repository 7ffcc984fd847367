package com.borland.compiler.symtab;

import com.borland.compiler.util.Hashtable;

/**
 * This class defines all possible switches which determine
 * the compiler's behaviour.
 */
public class Switches {

  // Debugging
  public static final boolean debug = false;
  /// Switch to control Attribute debugging.
  public static final boolean checkAttributes = false;
  /// Switch to control debugging statistics.
  public static final boolean measures = false;
  /// Switch to enable consistency checks.
  public static final boolean checks = true;

  /// Flag causes output to be sync'ed with input file system
  public boolean syncOutdir;
  /// Flag inhibits stable package processing
  public boolean noMakeStable;
  /// Control whether compiler makes package stable, default = true
  public boolean makeStable;
  /// Flag inhibits stable package verification
  public boolean noCheckStable;
  /// Control whether the compiler checks packages are stable, default = true
  public boolean checkStable;

  /** Only check, don't produce output files. */
  public boolean noCompile;
  /// Check virtual method tables.
  public boolean checkVMT;
  /// generate nested class file attributes.
  public boolean classesNest;
  /// compile only expressions.
  public boolean evalExpr;
  /// Names of excluded classes.
  public Hashtable excludeClasses;
  /// Name of an excluded class.
  public Name excludeClass;
  /// dump generated assembly code file.
  public boolean outputAsm;
  /// generate native methods for JNI.
  public boolean jni;
  /**
   * The static final switches above are compile-time constants; code guarded by a false one is
   * dropped at compile time, while genInclude is static but not final and is shared by every
   * instance.
   */
  public boolean unsafeOpts;
  public boolean threadSafe;
  /// May some optimizations be performed?
  public boolean optimize;
  public boolean loadXref;
  public boolean genLineNumbers;
  public boolean genXref;
  public boolean lineInfo;
  public boolean sourceFileInfo;
  public boolean debugInfo;
  public boolean printSearch;
  /// dump CFG & other info for code generation.
  public boolean dumpCG;
  /// dump info for type checking.
  public boolean dumpTC;
  /// dump info for optimization pass.
  public boolean dumpOPT;
  /// traverses an abstract syntax tree simply and dumps its value
  public boolean dumpAST;
  public boolean dumpNodes;
  public boolean printTree;
  /// generate extra source & header for extended classes
  public static boolean genInclude = false;
  public boolean nativ;
  public boolean deprecated;
  public boolean deprecation;
  public boolean obfuscate;
  public boolean nowarn;
  public boolean quiet;
  public boolean verbose = false;

  /**
   * Defaults: sourceFileInfo, lineInfo, threadSafe, classesNest, checkStable and makeStable start
   * on, verbose starts off at its declaration, and every other flag starts off.
   */
  public Switches() {
    quiet = false;
    nowarn = false;
    obfuscate = false;
    deprecation = false;
    deprecated = false;
    nativ = false;
    printTree = false;
    dumpNodes = false;
    dumpAST = false;
    dumpOPT = false;
    dumpTC = false;
    dumpCG = false;
    printSearch = false;
    debugInfo = false;
    sourceFileInfo = true;
    lineInfo = true;
    genXref = false;
    genLineNumbers = false;
    loadXref = false;
    optimize = false;
    threadSafe = true;
    unsafeOpts = false;
    jni = false;
    outputAsm = false;
    excludeClass = null;
    // Starts as an empty table rather than null, so names can be added without a check.
    excludeClasses = new Hashtable();
    evalExpr = false;
    classesNest = true;
    checkVMT = false;
    noCompile = false;
    // Each paired switch starts as the opposite of its "no" flag. Nothing here keeps the pairs in
    // step when one is later changed.
    checkStable = true;
    noCheckStable = false;
    makeStable = true;
    noMakeStable = false;
    syncOutdir = false;
  }
}
