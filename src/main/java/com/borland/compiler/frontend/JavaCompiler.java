/*
 * Drives a compilation through four work queues held in fields. Parsed units are entered and
 * placed on attrQueue. lowerUnit enters their declarations and moves them to lowerQueue.
 * attribAndGenerate attributes them and either generates code at once or defers them to codeQueue,
 * and with the nativ switch they also reach nativeQueue. compileQueues always drains the earliest
 * non-empty queue first, so units added by compileAlso during the work are entered before later
 * stages go on. The same machinery also serves symbol lookup at an offset, expression compilation
 * in a source context, and class loading, all sharing the global Report and Proj.cur state.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.JavaSym;
import com.borland.compiler.interfaces.Log;
import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.compiler.storage.ExceptionLog;
import com.borland.compiler.storage.NullStore;
import com.borland.compiler.storage.Position;
import com.borland.compiler.storage.ProgramError;
import com.borland.compiler.storage.SilentLog;
import com.borland.compiler.symtab.ClassObj;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.CompilerErrors;
import com.borland.compiler.symtab.LinkedList;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Obj;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Queue;
import com.borland.compiler.symtab.Scope;
import com.borland.compiler.util.Convert;
import com.borland.compiler.util.Hashtable;
import com.borland.compiler.util.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import java.nio.charset.MalformedInputException;

/** This class handles all phases of compilation.
 */
public class JavaCompiler implements Constants, FrontEnd {
  /* ********************* Interface ********************* */
  /** Set the Log to which errors are to be reported.
   */
  public void currentLog(Log l) {
    Report.log = l;
  }

  /** Get the Log to which errors are currently reported.
   */
  public Log currentLog() {
    return Report.log;
  }

  /** Set the default directory for the output.
   */
  public void currentDir(Storage dir) {
    Proj.cur.dir = dir;
  }

  /** Get the default directory for the output.
   */
  public Storage currentDir() {
    return Proj.cur.dir;
  }

  /** Set the source path.
   */
  public void sourcePath(Storage[] sourcePath) {
    Proj.cur.sourcePath = sourcePath;
  }

  /** Set the class path.
   */
  public void classPath(Storage[] classPath) {
    Proj.cur.classPath = classPath;
  }

  /** Get the source path.
   */
  public Storage[] sourcePath() {
    return Proj.cur.sourcePath;
  }

  /** Get the class path.
   */
  public Storage[] classPath() {
    return Proj.cur.classPath;
  }

  private boolean queueHasClass(Queue queue, Name fullname) {
    // A unit whose parse failed has a null tree; topLevelHasClass treats it as containing no
    // classes.
    for (LinkedList l = queue.elems; l != null; l = l.tail) if (topLevelHasClass(((CompileUnit) (l.head)).tree, fullname)) return true;
    return false;
  }

  private boolean topLevelHasClass(TopLevel tl, Name fullname) {
    if (tl == null) return false;
    for (int i = 0; i < tl.defs.length; i++) if (isClassNamed(tl.defs[i], fullname)) return true;
    return false;
  }

  private boolean isClassNamed(AST ast, Name fullname) {
    if (ast.tag == 16) {
      Obj o = ((ClassDef) ast).obj;
      // Full names are compared by reference, not with equals.
      if (o.kind == 2) return ((ClassObj) o).fullname == fullname;
    }
    return false;
  }

  public boolean underConstruction(Name fullname) {
    // Covers units waiting for lowering or attribution as well as the one being processed now. It
    // reads the queue fields, so it is meaningful only while compileQueues is running.
    return queueHasClass(attrQueue, fullname) || queueHasClass(lowerQueue, fullname) || topLevelHasClass(current.tree, fullname);
  }

