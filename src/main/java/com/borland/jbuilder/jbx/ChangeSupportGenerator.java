/*
 * Generates and strips JavaBeans event support in Java source through the Jot source-editing API,
 * working on a BeanInfoModel and the source file it manages. Two methods give a bean class a
 * property or vetoable change-support field plus add/remove listener methods, at most once per
 * model because of a flag on the model. generateEvent writes a companion Event class file and then
 * a Listener interface file into the parent source's package. addSourceEvent and removeSourceEvent
 * add or strip a Vector listener field, add/remove methods and one protected fire method per
 * listener-interface method, while addEventListener and removeEventListener add or drop an
 * implemented interface. Most edits build a candidate member first, compare it with the members
 * captured before the edit, and remove the candidate when a match already exists.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotFor;
import com.borland.jbuilder.jot.JotIf;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.node.Node;

import java.beans.Introspector;
import java.lang.reflect.Modifier;

/**
 * Has only static members, so callers use it directly and never create an instance.
 */
class ChangeSupportGenerator {

  /**
   * Maps the prefix of an event set to its package, event class name and
   * listener class name.
   */
  public static String[][] jbclEventArray =
  {{"GraphModel", "com.borland.jbcl.model", "GraphModelEvent", "GraphModelListener"},
   {"GraphSelection", "com.borland.jbcl.model", "GraphSelectionEvent", "GraphSelectionListener"},
   {"GraphSubfocus", "com.borland.jbcl.model", "GraphSubfocusEvent", "GraphSubfocusListener"},
   {"MatrixModel", "com.borland.jbcl.model", "MatrixModelEvent", "MatrixModelListener"},
   {"MatrixSelection", "com.borland.jbcl.model", "MatrixSelectionEvent", "MatrixSelectionListener"},
   {"MatrixSubfocus", "com.borland.jbcl.model", "MatrixSubfocusEvent", "MatrixSubfocusListener"},
   {"SingletonModel", "com.borland.jbcl.model", "SingletonModelEvent", "SingletonModelListener"},
   {"VectorModel", "com.borland.jbcl.model", "VectorModelEvent", "VectorModelListener"},
   {"VectorSelection", "com.borland.jbcl.model", "VectorSelectionEvent", "VectorSelectionListener"},
   {"VectorSubfocus", "com.borland.jbcl.model", "VectorSubfocusEvent", "VectorSubfocusListener"}};

  /**
   * Same package string as the second column of every row of jbclEventArray.
   */
  private static final String jbclModelPackage = "com.borland.jbcl.model";

  /**
   * Maps the prefix of an event set to its package, event class name and
   * listener class name.
   */
  public static String[][] swingEventArray =
  {{"Ancestor", "javax.swing.event", "AncestorEvent", "AncestorListener"},
   {"Caret", "javax.swing.event", "CaretEvent", "CaretListener"},
   {"CellEditor", "javax.swing.event", "ChangeEvent", "CellEditorListener"},
   {"Change", "javax.swing.event", "ChangeEvent", "ChangeListener"},
   {"Document", "javax.swing.event", "DocumentEvent", "DocumentListener"},
   {"Hyperlink", "javax.swing.event", "HyperlinkEvent", "HyperlinkListener"},
   {"InternalFrame", "javax.swing.event", "InternalFrameEvent", "InternalFrameListener"},
   {"ListData", "javax.swing.event", "ListDataEvent", "ListDataListener"},
   {"ListSelection", "javax.swing.event", "ListSelectionEvent", "ListSelectionListener"},
   {"Menu", "javax.swing.event", "MenuEvent", "MenuListener"},
   {"PopupMenu", "javax.swing.event", "PopupMenuEvent", "PopupMenuListener"},
   {"TableColumnModel", "javax.swing.event", "TableColumnModelEvent", "TableColumnModelListener"},
   {"TableModel", "javax.swing.event", "TableModelEvent", "TableModelListener"},
   {"TreeExpansion", "javax.swing.event", "TreeExpansionEvent", "TreeExpansionListener"},
   {"TreeModel", "javax.swing.event", "TreeModelEvent", "TreeModelListener"},
   {"TreeSelection", "javax.swing.event", "TreeSelectionEvent", "TreeSelectionListener"},
   {"UndoableEdit", "javax.swing.event", "UndoableEditEvent", "UndoableEditListener"}};

  /**
   * Same package string as the second column of every row of swingEventArray; in that table the
   * event class is not always the prefix plus "Event", for example CellEditor pairs with
   * ChangeEvent.
   */
  private static final String swingEventPackage = "javax.swing.event";

