/*
 * Base for source-backed class and interface nodes. It parses one type declaration into a ClassDef
 * and answers reflection-style queries about constructors, methods, fields, inner classes,
 * modifiers and name by calling ensureParsed and delegating to the class body. Inherited lookups
 * append the results of the superclass found by getJotSuperclass, which can be a compiled class or
 * another class source. Each member edit first checks ensureParsed and does nothing, or returns
 * null, when it is false. Subclasses supply access to the superclass and interfaces.
 */
package com.borland.jbuilder.jot.src;

import com.borland.compiler.frontend.AST;
import com.borland.compiler.frontend.ASTS;
import com.borland.compiler.frontend.ClassDef;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotComment;
import com.borland.jbuilder.jot.JotConstructor;
import com.borland.jbuilder.jot.JotConstructorSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotInitBlock;
import com.borland.jbuilder.jot.JotInnerClass;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.UserDataCollector;

import java.util.HashSet;

abstract class SrcClassSource extends SourceNode implements JotClassSource {

  IdentifierNode nameRef;	// class name
  ModifierList modifierSet;
  /**
   * Class body that all member queries and edits are delegated to; it is read only after
   * ensureParsed returns true.
   */
  ClassBody members;
  /**
   * Created lazily by getDefaultConstructor and cached there; getConstructors reads this field
   * right after that call.
   */
  SrcConstructor defaultConstructor;
  /**
   * Compiler AST for the declaration, set either by the AST constructor or by parse.
   */
  ClassDef classDef;

  public abstract boolean isInterface();

  public abstract JotType getSuperclass();
  public abstract JotType[] getInterfaces();

  public abstract void setSuperclass(String name);
  public abstract JotType addInterface(JotMarker m, boolean b, String name);
  public abstract void removeInterface(JotType name);

  SrcClassSource(int tag, SrcSimpleElement source, String text) {
    super(tag, source, text);
  }

  SrcClassSource(int tag, SrcSimpleElement source, AST ast) {
    // Reuses the source element's own character buffer.
    this(tag, source, source.chars, ast);
  }

  SrcClassSource(int tag, SrcSimpleElement source, char[] chars, AST ast) {
    super(tag, source, chars, ast);
    classDef = (ClassDef) ast;
  }

  void parse(JotParser parser) throws JotParseException {
    // The text is parsed as type declarations, and exactly one must result; for example, text
    // holding two classes throws.
    ASTS array = parser.typeDecl(parser.factory.newASTS());
    if (array.length != 1)
      throw new JotParseException("SrcClassInterface");
    classDef = (ClassDef) array.elems[0];
  }

  //
  // JotClass interface methods
  //

  protected JotClass getJotSuperclass() {
    // Resolves the declared superclass, preferring a compiled class and falling back to a class
    // source; with no superclass the result is null.
    JotType type = getSuperclass();
    if (type == null)
      return null;
    JotClass clazz = type.getJotClass();
    if (clazz != null) {
      // Make sure a class doesn't end up believing
      // that it is a subclass of itself.
      JotType tc = getType();
      if (tc != null && tc.getJotClass() == clazz)
    	  // Src class extends a compiled class with the same name
    	  return null;
      return clazz;
    } else {
      // No compiled class was found, so the class source is returned; it may itself be null, and
      // then callers act as if there were no superclass.
      JotClassSource src = type.getJotClassSource();
      return src;
   	}
  }

  public String toString() {
    return getName() + "(src)";
  }

  public Object getUserData(Object key) {
    return UserDataCollector.retrieve(userData, key);
  }

  public void addUserData(Object key, Object data) {
    userData = UserDataCollector.add(userData, key, data);
  }

  public int getComparableLocation(JotMarker marker) {
    // Returns -1 when the source cannot be parsed.
    return ensureParsed()? members.getComparableLocation(marker) : -1;
  }