  public String compileExpression(String classname, String source, String expression, Storage sourceFile, int line, Storage classFile) {
    // evalExpr stays set only for the duration of this call and is cleared before returning.
    // Errors surface through the ExceptionLog as ProgramError, whose message becomes the result. A
    // null result therefore means the class bytes, if any, were written.
    Proj.cur.switches.evalExpr = true;
    Report.init(new ExceptionLog());
    Storage prev = Report.useSource(sourceFile);
    String result = null;
    Proj.cur.compiled = new Hashtable(); // all compiled classes
    if (initProject()) {
      try {
        AST t = parseSingleExpr(expression);
        // The expression is compiled in the environment found at the given line of sourceFile.
        // That environment comes from the cached, attributed tree kept by environment.
        byte[] s = ExpressionCompiler.generate(classname, source, t, environment(sourceFile, line));
        if (s != null) {
          classFile.write(s, 0, s.length);
        }
      } catch (ProgramError e) {
        result = e.getMessage();
      } catch (IOException e) {
        result = Strings.format(Messages.getMessage(46), e.getMessage());
      }
    } else result = Messages.getMessage(39);
    Proj.cur.switches.evalExpr = false;
    Report.useSource(prev);
    return result;
  }

  public JavaSym loadClass(String fullname) throws IOException {
    // loadXref is raised only around the load, and the caller receives a clone of the loaded
    // class.
    Proj.cur.switches.loadXref = true;
    ClassObj result = Proj.cur.classfile.load(Name.fromString(fullname));
    Proj.cur.switches.loadXref = false;
    JavaSym s = result.cloneClass();
    return s;
  }

  public JavaSym symbol(Storage sourceFile, int offset) {
    // A SilentLog keeps the full compile below from reporting anything; it runs only to attribute
    // the tree before the search.
    Report.init(new SilentLog());
    Report.log.nerrors();
    Proj.cur.compiled = new Hashtable(); // all compiled classes
    TopLevel tree = parseUnit(sourceFile);
    JavaSym result = null;
    if (tree != null) {
      tree.enter();
      attrQueue = new Queue();
      attrQueue.append(new CompileUnit(tree, false));
      lowerQueue = new Queue();
      codeQueue = new Queue();
      nativeQueue = new Queue();
      // Output goes to a NullStore and the result array is null, so no package symbols are built
      // and nothing is written.
      compileQueues(new NullStore(), null);
      result = SymbolFinder.findSymbolAt(tree, offset);
    }
    return result;
  }

  AST envTree = null;
  Storage sourceStorage = null;

  public Env environment(Storage sourceFile, int offset) {
    // The attributed tree is cached per source. A different sourceFile triggers a new parse,
    // enter, declaration pass and attribution; the same one reuses envTree. If parsing fails, null
    // is cached as the tree.
    if (sourceStorage == null || !sourceFile.equals(sourceStorage)) {
      TopLevel tree = parseUnit(sourceFile);
      if (tree != null) {
        tree.enter();
        tree.enterDeclarations();
        tree.attr();
      }
      sourceStorage = sourceFile;
      envTree = tree;
    }
    Env env = ExpressionCompiler.findEnvForTree(envTree, null, offset);
    // When no environment covers the offset, an error is reported and null is returned.
    if (env == null) Report.error(Position.pos(offset, 1), CompilerErrors.notvalidLineForExpr);
    return env;
  }

  /** Add another compilation unit.
   */
  public void compileAlso(Storage sourceFile) {
    Storage prev = Report.source;
    int       nerrs = Report.log.nerrors();
    TopLevel  tree = null;
    if (!Proj.cur.switches.quiet) System.out.println(Messages.getMessage(40) + sourceFile);
    tree = parseUnit(sourceFile);
    if (tree != null) {
      tree.enter();
      // The new unit is always queued. It is processed immediately only when the call does not
      // come from inside lowerUnit and the project is already initialized; otherwise the
      // compileQueues loop picks it up.
      attrQueue.append(new CompileUnit(tree, true));
      if (!desugaring) {
        if (Proj.cur.initialized) {
          while (!attrQueue.isEmpty()) {
            current = (CompileUnit) attrQueue.next();
            lowerUnit(current);
          }
        }
      }
    }
    // Any new error while adding this unit aborts the whole compilation through DeepError, which
    // compileQueues catches.
    if (nerrs != Report.log.nerrors()) throw new DeepError();
    Report.useSource(prev);
  }

  /** Parse a source file
  */
  public AST[] parse(Storage sourceFile, TreeFactory factory, Log log) {
    Report.init(log);
    ASTS r = parse(sourceFile, factory);
    return r != null ? r.shrink() : null;
  }