  /**
   * Maps the prefix of an event set to its package, event class name and
   * listener class name.
   */
  public static String[][] awtEventArray =
  {{"Action", "java.awt.event", "ActionEvent", "ActionListener"},
   {"Adjustment", "java.awt.event", "AdjustmentEvent", "AdjustmentListener"},
   {"Component", "java.awt.event", "ComponentEvent", "ComponentListener"},
   {"Container", "java.awt.event", "ContainerEvent", "ContainerListener"},
   {"Focus", "java.awt.event", "FocusEvent", "FocusListener"},
   {"Item", "java.awt.event", "ItemEvent", "ItemListener"},
   {"Key", "java.awt.event", "KeyEvent", "KeyListener"},
   {"Mouse", "java.awt.event", "MouseEvent", "MouseListener"},
   {"MouseMotion", "java.awt.event", "MouseEvent", "MouseMotionListener"},
   {"Text", "java.awt.event", "TextEvent", "TextListener"},
   {"Window", "java.awt.event", "WindowEvent", "WindowListener"}};

  /**
   * Same package string as the second column of every row of awtEventArray; MouseMotion shares
   * MouseEvent with Mouse, so the event class cannot be derived from the prefix alone.
   */
  private static final String awtEventPackage = "java.awt.event";

  /**
   * Name of the generated VetoableChangeSupport field; the generated add/remove statements spell
   * "vetoableChangeListeners" literally, so this constant and those strings must change together.
   */
  static final String vetoableListenersField = "vetoableChangeListeners";
  /**
   * Name of the generated PropertyChangeSupport field; the generated add/remove statements spell
   * "propertyChangeListeners" literally, so this constant and those strings must change together.
   */
  static final String propertyListenersField = "propertyChangeListeners";

  /**
   * Pure delegation to BeanInfoSupport, kept so callers of this class need not reach it directly.
   */
  public static String getFullType(BeanInfoModel model, JavaFileNode node, String shortType) {
    return BeanInfoSupport.getFullType(model, node, shortType);
  }

  /**
   * Pure delegation to BeanInfoSupport; used below to turn a listener method name into the suffix
   * of its fire method.
   */
  public static String capitalize(String name) {
    return BeanInfoSupport.capitalize(name);
  }

  /**
   * Adds a transient VetoableChangeSupport field and public synchronized add/remove listener
   * methods to clazz, forwarding to super when the model says the superclass supports vetoable
   * listeners. Each generated member is dropped again if an equivalent one already exists.
   */
  static void addVetoableChangeSupport(BeanInfoModel model, JotSourceFile file, JotClassSource clazz) {
    if (model.isVetoableChangeSupported())
      // Bean class already supports VetoableChangeListeners
      return;

    // The flag is set before any edit, so even a call that fails part way leaves the model marked
    // as supporting vetoable changes and later calls do nothing.
    model.setVetoableChangeSupported(true);

    // Make sure java.beans is imported
    file.addImport("java.beans.*");

    // These arrays are captured before anything is added, so the duplicate checks below compare
    // each candidate only with members that existed beforehand, never with the candidate itself.
    JotMethod[] methods = clazz.getDeclaredMethods();
    JotField[] fields = clazz.getDeclaredFields();

    // New methods go after the last declared method; with no methods the marker is null and
    // placement is left to addMethod.
    JotMarker methodMarker = methods.length > 0 ? (JotMarker)methods[methods.length - 1] : null;

    // Add VetoableChangeSupport variable into this class
    //   private transient VetoableChangeSupport vetoableChangeListeners =
    //       new VetoableChangeSupport(this);
    JotMarker fieldMarker = fields.length > 0 ? (JotMarker)fields[fields.length - 1] : null;
    // The field is always inserted first and then withdrawn when findField reports a match among
    // the original fields, so an existing declaration, including its own initializer, is kept.
    JotFieldDeclaration field = clazz.addField(fieldMarker, false, "VetoableChangeSupport", vetoableListenersField);
    field.setModifiers(Modifier.PRIVATE | Modifier.TRANSIENT);
    field.setInitializer("new VetoableChangeSupport(this)");
    int i = MemberFinder.findField(field, fields);
    if (i != -1) {
      // The field is already declared
      clazz.removeField(field);
    }

    // Add method:
    // public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
    //   super.addVetoableChangeListener(l);   // only if the superclass supports it
    //   vetoableChangeListeners.addVetoableChangeListener(l);
    // }
    JotMethodSource addMethod = clazz.addMethod(methodMarker, false, "void", "addVetoableChangeListener");
    // The statements below refer to the parameter as l, so the name here and in those strings must
    // stay in step.
    addMethod.setParameterText("VetoableChangeListener l");
    addMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    // The super call is emitted only when the model reports superclass support; otherwise the
    // generated source would call a method the superclass does not have and would not compile.
    if (model.isSuperVetoableChangeSupported())
      addMethod.getCodeBlock().addStatement(null, false, "super.addVetoableChangeListener(l)");
    addMethod.getCodeBlock().addStatement(null, false, "vetoableChangeListeners.addVetoableChangeListener(l)");

    // Checked after the body is complete, so the candidate is dropped only when MemberFinder finds
    // a declaration matching the whole generated method; otherwise the new method stays.
    if (MemberFinder.isAlreadyDeclaredVerbatim(addMethod, methods)) {
      // the method is already declared exactly like this
      clazz.removeMethod(addMethod);
    }

    // Add Method:
    // public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
    //   super.removeVetoableChangeListener(l);   // only if the superclass supports it
    //   vetoableChangeListeners.removeVetoableChangeListener(l);
    // }

    JotMethodSource removeMethod = clazz.addMethod(methodMarker, false, "void",
                                                   "removeVetoableChangeListener");
    removeMethod.setParameterText("VetoableChangeListener l");
    removeMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    if (model.isSuperVetoableChangeSupported())
      removeMethod.getCodeBlock().addStatement(null, false, "super.removeVetoableChangeListener(l)");
    removeMethod.getCodeBlock().addStatement(null, false, "vetoableChangeListeners.removeVetoableChangeListener(l)");

    // Same duplicate rule as for the add method: the candidate is withdrawn only on a verbatim
    // match among the original methods.
    if (MemberFinder.isAlreadyDeclaredVerbatim(removeMethod, methods)) {
      clazz.removeMethod(removeMethod);
    }

  }

