/*
 * Method and constructor nodes share this source model. parse() runs the internal parser over the
 * declaration text to obtain a FunDef. buildChildren() then cuts the text into modifier, return
 * type, name, parameter, throws and body nodes, in source order. Accessors call ensureParsed()
 * first and return null, zero or an empty array when parsing fails or the part is absent. Editing
 * methods call scanText() before touching children so that text positions are current; most also
 * call markModified() afterwards.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.symtab.Name;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotParameterDeclaration;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotStatement;
import com.borland.jbuilder.jot.JotType;

import java.util.ListIterator;

abstract class SrcMethodBase
    extends SourceNode
    implements JotMethodSource {

  // modifier flags accepted on a method declaration...
  private static final int DEFAULT_MODIFIERS = 3391;

  BlockNode body;
  SrcThrowsList throwsClause;
  SrcParameters paramClause;
  IdentifierNode nameNode;
  SrcTypeRef returnTypeNode;
  ModifierList modifierNode;
  FunDef fieldDef;

  // build the nodes...
  void buildChildren() throws JotParseException {

    // By default the modifiers may run to the end of the declaration. When a return type exists,
    // this is narrowed to the type's start, because the modifier list ends where the type begins.
    int modifiersEnd = endPosition;

    // constructors have no return type...
    if (tag != J_Constructor) {
      returnTypeNode = new SrcTypeRef(this, fieldDef.dcltyp);
      modifiersEnd = returnTypeNode.startPosition;
    }

    add(modifierNode = new ModifierList(this, startPosition, modifiersEnd, DEFAULT_MODIFIERS));

    if (returnTypeNode != null) {
      add(returnTypeNode);
    }

    // For a constructor the name is searched for after the modifiers; otherwise it is searched for
    // after the return type.
    int nameStart = (tag == J_Constructor) ?
        modifierNode.endPosition : returnTypeNode.endPosition;
    nameNode = createIdentifier(fieldDef.name, chars, nameStart, endPosition);

    // try again with the modifiers if the name can't be found...
    if (nameNode == null) {
      nameNode = createIdentifier(
          fieldDef.name, chars, modifierNode.endPosition, endPosition);
    }

    add(nameNode);

    // Parameters are searched for from the end of the name. The formals are then attached directly
    // from the FunDef.
    add(paramClause = createParameters(
        chars, nameNode.endPosition, endPosition)
    );
    paramClause.formals = fieldDef.params;

    // A throws node is made only when the FunDef lists thrown types. It is built from that list
    // alone, so its start is set here to the end of the parameters.
    if (fieldDef.thrownlist.length > 0) {
      throwsClause = new SrcThrowsList(this, fieldDef.thrownlist);
      throwsClause.startPosition = paramClause.endPosition;
      add(throwsClause);
    }

    // When the FunDef has no body, body stays null. getCodeBlock then returns null and
    // getStatements returns an empty array.
    if (fieldDef.body != null) {
      add(body = new BlockNode(this, chars, fieldDef.body));
    }
  }

  // parse the text into an abstract tree using the internal parser...
  void parse(JotParser parser) throws JotParseException {

    JotClass jotClass = getDeclaringClass();

    // The text is parsed as a member of the enclosing class, using its name and whether it is an
    // interface. Exactly one definition must result, so text holding none or two definitions
    // throws.
    ASTS asts = parser.addDef(parser.factory.newASTS(),
                              Name.fromString(jotClass.getName()),
                              jotClass.isInterface());
    if (asts.length != 1) {
      throw new JotParseException("SrcMethodConstructor");
    }

    fieldDef = (FunDef) asts.elems[0];
  }

  // return the code block for the method...
  public JotCodeBlock getCodeBlock() {
    ensureParsed();
    return body;
  }

  // return the statements defined within the method, if any...
  public JotStatement[] getStatements() {

    if (ensureParsed() && body != null) {
      return body.getStatements();
    }

    return new JotStatement[0];
  }

  // remove a named exception from the throws clause...
  public void removeThrowSpecifier(JotType jotType) {

    if (ensureParsed() && throwsClause != null) {

      scanText();

      // A zero result is taken to mean the list is now empty. The whole clause is then removed and
      // the field cleared, so a later addThrowSpecifier builds a fresh one.
      if (throwsClause.removeChild((SrcTypeRef) jotType) == 0) {
        removeNode(throwsClause);
        throwsClause = null;
      }

      markModified();
    }
  }

  // add a thrown exception to the method...
  public JotType addThrowSpecifier(
      JotMarker jotMarker, boolean before, String exceptionName) {

    if (ensureParsed()) {

      scanText();
      markModified();

      if (throwsClause == null) {

        // create a new throws clause...
        SrcSimpleElement child = (paramClause == null) ? nameNode : paramClause;

        // find the element the clause follows...
        ListIterator itList = children.listIterator();
        // If the anchor is never matched, the loop ends at the end of the list and the clause is
        // appended last.
        while (itList.hasNext()) {
          if (itList.next() == child) {
            break;
          }
        }

        // insert the clause after that element...
        itList.add(throwsClause = new SrcThrowsList(this));
      }

      // Placement of the new type relative to jotMarker is left to the throws clause, with before
      // choosing the side.
      return throwsClause.addChild(jotMarker, before, exceptionName);
    }

    return null;
  }

  public JotType[] getThrowSpecifiers() {

    if (ensureParsed() && throwsClause != null) {
      return throwsClause.getChildren();
    }

    return new JotType[0];
  }

  // remove one of the parameters from the method...
  public void removeParameter(JotParameter jotParam) {

    if (ensureParsed() && paramClause != null) {
      scanText();
      paramClause.removeParameter(jotParam);
    }
  }

  // add a parameter to the method...
  public JotParameterDeclaration addParameter(
      JotMarker jotMarker, boolean before, String typeName, String identName) {

    if (ensureParsed() && paramClause != null) {
      scanText();
      return paramClause.addParameter(jotMarker, before, typeName, identName);
    }

    return null;
  }

  // replace the parameter declarations with the given text...
  public void setParameterText(String paramList) {

    if (ensureParsed() && paramClause != null) {
      scanText();
      // The replacement takes the old node's slot in children, which keeps the name, parameters
      // and throws in order.
      int index = children.indexOf(paramClause);
      paramClause = new SrcParameters(this, paramList);
      children.set(index, paramClause);
      markModified();
    }
  }

  public JotParameter getParameter(String identifier) {

    if (ensureParsed() && paramClause != null) {
      return paramClause.findParameter(identifier);
    }

    return null;
  }

  public JotParameter getFirstParameter() {

    if (ensureParsed() && paramClause != null) {
      return paramClause.getFirstParameter();
    }

    return null;
  }

  public JotParameter[] getParameters() {

    if (ensureParsed() && paramClause != null) {
      return paramClause.getParameters();
    }

    return new JotParameter[0];
  }

  public JotClass[] getParameterTypes() {

    if (ensureParsed() && paramClause != null) {
      return paramClause.getParameterClasses();
    }

    return new JotClass[0];
  }

  // set the modifiers for the method...
  public void setModifiers(int modifiers) {

    if (ensureParsed() && modifierNode != null) {
      scanText();
      modifierNode.applyModifiers(modifiers);
      markModified();
    }
  }

  // get the modifiers for the method...
  public int getModifiers() {

    int jotModifierFlags = 0;
    if (ensureParsed() && modifierNode != null) {
      jotModifierFlags = modifierNode.getFlags();
    }

    // interface methods are implicitly public and abstract
    if (getDeclaringClass().isInterface()) {
      jotModifierFlags |= 0x401;
    }

    return jotModifierFlags;
  }

  /**
   * Unlike getModifiers, this returns only the flags written in the source and adds no interface
   * defaults.
   */
  public int getDeclaredModifiers() {

    if (ensureParsed() && modifierNode != null) {
      return modifierNode.getFlags();
    }

    return 0;
  }

  // set the return type for the method....
  public void setReturnType(String fullName) {

    if (ensureParsed() && returnTypeNode != null) {
      scanText();
      returnTypeNode.setName(fullName);
    }
  }

  public JotType getReturnType() {
    ensureParsed();
    return returnTypeNode;
  }

  // return the declaring class (the enclosing type)...
  public JotClass getDeclaringClass() {

    // Walks up through the parents to the nearest node of class kind, so a method inside a nested
    // class reports the inner class. Returns null when no such ancestor exists.
    for (SrcSimpleElement p = parent; p != null; p = p.parent) {
      if (p.getKind() == Jk_Class) {
        return (JotClass) p;
      }
    }

    return null;
  }

  // set the member name (simple name)...
  public void setName(String identifier) {

    if (ensureParsed() && nameNode != null) {
      scanText();
      nameNode.setName(identifier);
    }
  }

  public String getDeclaredName() {

    if (ensureParsed() && nameNode != null) {
      return nameNode.getText();
    }

    return null;
  }

  public String getName() {
    return getDeclaredName();
  }

  SrcMethodBase(int tag, SrcSimpleElement parent, String returnType,
                String name, boolean isAbstract) {

    // Builds the declaration text. For example, "void", "run" and isAbstract true give "void
    // run();". isAbstract false gives "void run()" followed by braces for the parent's indent
    // level. A null return type, as for a constructor, drops the type and its space.
    super(tag, parent,
          ((returnType != null) ? returnType + ' ' : "") +
          ((name == null) ? "" : name + "()") +
          ((isAbstract) ? ";" : JotCodeGen.getContinuedBraces(parent.getIndentLevel()))
          );
  }

  /**
   * Shares the parent's character buffer and takes fieldDef straight from the given AST instead of
   * through parse().
   */
  SrcMethodBase(int tag, SrcSimpleElement parent, AST ast) {
    super(tag, parent, parent.chars, ast);
    fieldDef = (FunDef) ast;
  }
  
  SrcMethodBase(int tag, SrcSimpleElement parent) {
    super(tag, parent);
  }
}
