package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotField;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotMarker;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.jot.JotVariableDeclaration;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

//=======================================================================================

/**
 * This class provides utility functions and services that are shared by
 * different classes in the package.
 */
class BeanInfoSupport {

//---------------------------------------------------------------------------------------

/**
 * The name of this module.
 */
final static String ENGINE_NAME = "JbxEngine";

//---------------------------------------------------------------------------------------

/**
 * Create a file URL based on standard fields.
 * @param project The project in which the file will reside.
 * @param packageName The name of the package for the file.
 * @param fileName The name of the file.
 * @return The file URL, or null if there is a problem making the file.
 */
public static Url makeFileUrl(JBProject project, String packageName, String fileName) {
    // The path is built as "<default source dir>/<package with dots as slashes>/<fileName>". For
    // example package "a.b" and file "X.java" give ".../a/b/X.java". Any exception, including one
    // from a null project path, is printed and turned into a null result.
    try {
        String path =
            project.getPaths().getDefaultSourcePath().getFile();   // Project's default source directory.
        // A null or empty package puts the file directly in the source root.
        if (packageName != null && packageName.length() > 0) {
            // Append package string to path, with '/' acting as separator.
            path = path + '/' + packageName.replace('.', '/');
        }
        path = path + '/' + fileName;   // Append file name to path.
        File file = new File(path);
        return new Url(file);
    }
    catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}

//---------------------------------------------------------------------------------------

/**
 * Check if a file node exists with the specified name and package in the
 * default source directory of the project.
 * @param project The project in which the file will reside.
 * @param packageName The name of the package for the file.
 * @param fileName The name of the file.
 * @return true if such a file node exists.
 */
public static boolean nodeExists(JBProject project,
                                 String packageName, String fileName) {

    // makeFileUrl may return null, and that null is passed straight to VFS.exists.
    Url url = makeFileUrl(project, packageName, fileName);
    return VFS.exists(url);
}

//---------------------------------------------------------------------------------------

/**
 * Get a file node of the project based on standard fields and make the project
 * its parent.
 * @param project The project in which the file will reside.
 * @param packageName The name of the package for the file.
 * @param fileName The name of the file.
 * @return The file node.
 */
public static FileNode createNode(JBProject project,
                                  String packageName, String fileName) {

    // project.getNode is given the URL as is. A null URL from makeFileUrl is not checked for here.
    FileNode node = project.getNode(makeFileUrl(project, packageName, fileName));
    node.setParent(project);
    return node;
}

//---------------------------------------------------------------------------------------

/**
 * Find the full type name associated with an arbitrary Java type. The type
 * string must be a single type name used in a symbol declaration (such as
 * an array, type of a field, parameter, or other symbol). These type strings
 * can be the fully qualified name, or a non-qualified name or they may be in
 * the form X[].
 * @param model Our BeanInfoModel for the bean we are modifying.
 * @param sourceNode The source node for the compilation unit to be scanned.
 * @param typeName The simple type name to be converted into a fully qualified form.
 * @param suppressLangPackage If true, any types in the java.lang package will
 * return just the simple type name, without the java.lang qualifier.
 * @return The full name associated with the type name argument, or null if the
 * type cannot be resolved.
 */
public static String getFullType(BeanInfoModel model, JavaFileNode sourceNode,
                                 String typeName, boolean suppressLangPackage) {

    JotSourceFile file = model.getPackageManager().getSourceFile(sourceNode.getUrl());
    // The lookup is done in the context of this compilation unit, so imports decide how a short
    // name resolves.
    JotClass eType = model.getPackageManager().getClass(file, typeName, 0);
    if (eType != null && eType.getName() != null) {
        if (suppressLangPackage) {
            // With suppression on, a java.lang type comes back as its simple name, e.g.
            // "java.lang.String" gives "String". Types in other packages always keep their full
            // name.
            String pkg = JotNames.getPackageFromFullClassName(eType.getName());
            if (pkg != null && pkg.equals("java.lang")) {
                // Suppress java.lang and use simple name as the value.
                return JotNames.getShortClassName(eType.getName());
            }
        }
        return eType.getName();
    }
    else {
        return null;
    }
}

//---------------------------------------------------------------------------------------

/**
 * Find the full type name associated with an arbitrary Java type. The type
 * string must be a single type name used in a symbol declaration, such
 * as an array, type of a field, parameter, or other symbol. These type strings
 * can be the fully qualified name, or a non-qualified name or they may be in
 * the form X[]. Types in java.lang are returned as simple names.
 * @param model Our BeanInfoModel for the bean we are modifying.
 * @param sourceNode The source node for the compilation unit to be scanned.
 * @param typeName The simple type name to be converted into a fully qualified form.
 * @return The full name associated with the type name argument, or null if the
 * type cannot be resolved.
 */
public static String getFullType(BeanInfoModel model, JavaFileNode sourceNode, String typeName) {

    return getFullType(model, sourceNode, typeName, true);
}

//---------------------------------------------------------------------------------------

/**
 * Build the name of an accessor method, using Beans standards.
 * @param propName The name of the property.
 * @return The write or set method name.
 */
public static String makeWriterName(String propName) {

    // Yields "set" plus the name with its first letter raised, e.g. "fooBar" gives "setFooBar". An
    // empty name makes capitalize throw.
    return "set" + capitalize(propName);
}

//---------------------------------------------------------------------------------------

/**
 * Build the name of an accessor method, using Beans standards.
 * @param propName The name of the property.
 * @param type The type name of the property.
 * @return The read or get method name.
 */
public static String makeReaderName(String propName, String type) {

    // Only the primitive "boolean" gets the "is" prefix, e.g. ("visible", "boolean") gives
    // "isVisible". A "java.lang.Boolean" type still gets "get".
    String prefix = type.equals("boolean") ? "is" : "get";
    return prefix + capitalize(propName);
}

//---------------------------------------------------------------------------------------

public static String capitalize(String propName) {
    // Raises only the first character and leaves the rest as is, e.g. "xPos" gives "XPos". Unlike
    // Introspector.decapitalize, there is no special rule for names that start with two capitals.
    // An empty string throws ArrayIndexOutOfBoundsException and null throws NullPointerException.
    char[] chars = propName.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return new String(chars);
}

//---------------------------------------------------------------------------------------

public static boolean isFinal(JBProject project, String className) {

    // Returns false when the class cannot be found, so an unknown class counts as not final.
    JotClass eClass = project.getJotPackages().getClass(className, 1);
    if (eClass == null) {
        return false;
    }
    else {
        return java.lang.reflect.Modifier.isFinal(eClass.getModifiers());
    }
}

//---------------------------------------------------------------------------------------

public static boolean isJavaBean(JBProject project, String className) {

    // A bean here is a public, non-interface class that has a public no-argument constructor.
    // Missing classes count as non-beans.
    JotClass eClass = project.getJotPackages().getClass(className, 1);
    if (eClass == null || eClass.isInterface() ||
        !Modifier.isPublic(eClass.getModifiers())) {
        return false;
    }
    else {
        // An empty parameter array asks for the no-argument constructor.
        JotMethod eMeth = eClass.getConstructor(new JotClass[0]);
        if (eMeth == null || !Modifier.isPublic(eMeth.getModifiers())) {
            return false;
        }
        return true;
    }
}

//---------------------------------------------------------------------------------------

/**
 * Inspect the methods of the class to see if there are patterns of the form
 * void setXXX(T), T getXXX() or boolean isXXX() and build an array of PropertyInfo
 * objects from those patterns.
 * @param eMeths The methods of the bean.
 * @return An ArrayList of PropertyInfo objects that represent the Java Beans
 * properties of the bean.
 */
private static ArrayList buildPropertyList(JotMethod[] eMeths) {

    ArrayList propertyInfoList = new ArrayList();
    for (int i = 0; i < eMeths.length; i++) {
        JotMethod eMeth = eMeths[i];
        int modifiers = eMeth.getModifiers();
        if (Modifier.isStatic(modifiers)) {
            continue;
        }
        if (!Modifier.isPublic(modifiers)) {
            continue;
        }
        String returnType = eMeth.getReturnType().getName();
        String methName = eMeth.getName();
        JotParameter[] eParams = eMeth.getParameters();
        // A zero-argument method is a reader candidate even when it returns void, because the
        // prefix test does not check for void.
        if (eParams.length == 0) {
            String READER_PREFIX = "get";
            String BOOLEAN_READER_PREFIX = "is";
            // Candidate getXXX() or isXXX() reader method names.
            boolean bReaderName = methName.startsWith(READER_PREFIX);
            // "getXXX" is accepted for any return type, but "isXXX" only when the return type is
            // the primitive boolean. Because the "get" test runs first, its prefix length is the
            // one used to cut the name.
            if (bReaderName ||
                (returnType.equals("boolean") && methName.startsWith(BOOLEAN_READER_PREFIX))) {

                // Introspector.decapitalize lowers only the first letter, and keeps the name as is
                // when the first two letters are both upper case. For example "getFooBar" gives
                // "fooBar" and "getURL" gives "URL". A method named just "get" gives an empty
                // property name.
                String propName = Introspector.decapitalize(methName.substring(
                                                            bReaderName
                                                            ? READER_PREFIX.length()
                                                            : BOOLEAN_READER_PREFIX.length()));
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.name = propName;
                propertyInfo.type = returnType;
                // Types in java.lang are stored by their short name, e.g. "java.lang.String"
                // becomes "String". This keeps names matching the same shortening done in
                // collectPropertySets and addFieldProperties.
                String pkg = JotNames.getPackageFromFullClassName(propertyInfo.type);
                if (pkg != null && pkg.equals("java.lang")) {
                    // Suppress java.lang and use simple name as the value.
                    propertyInfo.type = JotNames.getShortClassName(propertyInfo.type);
                }
                propertyInfo.readMethod = methName;
                propertyInfo.inherited = false;
                propertyInfo.exposed = true;
                propertyInfo.propertyEditorClass = BeanInfoModel.defaultEditorString;
                propertyInfoList = addPropertyInfo(propertyInfo, propertyInfoList);
            }
        }
        else
        if (eParams.length == 1) {
            String WRITER_PREFIX = "set";
            if (methName.startsWith(WRITER_PREFIX)) {
                String propName = Introspector.decapitalize(methName.substring(WRITER_PREFIX.length()));
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.name = propName;
                // If the parameter is null, type stays unset, and addPropertyInfo will then throw
                // when it calls type.equals on this entry.
                if (eParams[0] != null) {
                    JotType paramType = eParams[0].getType();
                    propertyInfo.type = paramType.getName();
                    String pkg = JotNames.getPackageFromFullClassName(propertyInfo.type);
                    if (pkg != null && pkg.equals("java.lang")) {
                        // Suppress java.lang and use simple name as the value.
                        propertyInfo.type = JotNames.getShortClassName(propertyInfo.type);
                    }
                }
                propertyInfo.writeMethod = methName;
                propertyInfo.inherited = false;
                propertyInfo.exposed = true;
                propertyInfo.propertyEditorClass = BeanInfoModel.defaultEditorString;
                propertyInfoList = addPropertyInfo(propertyInfo, propertyInfoList);
            }
        }
    }
    return propertyInfoList;
}

//---------------------------------------------------------------------------------------

/**
 * Add a property to the list of property infos.
 */
private static ArrayList addPropertyInfo(PropertyInfo propertyInfo, ArrayList propList) {
    for (int i = 0; i < propList.size(); i++) {
        PropertyInfo pInfo = (PropertyInfo)propList.get(i);
        // Entries match on both name and type. A getter and a setter with the same name but
        // different types, such as "int getX()" and "setX(long)", end up as two separate entries.
        if (propertyInfo.name.equals(pInfo.name) &&
            propertyInfo.type.equals(pInfo.type)) {

            // Already exists. Update with possibly additional info.
            if (propertyInfo.readMethod != null) {
                pInfo.readMethod = propertyInfo.readMethod;
            }
            if (propertyInfo.writeMethod != null) {
                pInfo.writeMethod = propertyInfo.writeMethod;
            }
            return propList;
        }
    }
    // Does not exist.
    propList.add(propertyInfo);
    return propList;
}

//---------------------------------------------------------------------------------------

public static void generateHeaderComments(Project project, JotSourceFile jSrcFile) {

    ProjectUtil.generateHeaderComments(project, jSrcFile);
}

//---------------------------------------------------------------------------------------

public static void addFile(JBProject proj, String filePath) {

    try {
        proj.getNode(new Url(filePath));
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
}

//---------------------------------------------------------------------------------------

public static void removeSerialization(BeanInfoModel model, JavaFileNode sourceNode) {

    JotSourceFile jSrcFile = model.getPackageManager().getSourceFile(sourceNode.getUrl());

    JotClassSource masterSource = getPublicClass(jSrcFile);
    if (masterSource == null) {
        return;
    }

    JotType[] interfaces = masterSource.getInterfaces();
    if (interfaces != null) {
        for (int i = 0; i < interfaces.length; i++) {
            JotClass jotClass = interfaces[i].getJotClass();
            // Only the first matching "implements Serializable" entry is removed.
            if (jotClass != null && jotClass.getName().equals("java.io.Serializable")) {
                masterSource.removeInterface(interfaces[i]);
                break;
            }
        }
    }
    JotClass paramOIS[] = new JotClass[1];
    paramOIS[0] = model.getPackageManager().getClass("java.io.ObjectInputStream", 0);
    // These lookups match the exact signatures readObject(ObjectInputStream) and
    // writeObject(ObjectOutputStream). Any other overload is left untouched.
    JotMethod readObjectMeth = masterSource.getMethod("readObject", paramOIS);
    if (readObjectMeth != null) {
        masterSource.removeMethod(readObjectMeth);
    }
    JotClass paramOOS[] = new JotClass[1];
    paramOOS[0] = model.getPackageManager().getClass("java.io.ObjectOutputStream", 0);
    JotMethod writeObjectMeth = masterSource.getMethod("writeObject", paramOOS);
    if (writeObjectMeth != null) {
        masterSource.removeMethod(writeObjectMeth);
    }
    // The source file is marked as changed so the edit is picked up. addSerialization does the
    // same thing.
    model.updateTimestamp(jSrcFile, true);
}

//---------------------------------------------------------------------------------------

public static void addSerialization(BeanInfoModel model, JavaFileNode sourceNode) {

    JotSourceFile jSrcFile = model.getPackageManager().getSourceFile(sourceNode.getUrl());

    JotClassSource masterSource = getPublicClass(jSrcFile);
    if (masterSource == null) {
        return;
    }
    JotMethod[] masterMethods = masterSource.getDeclaredMethods();
    JotMarker lastMethod = null;
    // New methods are placed after the last method that was declared before this call. If the
    // class has no methods, lastMethod stays null and the placement falls back to the default.
    if (masterMethods.length > 0) {
        lastMethod = (JotMarker)masterMethods[masterMethods.length-1];
    }
    // A wildcard import makes the short names Serializable, ObjectInputStream, ObjectOutputStream
    // and IOException in the generated code resolve.
    jSrcFile.addImport("java.io.*");

    // Check for existing "implements Serializable".
    // Add it if not found.
    ArrayList interfDescListPar = new ArrayList();
    JotType[] interfaces = masterSource.getInterfaces();
    if (interfaces != null) {
        for (int i = 0; i < interfaces.length; i++) {
            JotClass jotClass = interfaces[i].getJotClass();
            if (jotClass != null) {
                interfDescListPar.add(jotClass.getName());
            }
        }
    }
    // Interfaces are compared by their resolved full names. An interface that cannot be resolved
    // is left out of this list, so the interface can be added a second time.
    if (!interfDescListPar.contains("java.io.Serializable")) {
        masterSource.addInterface(null, false, "Serializable");
    }

    // Add readObject, and remove it again if the same method already exists.
    JotMethodSource readObjectMeth = masterSource.addMethod(lastMethod, false, "void", "readObject");
    readObjectMeth.setParameterText("ObjectInputStream ois");
    readObjectMeth.addThrowSpecifier(null, false, "ClassNotFoundException");
    readObjectMeth.addThrowSpecifier(null, false, "IOException");
    JotCodeBlock readBlock = readObjectMeth.getCodeBlock();
    readBlock.addStatement(null, false, "ois.defaultReadObject()");
    readObjectMeth.setModifiers(Modifier.PRIVATE);
    // The new method is always added first and then removed if the class already declared one that
    // matches. The comparison is against masterMethods, which was captured before anything was
    // added, so the new method cannot match itself.
    if (MemberFinder.findMethod(readObjectMeth, masterMethods) != -1) {
        masterSource.removeMethod(readObjectMeth);
    }

    // Add writeObject, and remove it again if the same method already exists.
    JotMethodSource writeObjectMeth = masterSource.addMethod(lastMethod, false, "void", "writeObject");
    writeObjectMeth.setParameterText("ObjectOutputStream oos");
    writeObjectMeth.addThrowSpecifier(null, false, "IOException");
    JotCodeBlock writeBlock = writeObjectMeth.getCodeBlock();
    writeBlock.addStatement(null, false, "oos.defaultWriteObject()");
    writeObjectMeth.setModifiers(Modifier.PRIVATE);
    if (MemberFinder.findMethod(writeObjectMeth, masterMethods) != -1) {
        masterSource.removeMethod(writeObjectMeth);
    }
    model.updateTimestamp(jSrcFile, true);
}

//---------------------------------------------------------------------------------------

/**
 * Check if a class is an interface which implements EventListener.
 */
public static boolean isEventListener(JotPackages jotPackages, String className) {
    try {
        // Both classes are loaded through the project's loader, so the check sees the project's
        // own classpath. A class that cannot be loaded is reported as not being a listener.
        Class eClass = jotPackages.loadClass(className);
        if (!eClass.isInterface()) {
            return false;
        }
        Class listenerClass = jotPackages.loadClass("java.util.EventListener");
        // isAssignableFrom also accepts interfaces that extend EventListener indirectly.
        if (listenerClass.isAssignableFrom(eClass)) {
            return true;
        }
        else {
            return false;
        }
    }
    catch (ClassNotFoundException ex) {
        ex.printStackTrace();
        return false;
    }
}

//---------------------------------------------------------------------------------------

/**
 * Check if a class is an implementation of PropertyEditor.
 */
public static boolean isPropertyEditor(JotPackages jotPackages, String className) {
    try {
        Class eClass = jotPackages.loadClass(className);
        Class listenerClass = jotPackages.loadClass("java.beans.PropertyEditor");
        // Unlike isEventListener, interfaces are accepted here too, as long as they are assignable
        // to PropertyEditor.
        if (listenerClass.isAssignableFrom(eClass)) {
            return true;
        }
        else {
            return false;
        }
    }
    catch (ClassNotFoundException ex) {
        ex.printStackTrace();
        return false;
    }
}

//---------------------------------------------------------------------------------------

/**
 * Check to see if a fully qualified class exists.
 * @param jotPackages The packages of the current working project.
 * @param className The fully qualified name of the class.
 * @return true if the class exists.
 */
public static boolean classExists(JotPackages jotPackages, String className) {
    try {
        jotPackages.loadClass(className);
        return true;
    }
    catch (ClassNotFoundException ex) {
        return false;
    }
}

//---------------------------------------------------------------------------------------

public static boolean beanInfoExists(JBProject project, String packageName, String className) {

    // These checks look only in the project's default source path, using the name plus a fixed
    // suffix. For example className "Foo" looks for "FooBeanInfo.java".
    return nodeExists(project, packageName, className + "BeanInfo.java");
}

//---------------------------------------------------------------------------------------

public static boolean editorExists(JBProject project, String packageName, String className) {

    return nodeExists(project, packageName, className + ".java");
}

//---------------------------------------------------------------------------------------

public static boolean eventExists(JBProject project, String packageName, String eventName) {

    return nodeExists(project, packageName, eventName + "Event.java");
}

//---------------------------------------------------------------------------------------

public static boolean listenerExists(JBProject project, String packageName, String listenerName) {

    return nodeExists(project, packageName, listenerName + "Listener.java");
}

//---------------------------------------------------------------------------------------

/**
 * Implement an interface for the specified class or interface. An implements clause
 * and an import are added. If the source is an interface, method declarations are added
 * for the interface's methods; otherwise method implementations with default return
 * statements are added.
 * @param model Our BeanInfoModel, representing the file being modified.
 * @return This method does not return a value.
 */
public static void implementInterface(BeanInfoModel model, JotSourceFile jSrcFile,
                                      JotClassSource classSource, String interfaceName) {

    JotPackages jotPackages = model.getPackageManager();
    JotMethod[] masterMethods = classSource.getDeclaredMethods();

    // Lookup falls back to the classes declared in the project's top-level Java file nodes,
    // matched by full name. If neither lookup finds the interface, nothing is added, not even the
    // import.
    JotClass eService = jotPackages.getClass(interfaceName, 0);
    if (eService == null) {
        // The interface was not found by the package manager,
        // so we will look for it in the current project.
        eService = findClassInProject(model, interfaceName);
        if (eService == null) {
            return;
        }
    }
    // Listener interfaces whose methods take a single unnamed parameter get the conventional
    // parameter name "e".
    boolean isListener = interfaceName.endsWith("Listener");
    jSrcFile.addImport(interfaceName);
    classSource.addInterface(null, false, JotNames.getShortClassName(interfaceName));
    // Add each interface method that the class does not already declare verbatim.
    JotMethod serviceMeths[] = eService.getDeclaredMethods();
    for (int i = 0; i < serviceMeths.length; i++) {
        if (!MemberFinder.isAlreadyDeclaredVerbatim(serviceMeths[i], masterMethods)) {

            JotMethod serviceMeth = serviceMeths[i];
            String methName = serviceMeth.getName();
            String returnType = serviceMeth.getReturnType().getName();

            // Generate an import for the package.
            String returnPkg = JotNames.getPackageFromFullClassName(returnType);
            // No import is added for java.lang or for types with an empty package, which includes
            // primitives. This line would throw if the package came back null.
            if (returnPkg.length() > 0 && !returnPkg.equals("java.lang")) {
                jSrcFile.addImport(returnPkg + ".*");
            }
            if (!classSource.isInterface()) {
                // Create method skeletons with default return statements.
                JotMethodSource newMeth = classSource.addMethod(null, false,
                                                                JotNames.getShortClassName(returnType), methName);
                newMeth.setModifiers(Modifier.PUBLIC);

                // The counter gives unnamed parameters the names param1, param2 and so on. Named
                // parameters do not use up a number.
                int paramCount = 1;
                JotParameter[] serviceParams = serviceMeth.getParameters();
                for (int j = 0; j < serviceParams.length; j++) {
                    JotParameter serviceParam = serviceParams[j];
                    String paramType = serviceParam.getType().getName();
                    String paramPkg = JotNames.getPackageFromFullClassName(paramType);
                    if (paramPkg.length() > 0 && !paramPkg.equals("java.lang")) {
                        jSrcFile.addImport(paramPkg + ".*");
                    }
                    String typeName = JotNames.getShortClassName(paramType);
                    String paramName = serviceParam.getName();
                    if (paramName == null) {
                        if (isListener && serviceParams.length == 1) {
                            paramName = "e";
                        }
                        else {
                            paramName = "param" + paramCount++;
                        }
                    }
                    newMeth.addParameter(null, false, typeName, paramName);
                }
                JotType[] excepts = serviceMeth.getThrowSpecifiers();
                for (int j = 0; j < excepts.length; j++) {
                    newMeth.addThrowSpecifier(null, false, excepts[j].getJotClass().getName());
                }
                // A boolean return gets the stub "return false", void gets no return, other
                // primitive types get "return 0", and every other type gets "return null".
                if (returnType.equals("boolean")) {
                    newMeth.getCodeBlock().addReturnStatement(null, true, "false");
                }
                else {
                    if (!returnType.equals("void")) {
                        newMeth.getCodeBlock().addReturnStatement(null, true,
                                                                  JotNames.isPrimitive(returnType) ? "0" : "null");
                    }
                }
            }
            else {
                // Create method declarations, with no code.
                JotMethodSource newMeth = classSource.addMethodDeclaration(null, false,
                                                                           JotNames.getShortClassName(returnType), methName);
                newMeth.setModifiers(Modifier.PUBLIC);

                int paramCount = 1;
                JotParameter[] serviceParams = serviceMeth.getParameters();
                for (int j = 0; j < serviceParams.length; j++) {
                    JotParameter serviceParam = serviceParams[j];
                    String paramType = serviceParam.getType().getName();
                    String paramPkg = JotNames.getPackageFromFullClassName(paramType);
                    if (paramPkg.length() > 0 && !paramPkg.equals("java.lang")) {
                        jSrcFile.addImport(paramPkg + ".*");
                    }
                    String typeName = JotNames.getShortClassName(paramType);
                    String paramName = serviceParam.getName();
                    if (paramName == null) {
                        if (isListener && serviceParams.length == 1) {
                            paramName = "e";
                        }
                        else {
                            paramName = "param" + paramCount++;
                        }
                    }
                    newMeth.addParameter(null, false, typeName, paramName);
                }
                JotType[] excepts = serviceMeth.getThrowSpecifiers();
                for (int j = 0; j < excepts.length; j++) {
                    newMeth.addThrowSpecifier(null, false, excepts[j].getJotClass().getName());
                }
            }
        }
    }
}

//---------------------------------------------------------------------------------------

private static JotClass findClassInProject(BeanInfoModel model, String className) {

    Node[] kids = model.getProject().getChildren();
    JotPackages jotPackages = model.getPackageManager();
    for (int i = 0; i < kids.length; i++) {
        // Ignore non-source files.
        if (kids[i] instanceof JavaFileNode) {
            try {
                JavaFileNode jnode = (JavaFileNode)kids[i];
                JotFile file = jotPackages.getSourceFile(jnode.getUrl());
                JotClass[] classes = file.getClasses();
                for (int j = 0; j < classes.length; j++) {
                    if (className.equals(classes[j].getName())) {
                        // The source file is released on both the match path and the no-match
                        // path. The returned JotClass is still used after its file has been
                        // released.
                        jotPackages.release(file);
                        return classes[j];
                    }
                }
                jotPackages.release(file);
            }
            catch (ClassCastException ex) {
            }
        }
    }
    return null;
}

//---------------------------------------------------------------------------------------

/**
 * Generate a new BeanInfo source file and populate it using the selected
 * properties and icons.
 * @param model Our BeanInfoModel, representing the file being modified.
 * @param sourceNode The source node of the bean.
 * @param propertyInfo The ArrayList of all properties; the exposed, non-inherited
 * ones are included in the BeanInfo file.
 * @param iconFileNames The filenames for all icons specified for inclusion in BeanInfo.
 * @param includeSuperBeanInfo If true, a getAdditionalBeanInfo( ) method is generated.
 * @return This method does not return a value.
 */
public static void generateBeanInfo(BeanInfoModel model, JavaFileNode sourceNode,
                                    ArrayList propertyInfo, String[] iconFileNames,
                                    boolean includeSuperBeanInfo) {
    
    try {
        JBProject project = model.getProject();
        JotPackages jotPackages = model.getPackageManager();
        JotSourceFile jSrcFile = jotPackages.getSourceFile(sourceNode.getUrl());
        JotClass sourceClass = getPublicClass(jSrcFile);
        if (sourceClass == null) {
            return;
        }
        String fullClassName = sourceClass.getName();
        String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

        JavaFileNode node = (JavaFileNode)createNode(project, jSrcFile.getPackage(),
                                                     shortClassName + "BeanInfo.java");

        FileNode beanInfoNode = node;
        // The buffer is loaded before the file is opened through the package manager, so any
        // existing BeanInfo text is parsed and can be replaced.
        beanInfoNode.getBuffer();
        JotSourceFile beanInfoSourceFile = jotPackages.getSourceFile(beanInfoNode.getUrl());
        beanInfoSourceFile.setPackage(jSrcFile.getPackage());
        beanInfoSourceFile.addImport("java.beans.*");
        // Note that we may have an existing BeanInfo which we are just
        // replacing; in the case where the BeanInfo did not already exist,
        // beanInfoTrial is null.
        JotClass beanInfoTrial = beanInfoSourceFile.getClass(shortClassName + "BeanInfo");
        // An existing BeanInfo class is removed and rebuilt from scratch, so any hand edits inside
        // it are lost. Header comments are written only for a brand-new file.
        if (beanInfoTrial != null) {
            beanInfoSourceFile.removeClass(beanInfoTrial);
        }
        JotClassSource beanInfoSource = beanInfoSourceFile.addClass(null, false, shortClassName + "BeanInfo",
                                                                    false);
        beanInfoSource.setSuperclass("SimpleBeanInfo");
        beanInfoSource.setModifiers(Modifier.PUBLIC);
        JotVariableDeclaration beanClassVar = beanInfoSource.addField(null, false, "Class", "beanClass");
        beanClassVar.setInitializer(shortClassName + ".class");

        String iconFileName;
        JotVariableDeclaration iconVar = beanInfoSource.addField(null, false, "String", "iconColor16x16Filename");
        // iconFileNames must hold at least four entries, in this order: color 16, color 32, mono
        // 16, mono 32. A null or empty entry leaves the field uninitialised, so it is null and
        // getIcon returns null for that kind.
        iconFileName = iconFileNames[0];
        if (iconFileName != null && iconFileName.length() > 0) {
            iconVar.setInitializer("\"" + iconFileName + "\"");
        }

        iconVar = beanInfoSource.addField(null, false, "String", "iconColor32x32Filename");
        iconFileName = iconFileNames[1];
        if (iconFileName != null && iconFileName.length() > 0) {
            iconVar.setInitializer("\"" + iconFileName + "\"");
        }

        iconVar = beanInfoSource.addField(null, false, "String", "iconMono16x16Filename");
        iconFileName = iconFileNames[2];
        if (iconFileName != null && iconFileName.length() > 0) {
            iconVar.setInitializer("\"" + iconFileName + "\"");
        }

        iconVar = beanInfoSource.addField(null, false, "String", "iconMono32x32Filename");
        iconFileName = iconFileNames[3];
        if (iconFileName != null && iconFileName.length() > 0) {
            iconVar.setInitializer("\"" + iconFileName + "\"");
        }

        beanInfoSource.addConstructor(null, false).setModifiers(java.lang.reflect.Modifier.PUBLIC);

        // Properties.
        // Keep only the exposed, non-inherited properties.
        ArrayList usePropertyList = new ArrayList();
        for (int i = 0; i < propertyInfo.size(); i++) {
            PropertyInfo pInfo = (PropertyInfo)propertyInfo.get(i);
            // Inherited or hidden properties never get a descriptor in the generated file.
            if (!pInfo.inherited && pInfo.exposed) {
                usePropertyList.add(pInfo);
            }
        }
        JotMethodSource pdMethodSource = beanInfoSource.addMethod(null, false,
                                                                  "PropertyDescriptor[]", "getPropertyDescriptors");
        pdMethodSource.setModifiers(java.lang.reflect.Modifier.PUBLIC);
        if (usePropertyList.size() > 0) {
            JotTry tryBlock = pdMethodSource.getCodeBlock().addTryStatement(null, false,
                                                                            new String[] { "IntrospectionException ex" }, false);
            JotCodeBlock tryContents = tryBlock.getCodeBlock();

            for (int i = 0; i < usePropertyList.size(); i++) {
                PropertyInfo pInfo = (PropertyInfo)usePropertyList.get(i);
                // Each descriptor variable is the property name with a leading underscore, e.g.
                // "_color". The array built below must use the same prefix.
                String pVarName = "_" + pInfo.name;
                // A missing accessor is passed as a literal null. PropertyDescriptor then treats
                // that property as read-only or write-only.
                String readerName = pInfo.readMethod != null ? "\"" + pInfo.readMethod + "\"" : "null";
                String writerName = pInfo.writeMethod != null ? "\"" + pInfo.writeMethod + "\"" : "null";
                tryContents.addStatement(null, false, "PropertyDescriptor " + pVarName + " = new PropertyDescriptor(\"" +
                                         pInfo.name + "\", beanClass, " + readerName + ", " + writerName + ")");
                if (pInfo.displayName != null) {
                    tryContents.addStatement(null, false, pVarName + ".setDisplayName(\"" +
                                             pInfo.displayName + "\")");
                }
                if (pInfo.description != null) {
                    tryContents.addStatement(null, false, pVarName + ".setShortDescription(\"" +
                                             pInfo.description + "\")");
                }
                if (pInfo.bound) {
                    tryContents.addStatement(null, false, pVarName + ".setBound(true)");
                }
                if (pInfo.constrained) {
                    tryContents.addStatement(null, false, pVarName + ".setConstrained(true)");
                }
                // The default editor marker means no setPropertyEditorClass call is made. Any
                // other value is pasted in as a class literal.
                if (pInfo.propertyEditorClass != null && !pInfo.propertyEditorClass.equals(BeanInfoModel.defaultEditorString)) {
                    tryContents.addStatement(null, false, pVarName + ".setPropertyEditorClass(" +
                                             pInfo.propertyEditorClass + ".class)");
                }
                tryContents.addBlankLine(null, false);
            }
            JotVariableDeclaration pdArrayDcl = tryContents.addVariableDeclaration(null, false, "PropertyDescriptor[]", "pds");
            StringBuffer propertyArrayDcl = new StringBuffer("new PropertyDescriptor[] {");
            // Array elements are indented one tab deeper than the try body, e.g. "new
            // PropertyDescriptor[] {\n\t<indent>_a,\n\t<indent>_b}".
            String extraIndent = JotCodeGen.getIndent(tryContents.getIndentLevel());
            for (int i = 0; i < usePropertyList.size(); i++) {
                PropertyInfo pInfo = (PropertyInfo)usePropertyList.get(i);
                if (i > 0) {
                    propertyArrayDcl.append(",");
                }
                propertyArrayDcl.append("\n\t" + extraIndent + "_" + pInfo.name);
            }
            propertyArrayDcl.append("}");
            pdArrayDcl.setInitializer(propertyArrayDcl.toString());
            tryContents.addReturnStatement(null, false, "pds");
            // The try was created with a single catch clause, so index 0 is that
            // IntrospectionException handler. The generated method then returns null when
            // introspection fails.
            JotCodeBlock catchBlock = tryBlock.getCatches()[0].getCodeBlock();
            catchBlock.addMethodCall(null, false, "ex.printStackTrace", "");
            catchBlock.addReturnStatement(null, false, "null");
        }
        else {
            // With no properties, the method returns an empty array rather than null and has no
            // try block.
            pdMethodSource.getCodeBlock().addStatement(null, false, true,
                                                       "PropertyDescriptor[] pds = new PropertyDescriptor[] { }");
            pdMethodSource.getCodeBlock().addReturnStatement(null, false, "pds");
        }

        JotMethodSource iconSource = beanInfoSource.addMethod(null, false, "java.awt.Image", "getIcon");
        iconSource.setParameterText("int iconKind");
        iconSource.setModifiers(java.lang.reflect.Modifier.PUBLIC);
        JotCodeBlock iconCode = iconSource.getCodeBlock();
        StringBuffer iconSwitch = new StringBuffer("switch (iconKind) {");
        // The case labels sit at the label offset and the returns sit at the basic offset, so the
        // generated switch follows the code generator's indent style.
        int basicOffset = JotCodeGen.addBasicOffset(iconCode.getIndentLevel());
        String extraIndent = JotCodeGen.getIndent(basicOffset);
        String caseIndent = JotCodeGen.getIndent(JotCodeGen.addLabelOffset(basicOffset));
        iconSwitch.append("\n" + caseIndent + "case BeanInfo.ICON_COLOR_16x16:");
        iconSwitch.append("\n" + extraIndent + "  return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;");
        iconSwitch.append("\n" + caseIndent + "case BeanInfo.ICON_COLOR_32x32:");
        iconSwitch.append("\n" + extraIndent + "  return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;");
        iconSwitch.append("\n" + caseIndent + "case BeanInfo.ICON_MONO_16x16:");
        iconSwitch.append("\n" + extraIndent + "  return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;");
        iconSwitch.append("\n" + caseIndent + "case BeanInfo.ICON_MONO_32x32:");
        iconSwitch.append("\n" + extraIndent + "  return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;");
        String base = JotCodeGen.getIndentWhitespace(iconCode.getIndentLevel());
        iconSwitch.append("\n" + base + "}");
        iconCode.addStatement(null, false, iconSwitch.toString());
        // This return covers any icon kind that is not one of the four handled cases.
        iconCode.addStatement(null, false, "return null");

        if (includeSuperBeanInfo) {
            JotMethodSource getBeanInfoSource = beanInfoSource.addMethod(null, false, "BeanInfo[]", "getAdditionalBeanInfo");
            getBeanInfoSource.setModifiers(java.lang.reflect.Modifier.PUBLIC);
            JotCodeBlock getBeanInfoCode = getBeanInfoSource.getCodeBlock();
            getBeanInfoCode.addStatement(null, false, "Class superclass = beanClass.getSuperclass()");
            JotTry tryCatch = getBeanInfoCode.addTryStatement(null, false, new String[] { "IntrospectionException ex" },
                                                              false);
            tryCatch.getCodeBlock().addStatement(null, false, "BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass)");
            tryCatch.getCodeBlock().addReturnStatement(null, false, "new BeanInfo[] { superBeanInfo }");
            tryCatch.getCatches()[0].getCodeBlock().addMethodCall(null, false, "ex.printStackTrace", "");
            tryCatch.getCatches()[0].getCodeBlock().addReturnStatement(null, false, "null");
        }
        // Do the actual file writing.
        if (beanInfoTrial == null) {
            generateHeaderComments(project, beanInfoSourceFile);
        }
        // The file is committed before both handles are released. Any exception along the way is
        // only printed, so the caller cannot tell that generation failed.
        jotPackages.commit(beanInfoSourceFile);
        jotPackages.release(beanInfoSourceFile);
        jotPackages.release(jSrcFile);
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
}

//---------------------------------------------------------------------------------------

/**
 * Record the non-final fields which are not yet known as properties as
 * unexposed properties without read or write methods.
 * @param model Our BeanInfoModel, which receives the new properties.
 * @param sourceClass The class which has been identified for bean introspection.
 * @return This method does not return a value.
 */
private static void addFieldProperties(BeanInfoModel model, JotClassSource sourceClass) {

    JotField[] fields = sourceClass.getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
        JotField field = fields[i];
        // Final fields are skipped, and so are fields that already have a property of the same
        // name. The fields that remain are added as unexposed properties with no accessors.
        if ((field.getModifiers() & Modifier.FINAL) != 0) {
            continue;
        }
        PropertyInfo pInfo = model.getPropertyInfo(field.getName());
        if (pInfo != null) {
            continue;
        }
        pInfo = new PropertyInfo();
        pInfo.name = field.getName();
        pInfo.type = field.getType().getName();
        String pkg = JotNames.getPackageFromFullClassName(pInfo.type);
        if (pkg != null && pkg.equals("java.lang")) {
            // Suppress java.lang and use simple name as the value.
            pInfo.type = JotNames.getShortClassName(pInfo.type);
        }
        pInfo.readMethod = null;
        pInfo.writeMethod = null;
        pInfo.inherited = false;
        pInfo.exposed = false;
        pInfo.propertyEditorClass = BeanInfoModel.defaultEditorString;
        model.appendPropertyInfo(pInfo);
    }
}

//---------------------------------------------------------------------------------------

/**
 * Record in the model whether the superclass of the bean is a JComponent.
 * @param model Our BeanInfoModel.
 * @param superOfService The superclass of our service or bean.
 * @return This method does not return a value.
 */
private static void updateNativeChangeSupport(BeanInfoModel model, Class superOfService) {

    try {
        Class componentClass = model.getPackageManager().loadClass("javax.swing.JComponent");
        // Native change support is recorded only for JComponent and its subclasses. If loading
        // fails, the earlier model setting is kept.
        if (componentClass.isAssignableFrom(superOfService)) {
            model.setNativeChangeSupported(true);
        }
        else {
            model.setNativeChangeSupported(false);
        }
    }
    catch (ClassNotFoundException ex) {
    }
    catch (Exception ex) {
    }
}

//---------------------------------------------------------------------------------------

/**
 * Collect the interface list and listener events from interfaces which our service
 * directly implements or which superclasses in the project's source path implement.
 * @param model Our BeanInfoModel.
 * @param sourceClass The class which has been identified for bean introspection.
 * @param sourceNode The source node for the compilation unit to be scanned.
 * @param superOfService The name of the superclass of our service or bean.
 * @return This method does not return a value.
 */
private static void collectSuperTypeInfo(BeanInfoModel model, JotClassSource sourceClass,
                                         JavaFileNode sourceNode, String superOfService) {

    JBProject project = (JBProject)sourceNode.getProject();
    ArrayList listenersFound = new ArrayList();
    ArrayList interfacesFound = new ArrayList();
    collectListenerInterfaces(model, sourceClass, sourceNode, listenersFound, interfacesFound);

    Url baseUrl = project.getPaths().getDefaultSourcePath();
    if (baseUrl != null) {
        JBPackages jotPackages = (JBPackages)project.getJotPackages();
        String extendsType = superOfService;
        // The loop climbs the superclass chain only while each superclass source file exists under
        // the default source path. The first class that is not there, such as a library class,
        // ends the walk.
        while (extendsType != null) {
            String filePath = baseUrl.getFile() + "/" +
                extendsType.replace('.','/') + ".java";
            File extendsFile = new File(filePath);
            Url extendsUrl = new Url(extendsFile);
            // Cleared on every pass, so the loop stops unless a superclass was found and resolved
            // in this pass.
            extendsType = null;
            if (VFS.exists(extendsUrl)) {
                JotSourceFile jSuper = jotPackages.getSourceFile(extendsUrl);
                JotClassSource superSource = getPublicClass(jSuper);
                if (superSource != null) {
                    JavaFileNode superNode = (JavaFileNode)project.getNode(extendsUrl);
                    collectListenerInterfaces(model, superSource, superNode,
                                              listenersFound, interfacesFound);
                    // getFullType suppresses java.lang, so java.lang.Object comes back as
                    // "Object". Its file does not exist under the source path, so the walk ends
                    // there.
                    extendsType = getFullType(model, superNode, superSource.getSuperclass().getName());
                }
            }
        }
    }
    model.setImplementedInterfaces(interfacesFound);
    model.setListenerEvents(listenersFound);
    for (int i = 0; i < interfacesFound.size(); i++) {
    }
    for (int i = 0; i < listenersFound.size(); i++) {
    }
}

//---------------------------------------------------------------------------------------

private static void collectListenerInterfaces(BeanInfoModel model, JotClassSource sourceClass, JavaFileNode sourceNode,
                                              ArrayList listenersFound, ArrayList interfacesFound) {

    JotType[] interfaces = sourceClass.getInterfaces();
    if (interfaces != null) {
        for (int i = 0; i < interfaces.length; i++) {
            String interfaceName = getFullType(model, sourceNode, interfaces[i].getName());
            if (interfaceName != null) {
                interfacesFound.add(interfaceName);
                if (interfaceName.endsWith("Listener")) {
                    String pkg = JotNames.getPackageFromFullClassName(interfaceName);
                    String shortName = JotNames.getShortClassName(interfaceName);
                    // The event name is the short interface name with "Listener" removed, e.g.
                    // "ActionListener" gives "Action".
                    int index = shortName.lastIndexOf("Listener");
                    // Construct an entry based on this info.
                    EventInfo eventInfo = new EventInfo(shortName.substring(0, index),
                                                        pkg, "", shortName);
                    // contains relies on EventInfo equality to drop duplicates found through
                    // several superclasses.
                    if (eventInfo != null && !listenersFound.contains(eventInfo)) {
                        eventInfo.fromInterface = true;
                        listenersFound.add(eventInfo);
                    }
                }
            }
        }
    }
}

//---------------------------------------------------------------------------------------

private static EventInfo listenerFromMethod(BeanInfoModel model, JotMethod eMeth) {

    String methName = eMeth.getName();
    if (methName.endsWith("Listener")) {
        String eventName = null;
        if (methName.startsWith("add")) {
            // For example "addActionListener" gives "Action". A method named exactly "addListener"
            // gives an empty event name.
            eventName = methName.substring("add".length(), methName.length() - "Listener".length());
        }
        else
        if (methName.startsWith("remove")) {
            eventName = methName.substring("remove".length(), methName.length() - "Listener".length());
        }
        else {
            return null;
        }
        JotParameter[] eParams = eMeth.getParameters();
        if (eParams.length != 1) {
            return null;
        }
        String listenerName = eParams[0].getType().getName();
        // A short type name is resolved through the imports of the model's node. If it cannot be
        // resolved, getFullType returns null.
        if (listenerName.indexOf('.') == -1) {
            // First attempt to resolve the import.
            listenerName = getFullType(model, model.getNode(), listenerName);
        }
        String pkg = JotNames.getPackageFromFullClassName(listenerName);
        String shortName = JotNames.getShortClassName(listenerName);
        return new EventInfo(eventName, pkg, "", shortName);
    }
    return null;
}

//---------------------------------------------------------------------------------------

/**
 * Generate array of event descriptor objects based on beanClass.
 * Convert descriptors to EventInfo objects.
 * Keep distinct lists of events from superBeanInfo and events discovered
 * through add/remove listener methods of the bean.
 * @param model Our BeanInfoModel, which receives both event lists through
 * setSuperEvents( ) and setSourceEvents( ).
 * @param methods The methods of the bean.
 * @param superBeanInfo Includes getEventSetDescriptors( )
 * @return This method does not return a value.
 */
private static void collectEventSets(BeanInfoModel model, JotMethod[] methods, BeanInfo superBeanInfo) {

    ArrayList superEvents = new ArrayList();
    EventSetDescriptor[] edas = null;
    if (superBeanInfo != null) {
        try {
            edas = superBeanInfo.getEventSetDescriptors();
        }
        catch (Exception ex) {
            if (ex instanceof ClassNotFoundException) {
                ex.printStackTrace();
            }
        }
    }
    if (edas != null) {
        for (int i = 0; i < edas.length; i++) {
            EventSetDescriptor eda = edas[i];
            String listenerName = eda.getListenerType().getName();
            String pkg = JotNames.getPackageFromFullClassName(listenerName);
            String listener = JotNames.getShortClassName(listenerName);
            // Descriptor names are lower-case-first, such as "propertyChange". They are
            // capitalised here so they match the event names taken from methods, such as
            // "PropertyChange".
            superEvents.add(new EventInfo(capitalize(eda.getName()), pkg, "", listener));
        }
    }

    ArrayList methEvents = new ArrayList();
    for (int i = 0; i < methods.length; i++) {
        int modifiers = methods[i].getModifiers();
        if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)) {
            // Non-static, public only.
            continue;
        }
        String returnType = methods[i].getReturnType().getName();
        // Only public, non-static, void add/remove methods with one parameter count as listener
        // registration.
        if (returnType == null || !returnType.equals("void")) {
            continue;
        }
        EventInfo eventInfo = listenerFromMethod(model, methods[i]);
        if (eventInfo != null && !methEvents.contains(eventInfo)) {
            eventInfo.fromMethod = true;
            methEvents.add(eventInfo);
        }
    }
    model.setSuperEvents(superEvents);
    model.setSourceEvents(methEvents);
}

