/*
 * Groups the declarators of one declaration statement, taken as the slice from startIndex up to
 * endIndex of the AST elements. The constructor fixes the source range and marks the node parsed.
 * buildChildren() then adds the shared modifiers and type once, followed by each declarator. The
 * SrcVariableDeclaration children forward their modifier and type queries to this list.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of variable declarations that were declared within a
 * single statement, separated by commas.
 */
class SrcVariableList
    extends SrcStatement {

  static final int DECLARATION_KIND = 223;

  ModifierList modifierNode;
  SrcTypeRef typeNode;
  int startIndex, endIndex;
  AST[] astElements;

  SrcVariableDeclaration createVariable(AST variableAST) {
    return new SrcVariableDeclaration(this, chars, variableAST);
  }

  void buildChildren() throws JotParseException {

    // The shared type is taken from the first declarator.
    typeNode = new SrcTypeRef(
        this, ((VarDef) astElements[startIndex]).dcltyp);

    add(modifierNode = new ModifierList(
        this,
        startPosition,
        typeNode.startPosition,
        DECLARATION_KIND));

    SrcSimpleElement identNode = new SrcFieldDeclaration(this, chars, astElements[startIndex]);

    // The type node is skipped when it ends at the same position as the first declarator.
    if (typeNode.endPosition != identNode.endPosition) {
      add(typeNode);
    }

    add(identNode);

    // With "int a, b, c", startIndex 0 and endIndex 3, this loop adds declarations for b and c.
    for (int i = startIndex + 1; i < endIndex; i++) {
      add(createVariable(astElements[i]));
    }
  }

  void collectVariables(List matches) {
    if (ensureParsed()) {
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        SrcSimpleElement element = (SrcSimpleElement) it.next();
        // Only children tagged as variable declarations are gathered; modifier and type nodes are
        // passed over.
        if (element.tag == J_VariableDeclaration) {
          matches.add(element);
        }
      }
    }
  }
  
  SrcVariableDeclaration findVariable(String identifier) {
    if (ensureParsed()) {
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        SrcSimpleElement element = (SrcSimpleElement) it.next();
        if (element.tag == J_VariableDeclaration) {
          SrcVariableDeclaration var = (SrcVariableDeclaration) element;
          // Returns the first declaration whose name matches. Returns null when none matches or
          // parsing fails.
          if (var.getName().equals(identifier)) {
            return var;
          }
        }
      }
    }
    
    return null;
  }
  
  public void setModifiers(int modifiers) {
    
    if (ensureParsed()) {
      scanText();
      modifierNode.applyModifiers(modifiers);
    }
  }
  
  public int getModifiers() {

    if (ensureParsed()) {
      return modifierNode.getFlags();
    }
    
    return 0;
  }
  
  public JotType getType() {
  
    ensureParsed();
    return typeNode;
  }

  SrcVariableList(SrcSimpleElement parent, AST[] astElements, int startIndex, int endIndex) {
    super(J_VariableDeclarationList, parent);

    this.astElements = astElements;
    this.startIndex = startIndex;
    this.endIndex = endIndex;

    chars = parent.chars;
    // The declaration starts at its modifiers, ahead of the type.
    startPosition = Math.min(getStartPos(astElements[startIndex]), astElements[startIndex].pos);
    // endIndex is exclusive, so the range ends at the declarator stored at endIndex - 1.
    endPosition = astElements[endIndex - 1].endpos;
    // The node is marked parsed at once because its AST elements are supplied directly, and
    // children is reset to null.
    state = JNS_PARSED;

    children = null;
  }
}
