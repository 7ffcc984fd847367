/*
 * Base for statements that carry an optional label identifier. setLabel adds, renames or removes
 * that label, and getLabel returns its text or null.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;

abstract class SrcLabelledNode extends SrcStatement {
  IdentifierNode label;

  // sets the label
  public void setLabel(String label) {
    if(ensureParsed()) {
      scanText();
      if(label != null) {
        // With no label yet, a space token and then a new identifier are added at the end of the
        // children.
        if(this.label == null) {
          // no label previously, add new one.
          add(new LineBreakToken(this, " "));
          add(this.label = new IdentifierNode(this, label));
        } else {
          // change only name of label
          this.label.setName(label);
        }
      } else {
        // remove label
        if(this.label != null) {
          // A null argument removes an existing label node; if there is none, nothing changes.
          removeNode(this.label);
          this.label = null;
        }
      }
      markModified();
    }
  }

  public String getLabel(){
    if(ensureParsed() && label != null) {
      return label.getText();
    } else {
      return null;
    }
  }

  SrcLabelledNode(int tag, SrcSimpleElement owner, char[] text, AST node) {
    super(tag, owner, text, node);
  }
}
