package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.Block;
import com.borland.compiler.frontend.ClassDef;
import com.borland.compiler.frontend.FunDef;
import com.borland.compiler.frontend.VarDef;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotInitBlock;
import com.borland.jbuilder.jot.JotInnerClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a class or interface, "{ ... }": its fields, methods, constructors, inner classes
 * and initializer blocks, each member on lines of its own. A new member goes before the marker
 * when before is set, else after it; without a marker, at the start or at the end of the body.
 */
class ClassBody extends SourceNode {
  Block block;

  /**
   * Built once and shared by all bodies; they pick children by tag.
   */
  private static final SrcFilter methodFilter = new TagMatcher(J_Method);
  private static final SrcFilter constructorFilter = new TagMatcher(J_Constructor);

  ClassBody(SrcSimpleElement parent, Block body) {
    super(J_ClassBody, parent, parent.chars, body);
    block = body;
    addBasicOffset();
  }

  void buildChildren() throws JotParseException {
    // Members come in source order, and each becomes one child, except a run of fields sharing a
    // type.
    AST[] defs = block.stats;
    for (int i = 0; i < defs.length; i++) {
      AST def = defs[i];
      // Other tags add nothing, so such members get no child.
      switch (def.tag) {
        case VARDEF: {
          // "int a, b;" is one declaration of several fields, as in a code block.
          int begin = i;
          AST type = ((VarDef)def).dcltyp;
          // The test is identity of the type node, not equal type names.
          while (i + 1 < defs.length && defs[i + 1].tag == VARDEF && ((VarDef)defs[i + 1]).dcltyp == type) {
            i++;
          }
          if (i > begin) {
            // The end index is exclusive: for "int a, b;" at begin 3, the list takes defs[3] and
            // defs[4], given as 3 and 5.
            add(new SrcFieldList(this, defs, begin, i + 1));
          }
          else {
            SrcFieldDeclaration field = new SrcFieldDeclaration(this, def);
            // The declaration starts at its modifiers, ahead of the type.
            if (field.startPosition > def.pos) {
              field.startPosition = def.pos;
            }
            add(field);
          }
          break;
        }
        case FUNDEF:
          if (((FunDef)def).isConstructor()) {
            add(new SrcConstructor(this, def));
          }
          else {
            add(new SrcMethod(this, def));
          }
          break;
        case CLASSDEF:
          // Bit 512 marks an interface.
          if ((((ClassDef)def).mods & 512) != 0) {
            add(new InnerInterfaceNode(this, def));
          }
          else {
            add(new InnerClassNode(this, def));
          }
          break;
        case BLOCK: {
          BlockNode initializer = new BlockNode(this, chars, def);
          // Retagged so the block counts as an initializer and not as a code block.
          initializer.tag = J_InitBlock;
          add(initializer);
          break;
        }
      }
    }
  }

  // The member that is a child, or the one that holds the member.
  private boolean removeMember(Object member) {
    // Returns false without any change when the body cannot be parsed.
    if (!ensureParsed()) {
      return false;
    }
    scanText();
    SrcSimpleElement element = (SrcSimpleElement)member;
    // A direct child is tried first; failing that, the member may sit inside a field list, found
    // through its marker.
    if (removeNode(element)) {
      markModified();
      return true;
    }
    int index = indexOfMarker((JotMarker)member);
    // Only a SourceNode can hold the member, and it is the holder that is marked modified, not
    // this body.
    if (index >= 0 && children.get(index) instanceof SourceNode) {
      SourceNode holder = (SourceNode)children.get(index);
      if (holder.removeNode(element)) {
        holder.markModified();
        return true;
      }
    }
    return false;
  }

  private SrcSimpleElement insertMember(JotMarker marker, boolean before, SrcSimpleElement member) {
    // Returns the member, or null when the body cannot be parsed.
    if (ensureParsed()) {
      scanText();
      insertNode(marker, before, 1, 1, member);
      markModified();
      return member;
    }
    return null;
  }

  public void addBlankLine(JotMarker marker, boolean before) {
    if (ensureParsed()) {
      insertBlankLine(marker, before, 1, 1);
      markModified();
    }
  }

  public JotComment addComment(JotMarker marker, boolean before, int type, String text) {
    return (TextUtil)insertMember(marker, before, createComment(type, text));
  }

  public void removeInnerClass(JotInnerClass innerClass) {
    removeMember(innerClass);
  }

  public JotInnerClass addInnerClass(JotMarker marker, boolean before, String name, boolean isInterface) {
    // The cast gives both branches of the conditional one type.
    SrcSimpleElement inner = isInterface ? (SrcSimpleElement)new InnerInterfaceNode(this, name)
                                         : new InnerClassNode(this, name);
    return (JotInnerClass)insertMember(marker, before, inner);
  }