  /**
   * Depth-first walk from clazz through its superclass and interfaces, trying both the compiled
   * and the source form of each. It returns true once it reaches a class whose name equals this
   * class's full name. Visited names are recorded so that cycles end.
   */
  private boolean inheritsFrom(HashSet seenSoFar, JotClass clazz) {
    String clazzName = clazz.getName();
    // A name seen before yields false only for that branch; other branches keep searching.
    if (seenSoFar.contains(clazzName))
      return false;
    if (clazzName.equals(getName()))
      return true;
    seenSoFar.add(clazzName);

    // Search the supertype.
    JotType supertype = clazz.getSuperclass();
    if (supertype != null) {
      JotClass supertypeClass = supertype.getJotClass();
      if (supertypeClass != null && inheritsFrom(seenSoFar, supertypeClass))
        return true;

      JotClassSource supertypeClassSource = supertype.getJotClassSource();
      if (supertypeClassSource != null && inheritsFrom(seenSoFar, supertypeClassSource))
        return true;
    }

    // Search the interfaces.
    JotType[] interfaces = clazz.getInterfaces();
    for (int i = 0; i < interfaces.length; ++i) {
      JotClass interfaze = interfaces[i].getJotClass();
      if (interfaze != null && inheritsFrom(seenSoFar, interfaze))
	return true;

      JotClassSource interfazeClassSource = interfaces[i].getJotClassSource();
      if (interfazeClassSource != null && inheritsFrom(seenSoFar, interfazeClassSource))
	return true;
    }

    return false;
  }

  public boolean isAssignableFrom(JotClass clazz) {
    // Primitives and arrays are rejected before the walk starts.
    if (clazz.isPrimitive() || clazz.isArray())
      return false;
    // Passing this class itself returns true at the first name check; a subclass returns true once
    // the walk reaches this class's name.
    return inheritsFrom(new HashSet(), clazz);
  }

  public boolean isInstance(Object o) {
    // The runtime class of o is looked up by name through this class's file.
    JotClass clazz = getFile().findClass(o.getClass().getName());
    return this.isAssignableFrom(clazz);
  }

  public Object newInstance() 
      throws InstantiationException, IllegalAccessException {
    // A source-only class has no loadable implementation, so this always throws.
    throw new InstantiationException();
  }

  public void addBlankLine(JotMarker marker, boolean after) {
    if (ensureParsed())
      members.addBlankLine(marker, after);
  }

  public JotComment getComment(JotMarker marker, boolean after) {
    return ensureParsed()? members.getComment(marker, after) : null;
  }
  public void removeComment(JotComment comment) {
    if (ensureParsed())
      members.removeComment(comment);
  }
  public JotComment addComment(JotMarker marker, boolean after,
    int type, String text) {
    return ensureParsed()? members.addComment(marker, after, type, text) : null;
  }

  /**
   * Superclass inner classes come first, then the declared ones; with no superclass, or none
   * contributed by it, the declared array is returned as is.
   */
  public JotClass[] getInnerClasses() {
    JotClass[] declaredInnerClasses = getDeclaredInnerClasses();
    JotClass superclass = getJotSuperclass();
    if (superclass == null)
      return declaredInnerClasses;
    JotClass[] superclassInnerClasses = superclass.getInnerClasses();
    if (superclassInnerClasses == null || superclassInnerClasses.length == 0)
      return declaredInnerClasses;
    JotClass[] combined =
        new JotClass[superclassInnerClasses.length + declaredInnerClasses.length];
    System.arraycopy(superclassInnerClasses, 0, combined, 0, superclassInnerClasses.length);
    System.arraycopy(declaredInnerClasses, 0, combined, superclassInnerClasses.length,
        declaredInnerClasses.length);
    return combined;
  }

  public JotClass[] getDeclaredInnerClasses() {
    // Retrieve all class sources (including self) which have
    // self as root element. 
    SourceNode[] sourceNodes = SrcTreeUtil.toArrayByKind(this, J_InnerClass);
    int n = sourceNodes.length;
    int offset = 0;
    // The node itself is dropped by starting the copy one slot later; for example, [this, A, B]
    // becomes [A, B].
    if (n > 0 && sourceNodes[0] == this) {
      --n;
      ++offset;
    }
    JotClass[] innerClasses = new JotClass[n];
    System.arraycopy(sourceNodes, offset, innerClasses, 0, n);
    return innerClasses;
  }

  public void removeInnerClass(JotInnerClass innerClass) {
    if (ensureParsed())
      members.removeInnerClass(innerClass);   
  }

  public JotInnerClass addInnerClass(JotMarker marker,
    boolean after, String name, boolean isInterface) {
    return ensureParsed()?
      members.addInnerClass(marker, after, name, isInterface) : null;
  }

  public void removeInitBlock(JotInitBlock init) {
    if (ensureParsed())
     members.removeInitBlock(init);
  }

  public JotInitBlock addInitBlock(JotMarker marker,
	  boolean after, int count) {
    return ensureParsed()? members.addMarkedNode(marker, after, count) : null;
  }

