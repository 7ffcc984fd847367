/*
 * Models an interface declaration. Its children are built in source order: modifiers, name, an
 * optional extends clause, then the body. Lookups of methods and fields check declared members
 * first and then go through each superinterface, preferring its compiled JotClass and falling back
 * to its source form. Changes to the extends clause scan the text and mark the node modified.
 * Asking for the superclass gives the file's Object type, and setting it does nothing.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotType;

import java.util.ListIterator;

class SrcInterface extends SrcClassSource implements JotClassSource {

  private static final int MODIFIERS = 7;

  SrcExtendsClause extendsClause;

  SrcInterface(SrcSimpleElement owner, char[] text, AST node) {
    super(J_Interface, owner, text, node);
  }

  // creating an interface source from the toolbelt
  SrcInterface(SrcSimpleElement owner, String interfaceName) {
    // Builds new source text such as "interface Name" followed by braces indented for the owner's
    // level.
    super(J_Interface, owner, "interface " + interfaceName +
      JotCodeGen.getContinuedBraces(owner.getIndentLevel()));
  }

  SrcInterface(SrcSimpleElement owner, AST node) {
    super(J_Interface, owner, node);
  }

  void buildChildren() throws JotParseException {
    int i = startPosition;

      // bring in body, which takes care of the inner elements
 members = new ClassBody(this, classDef.body);
 // The body is built first because its start position bounds the modifier and name spans.
 super.modifierSet = new ModifierList(this, startPosition,
   members.startPosition, MODIFIERS);
 add(super.modifierSet);
 // The name lies between the end of the modifiers and the start of the body.
 super.nameRef = createIdentifier(classDef.name, chars, super.modifierSet.endPosition, members.startPosition);
 add(super.nameRef);
 // For an interface, the AST's implementing list holds the extended interfaces; an extends clause
 // exists only when that list is non-empty, and it starts after the name.
 if(classDef.implementing.length>0) {
   extendsClause = new SrcExtendsClause(this, classDef.implementing);
   extendsClause.startPosition = super.nameRef.endPosition;
   add(extendsClause);
 }
 // The body is added last, so the children follow source order.
 add(members);
  }

    /**
     * Declared methods win. Otherwise superinterfaces are searched in declared order, each by its
     * own getMethod (and so, recursively, its supertypes), and the first match is returned.
     */
    public JotMethod getMethod(String name, JotClass[] params) {

      // try the class first
      JotMethod method = getDeclaredMethod(name, params);
      if (method != null)
        return method;

      // if no match found, try superinterfaces.

      JotType[] interfaces = getInterfaces();
      for (int i = 0 ; i < interfaces.length ; i++) {
        // Prefers the compiled class and falls back to the source form; an interface that resolves
        // to neither is skipped.
        JotClass intf = interfaces[i].getJotClass();
        if(intf == null)
          intf = interfaces[i].getJotClassSource();

        if (intf != null) {
          method = intf.getMethod(name, params);
          if (method != null)
            return method;
        }
      }

      return null;
    }

  // SrcInterface.getMethods (String): Return declared and inherited methods
  public JotMethod[] getMethods(String name) {
    // first get the declared methods
    JotMethod[] declaredMethods = getDeclaredMethods(name);

    // now add the methods from the superinterfaces

    JotType[] interfaces = getInterfaces();
    for (int i = 0 ; i < interfaces.length ; i++) {

      JotClass intf = interfaces[i].getJotClass();
      if(intf == null)
        intf = interfaces[i].getJotClassSource();

      if (intf != null) {

        // Each superinterface's getMethods already includes what it inherits. The arrays are
        // joined without removing duplicates: 2 declared plus 3 found gives 5 entries.
        JotMethod[] interfaceMethods = intf.getMethods(name);
        // save old methodList
        int oldlength = declaredMethods.length;
        int newlength = interfaceMethods.length;
        JotMethod[] newMethodList = new JotMethod[oldlength+newlength];
        // add all the inherited methods
        System.arraycopy(declaredMethods, 0, newMethodList, 0, oldlength);
        System.arraycopy(interfaceMethods, 0, newMethodList, oldlength, newlength);
        declaredMethods = newMethodList;
      }

    }

    return declaredMethods;
  }

  // SrcInterface.getMethods(): Return declared and inherited methods
  public JotMethod[] getMethods() {
    // first get the declared methods
    JotMethod[] declaredMethods = getDeclaredMethods();

    // now add the methods from the superinterfaces

    JotType[] interfaces = getInterfaces();
    for (int i = 0 ; i < interfaces.length ; i++) {

      JotClass intf = interfaces[i].getJotClass();
      if(intf == null)
        intf = interfaces[i].getJotClassSource();

      if (intf != null) {

        // Same joining as the name-filtered getMethods, but over all methods.
        JotMethod[] interfaceMethods = intf.getMethods();
        // save old methodList
        int oldlength = declaredMethods.length;
        int newlength = interfaceMethods.length;
        JotMethod[] newMethodList = new JotMethod[oldlength+newlength];
        // add all the inherited methods
        System.arraycopy(declaredMethods, 0, newMethodList, 0, oldlength);
        System.arraycopy(interfaceMethods, 0, newMethodList, oldlength, newlength);
        declaredMethods = newMethodList;
      }

    }

    return declaredMethods;
  }

  public JotField[] getFields() {
    // first get the declared fields
    JotField[] declaredFields = getDeclaredFields();

    // now add the fields from the superinterfaces

    JotType[] interfaces = getInterfaces();
    for (int i = 0 ; i < interfaces.length ; i++) {

      JotClass intf = interfaces[i].getJotClass();
      if(intf == null)
        intf = interfaces[i].getJotClassSource();

      if (intf != null) {

        // Fields are gathered the same way: declared ones first, then each superinterface's full
        // field list appended.
        JotField[] interfaceFields = intf.getFields();
        // save old fieldlist
        int oldlength = declaredFields.length;
        int newlength = interfaceFields.length;
        JotField[] newFieldList = new JotField[oldlength+newlength];
        // add all the inherited fields
        System.arraycopy(declaredFields, 0, newFieldList, 0, oldlength);
        System.arraycopy(interfaceFields, 0, newFieldList, oldlength, newlength);
        declaredFields = newFieldList;
      }

    }

    return declaredFields;
  }

  public void setSuperclass(String superclassName) {
  }

  // interfaces don't have superclasses
  public JotType getSuperclass(){
    // Whatever superclass is set, an interface reports the file's Object type.
    return getFile().getObjectType();
  }

  public void removeInterface(JotType interfaceToRemove) {
    // Does nothing if the node is unparsed or has no extends clause.
    if(ensureParsed() && extendsClause != null) {
      scanText();
      // When removeChild returns 0, the whole clause is removed and the field cleared, so a later
      // addInterface creates a new one.
      if(extendsClause.removeChild((SrcTypeRef)interfaceToRemove) == 0) {
        removeNode(extendsClause);
        extendsClause = null;
      }
      markModified();
    }
  }

  public JotType addInterface(JotMarker marker, boolean beforeOrAfter, String interfaceName) {
    if(ensureParsed()) {
      scanText();
      if(extendsClause == null) {
        // Moves the iterator to just past the name so the new clause is inserted right after it.
        // If the name is not found, the clause is appended at the end.
        ListIterator i = children.listIterator();
        while(i.hasNext()) {
          if(i.next() == nameRef) break;
        }
        i.add(extendsClause = new SrcExtendsClause(this));
      }
      markModified();
      // Returns the new type reference placed at the marker, or null when the node cannot be
      // parsed.
      return extendsClause.addChild(marker, beforeOrAfter, interfaceName);
    } else return null;
  }

  public JotType[] getInterfaces() {
    if(ensureParsed() && extendsClause != null) {
      return extendsClause.getChildren();
    } else {
      // Gives an empty array rather than null when there is nothing to report.
      return new JotType[0];
    }
  }

  public boolean isInterface() {
    return true;
  }
}
