package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JavaFileNode;

import java.lang.reflect.Modifier;

/**
 * Writes the code of a bean property into a source file: the field holding its value and its read
 * and write methods. A bound property's write method fires a property change, a constrained one
 * asks the vetoable change listeners first; the change support they need is added to the class.
 * For an EJB the accessors go into the remote interface as declarations, or into the abstract
 * bean class as abstract methods.
 */
class PropertyCodeGenerator {

  /**
   * Parallel to WRAPPERS: index i in one matches index i in the other, and boxed relies on that.
   */
  private static final String[] PRIMITIVES = {
      "boolean", "byte", "char", "short", "int", "long", "float", "double"};

  /** The wrapper class of each primitive type, in the same order. */
  private static final String[] WRAPPERS = {
      "Boolean", "Byte", "Character", "Short", "Integer", "Long", "Float", "Double"};

  /**
   * Exact, case-sensitive match. "int[]" or " int" is not primitive.
   */
  static boolean isPrimitiveType(String type) {
    for (int i = 0; i < PRIMITIVES.length; i++) {
      if (PRIMITIVES[i].equals(type))
        return true;
    }
    return false;
  }

  /** A primitive, an array of an existing type, or a class the file can resolve. */
  static boolean typeExists(BeanInfoModel model, JavaFileNode node, String type) {
    // Array brackets are stripped, with spaces allowed between them. For example, "int [] []"
    // becomes "int [] " after one pass, then "int []", then "int". A null type throws
    // NullPointerException.
    String element = type.trim();
    while (element.endsWith("[]"))
      element = element.substring(0, element.length() - 2).trim();
    return isPrimitiveType(element) || BeanInfoSupport.getFullType(model, node, element) != null;
  }

  /** The value as an Object, for the change events. */
  private static String boxed(String type, String value) {
    // For example, boxed("int", "oldSize") gives "new Integer(oldSize)", and boxed("String",
    // "name") gives "name" unchanged.
    for (int i = 0; i < PRIMITIVES.length; i++) {
      if (PRIMITIVES[i].equals(type))
        return "new " + WRAPPERS[i] + "(" + value + ")";
    }
    return value;
  }

  private static String oldName(PropertyInfo prop) {
    // Names the local that holds the previous value in the generated write method.
    return "old" + BeanInfoSupport.capitalize(prop.name);
  }

  private static JotMarker lastMethod(JotClassSource clazz) {
    JotMethod[] methods = clazz.getDeclaredMethods();
    // Null when the class declares no methods. The result is passed on as the member to add after,
    // so new code goes at the end.
    return methods.length > 0 ? (JotMarker) methods[methods.length - 1] : null;
  }

  private static JotMarker lastField(JotClassSource clazz) {
    JotField[] fields = clazz.getDeclaredFields();
    return fields.length > 0 ? (JotMarker) fields[fields.length - 1] : null;
  }

  /** Runs a change on the public class of the file and commits the file. */
  private interface Change {
    void apply(JotSourceFile file, JotClassSource clazz);
  }

  private static void change(BeanInfoModel model, JavaFileNode node, Change change) {
    JotSourceFile file = model.getPackageManager().getSourceFile(node.getUrl());
    JotClassSource clazz = BeanInfoSupport.getPublicClass(file);
    // Without a public class the file is handed back with release, and nothing is changed or
    // committed.
    if (clazz == null) {
      model.getPackageManager().release(file);
      return;
    }
    change.apply(file, clazz);
    // Commits after apply, even when apply changed nothing.
    model.updateTimestamp(file, true);
  }

  /**
   * Adds the property: the field and the accessors the property has. With setInnerValue the
   * write method also passes the value to the inherited property it overrides.
   */
  static void addProperty(BeanInfoModel model, JavaFileNode node, final PropertyInfo prop,
                          final boolean setInnerValue) {
    change(model, node, new Change() {
      public void apply(JotSourceFile file, JotClassSource clazz) {
        // Remote and abstract accessors are declarations only. These branches return before any
        // field or method body is written.
        if (prop.remoteAccessors) {
          // Remote interface: declarations that may throw RemoteException.
          file.addImport("java.rmi.RemoteException");
          // Each remote declaration needs both its remote flag and a method name.
          if (prop.remoteReadMethod && prop.readMethod != null)
            declare(clazz, prop.type, prop.readMethod, "", true);
          if (prop.remoteWriteMethod && prop.writeMethod != null)
            declare(clazz, "void", prop.writeMethod, prop.type + " " + prop.name, true);
          return;
        }
        if (prop.abstractAccessors) {
          if (prop.readMethod != null)
            declare(clazz, prop.type, prop.readMethod, "", false);
          if (prop.writeMethod != null)
            declare(clazz, "void", prop.writeMethod, prop.type + " " + prop.name, false);
          return;
        }
        // An existing field of this name is reused as it is. A new field is private and goes after
        // the last declared field.
        if (clazz.getDeclaredField(prop.name) == null) {
          JotFieldDeclaration field = clazz.addField(lastField(clazz), true, prop.type, prop.name);
          field.setModifiers(Modifier.PRIVATE);
        }
        if (prop.readMethod != null)
          addReader(clazz, prop);
        if (prop.writeMethod != null)
          addWriter(model, file, clazz, prop, setInnerValue);
      }
    });
  }

