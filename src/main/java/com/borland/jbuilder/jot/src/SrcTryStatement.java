/*
 * Models a try statement. Its children are the try block, each catch clause in order, and an
 * optional finally clause. New statements are built from generated text: "try" with braces, then
 * one catch block per given "Class var" string and an optional finally, all indented to the
 * owner's level. Catches can be added at a marker or removed, and getCatches collects them by tag.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Try;
import com.borland.jbuilder.jot.JotCatch;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotFinally;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotTry;
import com.borland.primetime.util.FastStringBuffer;

import java.util.List;

class SrcTryStatement extends SrcStatement implements JotTry {

  // Try objects
  Try tryNode;

  BlockNode codeBlock;
  FinallyClause finalizer;

  /**
   * Keeps only catch-clause children; getCatches uses it.
   */
  static final SrcFilter CATCH_FILTER = new TagMatcher(J_Catch);

  SrcTryStatement(SrcSimpleElement owner, char[] text, AST node){
    super(J_Try, owner, text, node);
    tryNode = (Try)node;
  }

  // In a toolbelt, a new try node always has empty braces.
  // we always have catcher, because a single try with empty braces is not syntactically legal.
  SrcTryStatement(SrcSimpleElement owner, String catchClass, String varName){
    // Joins the class and name into one "Class var" string, as catchClauses expects.
    this(owner, new String[]{catchClass + " " + varName}, false);
  }

  // creates a try statement from a given list of catch clauses and finally clause
  SrcTryStatement(SrcSimpleElement owner, String[] catchClass, boolean hasFinally){
    super(J_Try, owner, 
          "try" + JotCodeGen.getContinuedBraces(owner.getIndentLevel()) +
          catchClauses(owner, catchClass, hasFinally));
  }

  /**
   * For {"IOException e"} with hasFinally set, this gives a newline, the indent,
   * "catch(IOException e)" and braces, then a newline, the indent, "finally" and braces.
   */
  static private String catchClauses(SrcSimpleElement owner, String[] catchClasses, boolean hasFinally) {
    int cur = owner.getIndentLevel();
    String braces = JotCodeGen.getContinuedBraces(cur);
    String indent = "\n" + JotCodeGen.getIndent(cur);
    FastStringBuffer sb = new FastStringBuffer();
    for(int i=0 ; i<catchClasses.length ; i++) {
      sb.append(indent);
      sb.append("catch(");
      sb.append(catchClasses[i]);
      sb.append(")");
      sb.append(braces);
    }
    if(hasFinally) {
      sb.append(indent);
      sb.append("finally");
      sb.append(braces);
    }
    return sb.toString();
  }

  void parse(JotParser p)
    throws JotParseException {

    AST stat = p.stat();
    // Any statement with a different tag is rejected with JotParseException, so the text must
    // parse as a try statement.
    if(stat.tag != 18) throw new JotParseException("SrcTry");
    tryNode = (Try) stat;
  }

  void buildChildren()
    throws JotParseException {
    // build code children
    add(codeBlock = new BlockNode(this, chars, tryNode.body));
    // Catch clauses follow the block in AST order, and the finally clause comes last.
    for(int i=0 ; i<tryNode.catchers.length ; i++) {
      add(new CatchClause(this, tryNode.catchers[i]));
    }
    if(tryNode.finalizer != null) {
      add(finalizer = new FinallyClause(this, tryNode.finalizer));
    } else {
      finalizer = null;
    }
  }


  public JotCodeBlock getCodeBlock() {
    ensureParsed();
    return codeBlock;
  }

  public JotFinally getFinally() {
    ensureParsed();
    return finalizer;
  }

  public void removeCatch(JotCatch removeCatch) {
    if(ensureParsed()) {
      scanText();
      removeNode((SrcSimpleElement) removeCatch);
      markModified();
    }
  }


  /** returns a new catchClause
   */

  public JotCatch addCatch(JotMarker marker, boolean insertBefore, String exceptionClass, String paramName) {
    if(ensureParsed()) {
      scanText();
      CatchClause retVal = new CatchClause(this, exceptionClass, paramName);
      insertNode(marker, insertBefore, true, false, 1, 1, retVal);
      markModified();
      return retVal;
    } else return null;
  }



  public JotCatch[] getCatches() {
    if(ensureParsed()) {
      // Catch clauses are gathered by tag in child order; an unparsed node gives null, not an
      // empty array.
      List catchList = new SrcFilteredList(children, CATCH_FILTER);
      return (JotCatch[])catchList.toArray(new JotCatch[catchList.size()]);
    } else {
      return null;
    }
  }

}
