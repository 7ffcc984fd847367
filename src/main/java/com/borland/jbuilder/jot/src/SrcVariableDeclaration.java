package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotExpression;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;

import java.util.ListIterator;

class SrcVariableDeclaration
    extends SrcStatement
    implements JotVariableDeclaration {

  static final boolean FLAG = false;

  private static final int DECLARATION_KIND = 223;

  IdentifierNode nameNode;
  ModifierList modifierNode;
  SrcTypeRef typeNode;
  VarDef varDef;
  SrcExpression initializer;

  // parse the text into an abstract syntax tree using the internal parser...
  void parse(JotParser parser) throws JotParseException {

    AST ast = parser.stat();
    if (ast.tag != 3) {
      throw new JotParseException("SrcVariableDeclaration");
    }

    // cast to a variable def...
    varDef = (VarDef) ast;
  }

  // build the nodes...
  void buildChildren() throws JotParseException {

    int nameStart = 0;
    int prevElem = 0;
    boolean addTypeNodeLater = false;
    // A declarator inside a comma list has no type or modifiers of its own; those live on the
    // parent list.
    boolean withinList = (parent instanceof SrcVariableList);

    // the type...
    typeNode = new SrcTypeRef(this, varDef.dcltyp);

    // the modifiers...
    modifierNode = new ModifierList(
        this,
        startPosition,
        typeNode.startPosition,
        DECLARATION_KIND
    );

    // set the start of the name...
    if (withinList) {

      // no type and modifier nodes...
      nameStart = startPosition;

    } else if (varDef != null) {

      prevElem = modifierNode.endPosition;
      nameStart = typeNode.endPosition;
    }

    // the name...
    if (varDef != null) {

      nameNode = createIdentifier(
          varDef.name,
          chars,
          nameStart,
          endPosition
      );

      // rebuild the children in declaration order...
      children.clear();

      // When the name is not found after the type, the search restarts after the modifiers and the
      // type node is appended after the name.
      if (nameNode == null) {
        addTypeNodeLater = true;
        add(modifierNode);
        nameNode = createIdentifier(
            varDef.name,
            chars,
            prevElem,
            endPosition
        );
      } else if (!withinList) {
        add(modifierNode);
        add(typeNode);
      }

      // Inside a list the declaration spans only its identifier.
      if (withinList) {
        startPosition = nameNode.startPosition;
        endPosition = nameNode.endPosition;
      }

      add(nameNode);
    }

    // ensure that the type node is in the proper order
    if (!withinList && addTypeNodeLater) {
      add(typeNode);
    }

    // include the initializer if it exists...
    if (varDef != null && varDef.init != null) {
      initializer = SrcFactory.toExpression(this, varDef.init);
      add(initializer);
    } else {
      initializer = null;
    }
  }

  public void setInitializer(String newInitializer) {

    if (ensureParsed()) {

      scanText();

      if (newInitializer == null) {

        // remove any initializer syntax...
        for (ListIterator itr =
                children.listIterator(children.size() - 1); itr.hasPrevious(); ) {
          SrcSimpleElement elem = (SrcSimpleElement) itr.previous();
          if (elem == initializer ||
              elem.tag == 60 ||
              (elem.tag == 56 && elem.getText().equals("="))) {
            itr.remove();
          } else {
            break;
          }
        }

        initializer = null;
        markModified();

      } else if (initializer != null) {

        int index = children.indexOf(initializer);
        initializer = SrcFactory.parseInitializer(this, newInitializer);
        children.set(index, initializer);
        markModified();

      } else {
        // The new " = init" is inserted before the last child, or after the name of a list member.
        ListIterator itr = children.listIterator(
            parent instanceof SrcVariableList ? children.size() : children.size() - 1);
        itr.add(new LineBreakToken(this, " "));
        itr.add(new KeywordNode(this, "="));
        itr.add(new LineBreakToken(this, " "));
        itr.add(initializer = SrcFactory.parseInitializer(this, newInitializer));
        markModified();
      }
    }
  }

  public JotExpression getInitializer() {

    if (ensureParsed()) {
      return initializer;
    }

    return null;
  }

  // set the modifiers for the variable...
  public void setModifiers(int modifiers) {

    // Modifiers of a list member are shared, so the change goes to the parent list.
    if (parent instanceof SrcVariableList) {
      ((SrcVariableList) parent).setModifiers(modifiers);

    } else if (ensureParsed()) {

      scanText();
      modifierNode.applyModifiers(modifiers);
    }
  }

  // get the modifiers (flags) for the variable...
  public int getModifiers() {

    if (parent instanceof SrcVariableList) {
      return ((SrcVariableList) parent).getModifiers();
    }

    if (ensureParsed()) {
      return modifierNode.getFlags();
    }

    return 0;
  }

  public JotType getType() {

    if (parent instanceof SrcVariableList) {
      return ((SrcVariableList) parent).getType();
    }

    ensureParsed();
    return typeNode;
  }

  public void setName(String identifier) {

    if (ensureParsed()) {
      scanText();
      nameNode.setName(identifier);
    }
  }

  public String getObjectName() {
    return getName();
  }

  public String getMemberName() {
    return getName();
  }

  public String getFullName() {
    return getName();
  }

  public String getName() {

    if (ensureParsed()) {
      return nameNode.getName();
    }

    return null;
  }

  // create the declaration from a type name and a variable name...
  SrcVariableDeclaration(SrcSimpleElement parent,
                         String typeName, String varName) {

    // Generates "Type name;" as the source text.
    super(J_VariableDeclaration, parent, typeName + ' ' + varName + ';');
  }

  // use to convert an AST VarDef for the variable...
  SrcVariableDeclaration(SrcSimpleElement parent, char[] chars, AST ast) {
    super(J_VariableDeclaration, parent, chars, ast);
    varDef = (VarDef) ast;
  }

  // use to create an empty node...
  SrcVariableDeclaration(SrcSimpleElement parent) {
    super(J_VariableDeclaration, parent);
  }
}