  /** An abstract method, or an interface method that throws RemoteException. */
  private static void declare(JotClassSource clazz, String returnType, String name, String parameters,
                              boolean remote) {
    // Any method with this name blocks the declaration, whatever its parameters.
    if (clazz.getDeclaredMethods(name).length > 0)
      return;
    JotMethodSource method = clazz.addMethodDeclaration(lastMethod(clazz), true, returnType, name);
    method.setParameterText(parameters);
    // Interface methods are only public. Methods of an abstract bean class are public abstract.
    method.setModifiers(remote ? Modifier.PUBLIC : Modifier.PUBLIC | Modifier.ABSTRACT);
    if (remote)
      method.addThrowSpecifier(null, false, "RemoteException");
  }

  private static void addReader(JotClassSource clazz, PropertyInfo prop) {
    // Any method with this name counts as an existing reader, whatever its signature.
    if (clazz.getDeclaredMethods(prop.readMethod).length > 0)
      return;
    JotMethodSource reader = clazz.addMethod(lastMethod(clazz), true, prop.type, prop.readMethod);
    reader.setModifiers(Modifier.PUBLIC);
    // The body returns the field by name, e.g. "return size".
    reader.getCodeBlock().addReturnStatement(null, false, prop.name);
  }

  private static void addWriter(BeanInfoModel model, JotSourceFile file, JotClassSource clazz, PropertyInfo prop,
                                boolean passToSuper) {
    // When the writer already exists, no change support is added either.
    if (clazz.getDeclaredMethods(prop.writeMethod).length > 0)
      return;
    // Change support is added before the writer, because the writer's body uses its fields.
    if (prop.bound)
      ChangeSupportGenerator.addPropertyChangeSupport(model, file, clazz);
    if (prop.constrained)
      ChangeSupportGenerator.addVetoableChangeSupport(model, file, clazz);
    JotMethodSource writer = clazz.addMethod(lastMethod(clazz), true, "void", prop.writeMethod);
    writer.setParameterText(prop.type + " " + prop.name);
    writer.setModifiers(Modifier.PUBLIC);
    if (prop.constrained)
      writer.addThrowSpecifier(null, false, "PropertyVetoException");
    String old = oldName(prop);
    // The old value is captured before the assignment, for the change events.
    if (prop.bound || prop.constrained)
      writer.getCodeBlock().addStatement(null, false, prop.type + " " + old + " = this." + prop.name);
    // The veto check comes before the assignment. A PropertyVetoException thrown by
    // fireVetoableChange leaves the field unchanged.
    if (prop.constrained)
      writer.getCodeBlock().addStatement(null, false, ChangeSupportGenerator.vetoableListenersField
          + ".fireVetoableChange(\"" + prop.name + "\", " + boxed(prop.type, old) + ", "
          + boxed(prop.type, prop.name) + ")");
    writer.getCodeBlock().addStatement(null, false, "this." + prop.name + " = " + prop.name);
    // The inherited write method gets the value after this class's field is set and before any
    // property change fires.
    if (passToSuper)
      writer.getCodeBlock().addStatement(null, false, "super." + prop.writeMethod + "(" + prop.name + ")");
    // The property change fires last, so listeners see the field already holding the new value.
    if (prop.bound)
      writer.getCodeBlock().addStatement(null, false, ChangeSupportGenerator.propertyListenersField
          + ".firePropertyChange(\"" + prop.name + "\", " + boxed(prop.type, old) + ", "
          + boxed(prop.type, prop.name) + ")");
  }

  private static void removeMethods(JotClassSource clazz, String name) {
    if (name == null)
      return;
    // Removes every method of that name, including overloads.
    JotMethod[] methods = clazz.getDeclaredMethods(name);
    for (int i = 0; i < methods.length; i++)
      clazz.removeMethod(methods[i]);
  }