  protected SrcConstructor getDefaultConstructor() {
    // Built only for classes and then cached; for an interface the result is always null.
    if (defaultConstructor == null && !isInterface()) { 
      JotClass jotSuperclass = getJotSuperclass();
    	// If the class doesn't have a superclass we fall through and return 
    	// a source copy of the default constructor. We also return the
    	// default constructor if we don't have access to the parent class.
      if (jotSuperclass == null ||
    		  jotSuperclass.getDeclaredConstructor(new JotClass[0]) != null) {
        // The synthesized constructor uses the simple class name, copies the class's public bit
        // (0x1), and gets a body calling super() with no arguments.
        defaultConstructor = new SrcConstructor(this, nameRef.getText());
        if ((getModifiers() & 1) != 0)
          defaultConstructor.setModifiers(1);
        defaultConstructor.getCodeBlock().addStatement(null, false, "super();");
      }
    }
    return defaultConstructor;
  }

  public void removeConstructor(JotConstructor constructor) {
    if (ensureParsed())
      members.removeConstructor(constructor);
  }

  public JotConstructorSource addConstructor(JotMarker marker, boolean after) {
    // The constructor is named after the short class name; for example, a.b.C gives C.
    if (ensureParsed())
      return members.addConstructor(marker, after,
        JotNames.getShortClassName(nameRef.getName()));
    return null;
  }

  public JotConstructor getConstructor(JotClass[] argTypes) {
    JotConstructor result = getDeclaredConstructor(argTypes);
    if (result != null)
      return result;

    // The implicit no-arg constructor is offered only for an empty argument list, and only when no
    // constructor is declared.
    if (argTypes.length == 0 && getDeclaredConstructors().length == 0) {
      return getDefaultConstructor();
    }

    return null;
  }

  public JotConstructor[] getConstructors() {
    JotConstructor[] declaredConstructors = getDeclaredConstructors();

    // The call fills defaultConstructor as a side effect, and the line below reads that field.
    if (declaredConstructors.length == 0 && getDefaultConstructor() != null) {
      declaredConstructors = new JotConstructor[] {defaultConstructor};
    }

    return declaredConstructors;
  }

  public JotConstructor getDeclaredConstructor(JotClass[] argTypes) {
    return ensureParsed()? members.findConstructor(argTypes) : null;
  }

  public JotConstructor[] getDeclaredConstructors() {
    // An unparsed source yields an empty array rather than null.
    return ensureParsed()? members.getConstructors() : new JotConstructorSource[0];
  }

  JotMethodSource addMethodImpl(JotMarker marker, boolean after,
    String returnTypeName, String signature, boolean nobody) {
    return ensureParsed()?
      members.addMethod(marker, after, returnTypeName, signature, nobody) 
        : null;
  }

  public void removeMethod(JotMethod method) {
    if (ensureParsed())
      members.removeMethod(method);
  }

  public JotMethodSource addMethodDeclaration(JotMarker marker,
    boolean after, String returnTypeName, String signature) {
    // Passes nobody as true, whereas addMethod passes false.
    return addMethodImpl(marker, after, returnTypeName, signature, true);
  }

  public JotMethodSource addMethod(JotMarker marker,
    boolean after, String returnTypeName, String signature) {
    // Interfaces get null here, so for them methods are added only through addMethodDeclaration.
    return isInterface()? null :
        addMethodImpl(marker, after, returnTypeName, signature, false);
  }

  /**
   * A declared method is found first; otherwise the superclass is asked, which repeats this search
   * up the chain.
   */
  public JotMethod getMethod(String name, JotClass[] argTypes) {
    JotMethod result = getDeclaredMethod(name, argTypes);
    if (result != null) {
      return result;
    }
    JotClass superclass = getJotSuperclass();
    if (superclass != null) {
      return superclass.getMethod(name, argTypes);
    } else {
      return null;
    }
  }

  public JotMethod[] getMethods(String name) {
    // Declared methods come first, then everything the superclass returns; the two arrays are
    // concatenated with no filtering.
    JotMethod[] mine = getDeclaredMethods(name);
    int mineLen = mine.length;
    JotClass superclass = getJotSuperclass();

    if (superclass != null) {
      JotMethod[] theirs = superclass.getMethods(name);
      int theirsLen = theirs.length;
      JotMethod[] mergeList = new JotMethod[mineLen + theirsLen];
      System.arraycopy(mine, 0, mergeList, 0, mineLen);
      System.arraycopy(theirs, 0, mergeList, mineLen, theirsLen);
      return mergeList;
    } else {
      return mine;
    }
  }