  public JavaSym compile(Storage sourceFile, Storage bodyFile, Log log) {
    // Returns whatever ends up in slot 0 of the batch result for the single file.
    return compile(new Storage[] { sourceFile }, bodyFile, log)[0];
  }

  public JavaSym[] compile(Storage[] sourceFiles, Storage p, Log log) {
    attrQueue  = new Queue();
    lowerQueue = new Queue();
    codeQueue  = new Queue();
    nativeQueue = new Queue();
    Report.init(log);
    Proj.cur.compiled = new Hashtable(); // all compiled classes
    for (int i = 0; i < sourceFiles.length; i++) {
      Report.log.nerrors();
      if (!Proj.cur.switches.quiet) System.out.println(Messages.getMessage(40) + sourceFiles[i]);
      TopLevel tree = parseUnit(sourceFiles[i]);
      if (tree != null) tree.enter();
      // The unit is queued even when its tree is null. buildPackageSymbol then yields null for it,
      // so each file still occupies a result slot.
      attrQueue.append(new CompileUnit(tree, false));
    }
    JavaSym[] result = new ClassObj[sourceFiles.length];
    return compileQueues(p, result);
  }

  JavaSym[] compileQueues(Storage p, JavaSym[] result) {
    int pos = 0;
    try {
      Proj.cur.compiled = new Hashtable(); // all compiled classes
      if (!initProject()) return result;
      // Each pass takes one unit from the highest-priority non-empty queue: attr, then lower, then
      // code, then native. The loop ends only when all four are empty, or when just code or native
      // work remains and errors exist.
      while (true) {
        if (!attrQueue.isEmpty()) {
          current = (CompileUnit) attrQueue.next();
          lowerUnit(current);
        } else if (!lowerQueue.isEmpty()) {
          current = (CompileUnit) lowerQueue.next();
          attribAndGenerate(p, current);
          if (result != null) {
            // Units added by compileAlso can outnumber the initial slots, so the array doubles as
            // needed. For example, with length 1 and three units, it grows to 2 at pos 1, to 4 at
            // pos 2, and is trimmed to 3 after the loop.
            if (pos >= result.length) {
              JavaSym[] result2 = new JavaSym[pos * 2];
              System.arraycopy(result, 0, result2, 0, result.length);
              result = result2;
            }
            result[pos++] = buildPackageSymbol(current.tree);
          }
        } else if (!codeQueue.isEmpty() && Report.log.nerrors() == 0) {
          current = (CompileUnit) codeQueue.next();
          current.tree.generate(p);
          if (Proj.cur.switches.nativ) nativeQueue.append(current);
        } else if (!nativeQueue.isEmpty() && Report.log.nerrors() == 0) {
          current = (CompileUnit) nativeQueue.next();
          AstCodeGen.transformStat((AST) current.tree, 0, new AttrContext());
        } else break;
      }
      if (result != null && pos < result.length) {
        JavaSym[] result2 = new JavaSym[pos];
        System.arraycopy(result, 0, result2, 0, pos);
        result = result2;
      }
      return result;
    } catch (DeepError e) {
      // On an abort, the remaining slots are nulled, so the caller gets results only for units
      // finished before the failure.
      while (result != null && pos < result.length)
        result[pos++] = null;
      return result;
    } finally {
      // The queues and current are dropped whatever the outcome, so any later batch must recreate
      // the queues, as compile and symbol do.
      Proj.cur.compiled = new Hashtable();
      attrQueue = null;
      lowerQueue = null;
      codeQueue = null;
      nativeQueue = null;
      current = null;
    }
  }

  void attribAndGenerate(Storage p, CompileUnit cu) {
    Report.log.nerrors();
    if (cu.tree != null) {
      cu.tree.attr();
      if (Report.log.nerrors() == 0) {
        // When runFlow returns true, generation is deferred to codeQueue and therefore to the
        // no-error check in compileQueues. Otherwise the unit is generated right away.
        if (cu.tree.runFlow()) codeQueue.append(cu);
        else {
          cu.tree.generate(p);
          if (Proj.cur.switches.nativ) nativeQueue.append(cu);
        }
      }
    }
  }