  /** Removes the field and the accessors of the property. */
  static void removeProperty(BeanInfoModel model, JavaFileNode node, final PropertyInfo prop) {
    change(model, node, new Change() {
      public void apply(JotSourceFile file, JotClassSource clazz) {
        removeMethods(clazz, prop.readMethod);
        removeMethods(clazz, prop.writeMethod);
        JotField field = clazz.getDeclaredField(prop.name);
        if (field != null)
          clazz.removeField(field);
      }
    });
  }

  /** Replaces the code of the property as it was named before by the code of its new name. */
  static void changePropertyName(BeanInfoModel model, JavaFileNode node, String oldName, PropertyInfo prop) {
    // Only name, type, accessor names and the bound and constrained flags are copied. The remote
    // and abstract flags are not.
    PropertyInfo old = copy(prop);
    old.name = oldName;
    // Old accessor names are rebuilt from the old name. An accessor is removed only if the
    // property still has one.
    old.readMethod = prop.readMethod == null ? null : BeanInfoSupport.makeReaderName(oldName, prop.type);
    old.writeMethod = prop.writeMethod == null ? null : BeanInfoSupport.makeWriterName(oldName);
    // Removal and addition each open and commit the file separately.
    removeProperty(model, node, old);
    if (prop.readMethod != null)
      prop.readMethod = BeanInfoSupport.makeReaderName(prop.name, prop.type);
    if (prop.writeMethod != null)
      prop.writeMethod = BeanInfoSupport.makeWriterName(prop.name);
    // A renamed property's write method never calls the inherited one.
    addProperty(model, node, prop, false);
  }

  /** Replaces the code of the property as it was typed before by the code of its new type. */
  static void changePropertyType(BeanInfoModel model, JavaFileNode node, String oldType, PropertyInfo prop) {
    PropertyInfo old = copy(prop);
    old.type = oldType;
    // Only the read method name is rebuilt, because makeReaderName takes the type and
    // makeWriterName does not.
    old.readMethod = prop.readMethod == null ? null : BeanInfoSupport.makeReaderName(prop.name, oldType);
    removeProperty(model, node, old);
    if (prop.readMethod != null)
      prop.readMethod = BeanInfoSupport.makeReaderName(prop.name, prop.type);
    addProperty(model, node, prop, false);
  }

  private static PropertyInfo copy(PropertyInfo prop) {
    PropertyInfo p = new PropertyInfo();
    p.name = prop.name;
    p.type = prop.type;
    p.readMethod = prop.readMethod;
    p.writeMethod = prop.writeMethod;
    p.bound = prop.bound;
    p.constrained = prop.constrained;
    return p;
  }

  /**
   * Adds (1) or removes (3) the read method, adds (2) or removes (4) the write method; a write
   * method added for a property that overrides an inherited one also passes the value on.
   */
  static void applyCodeChange(final BeanInfoModel model, JavaFileNode node, final PropertyInfo prop,
                              final int kind, final boolean overridesParent) {
    change(model, node, new Change() {
      public void apply(JotSourceFile file, JotClassSource clazz) {
        // A field is added only when an accessor is being added, the property does not override an
        // inherited one, and no field of that name exists.
        if ((kind == 1 || kind == 2) && !overridesParent && clazz.getDeclaredField(prop.name) == null)
          clazz.addField(lastField(clazz), true, prop.type, prop.name).setModifiers(Modifier.PRIVATE);
        // Any kind other than 1 to 4 changes nothing here, but change still commits the file.
        switch (kind) {
          case 1:
            // The generated name is stored in prop, so the caller sees it after the change.
            if (prop.readMethod == null)
              prop.readMethod = BeanInfoSupport.makeReaderName(prop.name, prop.type);
            addReader(clazz, prop);
            break;
          case 2:
            if (prop.writeMethod == null)
              prop.writeMethod = BeanInfoSupport.makeWriterName(prop.name);
            // overridesParent becomes passToSuper, so the new writer also calls the inherited one.
            addWriter(model, file, clazz, prop, overridesParent);
            break;
          case 3:
            removeMethods(clazz, prop.readMethod);
            // The field stays. Only the accessor goes and its name is cleared.
            prop.readMethod = null;
            break;
          case 4:
            removeMethods(clazz, prop.writeMethod);
            prop.writeMethod = null;
            break;
        }
      }
    });
  }
}