  /**
   * Property-change counterpart of addVetoableChangeSupport, with the same steps: guard flag,
   * import, field, then add/remove methods, each withdrawn on an existing match.
   */
  static void addPropertyChangeSupport(BeanInfoModel model, JotSourceFile file, JotClassSource clazz) {
    if (model.isPropertyChangeSupported())
      // Bean class already supports PropertyChangeListeners
      return;

    // Set before the edits, so a partial failure still marks property-change support as present.
    model.setPropertyChangeSupported(true);

    // Make sure java.beans is imported
    file.addImport("java.beans.*");

    JotMethod[] methods = clazz.getDeclaredMethods();
    JotField[] fields = clazz.getDeclaredFields();

    JotMarker methodMarker = methods.length > 0 ? (JotMarker)methods[methods.length - 1] : null;

    // Add PropertyChangeSupport variable into this class
    //   private transient PropertyChangeSupport propertyChangeListeners =
    //       new PropertyChangeSupport(this);
    JotMarker fieldMarker = fields.length > 0 ? (JotMarker)fields[fields.length - 1] : null;
    // Withdrawn below when findField matches an original field, leaving the existing declaration
    // as it was.
    JotFieldDeclaration field = clazz.addField(fieldMarker, false, "PropertyChangeSupport", propertyListenersField);
    field.setModifiers(Modifier.PRIVATE | Modifier.TRANSIENT);
    field.setInitializer("new PropertyChangeSupport(this)");
    int i = MemberFinder.findField(field, fields);
    if (i != -1) {
      // The field is already declared
      clazz.removeField(field);
    }

    // Add method:
    // public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    //   super.addPropertyChangeListener(l);   // only if the superclass supports it
    //   propertyChangeListeners.addPropertyChangeListener(l);
    // }
    JotMethodSource addMethod = clazz.addMethod(methodMarker, false, "void", "addPropertyChangeListener");
    addMethod.setParameterText("PropertyChangeListener l");
    addMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    // The super forwarding depends on the model's view of the superclass, not on what clazz itself
    // declares.
    if (model.isSuperPropertyChangeSupported())
      addMethod.getCodeBlock().addStatement(null, false, "super.addPropertyChangeListener(l)");
    addMethod.getCodeBlock().addStatement(null, false, "propertyChangeListeners.addPropertyChangeListener(l)");

    if (MemberFinder.isAlreadyDeclaredVerbatim(addMethod, methods)) {
      // the method is already declared exactly like this
      clazz.removeMethod(addMethod);
    }

    // Add Method:
    // public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    //   super.removePropertyChangeListener(l);   // only if the superclass supports it
    //   propertyChangeListeners.removePropertyChangeListener(l);
    // }

    JotMethodSource removeMethod = clazz.addMethod(methodMarker, false, "void",
                                                   "removePropertyChangeListener");
    removeMethod.setParameterText("PropertyChangeListener l");
    removeMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    if (model.isSuperPropertyChangeSupported())
      removeMethod.getCodeBlock().addStatement(null, false, "super.removePropertyChangeListener(l)");
    removeMethod.getCodeBlock().addStatement(null, false, "propertyChangeListeners.removePropertyChangeListener(l)");

    // Only an existing verbatim match removes the candidate; a differing existing method stays
    // next to the new one.
    if (MemberFinder.isAlreadyDeclaredVerbatim(removeMethod, methods)) {
      clazz.removeMethod(removeMethod);
    }

  }