  public void removeInitBlock(JotInitBlock init) {
    removeMember(init);
  }

  /**
   * A new initializer block, "static {...}" when the modifiers hold static.
   */
  JotInitBlock addMarkedNode(JotMarker marker, boolean before, int modifiers) {
    return (JotInitBlock)insertMember(marker, before, new BlockNode(J_InitBlock, this, modifiers));
  }

  public void removeConstructor(JotConstructor constructor) {
    removeMember(constructor);
  }

  JotConstructorSource addConstructor(JotMarker marker, boolean before, String className) {
    return (JotConstructorSource)insertMember(marker, before, new SrcConstructor(this, className));
  }

  JotMethodSource addMethod(JotMarker marker, boolean before, String returnType, String name, boolean nobody) {
    // A method added without a return type is a constructor, as the wizards add theirs.
    if (returnType == null)
      return addConstructor(marker, before, name);
    return (JotMethodSource)insertMember(marker, before, new SrcMethod(this, returnType, name, nobody));
  }

  public void removeMethod(JotMethod method) {
    removeMember(method);
  }

  public void removeField(JotField field) {
    removeMember(field);
  }

  JotFieldDeclaration addField(JotMarker marker, boolean before, String type, String name) {
    return (JotFieldDeclaration)insertMember(marker, before, new SrcFieldDeclaration(this, type, name));
  }

  JotMethod[] getMethods() {
    // Gives an empty array, never null, when the body cannot be parsed; getConstructors does the
    // same.
    if (ensureParsed()) {
      List list = new SrcFilteredList(children, methodFilter);
      return (JotMethod[])list.toArray(new JotMethod[list.size()]);
    }
    return new JotMethod[0];
  }

  JotMethod[] getMethodsByName(String name) {
    JotMethod[] methods = getMethods();
    ArrayList list = new ArrayList();
    for (int i = 0; i < methods.length; i++) {
      // The name must not be null.
      if (name.equals(methods[i].getName())) {
        list.add(methods[i]);
      }
    }
    return (JotMethod[])list.toArray(new JotMethod[list.size()]);
  }

  // Parameter types match by name, in order.
  private static boolean matches(JotMethod method, JotClass[] argTypes) {
    JotClass[] types = method.getParameterTypes();
    // Null argTypes means no parameters.
    if (argTypes == null) {
      argTypes = new JotClass[0];
    }
    if (types.length != argTypes.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      // A null type matches only a null type.
      String name = types[i] != null ? types[i].getName() : null;
      String argName = argTypes[i] != null ? argTypes[i].getName() : null;
      if (name == null ? argName != null : !name.equals(argName)) {
        return false;
      }
    }
    return true;
  }

  JotMethod findMethod(String name, JotClass[] argTypes) {
    // The first method of that name whose parameter types match; null if there is none.
    JotMethod[] methods = getMethodsByName(name);
    for (int i = 0; i < methods.length; i++) {
      if (matches(methods[i], argTypes)) {
        return methods[i];
      }
    }
    return null;
  }

  JotConstructor[] getConstructors() {
    if (ensureParsed()) {
      List list = new SrcFilteredList(children, constructorFilter);
      return (JotConstructor[])list.toArray(new JotConstructorSource[list.size()]);
    }
    return new JotConstructorSource[0];
  }

  JotConstructor findConstructor(JotClass[] argTypes) {
    JotConstructor[] constructors = getConstructors();
    for (int i = 0; i < constructors.length; i++) {
      if (matches(constructors[i], argTypes)) {
        return constructors[i];
      }
    }
    return null;
  }

  /** The fields, those of a declaration of several fields one by one. */
  JotField[] getFieldDeclarations() {
    ArrayList fields = new ArrayList();
    if (ensureParsed()) {
      // Fields come in source order.
      for (int i = 0; i < children.size(); i++) {
        SrcSimpleElement child = (SrcSimpleElement)children.get(i);
        if (child.tag == J_FieldDeclaration) {
          fields.add(child);
        }
        else if (child instanceof SrcFieldList) {
          ((SrcFieldList)child).collectVariables(fields);
        }
      }
    }
    return (JotField[])fields.toArray(new JotFieldDeclaration[fields.size()]);
  }

  JotField findField(String name) {
    // The first field of that name; null when there is none or the body cannot be parsed.
    JotField[] fields = getFieldDeclarations();
    for (int i = 0; i < fields.length; i++) {
      if (name.equals(fields[i].getName())) {
        return fields[i];
      }
    }
    return null;
  }
}