//---------------------------------------------------------------------------------------

/**
 * Generate array of property descriptor objects based on beanClass.
 * Convert descriptors to PropertyInfo objects.
 * Keep distinct lists of properties from superBeanInfo and properties discovered
 * through literal scans of the file.
 * @param model Our BeanInfoModel.
 * @param methods The methods of the bean.
 * @param superBeanInfo Includes getPropertyDescriptors( )
 * @return This method does not return a value.
 */
private static void collectPropertySets(BeanInfoModel model, JotMethod[] methods, BeanInfo superBeanInfo) {

    ArrayList superProperties = new ArrayList();
    PropertyDescriptor[] pdas = null;
    if (superBeanInfo != null) {
        try {
            pdas = superBeanInfo.getPropertyDescriptors();
        }
        catch (Exception ex) {
            if (ex instanceof ClassNotFoundException) {
                ex.printStackTrace();
            }
        }
    }
    if (pdas != null) {
        for (int i = 0; i < pdas.length; i++) {
            PropertyInfo pInfo = new PropertyInfo();
            PropertyDescriptor pda = pdas[i];
            // Descriptors that are null or have no type, such as some indexed properties, are
            // skipped.
            if (pda == null || pda.getPropertyType() == null) {
                continue;
            }
            // Every property from the superclass BeanInfo is marked inherited, so generateBeanInfo
            // never writes a descriptor for it.
            pInfo.inherited = true;
            pInfo.name = pda.getName();
            pInfo.type = pda.getPropertyType().getName();
            String pkg = JotNames.getPackageFromFullClassName(pInfo.type);
            if (pkg != null && pkg.equals("java.lang")) {
                // Suppress java.lang and use simple name as the value.
                pInfo.type = JotNames.getShortClassName(pInfo.type);
            }
            pInfo.readMethod = (pda.getReadMethod( ) != null) ?
                pda.getReadMethod( ).getName( ) : null;
            pInfo.writeMethod = (pda.getWriteMethod( ) != null) ?
                pda.getWriteMethod( ).getName( ) : null;
            pInfo.bound = pda.isBound( );
            pInfo.constrained = pda.isConstrained( );
            pInfo.exposed = !pda.isHidden( );
            pInfo. displayName = pda.getDisplayName( );
            pInfo.description = pda.getShortDescription( );
            Class editorClass = pda.getPropertyEditorClass( );
            if (editorClass != null) {
                pInfo.propertyEditorClass = editorClass.getName( );
            }
            else {
                pInfo.propertyEditorClass = BeanInfoModel.defaultEditorString;
            }
            superProperties.add(pInfo);
        }
    }

    ArrayList methProperties = buildPropertyList(methods);
    model.setSuperPropertyInfo(superProperties);
    model.setPropertyInfo(methProperties);
}

