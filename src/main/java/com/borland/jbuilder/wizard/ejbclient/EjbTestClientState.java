package com.borland.jbuilder.wizard.ejbclient;

import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.EjbReference;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotCodeBlock;
import com.borland.jbuilder.jot.JotFieldDeclaration;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotMethodSource;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotTry;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.paths.PathSet;
import com.borland.jbuilder.paths.PathSetManager;
import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardHost;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * State of the EJB test client wizards. It generates, through JOT, a client class that looks up
 * the bean's home interface and wraps its home and remote methods, and it adds a field holding
 * such a client to an existing class.
 */
public class EjbTestClientState {
  private static final String KEY = "wizards.ejbclient";
  private static final GlobalBooleanProperty loggingProperty = new GlobalBooleanProperty(KEY, "logging", true);
  private static final GlobalBooleanProperty mainProperty = new GlobalBooleanProperty(KEY, "main", true);
  private static final GlobalBooleanProperty headerProperty = new GlobalBooleanProperty(KEY, "header", true);
  /**
   * The default-arguments test method starts off; logging, main and header start on.
   */
  private static final GlobalBooleanProperty defaultArgsProperty = new GlobalBooleanProperty(KEY, "defaultArgs", false);
  private static final GlobalProperty lastJarProperty = new GlobalProperty(KEY, "lastEjbJarOrDir");

  private JBProject project;
  private WizardHost host;
  private Node contextNode;
  private String beanName;
  private String packageName;
  private String className;
  private String baseClassName = "";
  private String fieldName;
  private boolean hasLogging;
  private boolean hasMain;
  private boolean hasHeader;
  private boolean generateDefaultArgsTestMethod;
  private EJBGRPFileNode groupFileNode;
  private EjbReference descriptor;
  private Url jarFile;

  public EjbTestClientState(JBProject project, WizardHost host, Node contextNode) {
    this.project = project;
    this.host = host;
    this.contextNode = contextNode;
    hasLogging = loggingProperty.getBoolean();
    hasMain = mainProperty.getBoolean();
    hasHeader = headerProperty.getBoolean();
    generateDefaultArgsTestMethod = defaultArgsProperty.getBoolean();
    // Uses the package guessed from the browser, else the project's package.
    packageName = ProjectUtil.getCurrentPackageGuess(host.getBrowser(), project);
    if (packageName == null) {
      packageName = ProjectUtil.getPackageName(project);
    }
    // No bean is chosen yet, so the initial class name is only the resource suffix in that
    // package.
    className = makeClassName(null, packageName);
  }

  /**
   * After this, project and host are null, so any method that shows a dialog or touches the
   * project fails.
   */
  public void shutDown() {
    project = null;
    host = null;
    contextNode = null;
    descriptor = null;
    groupFileNode = null;
  }

  /**
   * Only the four options persist here; the last JAR or directory is stored by
   * setLastSelectedEjbJarOrDir.
   */
  public void saveOptions() {
    loggingProperty.setBoolean(hasLogging);
    mainProperty.setBoolean(hasMain);
    headerProperty.setBoolean(hasHeader);
    defaultArgsProperty.setBoolean(generateDefaultArgsTestMethod);
  }

  public JBProject getProject() { return project; }
  public String getBeanName() { return beanName; }
  public void setBeanName(String beanName) { this.beanName = beanName; }
  public void setPackageName(String packageName) { this.packageName = packageName; }
  public String getClassName() { return className; }
  public void setClassName(String className) { this.className = className; }
  public void setBaseClassName(String baseClassName) { this.baseClassName = baseClassName; }
  public void setFieldName(String fieldName) { this.fieldName = fieldName; }
  public boolean getHasLogging() { return hasLogging; }
  public void setHasLogging(boolean hasLogging) { this.hasLogging = hasLogging; }
  public boolean getHasMain() { return hasMain; }
  public void setHasMain(boolean hasMain) { this.hasMain = hasMain; }
  public boolean getHasHeader() { return hasHeader; }
  public void setHasHeader(boolean hasHeader) { this.hasHeader = hasHeader; }
  public boolean getGenerateDefaultArgsTestMethod() { return generateDefaultArgsTestMethod; }
  public void setGenerateDefaultArgsTestMethod(boolean b) { generateDefaultArgsTestMethod = b; }
  public void setGroupFileNode(EJBGRPFileNode groupFileNode) { this.groupFileNode = groupFileNode; }
  public void setDescriptor(EjbReference descriptor) { this.descriptor = descriptor; }
  public void setJarFile(Url jarFile) { this.jarFile = jarFile; }

