package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

class SrcParameterDeclaration extends SourceNode
        implements JotParameterDeclaration {
  private static final int FINAL = 16;

  ModifierList modifiers;
  IdentifierNode nameRef;
  SrcTypeRef typeRef;

  VarDef varDef;

  void parse(JotParser p) throws JotParseException {
    // get parameter def
    // abort if not what we expected
    AST ast = p.param();
    if (ast.tag != 3) throw new JotParseException("SrcParameterDeclaration");

    // cast
    this.varDef = (VarDef) ast;
  }

  /**
   * Children are cleared and re-added so their order matches the source: modifiers, type, name, or
   * modifiers, name, type when the name is not found after the type.
   */
  void buildChildren() throws JotParseException {
    // build modifiers & type reference
    int endModifiers = 0;
    int endType = 0;
    boolean typeAfterName = false;

    if (this.varDef != null) {
      // build type reference
      typeRef = new SrcTypeRef(this, this.varDef.dcltyp);
      // build modifiers
      modifiers = new ModifierList(this, startPosition, typeRef.startPosition, FINAL);
      endModifiers = modifiers.endPosition;
      endType = typeRef.endPosition;
    }

    // build name
    if (this.varDef != null) {
      // look for the name after the type first; if it is not found there,
      // look for it after the modifiers and add the type after the name
      nameRef = createIdentifier(this.varDef.name, this.chars, endType, this.endPosition);
      // erase list
      super.children.clear();
      if (nameRef != null) {
        // add children
        if (typeRef != null) {
          add(modifiers);
          add(typeRef);
        }
      } else {
        typeAfterName = true;
        add(modifiers);
        // Second search starts after the modifiers because the name was not found after the type.
        nameRef = createIdentifier(this.varDef.name, this.chars, endModifiers, this.endPosition);
      }
      // add the name ref
      add(nameRef);
      if (typeRef != null && typeAfterName)
        add(typeRef);
    }

  }

  public void setModifiers(int mods) {
    if (ensureParsed()) {
      scanText();
      modifiers.applyModifiers(mods);
    }
  }

  public int getModifiers() {
    if (ensureParsed())
      return modifiers.getFlags();
    return 0;
  }

  public void setName(String name) {
    if (ensureParsed()) {
      scanText();
      nameRef.setName(name);
    }
  }

  public String getName() {
    if (ensureParsed())
      return (nameRef != null) ? nameRef.getName() : "???";
    return null;
  }

  public void setType(String type) {
    if (ensureParsed()) {
      scanText();
      typeRef.setName(type);
    }
  }

  public JotType getType() {
    ensureParsed();
    return typeRef;
  }

  SrcParameterDeclaration(SrcSimpleElement container, String typeName, String identifier) {
    super(J_ParameterDeclaration, container, typeName + " " + identifier);
  }

  SrcParameterDeclaration(SrcSimpleElement container, AST param) {
    super(J_ParameterDeclaration, container, container.chars, param);

    // cast
    this.varDef = (VarDef) param;
  }

}