  public JotMethod[] getMethods() {
    // Same merge as the name-filtered variant: declared methods first, then all of the
    // superclass's methods.
    JotMethod[] mine = getDeclaredMethods();
    int mineLen = mine.length;
    JotClass superclass = getJotSuperclass();

    if (superclass != null) {
      JotMethod[] theirs = superclass.getMethods();
      int theirsLen = theirs.length;
      JotMethod[] mergeList = new JotMethod[mineLen + theirsLen];
      System.arraycopy(mine, 0, mergeList, 0, mineLen);
      System.arraycopy(theirs, 0, mergeList, mineLen, theirsLen);
      return mergeList;
    } else {
      return mine;
    }
  }

  public JotMethod getDeclaredMethod(String name, JotClass[] argTypes) {
    return ensureParsed() ?
      members.findMethod(name, argTypes) : null;
  }
  
  public JotMethod[] getDeclaredMethods(String name) {
    return ensureParsed() ? members.getMethodsByName(name) : new JotMethod[0];
  }
  public JotMethod[] getDeclaredMethods() {
    return ensureParsed() ? members.getMethods() : new JotMethod[0];
  }

  public void removeField(JotField field) {
    if (ensureParsed())
      members.removeField(field);
  }

  public JotFieldDeclaration addField(JotMarker marker, boolean after,
    String name, String type) {
    return ensureParsed() ?
      members.addField(marker, after, name, type) : null;
  }

  public JotField getField(String name) {
    // Same lookup order as getMethod: a declared field first, then the superclass chain.
    JotField field = getDeclaredField(name);

    if (field != null)
      return field;

    JotClass superclass = getJotSuperclass();

    if (superclass != null) {
      return superclass.getField(name);
    }

    return null;
  }

  public JotField[] getFields() {
    // Declared fields first, then the superclass's fields, concatenated unchanged.
    JotField[] mine = getDeclaredFields();
    int mineLength = mine.length;
    JotClass superclass = getJotSuperclass();

    if (superclass != null) {
      JotField[] theirs = superclass.getFields();
      int theirsLength = theirs.length;
      JotField[] merged = new JotField [ mineLength + theirsLength ];
      System.arraycopy(mine, 0, merged, 0, mineLength );
      System.arraycopy(theirs, 0, merged, mineLength, theirsLength );
      return merged;
    } else {
      return mine;
    }
  }

  public JotField getDeclaredField(String name) {
    return ensureParsed() ? members.findField(name) : null;
  }
  public JotField[] getDeclaredFields() {
    return ensureParsed() ? members.getFieldDeclarations() : new JotFieldDeclaration[0];
  }
  
  public JotSourceFile getDeclaringFile() {
    return getFile();
  }

  public SrcFile getFile() {
    return super.getFile();
  }

  public boolean isPrimitive() {
    return false;
  }

  public JotClass getComponentType() {
    return null;
  }

  public boolean isArray() {
    return false;
  }

  public void setModifiers(int modifiers) {
    // The text is rescanned before the modifier list rewrites its flags; without a modifier list,
    // nothing changes.
    if (ensureParsed() && modifierSet != null) {
    	scanText();
    	modifierSet.applyModifiers(modifiers);
    }
  }

  public int getModifiers() {
    // 0x20 (ACC_SUPER) is always set
    int modifiers = 32;
    if (ensureParsed() && modifierSet != null)
      modifiers |= modifierSet.getFlags();
    // 0x200 is the interface flag; for example, a public interface reports 0x1 | 0x20 | 0x200 =
    // 0x221.
    if (isInterface())
      modifiers |= 0x200;
    return modifiers;
  }

  /**
   * Unlike getModifiers, returns only the flags written in source, without 0x20 or 0x200.
   */
  public int getDeclaredModifiers() {
    if (ensureParsed() && modifierSet != null)
      return modifierSet.getFlags();
    else
      return 0;
  }

  public JotType getType() {
    // Each call returns a new reference with no parent, resolved through this class's file.
    return new SrcTypeRef(getName(), getFile());
  }

  public void setName(String name) {
    if (ensureParsed()) {
      scanText();
      // Only the short name is stored; for example, setting p.Q renames the class to Q, and the
      // package still comes from the file.
      name = JotNames.getShortClassName(name);
      nameRef.setName(name);
    }
  }

  public String getName() {
    if (ensureParsed()) {
      String pkg = getFile().getPackage();
      // Qualifies the name with the file's package; for example, package p and name Q give p.Q.
      if (pkg != null)
        return pkg + '.' + nameRef.getText();
      else
        return nameRef.getText();
    }
    return null;
  }

  SrcClassSource self() {
    return this;
  }
}
