package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;

/**
 * A statement of the source. A statement that holds a code block hands on to it.
 */
abstract class SrcStatement extends SourceNode implements JotStatement {
  /** Picks the statements among the children. */
  static final SrcFilter statementFilter = new KindMatcher(Jk_Statement);

  SrcStatement(int tag, SrcSimpleElement parent, String text) {
    super(tag, parent, text);
  }

  SrcStatement(int tag, SrcSimpleElement parent, char[] chars, AST ast) {
    super(tag, parent, chars, ast);
  }

  SrcStatement(int tag, SrcSimpleElement parent, AST ast) {
    super(tag, parent, ast);
  }

  SrcStatement(int tag, SrcSimpleElement parent) {
    super(tag, parent);
  }

  /** Adds a child statement for each tree. */
  void addStatements(AST[] stats) throws JotParseException {
    // Children are added in array order, so the statements keep their source order; a null array
    // throws.
    for (int i = 0; i < stats.length; i++) {
      add(SrcFactory.toStatement(this, stats[i]));
    }
  }

  /**
   * Null by default, because a plain statement holds no block; subclasses that wrap a block return
   * it.
   */
  public JotCodeBlock getCodeBlock() {
    return null;
  }

  public JotStatement[] getStatements() {
    JotCodeBlock block = getCodeBlock();
    // A block that is this statement itself is skipped to avoid calling back into this method;
    // without a block the result is an empty array, never null.
    return block != null && block != this ? block.getStatements() : new JotStatement[0];
  }
}