  void lowerUnit(CompileUnit cu) {
    // The flag is true only while declarations are entered, so compileAlso called in that window
    // only queues its unit and does not re-enter lowerUnit.
    desugaring = true;
    Report.log.nerrors();
    if (cu.tree != null) cu.tree.enterDeclarations();
    lowerQueue.append(cu);
    desugaring = false;
  }

  /**
   * Build the package symbol corresponding to a TopLevel tree.
   */
  private JavaSym buildPackageSymbol(TopLevel tree) {
    if (tree == null) return null;
    ClassObj result = ClassObj.newPackage(tree.packge.name, tree.packge.owner);
    result.locals = new Scope(null, result);
    // Definitions are visited from last to first. Imports with an attributed type become import
    // entries at the import's position, and class definitions are entered as clones, with the
    // class file layer told about each clone.
    for (int i = tree.defs.length - 1; i >= 0; i--)
      switch (tree.defs[i].tag) {
        case 26: {
          Import imp = (Import) tree.defs[i];
          if (imp.typ != null) {
            ClassObj imported = imp.typ.obj;
            Obj o = ClassObj.newImport(imp.pid.name, imported);
            o.pos = imp.pos;
            result.locals.enter(o);
          }
          break;
        }
        case 16: {
          ClassObj cdef = (ClassObj) ((ClassDef) tree.defs[i]).obj;
          ClassObj clone = cdef.cloneClass();
          result.locals.enter(clone);
          Proj.cur.classfile.cloneClassNotify(cdef, clone);
        }
        // Case 16 falls through to this empty default, so nothing more happens for it.
        default:
      }
    return result;
  }

  private static boolean initProject() {
    try {
      Proj.cur.init();
      return true;
    } catch (IOException ex) {
      // Initialization failure is reported at position 0 and makes every caller skip compilation.
      Report.error(0, CompilerErrors.initializationError, ex);
      return false;
    }
  }

  private AST parseSingleExpr(String expr) {
    // A semicolon is appended before conversion, and the text is made the current error source
    // under the name <expr> before it is parsed as a single expression.
    byte[] b = Convert.string2source_noescape(expr + ";");
    ByteArrayStore ba = new ByteArrayStore(null, "<expr>");
    try {
      ba.write(b, 0, b.length);
      Report.useSource(ba);
      Scanner scanner = new Scanner(ba);
      Parser parser = new Parser(scanner, new MakeAST());
      return parser.singleExpr();
    } catch (IOException ex) {
      // An I/O failure on the in-memory store is turned into an unchecked CompilerError.
      throw new CompilerError("parse");
    }
  }

  private TopLevel parseUnit(Storage sourceFile) {
    TopLevel tree = null;
    long stm = System.currentTimeMillis();
    if (Proj.cur.switches.verbose) Report.printText(Strings.format(Messages.getMessage(63), sourceFile));
    ASTS trees = parse(sourceFile, new MakeAST());
    if (Proj.cur.switches.verbose) Report.printLine(Strings.format(Messages.getMessage(55), String.valueOf(System.currentTimeMillis() - stm)));
    // A failed parse leaves tree null, and callers check for that.
    if (trees != null) tree = new TopLevel(trees, sourceFile);
    return tree;
  }

  /**
   * Parse a file. Return null if the file is absent or not readable.
   */
  public ASTS parse(Storage sourceFile, TreeFactory factory) {
    try {
      Report.useSource(sourceFile);
      Scanner scanner = new Scanner(sourceFile);
      Parser parser = new Parser(scanner, factory);
      return parser.compilationUnit();
    } catch (MalformedInputException ex) {
      Report.error(0, CompilerErrors.malformedInput, sourceFile);
    } catch (UnsupportedEncodingException ex) {
      Report.error(0, CompilerErrors.unsupportedEncoding, Proj.cur.encoding);
    } catch (IOException ex) {
      Report.error(0, CompilerErrors.cannotReadSource, sourceFile);
    }
    return null;
  }

  /**
   * The work queues exist only from compile or symbol until compileQueues finishes; current holds
   * the unit being processed.
   */
  Queue      attrQueue;
  Queue      lowerQueue;
  boolean    desugaring;
  CompileUnit  current;
  Queue      codeQueue;
  Queue      nativeQueue;

  public JavaCompiler() {
  }
}
