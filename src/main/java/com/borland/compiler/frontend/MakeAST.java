/*
 * Builds concrete syntax-tree nodes by overriding the TreeFactory creation methods. Each node
 * method first calls the inherited method with the same arguments, ignores what it returns, and
 * then returns a new node of the matching class. Constants come from the static make methods of
 * the symbol-table constant classes, and the list helpers work on ASTS. A class definition also
 * takes its flat name from the encl scope tracker, so the name depends on the scope encl is in
 * when newClassDef runs.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.interfaces.Storage;
import com.borland.compiler.symtab.ConstTyp;
import com.borland.compiler.symtab.DoubleConst;
import com.borland.compiler.symtab.FloatConst;
import com.borland.compiler.symtab.IntConst;
import com.borland.compiler.symtab.LongConst;
import com.borland.compiler.symtab.Name;
import com.borland.compiler.symtab.StringConst;

public class MakeAST extends TreeFactory implements Constants {
  /**
   * strictfp keeps double arithmetic in this method to the strict IEEE 754 rules on every
   * platform.
   */
  public strictfp DoubleConst newDoubleConst(int pos, double value) {
    return DoubleConst.make(pos, value);
  }

  public strictfp FloatConst newFloatConst(int pos, float value) {
    return FloatConst.make(pos, value);
  }

  public LongConst newLongConst(int pos, long value) {
    return LongConst.make(pos, value);
  }

  public IntConst newIntConst(int pos, int value) {
    return IntConst.make(pos, value);
  }

  public StringConst newStringConst(int pos, String value) {
    return StringConst.make(pos, value);
  }

  /**
   * Returns the single tree only when the list has exactly one element; an empty list or a list of
   * two or more gives null.
   */
  public AST onlyElement(ASTS trees) {
    return trees.length != 1 ? null : trees.elems[0];
  }

  /**
   * Appends in place to the given list, so the caller's ASTS changes and nothing new is returned.
   */
  public void append(ASTS trees, AST tree) {
    trees.add(tree);
  }

  /**
   * New lists come from ASTS.newList, not from a constructor.
   */
  public ASTS newASTS() {
    return ASTS.newList();
  }

  public WhileLoop newWhileLoop(int pos, AST cond, AST body) {
    // The inherited method is called before the node is built, and its result is dropped; every
    // node method below follows the same two steps.
    super.newWhileLoop(pos, cond, body);
    return new WhileLoop(pos, cond, body);
  }

  public VarDef newVarDef(int pos, Ident name, int mods, AST type, AST init) {
    super.newVarDef(pos, name, mods, type, init);
    return new VarDef(pos, name, mods, type, init);
  }

  public Array newArray(int pos, AST elemType) {
    super.newArray(pos, elemType);
    return new Array(pos, elemType);
  }

  public Unop newUnop(int pos, int tag, AST operand) {
    super.newUnop(pos, tag, operand);
    return new Unop(pos, tag, operand);
  }

  public Typeop newTypeop(int pos, int tag, AST expr, AST type) {
    super.newTypeop(pos, tag, expr, type);
    return new Typeop(pos, tag, expr, type);
  }

  public IdentNode newTypeIdent(int pos, Name name) {
    super.newTypeIdent(pos, name);
    return new IdentNode(pos, name);
  }

  public Try newTry(int pos, AST body, ASTS catchers, AST finalizer) {
    super.newTry(pos, body, catchers, finalizer);
    return new Try(pos, body, catchers, finalizer);
  }

  public TopLevel newTopLevel(ASTS defs, Storage source) {
    super.newTopLevel(defs, source);
    return new TopLevel(defs, source);
  }

  public Assert newAssert(int pos, AST cond, AST detail) {
    super.newAssert(pos, cond, detail);
    return new Assert(pos, cond, detail);
  }

  public Throw newThrow(int pos, AST expr) {
    super.newThrow(pos, expr);
    return new Throw(pos, expr);
  }

  public Synchronized newSynchronized(int pos, AST lock, AST body) {
    super.newSynchronized(pos, lock, body);
    return new Synchronized(pos, lock, body);
  }

  public Switch newSwitch(int pos, AST selector, ASTS cases) {
    super.newSwitch(pos, selector, cases);
    return new Switch(pos, selector, cases);
  }

  public Subscript newSubscript(int pos, AST array, AST index) {
    super.newSubscript(pos, array, index);
    return new Subscript(pos, array, index);
  }

  public Self newSelf(int pos, int tag, AST qualifier) {
    super.newSelf(pos, tag, qualifier);
    return new Self(pos, tag, qualifier);
  }

  public Select newSelect(int pos, AST selected, Name name) {
    super.newSelect(pos, selected, name);
    return new Select(pos, selected, name);
  }

  public Return newReturn(int pos, AST expr) {
    super.newReturn(pos, expr);
    return new Return(pos, expr);
  }

  public Package newPackage(int pos, IdRef ref) {
    super.newPackage(pos, ref);
    return new Package(pos, ref);
  }

  public NewArray newNewArray(int pos, AST elemType, ASTS dims) {
    super.newNewArray(pos, elemType, dims);
    return new NewArray(pos, elemType, dims);
  }

  public NewClass newNewClass(int pos, AST outer, AST clazz, ASTS args, AST def) {
    super.newNewClass(pos, outer, clazz, args, def);
    return new NewClass(pos, outer, clazz, args, def);
  }

  /**
   * The constant value is stored as passed, with no check that it fits the tag.
   */
  public Literal newLiteral(int pos, int tag, ConstTyp value) {
    super.newLiteral(pos, tag, value);
    return new Literal(pos, tag, value);
  }

  public Labelled newLabelled(int pos, Name label, AST body) {
    super.newLabelled(pos, label, body);
    return new Labelled(pos, label, body);
  }

  public Import newImport(int pos, IdRef ref) {
    super.newImport(pos, ref);
    return new Import(pos, ref);
  }

  public Ident newIdent(int pos, Name name) {
    super.newIdent(pos, name);
    return new Ident(pos, name);
  }

  public FunDef newFunDef(int pos, int tag, Ident name, int mods, AST returnType, ASTS params, ASTS thrown, AST body) {
    super.newFunDef(pos, tag, name, mods, returnType, params, thrown, body);
    return new FunDef(pos, tag, name, mods, returnType, params, thrown, body);
  }

  public ForLoop newForLoop(int pos, ASTS init, AST cond, ASTS step, AST body) {
    super.newForLoop(pos, init, cond, step, body);
    return new ForLoop(pos, init, cond, step, body);
  }

  public Exec newExec(int pos, AST expr) {
    super.newExec(pos, expr);
    return new Exec(pos, expr);
  }

  public DoLoop newDoLoop(int pos, AST body, AST cond) {
    super.newDoLoop(pos, body, cond);
    return new DoLoop(pos, body, cond);
  }

  public Continue newContinue(int pos, Name label) {
    super.newContinue(pos, label);
    return new Continue(pos, label);
  }

  public Conditional newConditional(int pos, int tag, AST cond, AST thenPart, AST elsePart) {
    super.newConditional(pos, tag, cond, thenPart, elsePart);
    return new Conditional(pos, tag, cond, thenPart, elsePart);
  }

  /**
   * The flat name is read from encl at the depth it reports through numEncl(), so it reflects the
   * scope active at this call.
   */
  public ClassDef newClassDef(int pos, Ident name, int mods, AST extending, ASTS implementing, Block body) {
    super.newClassDef(pos, name, mods, extending, implementing, body);
    ClassDef classDef = new ClassDef(pos, name, mods, extending, implementing, body);
    // This assignment is the one step the class constructor does not cover; without it the node
    // keeps whatever default its flatname field has.
    classDef.flatname = this.encl.flatname(this.encl.numEncl());
    return classDef;
  }

  public Case newCase(int pos, AST pattern, ASTS stats) {
    super.newCase(pos, pattern, stats);
    return new Case(pos, pattern, stats);
  }

  public Break newBreak(int pos, Name label) {
    super.newBreak(pos, label);
    return new Break(pos, label);
  }

  /**
   * The Block constructor here takes no modifiers, so mods is set on the node afterwards; leaving
   * out this step would drop the modifiers.
   */
  public Block newBlock(int pos, int endPos, int mods, ASTS stats) {
    super.newBlock(pos, endPos, mods, stats);
    Block block = new Block(pos, endPos, stats);
    block.mods = mods;
    return block;
  }

  /**
   * This form has no end position and never sets mods, so the node keeps the Block defaults for
   * both.
   */
  public Block newBlock(int pos, ASTS stats) {
    super.newBlock(pos, stats);
    return new Block(pos, stats);
  }

  public Binop newBinop(int pos, int tag, AST left, AST right) {
    super.newBinop(pos, tag, left, right);
    return new Binop(pos, tag, left, right);
  }

  public Assignop newAssignop(int pos, int tag, AST left, AST right) {
    super.newAssignop(pos, tag, left, right);
    return new Assignop(pos, tag, left, right);
  }

  public Apply newApply(int pos, AST method, ASTS args) {
    super.newApply(pos, method, args);
    return new Apply(pos, method, args);
  }

  public Aggregate newAggregate(int pos, ASTS elems, AST type) {
    super.newAggregate(pos, elems, type);
    return new Aggregate(pos, elems, type);
  }

  /**
   * The Encl given here is handed to TreeFactory, and newClassDef later reads class names from it.
   */
  public MakeAST(Encl encl) {
    super(encl);
  }

  /**
   * This constructor passes no Encl to TreeFactory.
   */
  public MakeAST() {
  }
}