  public Url getLastSelectedEjbJarOrDir() {
    String value = lastJarProperty.getValue();
    // A stored empty path counts as no previous choice.
    return value == null || value.length() == 0 ? null : new Url(new File(value));
  }

  public void setLastSelectedEjbJarOrDir(Url url) {
    // A null choice keeps the previously stored path.
    if (url != null) {
      lastJarProperty.setValue(url.getFileObject().getPath());
    }
  }

  /**
   * For example bean "Employee" in package "a.b" gives "a.b.EmployeeTestClient".
   */
  public String makeClassName(String beanName, String packageName) {
    // Spaces become underscores so the result is a legal identifier: "My Bean" gives "My_Bean"
    // plus the suffix.
    String name = (beanName == null ? "" : beanName.replace(' ', '_')) + ResourceStrings.getMessage(40);
    return ClassNameUtil.buildName(packageName, name);
  }

  /**
   * "EmployeeTestClient" gives "employeeTestClient".
   */
  public static String getVariableName(String className) {
    // Null and empty names are returned unchanged.
    if (className == null || className.length() == 0) {
      return className;
    }
    // Only the first character is lowered: "URLClient" gives "uRLClient".
    return Character.toLowerCase(className.charAt(0)) + className.substring(1);
  }

  public Url getAssembledFileNameUrl() {
    return new Url(new File(ClassNameUtil.getFile(ProjectUtil.getBasePath(project, packageName), className, ".java")));
  }

  /**
   * Puts the chosen EJB JAR (as its archive root) or directory on the project's class path as a
   * library named after it, so the client compiles against the bean's interfaces.
   */
  public void createLibraryForJarFile() {
    if (jarFile == null) {
      return;
    }
    String name = jarFile.getName();
    PathSet library = PathSetManager.getLibrary(name);
    // A library of the same name is reused, and its class path is replaced by this single entry.
    if (library == null) {
      library = new PathSet(name);
    }
    library.setClassPath(new Url[] {jarFile});
    library.save();
    ProjectUtil.addLibraryToProject(project, name);
  }

  /**
   * The short name when it can be imported into file without a clash, the full name otherwise.
   */
  public String getMinimalClassType(String fullName, JotSourceFile file) {
    fullName = JotNames.innerClassToType(fullName);
    String shortName = ClassNameUtil.getClassName(fullName);
    String pkg = ClassNameUtil.getPackageName(fullName);
    // java.lang and default-package classes need no import.
    if (pkg.equals("java.lang") || pkg.length() == 0) {
      return shortName;
    }
    JotImport[] imports = file.getImports();
    for (int i = 0; i < imports.length; i++) {
      String name = imports[i].getName();
      // Imports are checked in order and the first one that decides wins; an exact or wildcard
      // import already covers the class.
      if (name.equals(fullName) || name.equals(pkg + ".*")) {
        return shortName;
      }
      // Another class with the same short name is imported, so the full name is used and no import
      // is added.
      if (name.endsWith("." + shortName)) {
        return fullName;
      }
    }
    // Adding the import is a side effect some callers rely on without using the returned name.
    file.addImport(fullName);
    return shortName;
  }

  public boolean assert_() throws Exception {
    return generateSourceFile();
  }

  private void error(String message) {
    JOptionPane.showMessageDialog(host.getDialogParent(), message, ResourceStrings.getMessage(42),
                                  JOptionPane.ERROR_MESSAGE, null);
  }