//---------------------------------------------------------------------------------------

public static JotClassSource getPublicClass(JotSourceFile jSrc) {

    if (jSrc == null) {
        return null;
    }
    JotClass[] masterClasses = jSrc.getClasses();
    for (int i = 0; i < masterClasses.length; i++) {
        // Returns the first public top-level class in the file, or null when there is none. Null
        // input also gives null.
        if ((masterClasses[i].getModifiers( ) & Modifier.PUBLIC) != 0) {
            return (JotClassSource)masterClasses[i];
        }
    }
    return null;
}

//---------------------------------------------------------------------------------------

/**
 * Read the node and extract the relevant information about its public class,
 * returning true if the operation succeeded. Returns false if an appropriate
 * class could not be found.
 */
public static boolean readNode(BeanInfoModel model, JBProject project,
                               JavaFileNode sourceNode) {
    
    JBPackages jotPackages = (JBPackages)project.getJotPackages();

    // Make sure the class loader of the packages is available.
    jotPackages.checkClassLoader( );

    JotSourceFile jSrcFile =
        jotPackages.getSourceFile(sourceNode.getUrl());
    JotClassSource eSuperClass = getPublicClass(jSrcFile);
    if (eSuperClass == null) {
        return false;
    }
    JotMethod[] methods = eSuperClass.getDeclaredMethods();

    Class superClass = null;
    BeanInfo superBeanInfo = null;
    JotClass superJotClass = eSuperClass.getSuperclass( ).getJotClass( );
    String superClassName = null;
    if (superJotClass != null) {
        superClassName = superJotClass.getName( );
    }
    if (superClassName != null) {
        try {
            // Failure to load or introspect the superclass is ignored. superBeanInfo then stays
            // null, and the superclass property and event lists come out empty.
            superClass = jotPackages.loadClass(superClassName);
        }
        catch (ClassNotFoundException ex) {
        }
        catch (NullPointerException ex) {
        }
    }
    if (superClass != null) {
        try {
            superBeanInfo = Introspector.getBeanInfo(superClass);
        }
        catch (IntrospectionException ex) {
        }
        catch (NullPointerException ex) {
        }
    }
    String superOfService = getFullType(model, sourceNode, eSuperClass.getSuperclass().getName());

    // The order matters. setPropertyInfo must run before addFieldProperties, which checks the
    // model for existing names so that fields already covered by accessors are not added twice.
    collectPropertySets(model, methods, superBeanInfo);
    collectEventSets(model, methods, superBeanInfo);
    collectSuperTypeInfo(model, eSuperClass, sourceNode, superOfService);
    
    addFieldProperties(model, eSuperClass);

    // Save off new state after we finish processing the information in these loops.
    model.setBeanName(JotNames.getShortClassName(eSuperClass.getName()));
    model.setPackageName(jSrcFile.getPackage());
    model.setSuperName(superOfService);

    // Releases the handle opened above. Every successful path ends here, but the early return for
    // a file with no public class does not release it.
    model.getPackageManager().release(jSrcFile);
    return true;
}

//---------------------------------------------------------------------------------------

}

//=======================================================================================