  /**
   * Creates or regenerates <typeName>Listener.java in the parent source's package: a public type
   * extending EventListener with one public void method per name, each taking a <typeName>Event.
   * Example: typeName "Foo" with names {"fooHappened"} gives FooListener declaring void
   * fooHappened(FooEvent e). An existing type of that name is removed and rebuilt, so its prior
   * contents are replaced. Exceptions are printed and swallowed, and the caller gets no signal.
   */
  public static void generateListenerFile(BeanInfoModel model, JavaFileNode parentSource,
                                          String typeName, Object[] listenerMethodNames) {
    try {
      JBProject project = model.getProject();
      JotPackages pkgManager = model.getPackageManager();
      // The parent file is opened only to read its package for the new node and file; it is
      // released at the end.
      JotFile parentFile = pkgManager.getSourceFile(parentSource.getUrl());
      JavaFileNode source =
          (JavaFileNode)BeanInfoSupport.createNode(project, parentFile.getPackage(), typeName + "Listener.java");
      // Load buffer
      source.getBuffer();
      JotSourceFile file = pkgManager.getSourceFile(source.getUrl());
      file.setPackage(parentFile.getPackage());
      file.addImport("java.util.*");
      // Records whether the file already held the type, which decides below whether header
      // comments are generated.
      JotClass clazz = file.getClass(typeName + "Listener");
      boolean existing = (clazz != null);
      if (clazz != null)
        file.removeClass(clazz);
      // The last argument is true here and false in generateEventFile, where a class extending
      // EventObject is built; here the type gains EventListener through addInterface.
      JotClassSource baseClazz = file.addClass(null, false, typeName + "Listener", true);
      baseClazz.addInterface(null, false, "EventListener");
      baseClazz.setModifiers(Modifier.PUBLIC);

      // Declare the listener methods
      JotMarker marker = null;
      // Each element is cast to String; a non-String element throws, the outer handler prints it,
      // and the file is not committed.
      for (int i = 0; i < listenerMethodNames.length; i++) {
        // A declaration without a body, one per listener method name, in the given order.
        JotMethodSource method = baseClazz.addMethodDeclaration(null, false, "void", (String)listenerMethodNames[i]);
        method.setModifiers(Modifier.PUBLIC);
        method.setParameterText(typeName + "Event e");
      }
      // Header comments go only into a file that did not already contain the type, so a
      // regenerated file keeps its existing header.
      if (!existing) {
        BeanInfoSupport.generateHeaderComments(project, file);
      }

      // Commit writes the rebuilt file, then both the new file and the parent file opened above
      // are released.
      pkgManager.commit(file);
      pkgManager.release(file);
      pkgManager.release(parentFile);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The Event class is generated before the Listener type that refers to it; each step has its own
   * try/catch, so a failure in the first does not stop the second.
   */
  public static void generateEvent(BeanInfoModel model, JavaFileNode sourceFile,
                                   String typeName, Object[] listenerMethodNames) {
    generateEventFile(model, sourceFile, typeName, listenerMethodNames);
    generateListenerFile(model, sourceFile, typeName, listenerMethodNames);
  }

  /**
   * Creates or regenerates <typeName>Event.java in the parent's package as a public class
   * extending EventObject with a single public constructor taking the event source. Example: "Foo"
   * gives FooEvent with FooEvent(Object source) { super(source); }. A prior class of that name is
   * replaced; exceptions are printed and swallowed.
   */
  public static void generateEventFile(BeanInfoModel model, JavaFileNode parentSource,
                                       String typeName, Object[] listenerMethodNames) {
    try {
      JBProject project = model.getProject();
      JotPackages pkgManager = model.getPackageManager();
      JotFile parentFile = pkgManager.getSourceFile(parentSource.getUrl());
      JavaFileNode source =
          (JavaFileNode)BeanInfoSupport.createNode(project, parentFile.getPackage(), typeName + "Event.java");
      // Load buffer
      source.getBuffer();
      JotSourceFile file = pkgManager.getSourceFile(source.getUrl());
      file.setPackage(parentFile.getPackage());
      file.addImport("java.util.*");
      // An existing class is removed and rebuilt rather than edited, so any extra members it had
      // are replaced.
      JotClass clazz = file.getClass(typeName + "Event");
      boolean existing = (clazz != null);
      if (clazz != null)
        file.removeClass(clazz);
      JotClassSource baseClazz = file.addClass(null, false, typeName + "Event", false);
      baseClazz.setSuperclass("EventObject");
      baseClazz.setModifiers(Modifier.PUBLIC);

      // constructor
      JotMethodSource method = baseClazz.addConstructor(null, false);
      method.setModifiers(Modifier.PUBLIC);
      method.setParameterText("Object source");
      method.getCodeBlock().addStatement(null, false, "super(source)");
      if (!existing) {
        BeanInfoSupport.generateHeaderComments(project, file);
      }

      pkgManager.commit(file);
      pkgManager.release(file);
      pkgManager.release(parentFile);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Undoes addSourceEvent for one event set by rebuilding each generated member as a temporary
   * candidate, looking it up among the original members, removing the match if found and then
   * always removing the candidate. With name "Action", owner "ActionListener" and type
   * "java.awt.event" it targets the field actionListeners,
   * addActionListener/removeActionListener(ActionListener l), and one fire method per
   * ActionListener method.
   */
  public static void removeSourceEvent(BeanInfoModel model, JavaFileNode sourceFile,
                                       EventInfo info) {
    String eventSetName = info.name;
    JotSourceFile file = model.getPackageManager().getSourceFile(sourceFile.getUrl());
    JotClassSource clazz = BeanInfoSupport.getPublicClass(file);
    JotMethod[] methods = clazz.getDeclaredMethods();
    JotField[] fields = clazz.getDeclaredFields();

    JotMarker methodMarker = methods.length > 0 ? (JotMarker)methods[methods.length - 1] : null;
    JotMarker fieldMarker = fields.length > 0 ? (JotMarker)fields[fields.length - 1] : null;

    // Introspector.decapitalize lowers only the first letter ("Action" → "action") and leaves
    // names whose first two letters are upper case unchanged ("URL" stays "URL"); the field name
    // must be derived the same way as in addSourceEvent to be found.
    JotFieldDeclaration field = clazz.addField(fieldMarker, false, "Vector", Introspector.decapitalize(eventSetName) + "Listeners");
    field.setModifiers(Modifier.PRIVATE | Modifier.TRANSIENT);
    int i = MemberFinder.findField(field, fields);
    if (i != -1) {
      clazz.removeField(fields[i]);
    }
    // The candidate is removed whether or not a match was found, because it exists only to drive
    // the search.
    clazz.removeField(field);

    // Build the add/remove listener methods only to find and remove the declared ones
    JotMethodSource addMethod = clazz.addMethod(methodMarker, false, "void", "add" + info.owner);
    addMethod.setParameterText(eventSetName + "Listener l");
    addMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    // Removal matches through findMethod rather than the verbatim test used when adding.
    i = MemberFinder.findMethod(addMethod, methods);
    if (i != -1) {
      clazz.removeMethod(methods[i]);
    }
    clazz.removeMethod(addMethod);

    JotMethodSource removeMethod = clazz.addMethod(methodMarker, false, "void", "remove" + info.owner);
    removeMethod.setParameterText(eventSetName + "Listener l");
    removeMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    i = MemberFinder.findMethod(removeMethod, methods);
    if (i != -1) {
      clazz.removeMethod(methods[i]);
    }
    clazz.removeMethod(removeMethod);

    // Full interface name, for example "java.awt.event.ActionListener", looked up first through
    // the package manager.
    String className = info.type + "." + info.owner;
    JotClass interfaceClass = model.getPackageManager().getClass(className, 0);
    if (interfaceClass == null) {
      // Search the project's Java files for the interface
      Node[] nodes = sourceFile.getProject().getChildren();
      for (i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof JavaFileNode) {
          try {
            JavaFileNode node = (JavaFileNode)nodes[i];
            JotFile f = model.getPackageManager().getSourceFile(node.getUrl());
            JotClass[] classes = f.getClasses();
            for (int j = 0; j < classes.length; j++) {
              JotClass aClass = classes[j];
              if (aClass.getName().equals(className)) {
                interfaceClass = aClass;
                break;
              }
            }
            // Released after each scanned file whether or not it held the interface; a
            // ClassCastException from one node is printed and the scan continues with the next.
            model.getPackageManager().release(f);
          } catch (ClassCastException nsf) {
            nsf.printStackTrace();
          }
        }
      }
    }

    if (interfaceClass != null) {
      JotMethod[] interfaceMethods = interfaceClass.getDeclaredMethods();
      for (i = 0; i < interfaceMethods.length; i++) {
        JotMethod listenerMethod = interfaceMethods[i];
        // The candidate fire method is protected void fire plus the capitalized listener method
        // name, with parameters and throws copied from the interface method, so its signature can
        // match a generated fire method.
        JotMethodSource fireMethod = clazz.addMethod(null, false, "void", "fire" + capitalize(listenerMethod.getName()));
        fireMethod.setModifiers(Modifier.PROTECTED);
        JotParameter[] params = listenerMethod.getParameters();
        int firstVariable = 1;
        for (int j = 0; j < params.length; j++) {
          String longName = params[j].getType().getName();
          // For "java.awt.event.ActionEvent" this imports java.awt.event.* and uses ActionEvent as
          // the parameter type; an empty package adds no import.
          String packageName = JotNames.getPackageFromFullClassName(longName);
          if (packageName.length() > 0) // add a java import as needed
            file.addImport(packageName + ".*");
          fireMethod.addParameter(null, false, JotNames.getShortClassName(longName), "e");
        }
        JotType[] throwSpecifiers = listenerMethod.getThrowSpecifiers();
        for (int j = 0; j < throwSpecifiers.length; j++) {
          fireMethod.addThrowSpecifier(null, false, throwSpecifiers[j].getJotClass().getName());
        }
        int found = MemberFinder.findMethod(fireMethod, methods);
        if (found != -1) {
          clazz.removeMethod(methods[found]);
        }
        clazz.removeMethod(fireMethod);
      }
    }

    // Reports the edited file to the model after all removals.
    model.updateTimestamp(file, true);
  }

  /**
   * Adds listener support for one event set to the file's public class: a transient Vector field,
   * public synchronized add/remove methods that replace the Vector on every change, and one
   * protected fire method per method of the listener interface. With addChainCall the add/remove
   * methods first forward to the same method on super. Each member is skipped when an identical
   * one already exists.
   */
  public static void addSourceEvent(BeanInfoModel model, JavaFileNode sourceFile,
                                    EventInfo info, boolean addChainCall) {
    String eventSetName = info.name;
    JotSourceFile file = model.getPackageManager().getSourceFile(sourceFile.getUrl());
    JotClassSource clazz = BeanInfoSupport.getPublicClass(file);
    JotMethod[] methods = clazz.getDeclaredMethods();
    JotField[] fields = clazz.getDeclaredFields();

    JotMarker methodMarker = methods.length > 0 ? (JotMarker)methods[methods.length - 1] : null;
    JotMarker fieldMarker = fields.length > 0 ? (JotMarker)fields[fields.length - 1] : null;

    // Importing info.type.* lets the generated code use the listener interface's short name;
    // java.util.* supplies Vector.
    file.addImport(info.type + ".*");
    file.addImport("java.util.*");

    // Add field:
    // private transient Vector {eventSetName}Listeners;
    String listenersField = Introspector.decapitalize(eventSetName) + "Listeners";
    JotFieldDeclaration field = clazz.addField(fieldMarker, false, "Vector", listenersField);
    field.setModifiers(Modifier.PRIVATE | Modifier.TRANSIENT);
    // The field has no initializer, so it starts null and every generated method tests for null
    // before using it.
    int i = MemberFinder.findField(field, fields);
    if (i != -1) {
      // The field is already declared
      clazz.removeField(field);
    }

    // Add method:
    // public synchronized void add{Type}({EventSet}Listener l) {
    //    Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
    //    if (!v.contains(l)) {
    //       v.addElement(l);
    //       listeners = v;
    //    }
    // }
    JotMethodSource addMethod = clazz.addMethod(methodMarker, false, "void", "add" + info.owner);
    addMethod.setParameterText(eventSetName + "Listener l");
    addMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    // The check runs while the candidate still has an empty body, so the body is built only for a
    // method that is kept.
    if (MemberFinder.isAlreadyDeclaredVerbatim(addMethod, methods)) {
      // the method is already declared exactly like this
      clazz.removeMethod(addMethod);
    } else {
      if (addChainCall) {
        // The chain call is placed first, so the superclass registers the listener before this
        // class does.
        addMethod.getCodeBlock().addMethodCall(null, false, "super.add" + info.owner, "l");
      }
      // The add method follows a copy-on-write pattern: it clones the current Vector, or creates
      // new Vector(2) when the field is null, adds l only if absent, then assigns the copy. A fire
      // loop already holding the old Vector is therefore unaffected, and adding the same listener
      // twice keeps one entry.
      addMethod.getCodeBlock().addVariableDeclaration(null, false, "Vector", "v")
          .setInitializer(listenersField + " == null ? new Vector(2) : (Vector) " + listenersField + ".clone()");
      JotIf ifStm = addMethod.getCodeBlock().addIfStatement(null, false, "!v.contains(l)");
      ifStm.getThen().getCodeBlock().addMethodCall(null, false, "v.addElement", "l");
      ifStm.getThen().getCodeBlock().addAssignment(null, false, listenersField, "v");
    }

    JotMethodSource removeMethod = clazz.addMethod(methodMarker, false, "void", "remove" + info.owner);
    removeMethod.setParameterText(eventSetName + "Listener l");
    removeMethod.setModifiers(Modifier.PUBLIC | Modifier.SYNCHRONIZED);
    if (MemberFinder.isAlreadyDeclaredVerbatim(removeMethod, methods)) {
      clazz.removeMethod(removeMethod);
    } else {
      if (addChainCall) {
        removeMethod.getCodeBlock().addMethodCall(null, false, "super.remove" + info.owner, "l");
      }
      // Generated body:
      //  if (listeners != null && listeners.contains(l)) {
      //     Vector v = (Vector) listeners.clone();
      //     v.removeElement(l);
      //     listeners = v;
      //  }
      JotIf ifStm = removeMethod.getCodeBlock().addIfStatement(null, false, listenersField + " != null && " + listenersField + ".contains(l)");
      ifStm.getThen().getCodeBlock().addStatement(null, false, "Vector v = (Vector) " + listenersField + ".clone()");
      ifStm.getThen().getCodeBlock().addStatement(null, false, "v.removeElement(l)");
      ifStm.getThen().getCodeBlock().addAssignment(null, false, listenersField, "v");
    }

    String className = info.type + "." + info.owner;
    // Same two-step interface lookup as in removeSourceEvent: the package manager first, then the
    // project's Java files.
    JotClass interfaceClass = model.getPackageManager().getClass(className, 0);
    if (interfaceClass == null) {
      // Search the project's Java files for the interface
      Node[] nodes = sourceFile.getProject().getChildren();
      for (i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof JavaFileNode) {
          try {
            JavaFileNode node = (JavaFileNode)nodes[i];
            JotFile f = model.getPackageManager().getSourceFile(node.getUrl());
            JotClass[] classes = f.getClasses();
            for (int j = 0; j < classes.length; j++) {
              JotClass aClass = classes[j];
              if (aClass.getName().equals(className)) {
                interfaceClass = aClass;
                break;
              }
            }
            model.getPackageManager().release(f);
          } catch (ClassCastException nsf) {
            nsf.printStackTrace();
          }
        }
      }
    }

    if (interfaceClass != null) {
      JotMethod[] interfaceMethods = interfaceClass.getDeclaredMethods();
      for (i = 0; i < interfaceMethods.length; i++) {
        // Skip listener methods that the class already declares
        if (MemberFinder.isAlreadyDeclaredVerbatim(interfaceMethods[i], methods)) {
          continue;
        }
        JotMethod listenerMethod = interfaceMethods[i];
        String eventName = listenerMethod.getName();
        JotMethodSource fireMethod = clazz.addMethod(null, false, "void", "fire" + capitalize(eventName));
        fireMethod.setModifiers(Modifier.PROTECTED);
        JotParameter[] params = listenerMethod.getParameters();
        int firstVariable = 1;
        // One parameter is named e; otherwise parameters are named param1…paramN, and with zero
        // parameters the loop adds none.
        if (params.length == 1) {
          String longName = params[0].getType().getName();
          String packageName = JotNames.getPackageFromFullClassName(longName);
          if (packageName.length() > 0) // add a java import as needed
            file.addImport(packageName + ".*");
          fireMethod.addParameter(null, false, JotNames.getShortClassName(longName), "e");
        } else {
          for (int j = 0; j < params.length; j++) {
            String longName = params[j].getType().getName();
            String packageName = JotNames.getPackageFromFullClassName(longName);
            if (packageName.length() > 0) // add a java import as needed
              file.addImport(packageName + ".*");
            fireMethod.addParameter(null, false, JotNames.getShortClassName(longName), "param" + (j + 1));
          }
        }
        JotType[] throwSpecifiers = listenerMethod.getThrowSpecifiers();
        for (int j = 0; j < throwSpecifiers.length; j++) {
          fireMethod.addThrowSpecifier(null, false, throwSpecifiers[j].getJotClass().getName());
        }
        // Compared before the body exists; on a match the candidate is dropped and no body is
        // built.
        if (MemberFinder.isAlreadyDeclaredVerbatim(fireMethod, methods)) {
          clazz.removeMethod(fireMethod);
        }
        else {
          // Generated body:
          //        if (field != null) {
          //          Vector listeners = field;
          //          int count = listeners.size();
          //          for (int i = 0; i < count; i++) {
          //            ((GraphModelListener) listeners.elementAt(i)).cellsAdded(e);
          //          }
          //        }
          JotCodeBlock thenBlock = fireMethod.getCodeBlock().addIfStatement(null, false, listenersField + " != null")
              .getThen().getCodeBlock();
          thenBlock.addStatement(null, false, "Vector listeners = " + listenersField);
          thenBlock.addStatement(null, false, "int count = listeners.size()");
          JotFor forStm = thenBlock.addForStatement(null, false, "int i = 0; i < count; i++");
          // The cast uses the interface's short name, which resolves because the import of
          // info.type + ".*" was added above.
          String call = "  ((" + JotNames.getShortClassName(className) + ") listeners.elementAt(i))." + eventName;
          // With interface java.awt.event.ActionListener and method actionPerformed taking one
          // parameter, call becomes "  ((ActionListener)
          // listeners.elementAt(i)).actionPerformed(e)"; with two parameters it ends "(param1,
          // param2)", and with none the loop is skipped, giving "()".
          if (params.length == 1) {
            call += "(e)";
          } else {
            call += "(";
            for (int j = 0; j < params.length; j++) {
              if (j > 0) {
                call += ", param" + (j + 1);
              } else {
                call += "param" + (j + 1);
              }
            }
            call += ")";
          }
          // The call becomes the only statement of the for loop.
          forStm.getCodeBlock().addStatement(null, false, call);
        }
      }
    }

    // Reports the edited file to the model once all members have been added.
    model.updateTimestamp(file, true);
  }

  /**
   * Removes from the implements list the first interface whose resolved class name equals
   * type.owner; interfaces that do not resolve to a class are skipped. Only the implements entry
   * is removed.
   */
  public static void removeEventListener(BeanInfoModel model, JavaFileNode sourceFile,
                                         EventInfo info) {
    JotSourceFile file = model.getPackageManager().getSourceFile(sourceFile.getUrl());
    JotClassSource clazz = BeanInfoSupport.getPublicClass(file);

    // Concatenating a char with a String appends it as text, giving for example
    // "java.awt.event.ActionListener".
    String interfaceName = info.type + '.' + info.owner;
    JotType[] types = clazz.getInterfaces();

    if (types != null) {
      for (int i = 0; i < types.length; i++) {
        JotClass aClass = types[i].getJotClass();
        if (aClass != null && aClass.getName().equals(interfaceName)) {
          clazz.removeInterface(types[i]);
          break;
        }
      }
    }
    model.updateTimestamp(file, true);
  }

  /**
   * Imports the listener's package and has BeanInfoSupport make the public class implement the
   * full interface name, then reports the edit to the model.
   */
  public static void addEventListener(BeanInfoModel model, JavaFileNode sourceFile,
                                      EventInfo info) {
    JotSourceFile file = model.getPackageManager().getSourceFile(sourceFile.getUrl());
    JotClassSource clazz = BeanInfoSupport.getPublicClass(file);
    file.addImport(info.type + ".*");
    BeanInfoSupport.implementInterface(model, file, clazz, info.type + '.' + info.owner);
    model.updateTimestamp(file, true);
  }

}