  /**
   * Writes the client class into its file, commits it and opens it.
   */
  public boolean generateSourceFile() throws Exception {
    // Bean, home and remote are checked before anything touches the disk; each failure shows a
    // dialog and returns false.
    IAccessibleBean bean = descriptor == null ? null : (IAccessibleBean) descriptor.getBean();
    if (bean == null) {
      error(ResourceStrings.getMessage(96));
      return false;
    }
    JotPackages packages = project.getJotPackages();
    JotClass home = bean.getHome() == null ? null : packages.getClass(bean.getHome(), JotPackages.NEED_ANY);
    if (home == null) {
      error(ResourceStrings.getMessage(33));
      return false;
    }
    JotClass remote = bean.getRemote() == null ? null : packages.getClass(bean.getRemote(), JotPackages.NEED_ANY);
    if (remote == null) {
      error(ResourceStrings.getMessage(34));
      return false;
    }
    Url url = getAssembledFileNameUrl();
    File file = url.getFileObject();
    // Parent directories are created first so the source file can be written.
    if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
      error(ResourceStrings.getMessage(9));
      return false;
    }
    JavaFileNode node = (JavaFileNode) project.getNode(url);
    // The node joins the project tree here; it is detached again if no source can be obtained.
    node.setParent(ProjectUtil.getSuggestedParent(project, packageName));
    JotSourceFile source = packages.getSourceFile(url);
    if (source == null) {
      error(ResourceStrings.getMessage(10) + file.getPath());
      node.setParent(null);
      return false;
    }
    source = SourceFileUtil.clearOut(source);
    // The default package gets no package statement.
    if (packageName != null && packageName.length() > 0) {
      source.setPackage(packageName);
    }
    String simpleName = ClassNameUtil.getClassName(className);
    JotClassSource cls = source.addClass(null, false, simpleName, false);
    if (cls == null) {
      error(ResourceStrings.getMessage(8));
      return false;
    }
    cls.setModifiers(Modifier.PUBLIC);
    if (baseClassName != null && baseClassName.length() > 0) {
      cls.setSuperclass(getMinimalClassType(baseClassName, source));
    }
    // descriptor is non-null here, because the bean was read from it.
    writeClient(cls, source, home, remote, descriptor.getJndiName());
    if (hasHeader) {
      ProjectUtil.generateHeaderComments(project, source);
    }
    // Commit before release; the tree refresh and activation then show the written file.
    packages.commit(source);
    packages.release(source);
    host.getBrowser().getProjectView().refreshTree();
    host.getBrowser().setActiveNode(node, true);
    return true;
  }

  private void writeClient(JotClassSource cls, JotSourceFile source, JotClass home, JotClass remote,
                           String jndiName) {
    String homeType = getMinimalClassType(home.getName(), source);
    String remoteType = getMinimalClassType(remote.getName(), source);
    String homeField = getVariableName(ClassNameUtil.getClassName(homeType));
    String remoteField = getVariableName(ClassNameUtil.getClassName(remoteType));
    // Home and remote with the same simple name in different packages would give equal fields:
    // a.Employee and b.Employee give "employee" and "employeeRef".
    if (homeField.equals(remoteField)) {
      remoteField = remoteField + "Ref";
    }
    // Called only for the imports that the generated lookup code needs.
    getMinimalClassType("javax.naming.Context", source);
    getMinimalClassType("javax.naming.InitialContext", source);
    // The returned name is used in the generated narrow call, so it is short or full as the
    // imports allow.
    String narrow = getMinimalClassType("javax.rmi.PortableRemoteObject", source);

    cls.addField(null, false, "String", "ERROR_NULL_REMOTE" + ResourceStrings.getMessage(97)
                 + ResourceStrings.getMessage(98)).setModifiers(Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL);
    if (hasLogging) {
      cls.addField(null, false, "boolean", "logging").setInitializer("true");
    }
    cls.addField(null, false, homeType, homeField).setInitializer("null");
    cls.addField(null, false, remoteType, remoteField).setInitializer("null");

    // constructor
    JotMethodSource ctor = cls.addMethod(null, false, null, ClassNameUtil.getClassName(className));
    ctor.setModifiers(Modifier.PUBLIC);
    cls.addComment(ctor, true, 1, ResourceStrings.getMessage(12));
    ctor.getCodeBlock().addStatement(null, false, "initialize()");

    // initialize(): look up the home interface
    String contextExpr = "new InitialContext()";
    AppServer appServer = AppServerManager.getAppServer(project);
    // An app server may add its own context method to the class; its call then replaces "new
    // InitialContext()".
    String contextMethod = appServer == null ? null : appServer.createClientGetInitialContext(this, cls);
    if (contextMethod != null) {
      contextExpr = contextMethod + "()";
    }
    JotMethodSource init = cls.addMethod(null, false, "void", "initialize");
    init.setModifiers(Modifier.PUBLIC);
    JotCodeBlock block = init.getCodeBlock();
    // log() exists only when logging is generated, so otherwise catch blocks print directly.
    String logCall = hasLogging ? "log(" : "System.out.println(";
    if (hasLogging) {
      // startTime is declared outside the if so the timing code in the try compiles whatever
      // logging is at runtime.
      block.addVariableDeclaration(null, false, "long", "startTime").setInitializer("0");
      JotCodeBlock ifBlock = block.addIfStatement(null, false, "logging").getCodeBlock();
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(49) + "\")");
      ifBlock.addStatement(null, false, "startTime = System.currentTimeMillis()");
    }
    JotTry t = block.addTryStatement(null, false, new String[] {"Exception e"}, false);
    JotCodeBlock tb = t.getCodeBlock();
    tb.addComment(null, false, 1, ResourceStrings.getMessage(77));
    tb.addVariableDeclaration(null, false, "Context", "context").setInitializer(contextExpr);
    tb.addComment(null, false, 1, ResourceStrings.getMessage(90));
    // Without a JNDI name the user is warned and the generated lookup uses an empty string plus an
    // explanatory comment.
    if (jndiName == null || jndiName.length() == 0) {
      EjbTestClientWizard.showMessage(host.getBrowser(), ResourceStrings.getMessage(38));
      tb.addComment(null, false, 1, ResourceStrings.getMessage(101));
      jndiName = "";
    }
    tb.addVariableDeclaration(null, false, "Object", "ref").setInitializer("context.lookup(\"" + jndiName + "\")");
    tb.addComment(null, false, 1, ResourceStrings.getMessage(11));
    tb.addStatement(null, false, homeField + " = (" + homeType + ") " + narrow + ".narrow(ref, "
                    + homeType + ".class)");
    if (hasLogging) {
      JotCodeBlock ifBlock = tb.addIfStatement(null, false, "logging").getCodeBlock();
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(67) + "\")");
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(75)
                           + ": \" + (System.currentTimeMillis() - startTime) + \" ms.\")");
    }
    // The try was created with a single exception type, so it has exactly one catch.
    JotCodeBlock cb = t.getCatches()[0].getCodeBlock();
    cb.addStatement(null, false, logCall + "\"" + ResourceStrings.getMessage(44) + "\")");
    cb.addStatement(null, false, "e.printStackTrace()");

    // home wrappers
    JotMethod[] homeMethods = ownMethods(home, "javax.ejb.");
    JotMethodSource first = null;
    for (int i = 0; i < homeMethods.length; i++) {
      // Home wrappers call through the home field without a null check; those returning the remote
      // type store it in the remote field.
      JotMethodSource m = addWrapper(cls, source, homeMethods[i], homeField, remoteType, remoteField, null);
      if (first == null) {
        first = m;
      }
    }
    // The section comment goes on the first wrapper only; with no methods there is none.
    if (first != null) {
      cls.addComment(first, true, 1, ResourceStrings.getMessage(48));
    }

    // remote wrappers
    JotMethod[] remoteMethods = ownMethods(remote, "javax.ejb.");
    first = null;
    for (int i = 0; i < remoteMethods.length; i++) {
      // Remote wrappers are guarded against a null remote reference and never store their results.
      JotMethodSource m = addWrapper(cls, source, remoteMethods[i], remoteField, remoteType, null, remoteField);
      if (first == null) {
        first = m;
      }
    }
    if (first != null) {
      cls.addComment(first, true, 1, ResourceStrings.getMessage(63));
    }

    if (generateDefaultArgsTestMethod) {
      JotMethodSource test = cls.addMethod(null, false, "void", "executeRemoteCallsWithDefaultArguments");
      test.setModifiers(Modifier.PUBLIC);
      cls.addComment(test, true, 1, ResourceStrings.getMessage(20));
      JotCodeBlock testBlock = test.getCodeBlock();
      // The generated method stops at once when no remote reference exists yet.
      JotCodeBlock guard = testBlock.addIfStatement(null, false, remoteField + " == null").getCodeBlock();
      guard.addStatement(null, false, "System.out.println(\"" + ResourceStrings.getMessage(19)
                         + " executeRemoteCallsWithDefaultArguments(): \" + ERROR_NULL_REMOTE)");
      guard.addStatement(null, false, "return");
      for (int i = 0; i < remoteMethods.length; i++) {
        JotParameter[] params = remoteMethods[i].getParameters();
        StringBuffer args = new StringBuffer();
        for (int j = 0; params != null && j < params.length; j++) {
          // Arguments are type defaults, e.g. (int, String) gives 0, "".
          args.append(j > 0 ? ", " : "").append(defaultValue(params[j].getType().getName()));
        }
        // Calls the generated wrapper of the same name, so each call gets its guard, logging and
        // catch.
        testBlock.addStatement(null, false, remoteMethods[i].getName() + "(" + args + ")");
      }
    }

    // utility methods
    JotMethodSource getHome = cls.addMethod(null, false, homeType, "getHome");
    getHome.setModifiers(Modifier.PUBLIC);
    cls.addComment(getHome, true, 1, ResourceStrings.getMessage(115));
    getHome.getCodeBlock().addReturnStatement(null, false, homeField);
    if (hasLogging) {
      JotMethodSource setLogging = cls.addMethod(null, false, "void", "setLogging");
      setLogging.setModifiers(Modifier.PUBLIC);
      setLogging.setParameterText("boolean logging");
      setLogging.getCodeBlock().addAssignment(null, false, "this.logging", "logging");
      JotMethodSource getLogging = cls.addMethod(null, false, "boolean", "getLogging");
      getLogging.setModifiers(Modifier.PUBLIC);
      getLogging.getCodeBlock().addReturnStatement(null, false, "this.logging");
      JotMethodSource log = cls.addMethod(null, false, "void", "log");
      log.setModifiers(Modifier.PRIVATE);
      log.setParameterText("String message");
      log.getCodeBlock().addStatement(null, false, "System.out.println(\"-- \" + message)");
    }

    if (hasMain) {
      // main only creates a client; how to use it is written as a comment.
      JotMethodSource main = cls.addMethod(null, false, "void", "main");
      main.setModifiers(Modifier.PUBLIC | Modifier.STATIC);
      main.setParameterText("String[] args");
      cls.addComment(main, true, 1, ResourceStrings.getMessage(61));
      String simpleName = ClassNameUtil.getClassName(className);
      String client = "client";
      JotCodeBlock mainBlock = main.getCodeBlock();
      mainBlock.addVariableDeclaration(null, false, simpleName, client).setInitializer("new " + simpleName + "()");
      mainBlock.addComment(null, false, 1, Strings.format(ResourceStrings.getMessage(60), client)
                           + ResourceStrings.getMessage(51) + ResourceStrings.getMessage(52)
                           + ResourceStrings.getMessage(53) + Strings.format(ResourceStrings.getMessage(54), client));
    }
  }

  /**
   * The methods of c that neither java.lang.Object nor a class of the given package prefix
   * declares, e.g. the bean's own methods of a home or remote interface.
   */
  private JotMethod[] ownMethods(JotClass c, String excludedPrefix) {
    JotMethod[] methods = c.getMethods();
    ArrayList own = new ArrayList();
    for (int i = 0; i < methods.length; i++) {
      JotClass declaring = methods[i].getDeclaringClass();
      // A method whose declaring class is unknown is kept; && binds tighter than ||.
      if (declaring == null || !declaring.getName().startsWith(excludedPrefix)
          && !declaring.getName().equals("java.lang.Object")) {
        own.add(methods[i]);
      }
    }
    return (JotMethod[]) own.toArray(new JotMethod[own.size()]);
  }

  private static String defaultValue(String type) {
    // Type names are matched exactly: "int" gives "0", "Integer" gives "null"; "0" also serves
    // long, float and double by widening.
    if (type.equals("boolean")) {
      return "false";
    }
    if (type.equals("String") || type.equals("java.lang.String")) {
      return "\"\"";
    }
    if (type.equals("char")) {
      return "' '";
    }
    if (type.equals("byte") || type.equals("short") || type.equals("int") || type.equals("long")
        || type.equals("float") || type.equals("double")) {
      return "0";
    }
    return "null";
  }

  /**
   * Adds a wrapper calling method on target. A home method whose result is the remote type stores
   * it in remoteField; with guardField set the wrapper first checks that the remote reference
   * exists.
   */
  private JotMethodSource addWrapper(JotClassSource cls, JotSourceFile source, JotMethod method,
                                     String target, String remoteType, String remoteField, String guardField) {
    String returnType = method.getReturnType().getName();
    // Qualified names go through import resolution; primitives, void and unqualified names are
    // used as they are.
    String type = returnType.indexOf('.') > 0 ? getMinimalClassType(returnType, source) : returnType;
    boolean isVoid = type.equals("void");
    JotMethodSource wrapper = cls.addMethod(null, false, type, method.getName());
    wrapper.setModifiers(Modifier.PUBLIC);
    StringBuffer params = new StringBuffer();
    StringBuffer args = new StringBuffer();
    StringBuffer printed = new StringBuffer();
    JotParameter[] parms = method.getParameters();
    for (int i = 0; parms != null && i < parms.length; i++) {
      // Unnamed parameters become parm1, parm2 and so on.
      String name = parms[i].getName() != null ? parms[i].getName() : "parm" + (i + 1);
      String pt = parms[i].getType().getName();
      pt = pt.indexOf('.') > 0 ? getMinimalClassType(pt, source) : pt;
      params.append(i > 0 ? ", " : "").append(pt).append(' ').append(name);
      args.append(i > 0 ? ", " : "").append(name);
      // Builds concatenation text so logged calls show argument values: (a, b) gives callText
      // foo(" + a + ", " + b + ").
      printed.append(i > 0 ? " + \", \" + " : "").append(name);
    }
    wrapper.setParameterText(params.toString());
    String callText = method.getName() + "(" + (printed.length() > 0 ? "\" + " + printed + " + \"" : "") + ")";
    JotCodeBlock block = wrapper.getCodeBlock();
    if (!isVoid) {
      // returnValue starts at the type default, which is what a guarded or failed call returns.
      block.addVariableDeclaration(null, false, type, "returnValue").setInitializer(defaultValue(type));
    }
    if (guardField != null) {
      JotCodeBlock guard = block.addIfStatement(null, false, guardField + " == null").getCodeBlock();
      guard.addStatement(null, false, "System.out.println(\"" + ResourceStrings.getMessage(19) + " "
                         + callText + ": \" + ERROR_NULL_REMOTE)");
      guard.addStatement(null, false, isVoid ? "return" : "return returnValue");
    }
    if (hasLogging) {
      block.addVariableDeclaration(null, false, "long", "startTime").setInitializer("0");
      JotCodeBlock ifBlock = block.addIfStatement(null, false, "logging").getCodeBlock();
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(37) + callText + "\")");
      ifBlock.addStatement(null, false, "startTime = System.currentTimeMillis()");
    }
    JotTry t = block.addTryStatement(null, false, new String[] {"Exception e"}, false);
    JotCodeBlock tb = t.getCodeBlock();
    String call = target + "." + method.getName() + "(" + args + ")";
    if (isVoid) {
      tb.addStatement(null, false, call);
    } else {
      tb.addAssignment(null, false, "returnValue", call);
      // Both names came through getMinimalClassType, so the same class yields the same text.
      if (remoteField != null && type.equals(remoteType)) {
        tb.addAssignment(null, false, remoteField, "returnValue");
      }
    }
    if (hasLogging) {
      JotCodeBlock ifBlock = tb.addIfStatement(null, false, "logging").getCodeBlock();
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(66) + callText + "\")");
      ifBlock.addStatement(null, false, "log(\"" + ResourceStrings.getMessage(75)
                           + ": \" + (System.currentTimeMillis() - startTime) + \" ms.\")");
    }
    // The exception is printed and swallowed; a non-void wrapper then returns the default.
    JotCodeBlock cb = t.getCatches()[0].getCodeBlock();
    cb.addStatement(null, false, (hasLogging ? "log(" : "System.out.println(") + "\""
                    + ResourceStrings.getMessage(43) + callText + "\")");
    cb.addStatement(null, false, "e.printStackTrace()");
    if (!isVoid) {
      if (hasLogging) {
        block.addIfStatement(null, false, "logging").getCodeBlock().addStatement(null, false,
            "log(" + Strings.format(ResourceStrings.getMessage(64), method.getName() + "(", "returnValue") + ")");
      }
      block.addReturnStatement(null, false, "returnValue");
    }
    cls.addBlankLine(wrapper, true);
    return wrapper;
  }

  /**
   * Adds a field holding a new test client to the public class of the file that was active when
   * the wizard started. Each failure is reported and ends in an IllegalArgumentException.
   */
  public void createField() {
    // fieldError always throws, so each later step can rely on the checks before it.
    if (!(contextNode instanceof JavaFileNode)) {
      fieldError(ResourceStrings.getMessage(4));
    }
    JavaFileNode node = (JavaFileNode) contextNode;
    if (node.isReadOnly()) {
      fieldError(ResourceStrings.getMessage(7));
    }
    JotPackages packages = project.getJotPackages();
    JotSourceFile source = packages.getSourceFile(node.getUrl());
    JotClassSource cls = source == null ? null : SourceFileUtil.getPublicClass(source);
    if (cls == null) {
      fieldError(Strings.format(ResourceStrings.getMessage(13), node.getUrl().getName()));
    }
    if (cls.isInterface()) {
      fieldError(ResourceStrings.getMessage(5));
    }
    if (cls.getName().equals(className)) {
      fieldError(ResourceStrings.getMessage(6));
    }
    String type = getMinimalClassType(className, source);
    // Without an explicit field name, the class's short name with a lowered first letter is used.
    String name = fieldName != null ? fieldName : getVariableName(ClassNameUtil.getClassName(className));
    if (cls.getDeclaredField(name) != null) {
      fieldError(ResourceStrings.getMessage(46));
    }
    JotFieldDeclaration field = cls.addField(null, false, type, name);
    if (field == null) {
      fieldError(ResourceStrings.getMessage(3));
    }
    // Each instance of the edited class constructs its own client.
    field.setInitializer("new " + type + "()");
    packages.commit(source);
  }

  private void fieldError(String message) {
    JOptionPane.showMessageDialog(host.getDialogParent(), message, ResourceStrings.getMessage(45),
                                  JOptionPane.ERROR_MESSAGE, null);
    // Thrown after the dialog so the caller's flow stops; the exception carries the same message.
    throw new IllegalArgumentException(message);
  }
}
