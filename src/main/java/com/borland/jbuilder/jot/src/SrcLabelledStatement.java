/*
 * Models a labelled statement such as name: stat. Its children are the label identifier and the
 * inner statement. The label can be renamed but not removed, and the inner statement can be
 * replaced with newly parsed text in the same child slot.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Labelled;
import com.borland.jbuilder.jot.JotLabelled;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;

class SrcLabelledStatement extends SrcStatement implements JotLabelled {

  IdentifierNode label2;
  Labelled labelled;
  SrcStatement statement;

  SrcLabelledStatement(SrcSimpleElement owner, char[] text, AST node) {
    super(J_Labelled, owner, text, node);
    labelled = (Labelled)node;
  }

  void buildChildren() throws JotParseException {
    // The label's span runs from this statement's start to the inner statement's position, which
    // also covers the colon.
    add(label2 = createIdentifier(labelled.label, chars,
                   startPosition, labelled.stat.pos));
    add(statement = SrcFactory.toStatement(this, labelled.stat));
  }

  public void setStatement(String labStat) {
    if(ensureParsed()) {
      scanText();
      // The old statement's index is found first, so the newly parsed statement takes its place
      // and child order is kept.
      int i = children.indexOf(statement);
      children.set(i, statement = SrcFactory.parseStatement(this, labStat));
      markModified();
    }
  }

  public JotStatement getStatement() {
    ensureParsed();
    return statement;
  }

  public void setLabel(String label) {
    if(ensureParsed()) {
      scanText();
      // Only renames the label; there is no case here for a null or empty label.
      label2.setName(label);
    }
  }

  public String getLabel() {
    if(ensureParsed()) {
      return label2.getText();
    } else {
      return null;
    }
  }
}
