/*
 * Compiles a single expression into class bytes and finds the environment in effect at a source
 * line. generate reopens the scopes of the given environment chain, attributes the expression, and
 * closes the scopes again even on failure. It then wraps the expression as the returned value of
 * an eval method in a generated class, writes that class to an in-memory store, and returns the
 * first file found there. The findEnv methods walk a syntax tree by line, switching to the
 * environments stored on function, class, block and for-loop nodes, to choose the innermost Env
 * for that line.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.storage.ByteArrayStore;
import com.borland.compiler.storage.PlainFile;
import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Scope;

import java.io.File;
import java.io.IOException;

class ExpressionCompiler implements Constants {
  static byte[] generate(String packageName, String className, AST expr, Env env) {
    byte[] classBytes;
    try {
      // Scopes must be restored before attribution so that the expression sees the names of every
      // enclosing environment.
      enterEnvs(env);
      expr.attribute(env, 20, Predef.anyTyp);
    } finally {
      // Runs even when attribution throws, so every restore is matched by a leave.
      leaveEnvs(env);
    } 
    // Wrapping happens only after the scopes are left, so the generated class is entered and
    // attributed without them.
    TopLevel topLevel = wrapExpression(packageName, className, expr);
    try {
      ByteArrayStore byteArrayStore = new ByteArrayStore(null, "<output>");
      topLevel.generate(byteArrayStore);
      classBytes = readClassBytes(byteArrayStore);
    } catch (IOException e) {
      // Any I/O failure of the in-memory generation surfaces as a CompilerError carrying the
      // exception text.
      throw new CompilerError("genCode - " + e);
    } 
    return classBytes;
  }
  
  // Descends through the first entry of each directory until a file is reached.
  private static byte[] readClassBytes(Storage storage) throws IOException {
    // An empty listing makes the [0] index throw ArrayIndexOutOfBoundsException.
    storage = storage.open(storage.list()[0]);
    if (storage.isDirectory()) return readClassBytes(storage);
    return storage.read();
  }
  
  // The class is attributed with a placeholder return value; the already attributed expression is put in afterwards.
  static TopLevel wrapExpression(String packageName, String className, AST expr) {
    // The reference to the name null keeps the return statement complete while the class is
    // entered and attributed.
    Return ret = new Return(0, qualifiedRef("null"));
    TopLevel topLevel;
    (topLevel = buildTopLevel(packageName, className, ret)).enter();
    topLevel.enterFields(null);
    topLevel.attr();
    // expr was already attributed in generate, and attr has run before this point, so the
    // substituted expression is not attributed again here.
    ret.expr = expr;
    return topLevel;
  }
  
  // Builds a class implementing IExpression whose eval method holds the given statement.
  static TopLevel buildTopLevel(String packageName, String className, AST body) {
    // The result is a package clause plus one class whose single method eval takes a parameter
    // named $context of type packageName.IEvaluatorContext; the source file is named <expr>.
    return new TopLevel(new ASTS(new Package(0, qualifiedRef(packageName)), 
        new ClassDef(0, new Ident(Name.fromString(className)), 1, null, 
          new ASTS(qualifiedRef(packageName + ".IExpression")), 
          new Block(0, new ASTS(new FunDef(0, 65, new Ident(Name.fromString("eval")), 1, 
            qualifiedRef(packageName + ".IEvaluatorContext"), 
            new ASTS(new VarDef(0, new Ident(Name.fromString("$context")), 0, 
              qualifiedRef(packageName + ".IEvaluatorContext"), null)), 
            ASTS.newList(), new Block(0, new ASTS(body))))))), 
        new PlainFile(new File("<expr>")));
  }
  
  /**
   * Splits at the last dot and recurses on the prefix, so a.b.C becomes Select(Select(Ident a, b),
   * C); a name without a dot becomes a plain Ident.
   */
  static IdRef qualifiedRef(String qualifiedName) {
    int i = qualifiedName.lastIndexOf(".");
    return (i < 0) ? new Ident(0, Name.fromString(qualifiedName)) : new Select(0, qualifiedRef(qualifiedName.substring(0, i)), 
        Name.fromString(qualifiedName.substring(i + 1)));
  }
  
  /**
   * Walks from the innermost environment outward, leaving the linked scopes of each.
   */
  private static void leaveEnvs(Env env) {
    while (true) {
      if (env == null) return; 
      leaveScopes(env.scope);
      env = env.outer;
    } 
  }
  
  /**
   * Leaves each scope while it is linked to its successor; the first scope that is not linked,
   * such as one whose next is null, is not left.
   */
  private static void leaveScopes(Scope scope) {
    while (true) {
      if (!isLinked(scope)) return; 
      scope.leave();
      scope = scope.next;
    } 
  }
  
  /**
   * Recursing before restoring means the outermost environment is restored first, the reverse of
   * the order in leaveEnvs.
   */
  private static void enterEnvs(Env env) {
    if (env == null) return; 
    enterEnvs(env.outer);
    restoreScope(env.scope);
  }
  
  /**
   * Restores from the deepest linked scope back to the given one. For a chain s1, s2, s3 sharing
   * one hashtable with s3 last, s2 then s1 are restored, while leaveScopes leaves s1 then s2, and
   * neither touches s3.
   */
  private static void restoreScope(Scope scope) {
    if (!isLinked(scope)) return; 
    restoreScope(scope.next);
    scope.restore();
  }
  
  // True when the scope shares its hashtable with the next one.
  private static boolean isLinked(Scope scope) { return scope != null && scope.next != null && scope.hashtable == scope.next.hashtable; }
  
  static Env findEnvInArray(AST[] trees, Env env, int line) {
    int j;
    for (j = trees.length - 1; j >= 0 && getLine(trees[j]) > line; j--);
    return (j >= 0) ? findEnvForTree(trees[j], env, line) : env;
  }
  
  /**
   * A null tree, or one that starts after the line, yields the env passed in. Otherwise each case
   * descends into the child that holds the line, carrying the current env until a node with its
   * own environment is reached.
   */
  static Env findEnvForTree(AST tree, Env env, int line) {
    if (tree == null || getLine(tree) > line) return env; 
    // The operator node types are tested by class before the tag switch; for an assignment only
    // the right-hand side is searched.
    if (tree instanceof Assignop) return findEnvForTree(((Assignop)tree).right, env, line); 
    if (tree instanceof Binop) return findEnvBinop((Binop)tree, env, line); 
    if (tree instanceof Typeop) return findEnvForTree(((Typeop)tree).expr, env, line); 
    if (tree instanceof Unop) return findEnvForTree(((Unop)tree).operand, env, line); 
    switch (tree.tag) {
      case 2:
        return findEnvForTree(((Select)tree).struc, env, line);
      case 3:
        return findEnvForTree(((VarDef)tree).init, env, line);
      case 4:
      case 28:
        return findEnvConditional((Conditional)tree, env, line);
      case 5:
        return findEnvInArray(((Apply)tree).args, env, line);
      case 6:
        return findEnvSubscript((Subscript)tree, env, line);
      case 7:
        return findEnvNewClass((NewClass)tree, env, line);
      case 9:
        return findEnvDoLoop((DoLoop)tree, env, line);
      case 10:
        return findEnvInArray(((Aggregate)tree).elems, env, line);
      case 11:
        return findEnvWhile((WhileLoop)tree, env, line);
      case 12:
        return findEnvForLoop((ForLoop)tree, env, line);
      case 13:
        return findEnvForTree(((Return)tree).expr, env, line);
      case 14:
        return findEnvForTree(((Throw)tree).expr, env, line);
      case 15:
        return findEnvLabelled((Labelled)tree, env, line);
      case 16:
        return findEnvClassDef((ClassDef)tree, env, line);
      case 17:
        return findEnvBlock((Block)tree, env, line);
      case 18:
        return findEnvTry((Try)tree, env, line);
      case 19:
        return findEnvCase((Case)tree, env, line);
      case 20:
        return findEnvSynchronized((Synchronized)tree, env, line);
      case 21:
        return findEnvSwitch((Switch)tree, env, line);
      case 27:
        return findEnvForTree(((Exec)tree).expr, env, line);
      case 29:
        return findEnvTopLevel((TopLevel)tree, env, line);
      case 65:
      case 66:
        return findEnvFunDef((FunDef)tree, env, line);
    } 
    // Tags not listed add no environment, so the current one is the answer.
    return env;
  }
  
  static Env findEnvSubscript(Subscript subscript, Env env, int line) { return (getLine(subscript.index) <= line) ? findEnvForTree(subscript.index, env, line) : findEnvForTree(subscript.struc, env, line); }
  
  /**
   * The right operand is chosen when it starts on or before the line, since it comes later in the
   * source; otherwise the left one is searched.
   */
  static Env findEnvBinop(Binop binop, Env env, int line) { return (getLine(binop.right) <= line) ? findEnvForTree(binop.right, env, line) : findEnvForTree(binop.left, env, line); }
  
  static Env findEnvNewClass(NewClass newClass, Env env, int line) { return (newClass.def != null) ? findEnvClassDef((ClassDef)newClass.def, env, line) : env; }
  
  static Env findEnvTopLevel(TopLevel topLevel, Env env, int line) { return findEnvInArray(topLevel.defs, env, line); }
  
  /**
   * Function and class bodies are searched in the environment stored on the definition node,
   * replacing the caller's env.
   */
  static Env findEnvFunDef(FunDef funDef, Env env, int line) { return findEnvForTree(funDef.body, funDef.localEnv, line); }
  
  static Env findEnvClassDef(ClassDef classDef, Env env, int line) { return findEnvForTree(classDef.body, classDef.localEnv, line); }
  
  /**
   * A block without a local environment keeps the enclosing one.
   */
  static Env findEnvBlock(Block block, Env env, int line) { return findEnvInArray(block.stats, (block.localEnv == null) ? env : block.localEnv, line); }
  
  static Env findEnvWhile(WhileLoop loop, Env env, int line) { return (getLine(loop.body) <= line) ? findEnvForTree(loop.body, env, line) : findEnvForTree(loop.cond, env, line); }
  
  /**
   * Parts are tried from last to first: the finally block, then the catch clauses, then the try
   * body.
   */
  static Env findEnvTry(Try tryTree, Env env, int line) {
    return (tryTree.finalizer != null && getLine(tryTree.finalizer) <= line) ? findEnvForTree(tryTree.finalizer, env, line) : ((tryTree.catchers.length > 0 && getLine(tryTree.catchers[0]) <= line) ? findEnvInArray(tryTree.catchers, env, line) : findEnvForTree(tryTree.body, env, line));
  }
  
  static Env findEnvSynchronized(Synchronized sync, Env env, int line) { return (getLine(sync.body) <= line) ? findEnvForTree(sync.body, env, line) : findEnvForTree(sync.lock, env, line); }
  
  /**
   * A null or empty case list, or a first case that starts after the line, sends the search to the
   * selector.
   */
  static Env findEnvSwitch(Switch switchTree, Env env, int line) { return (switchTree.cases == null || switchTree.cases.length == 0 || getLine(switchTree.cases[0]) > line) ? findEnvForTree(switchTree.sel, env, line) : findEnvInArray(switchTree.cases, env, line); }
  
  static Env findEnvLabelled(Labelled labelled, Env env, int line) { return findEnvForTree(labelled.stat, env, line); }
  
  /**
   * Checks the body, the update list, the condition, then the init list. Any part found is
   * searched with forEnv, but when none starts by the line the outer env is returned.
   */
  static Env findEnvForLoop(ForLoop loop, Env env, int line) {
    return (getLine(loop.body) <= line) ? findEnvForTree(loop.body, loop.forEnv, line) : ((loop.e3 != null && loop.e3.length > 0 && getLine(loop.e3[0]) <= line) ? findEnvInArray(loop.e3, loop.forEnv, line) : ((loop.e2 != null && getLine(loop.e2) <= line) ? findEnvForTree(loop.e2, loop.forEnv, line) : ((loop.e1 != null && loop.e1.length > 0 && getLine(loop.e1[0]) <= line) ? findEnvInArray(loop.e1, loop.forEnv, line) : env)));
  }
  
  static Env findEnvDoLoop(DoLoop loop, Env env, int line) { return (getLine(loop.cond) <= line) ? findEnvForTree(loop.cond, env, line) : findEnvForTree(loop.body, env, line); }
  
  /**
   * Tries the else part, then the then part, and falls back to the condition.
   */
  static Env findEnvConditional(Conditional conditional, Env env, int line) {
    return (conditional.elsepart != null && getLine(conditional.elsepart) <= line) ? findEnvForTree(conditional.elsepart, env, line) : ((getLine(conditional.thenpart) <= line) ? findEnvForTree(conditional.thenpart, env, line) : findEnvForTree(conditional.cond, env, line));
  }
  
  static Env findEnvCase(Case caseTree, Env env, int line) { return findEnvInArray(caseTree.stats, env, line); }
  
  // The line is kept in the bits above the low 10 of a position.
  static int getLine(AST tree) { return tree.pos >> 10; }
}
