/*
 * Builds a wizard that writes a unit test class skeleton for a class the user picks and for the
 * methods chosen on its first page. invokeWizard creates four pages in order: class and methods,
 * test name and package, fixtures, and run configuration. finish reads them back, saves the
 * fixtures, and prepares the template engine. generateTestFile then gathers import lines and
 * per-method test text through collectMethodTests and buildTestMethod, and passes them as named
 * values to a template. The sourceUrl field holds the Java file that was active when the wizard
 * was built, and it sets the default names. After generation finish adds a test node, a test
 * configuration and the JUnit library to the active project.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParameter;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.JotType;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.runtime.TestRunner;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.unittest.utils.FixtureConfiguration;
import com.borland.jbuilder.unittest.utils.FixtureItem;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

public class TestCaseWizard extends BasicWizard {
  /**
   * Cached Class object used only to find the wizard's icon resource. It is filled on first use
   * through classForName.
   */
  static Class wizardClass;
  /**
   * Action that initOpenTool registers. createWizard returns a new TestCaseWizard each time it is
   * called. The mnemonic is the first character of a resource string.
   */
  private static final WizardAction wizardAction = new JBuilderWizardAction(2,
      ResourceStrings.getString(180),
      ResourceStrings.getString(181).charAt(0),
      ResourceStrings.getString(29),
      BrowserIcons.ICON_BLANK,
      Icons.getIcon(wizardClass == null ? (wizardClass = classForName("com.borland.jbuilder.wizard.unittest.TestCaseWizard")) : wizardClass,
                    "images/TestCaseWizard.gif"), true,
      ResourceStrings.getString(193)) {
        protected Wizard createWizard() {
          return new TestCaseWizard();
        }
      };

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can run
   * inside a static field initializer, which cannot throw checked exceptions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * The four page fields are assigned in invokeWizard and read in finish and help. finish uses
   * them without checking, so invokeWizard must have run first.
   */
  private TestCaseWizardPage4 configPage;
  private TestCaseWizardPage3 fixturePage;
  private TestCaseWizardPage2 namePage;
  private TestCaseWizardPage1 classPage;
  /**
   * URL of the Java file active at construction, or null. invokeWizard reads it to choose default
   * names, and finish reassigns it.
   */
  private Url sourceUrl;

  /**
   * Looks up the file at sourceUrl in the project's source model and asks the model to check
   * whether it must be reread. It then returns the file's classes. The result is null when no file
   * is set, or when getClasses throws, in which case an error dialog is shown.
   */
  JotClass[] getSourceClasses() {
    JBProject proj = (JBProject) Browser.getActiveBrowser().getActiveProject();
    JotPackages jotPackages = proj.getJotPackages();
    if (sourceUrl == null) {
      return null;
    }
    JotSourceFile theFile = jotPackages.getSourceFile(sourceUrl);
    jotPackages.checkReread(theFile);
    try {
      return theFile.getClasses();
    } catch (Exception e) {
      System.err.println(e);
      showErrorDialog();
      return null;
    }
  }

  /**
   * Created lazily in finish for the active project, then shut down and cleared once generation
   * ends. generateTestFile calls put on it, so it must already be set when that method runs.
   */
  private TemplateEngine templateEngine;

  /**
   * Refuses with a VetoException when enterprise features are off. It returns fixturePage when the
   * template file is missing, and null on every other path.
   */
  public WizardPage finish(WizardPage paramWizardPage, WizardHost paramWizardHost) throws VetoException {
    String str1;
    if (!JBuilderInfo.isEnterpriseEnabled()){
      throw new VetoException();
    }
    // Fixtures are saved before anything else, so edits made on the fixture page are kept even if
    // generation below fails.
    saveFixtures(fixturePage.getFixturePanel());
    Browser localBrowser = Browser.getActiveBrowser();
    JBProject localJBProject = (JBProject) localBrowser.getActiveProject();

    // The project's test path decides where the file is written. When the project has none, a
    // directory name from the resource table is used instead.
    Url url = localJBProject.getPaths().getTestPath();
    if (url != null) {
      str1 = url.getFile();
    } else {
      str1 = ResourceStrings.getString(139);
    }
    try {
      // An engine left from an earlier attempt is reused. If creating one throws, finish prints
      // the error and returns null without writing anything.
      if (templateEngine == null)
        templateEngine = TemplateEngine.getInstance(localJBProject);
    } catch (Exception ex) {
      System.err.println(ex);
      return null;
    }
    String templateName = "TestCase/Default.java.template";
    // The template is checked up front, so a missing file produces a dialog naming it instead of
    // an error during generation.
    File templateFile = new File(TemplateEngine.getTemplateDirectory() + templateName);
    if (!templateFile.exists()) {
      JOptionPane.showMessageDialog(null, ResourceStrings.getString(125) + templateName  + ResourceStrings.getString(126), ResourceStrings.getString(127), JOptionPane.ERROR_MESSAGE);
      return fixturePage;
    }

    JBProject localProject =  (JBProject) localBrowser.getActiveProject();
    try {

      JotPackages pkgs = localProject.getJotPackages();
      sourceUrl = new Url(new File(classPage.getClassname()));
      // The class named on the first page must be known to the project's source model. If it is
      // not, finish shows a dialog and returns before generating or configuring anything.
      JotClass jc = pkgs.getClass(classPage.getClassname(),0);
      if (jc == null) {
        // didn't find class in jot packages.
        JOptionPane.showMessageDialog(null,
                                      ResourceStrings.getString(140),
                                      ResourceStrings.getString(185),
                                      JOptionPane.ERROR_MESSAGE);
        return null;
      }

      JotMethod[] methodsToTest = classPage.getSelectedMethods(jc);

      // Any exception from here is only printed. finish then goes on to add the test node, the
      // configuration and the library anyway.
      generateTestFile(str1, namePage.getClassname(), jc, methodsToTest);
    } catch (Exception e) {
      System.err.println(e);
    }
    // Reached whether or not generation succeeded, so the next finish always creates a fresh
    // engine.
    if (templateEngine != null) {
      templateEngine.shutDown();
      templateEngine = null;
    }
    String baseclassname = namePage.getClassname();
    String packagename = namePage.getPackage();

    UnitTestUtil.createTestNode(localJBProject, packagename, baseclassname);

    // The configuration is keyed by the qualified name. For example, package "app.util" with class
    // "ParserTest" gives "app.util.ParserTest", and an empty package leaves the simple name.
    if(packagename.length() > 0)
            baseclassname = packagename+"."+baseclassname;
    TestSuiteWizard.createTestConfiguration( localJBProject,
                                             configPage.getConfigPanel(),
                                             baseclassname);
    localBrowser.getProjectView().refreshTree();


    // make sure we have junit as part of library
    ProjectUtil.addLibraryToProject(localJBProject, "JUnit");

    return null;
  }

  /**
   * Save any changes to the fixtures file.
   */
  private void saveFixtures(FixtureManager fixtureManager) {
    JBProject proj = (JBProject) Browser.getActiveBrowser().getActiveProject();
    FixtureConfiguration fixConfig = fixturePage.getFixtureConfiguration();
    // Copy from the list of fixtures in this wizard into the main fixture
    // configuration object.
    FixtureItem[] fixtures = null;
    // The list model holds FixtureItem objects in display order, and the array keeps that order.
    // writeProperties then stores the whole set as the available fixtures.
    int sz = fixtureManager.fixtureListModel.size();
    fixtures = new FixtureItem[sz];
    for(int i = 0; i < sz; i++) {
      fixtures[i] = (FixtureItem)fixtureManager.fixtureListModel.get(i);
    }
    fixConfig.setAvailableFixtures(fixtures);
    fixConfig.writeProperties();
  }

  /**
   * Set once in the constructor. finish and generateTestFile use their own literal template path
   * rather than this field.
   */
  final String templateName;

  public static final String NONE = ResourceStrings.getString(92);

  /**
   * Two-space indentation unit. Generated statements append it twice to sit inside a method body.
   */
  final String indent = "  ";

  /**
   * Append declarations and the arglist for a method implementation.
   */
  void appendFieldDeclarations(StringBuffer declarationsBuf,
                               StringBuffer methodArglist,
                               String[] types,
                               String[] names) {
    // For each index it appends names[i] to the argument list, separated by ", ". It also appends
    // a declaration using the simple type name and a default value; note the indent after "=". For
    // example, types {"int","String"} and names {"a1","b2"} give the argument list "a1, b2" and
    // the lines "    int a1=  0;" and "    String b2=  \"STRING0\";". names must have at least as
    // many entries as types.
    boolean first = true;
    for (int i = 0; i < types.length; i++) {
      String varName = names[i];
      if (first == false) {
        methodArglist.append(", ");
      }
      first = false;
      methodArglist.append(varName);

      // declare a var
      declarationsBuf.append(indent);
      declarationsBuf.append(indent);
      declarationsBuf.append(getSimpleName(types[i]));
      declarationsBuf.append(" ");
      declarationsBuf.append(varName);
      declarationsBuf.append("=");
      declarationsBuf.append(indent + defaultArgumentValue(i, types[i]));
      declarationsBuf.append(";\n");
    }
  }

  /**
   * Return an argument name, given the type.
   */
  String makeVariableName(String decl, int i) {
    // Drops everything up to the last dot, then the last '[' and what follows, and appends the
    // index. For example, "java.lang.String[]" with 3 gives "String3".
    String name = decl;
    int offset = name.lastIndexOf('.');
    if (offset != -1) {
      name = name.substring(offset + 1);
    }
    offset = name.lastIndexOf('[');
    if (offset != -1) {
      name = name.substring(0, offset);
    }

    return name + Integer.toString(i);
  }

  /**
   * Return a collection of Strings, each of which is the definition of
   * a test method for a single method.
   */
  private Collection collectMethodTests(Set allimportsBuf,
                                        String classname,
                                        JotClass js,
					String testtype,
                                        JotMethod[] methodToTest) {
    // For each selected method it first adds import lines for parameter and return types to the
    // shared set, then builds one test method string. Methods declared in another class are
    // skipped, as are private and protected ones. The instance creation text is built once and
    // shared by every non-static test. methodNames is shared across the loop, so overloaded
    // methods get distinct test names.
    String imports = "";
    boolean dupe = true;
    boolean first = true;
    ArrayList tests = new ArrayList();
    // Uses the first constructor the model reports. A class with no reported constructor makes
    // this index throw, and generateTestFile catches that by showing the error dialog and writing
    // nothing.
    String constructor = buildInstanceCreation(classname,
                                               js.getConstructors()[0]);
    // names of the test methods generated so far
    HashMap methodNames = new HashMap();

    for (int i = 0, sz = methodToTest.length; i < sz; i++) {
      JotParameter params[] = methodToTest[i].getParameters();
      int j = 0;
      while (j < params.length) {
        JotParameter p = params[j++];
        JotClass paramType = p.getType().getJotClass();

        String javaname = paramType.getName();
        int dotoffset = javaname.lastIndexOf('.');
        // A qualified parameter type becomes a wildcard import of its package; for example,
        // "java.util.List" gives "import java.util.*;". An unqualified non-primitive type gets a
        // single-type import only when the class under test has a package. The set collapses
        // duplicates.
        if (dotoffset != -1) {
          imports = "import " + javaname.substring(0, dotoffset) + ".*;\n";
          allimportsBuf.add(imports);
        }
        else if (getPackagePart(classname).length() > 0 &&
                 isPrimitiveType(javaname) == false) {
          imports = "import " + javaname + ";\n";
          allimportsBuf.add(imports);

        }
      }

      // Now check the return type.
      JotType returntype = methodToTest[i].getReturnType();
      if (returntype != null) {
        String typename = returntype.getJotClass().getName();
        // The return type follows the same import rules. "void" and empty names add nothing.
        if (typename.equals("void") == false && typename.length() > 0) {
          int offset = typename.lastIndexOf('.');
          if (offset != -1) {
            imports = "import " + getPackagePart(typename) + ".*;\n";
            allimportsBuf.add(imports);
          }
          else if (getPackagePart(classname).length() > 0 &&
                   isPrimitiveType(typename) == false) {
            imports = "import " + typename + ";\n";
            allimportsBuf.add(imports);
          }
        }
      }
      // Remove the wildcard imports of the class's own package and of java.lang.
      allimportsBuf.remove("import " + getPackagePart(classname) + ".*;\n");
      allimportsBuf.remove("import java.lang.*;\n");

      String methodClassname = methodToTest[i].getDeclaringClass().getName();

      // Imports for a method declared in another class were already added above, even though its
      // test is skipped here.
      if (methodClassname.equals(classname) == false) {
        continue;
      }

      int modifiers = methodToTest[i].getModifiers();
      // Only public and package-private methods get a test.
      if (Modifier.isPrivate(modifiers) || Modifier.isProtected(modifiers)) {
        continue;
      }

      String testMethod = this.buildTestMethod(methodNames,
                                               constructor,
                                               classname,
                                               methodToTest[i],
					       testtype,
                                               Modifier.isStatic(modifiers));
      tests.add(testMethod);
    }

    return tests;

  }

  /**
   * Matches the eight primitive names only. "void" is not among them, so callers check for it
   * separately.
   */
  private boolean isPrimitiveType(String type) {
    return type.equals("byte") ||
        type.equals("short") ||
        type.equals("int") ||
        type.equals("long") ||
        type.equals("char") ||
        type.equals("boolean") ||
        type.equals("float") ||
        type.equals("double");
  }

  /**
   * Return syntax for creating an instance for the object under test.
   */
  private String buildInstanceCreation(String classname,
                                       JotMethod constructor) {
    // Produces the argument declarations followed by a line such as "    Foo foo = new
    // Foo(count1);". The variable is the lowercased simple name. Each argument is named after its
    // declared parameter plus its 1-based position, or "val" plus that position when the name is
    // null.
    StringBuffer declarationsBuf = new StringBuffer();
    StringBuffer methodArglistBuf = new StringBuffer();
    StringBuffer instanceCreationBuf = new StringBuffer();

    String varName;
    String packagePart;
    String simpleName;

    varName = getSimpleName(classname).toLowerCase();
    packagePart = getPackagePart(classname);
    simpleName = getSimpleName(classname);
    JotParameter[] parameters = constructor.getParameters();

    // Get the types of the parameters for this constructor.  This will
    // be either the real types or a correspondingly named variable
    // here in the wrapper method.
    JotClass[] types = constructor.getParameterTypes();
    String[] typenames = new String[types.length];
    String[] varnames = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      // Types in java.lang or in the tested class's own package are shortened. This also lets
      // defaultArgumentValue recognise "String".
      typenames[i] = stripJavaLangPackage(types[i].getName(), packagePart);

      // now get the parameter name to use in the method
      String name = parameters[i].getName();
      if (name == null) {
        name = "val";
      }
      varnames[i] = name + (i + 1);
    }

    appendFieldDeclarations(declarationsBuf,
                            methodArglistBuf,
                            typenames,
                            varnames);

    instanceCreationBuf.append(declarationsBuf);
    instanceCreationBuf.append(indent);
    instanceCreationBuf.append(indent);
    instanceCreationBuf.append(simpleName);
    instanceCreationBuf.append(" ");
    instanceCreationBuf.append(varName);
    instanceCreationBuf.append(" = new ");
    instanceCreationBuf.append(simpleName);
    instanceCreationBuf.append("(");
    instanceCreationBuf.append(methodArglistBuf);
    instanceCreationBuf.append(");\n");
    return instanceCreationBuf.toString();
  }

  /**
   * Returns the simple name when the text before the last dot is exactly "java.lang" or
   * packageName; otherwise the name comes back unchanged. For example, "java.lang.String" becomes
   * "String", while "java.util.Map" stays as it is.
   */
  private String stripJavaLangPackage(String fullyQualifiedClassName,
                                      String packageName) {
    int index = fullyQualifiedClassName.lastIndexOf('.');
    if (index == -1) {
      return fullyQualifiedClassName;
    }

    String packagepart = fullyQualifiedClassName.substring(0, index);
    if (packagepart.equals("java.lang") ||
        packagepart.equals(packageName)) {
      return fullyQualifiedClassName.substring(index + 1);
    } else {
      return fullyQualifiedClassName;
    }
  }

  /**
   * Return the test method code for ONE method.
   */
  private String buildTestMethod(HashMap methodMap,
                                 String constructor,
                                 String classname,
                                 JotMethod methodDecl,
                                 String testtype,
                                 boolean isStatic) {
    // Assembles, in order: the signature (testtype plus the capitalised method name), the instance
    // creation text for non-static methods, the argument declarations, an optional try block, the
    // call storing any result, a line from the resource table, and the closing braces.
    StringBuffer declarationsBuf = new StringBuffer();
    StringBuffer methodArglistBuf = new StringBuffer();
    StringBuffer summaryBuf = new StringBuffer();
    StringBuffer testMethodBuf = new StringBuffer();

    String varName; // instance name
    String packagePart;
    String simpleName;

    varName = getSimpleName(classname).toLowerCase();
    packagePart = getPackagePart(classname);
    simpleName = getSimpleName(classname);

    // Method declaration
    testMethodBuf.append(indent);
    testMethodBuf.append("public void ");

    String methodname = methodDecl.getName();
    String realMethodname = methodname;

    // must take into account overloaded methods

    int i = 1;
    // methodMap holds the names used so far in this class. A first "add" stays "add", a second
    // becomes "add1", a third "add2". The name is stored before capitalisation, so the keys keep
    // the method's own case and "add1" then becomes "Add1".
    while (methodMap.get(realMethodname) != null) {
      realMethodname = methodname + Integer.toString(i);
      i++;
    }
    methodMap.put(realMethodname, "x");
    realMethodname = realMethodname.substring(0,1).toUpperCase() +
	realMethodname.substring(1);
    testMethodBuf.append(testtype);
    testMethodBuf.append(realMethodname);
    
    testMethodBuf.append("() { \n");

    // Static methods are called on the class name, so they need no instance and the shared
    // creation text is left out.
    if (isStatic == false) {
      testMethodBuf.append(constructor);
    }

    // declare all parameters
    JotParameter[] parameters = methodDecl.getParameters();

    // Get the types of the parameters for this method.  This will
    // be either the real types or a correspondingly named variable
    // here in the wrapper method.
    JotClass[] types = methodDecl.getParameterTypes();
    String[] typenames = new String[types.length];
    String[] varnames = new String[types.length];

    for (int j = 0; j < types.length; j++) {
      typenames[j] = stripJavaLangPackage(types[j].getName(), packagePart);

      // now get the parameter name to use in the method
      String name = parameters[j].getName();
      if (name == null) {
        name = "val";
      }
      varnames[j] = name + (j + 1);
    }

    appendFieldDeclarations(declarationsBuf,
                            methodArglistBuf,
                            typenames,
                            varnames);

    testMethodBuf.append(declarationsBuf);

    // Does this method throw anything?
    boolean needTry = (methodDecl.getThrowSpecifiers().length != 0);
    if (needTry) {
      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append("try {\n");
      // An extra indent level places the call inside the try block.
      testMethodBuf.append(indent);
    }

    // invoke method and save result
    testMethodBuf.append(indent);
    testMethodBuf.append(indent);

    JotType returntype = methodDecl.getReturnType();
    // A non-void result is stored in a variable named after its lowercased simple type plus "Ret".
    // For example, a return type "java.util.List" gives "List listRet = ".
    if (returntype != null) {
      String typename = stripJavaLangPackage(returntype.getName(), packagePart);
      if (typename.equals("void") == false) {
        testMethodBuf.append(getSimpleName(typename));
        testMethodBuf.append(" ");
        testMethodBuf.append(getSimpleName(typename.toLowerCase()));
        testMethodBuf.append("Ret");
        testMethodBuf.append(" = ");
      }
    }

    // invoke method, save into variable
    if (isStatic == true) {
      testMethodBuf.append(simpleName);
    } else {
      testMethodBuf.append(varName);
    }
    testMethodBuf.append('.');
    testMethodBuf.append(methodDecl.getName());

    testMethodBuf.append("(");
    testMethodBuf.append(methodArglistBuf);
    testMethodBuf.append(");\n");

    // A line taken from the resource table follows the call in each generated method.
    testMethodBuf.append(indent + ResourceStrings.getString(134));

    if (needTry) {
      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append("}\n");
      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append("catch(Exception e) {\n");

      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append("System.err.println(\"Exception thrown:  \"+e);\n");

      testMethodBuf.append(indent);
      testMethodBuf.append(indent);
      testMethodBuf.append("}\n");
    }

    testMethodBuf.append(indent);
    testMethodBuf.append("}\n");

    return testMethodBuf.toString();
  }

  /**
   * Return a value for this argument type.
   */
  private String defaultArgumentValue(int i, String type) {
    // Returns a fixed literal for each primitive name and "\"STRING0\"" for String. Any other type
    // gets "null" followed by a resource string. Matching is exact, so only the shortened "String"
    // counts as a string.
    if (type.equals("boolean")) {
      return "true";      
    }
    else if (type.equals("char")) {
      return "'x'";
    }
    else if (type.equals("byte")) {
      return "0";
    }
    else if (type.equals("short") || type.equals("int") || type.equals("long")) {
      return "0";

    }
    else if (type.equals("float")) return "(float)0.0";
    else if (type.equals("double")) return "0.0";
    else if (type.equals("String")) {
      return "\"STRING0\"";
    }
    else {
      return "null" + ResourceStrings.getString(59);
    }
  }

  /**
   * Generate a test file.
   */
  private void generateTestFile(String testDirectory, String classname,
                                JotClass jc, JotMethod[] methodsToExecute) {
    String allpublics = "";
    String allimports = "";
    String testCaseImports = "";
    String nonTestCaseImports = "";

    // The test class is named on the second page, while baseclassname is the simple name of the
    // class under test.
    String fullyqualifiedclassname = jc.getName();
    String baseclassname = getSimpleName(fullyqualifiedclassname);

    String packagename = namePage.getPackage();

    TemplateItem templItem = null;
    TemplateItem templItem2 = null;

    // visit each method in this class.  This allows us to group
    // instance creation with each method test.
    try {
      HashSet allimportsBuf = new HashSet();
      // "test" is the prefix for every generated method name. Imports and method text are joined
      // with no separator, because each piece already ends in a newline.
      allpublics = joinStrings(collectMethodTests(allimportsBuf,
                                                  fullyqualifiedclassname,
                                                  jc,
                                                  "test",
                                                  methodsToExecute));
      allimports = joinStrings(allimportsBuf);



    }
    catch (Exception e) {
      // Any failure while gathering tests shows the error dialog and leaves the file system
      // untouched.
      showErrorDialog();
      return;
    }

    // Dots in the package become directory separators. For example, "/proj/test", "app.util" and
    // "ParserTest" give "/proj/test/app/util/ParserTest.java" on a Unix-style system.
    String filename = testDirectory +
        File.separator +
        packagename.replace('.', File.separatorChar) +
        File.separator + classname + ".java";

    File outputFile = new File(filename);
    boolean fileExists = outputFile.exists();

    // An existing file is replaced only after the user confirms. Response 0 is the yes option; any
    // other answer returns without writing.
    if (fileExists == true) {
      int response = JOptionPane.showConfirmDialog(null,
          ResourceStrings.getString(132) +
          filename +
          ResourceStrings.getString(133),
          ResourceStrings.getString(128),
          JOptionPane.YES_NO_OPTION);
      if (response != 0) // not OK
      {
        return;
      }
      outputFile.delete();
    }
    System.err.println(ResourceStrings.getString(175) + filename + "\"");
    TemplateItem templItem3 = new TemplateItem("TestCase/Default.java.template", filename, packagename);
    try {
      // Each put defines a value the template refers to by that key, so the keys must match the
      // names used inside the template.
      templateEngine.put("CLASSNAME", baseclassname);

      // PACKAGE is set only for a non-empty package other than ".", which leaves it unset for the
      // default package.
      if(packagename.length() > 0 && !packagename.equals("."))
	      templateEngine.put("PACKAGE", packagename);

      templateEngine.put("INSTANCE", baseclassname.toLowerCase());

      templateEngine.put("ALLPUBLICS", allpublics);
      templateEngine.put("ALLIMPORTS", allimports);
      templateEngine.put("TESTCLASS", namePage.getClassname());
      templateEngine.put("TESTCASEPATH", testDirectory);
      // The chosen superclass is split at its last dot. For example, "junit.framework.TestCase"
      // gives BASECLASS "TestCase" and FRAMEWORK "junit.framework".
      String compFwk = namePage.getSuperName();
      templateEngine.put("BASECLASS", getSimpleName(compFwk));
      templateEngine.put("FRAMEWORK", getPackagePart(compFwk));
      FixtureManager fixtureManager = fixturePage.getFixturePanel();
      int nFixtures = fixtureManager.fixtureListModel.getSize();
      // The four fixture keys are set only when the list holds at least one fixture.
      if(nFixtures > 0) {
        StringBuffer fixtureSetups = new StringBuffer();
        StringBuffer fixtureTeardowns = new StringBuffer();
        StringBuffer fixtureDecls = new StringBuffer();
        String allFixtureImports = new String();
        String fixturePkg;
        String fixtureddiprefix;
        for(int i = 0; i < nFixtures; i++) {
          FixtureItem item = (FixtureItem)fixtureManager.fixtureListModel.get(i);
          fixturePkg = "";
          // A fixture with a package imports its package by wildcard. One without a package is
          // imported by class name only when the test itself has a package. The indexOf check
          // keeps each import line once.
          if(item.packageName.length() > 0) {
            fixturePkg = "import " + item.packageName + ".*;\n";
          }
          else if(packagename.length() > 0) {
            fixturePkg = "import " +
                            item.className + ";\n";
          }
          if(fixturePkg.length() > 0 &&
             allFixtureImports.indexOf(fixturePkg) == -1) {
            allFixtureImports = allFixtureImports.concat(fixturePkg);
          }
          // Each fixture becomes a field named after its lowercased class plus "Inst", built with
          // the test instance. For example, "DbFixture" gives "DbFixture dbfixtureInst = new
          // DbFixture(this);". Matching setUp and tearDown calls are added in list order.
          fixtureddiprefix = item.className.toLowerCase() + "Inst";
          fixtureDecls.append("  " + item.className + " " + fixtureddiprefix +
                              " = new " + item.className + "(this);\n");
          fixtureSetups.append("    " + fixtureddiprefix + ".setUp();\n");
          fixtureTeardowns.append("    " + fixtureddiprefix + ".tearDown();\n");
        }
        templateEngine.put("FIXTUREPACKAGES", allFixtureImports);
        templateEngine.put("FIXTUREDECLARATIONS", fixtureDecls.toString());
        templateEngine.put("FIXTURESETUPS", fixtureSetups.toString());
        templateEngine.put("FIXTURETEARDOWNS", fixtureTeardowns.toString());
      }
      // Errors from template execution are only printed, so the wizard carries on as if the file
      // was written.
      templateEngine.executeTemplate(templateEngine, templItem3, true);
    } catch (Exception e) {
      System.err.println(e);
    }
  }


  /**
   * Build a numbered testConstructor method around each snippet in the collection.
   */
  private String buildConstructorTests(Collection tests) {
    // Wraps each snippet in methods named testConstructor0, testConstructor1 and so on, numbered
    // in the collection's iteration order.
    Iterator iter = tests.iterator();
    StringBuffer constructorTestsBuf = new StringBuffer();
    int testnum = 0;
    while (iter.hasNext()) {
      constructorTestsBuf.append(indent);
      constructorTestsBuf.append("public void testConstructor");
      constructorTestsBuf.append(Integer.toString(testnum));
      constructorTestsBuf.append("() {\n");
      constructorTestsBuf.append((String) iter.next());

      constructorTestsBuf.append(indent);
      constructorTestsBuf.append("}\n\n");
      testnum++;
    }
    return constructorTestsBuf.toString();
  }

  /**
   * Concatenates the strings in iteration order with no separator. For a HashSet that order is
   * unspecified.
   */
  private String joinStrings(Collection strings) {
    Iterator iter = strings.iterator();
    StringBuffer joined = new StringBuffer();
    while (iter.hasNext()) {
      joined.append((String) iter.next());
    }
    return joined.toString();
  }

  /**
   * Text before the last dot, or "" when there is none; for example, "a.b.C" gives "a.b".
   */
  private String getPackagePart(String classname) {
    int dotoffset;
    if ( (dotoffset = classname.lastIndexOf(".")) != -1) {
      String packagename = classname.substring(0, dotoffset);
      return packagename;
    } else {
      return "";
    }
  }

  /**
   * Text after the last dot, or the whole string when there is none; for example, "a.b.C" gives
   * "C".
   */
  private String getSimpleName(String classname) {
    int dotoffset;
    if ( (dotoffset = classname.lastIndexOf(".")) != -1) {
      String simpleName = classname.substring(dotoffset + 1);
      return simpleName;
    } else {
      return classname;
    }
  }

  public void generateBean(JBProject proj, String pkg, String beanName, String extClass) { }
  public String getSuperclassErrorMessage() {
    return ResourceStrings.getString(107);
  }

  public boolean allowSuperclass(JBProject proj, String classname) {
    JotPackages pkgs = proj.getJotPackages();
    return false;
  }

  /**
   * Persisted history list that addSuperclassListItem updates. getSuperclassList still offers only
   * junit.framework.TestCase.
   */
  private static final GlobalArrayProperty superclassHistory = new GlobalArrayProperty("wizards.testcasewizard", "superclass_history");
  public void addSuperclassListItem(String className) {
    ProjectUtil.updateHistoryList(superclassHistory, className);

  }

  public String[] getSuperclassList() {
    String superclasses[] = {"junit.framework.TestCase"};
    return superclasses;
  }

  /**
   * The topic is chosen by page identity. Any page other than the first three, including
   * configPage, gets the fourth topic.
   */
  public void help(WizardPage page, WizardHost host) {
    ZipHelpTopic topic = null;
    if (page == classPage)
      topic = JBuilderHelp.TOPIC_WTestCase1;
    else if (page == namePage)
      topic = JBuilderHelp.TOPIC_WTestCase2;
    else if (page == fixturePage)
      topic = JBuilderHelp.TOPIC_WTestCase3;
    else
      topic = JBuilderHelp.TOPIC_WTestCase4;
    topic.show(page.getPageComponent(host));
  }

  /**
   * Registers the wizard action and a test runner, the runner given by class name.
   */
  public static void initOpenTool(byte paramByte1, byte paramByte2) {
    WizardManager.registerWizardAction(wizardAction);
    TestRunner.registerTestRunner(ResourceStrings.getString(62), ResourceStrings.getString(61),
                                  "com.borland.jbuilder.unittest.JBTestRunner");
  }

  /**
   * Returns null when there is no current project. Otherwise it builds the four pages in order and
   * returns the first page. The default class is the first class in the source file, and the
   * default test name is a resource prefix plus the file name without its extension.
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    setWizardTitle(ResourceStrings.getString(178));

    JBProject currentProject = UnitTestUtil.getProject();
    if (currentProject == null)
      return null;

    wizardHost.setFinishEnabled(true);
    classPage = new TestCaseWizardPage1 (currentProject, wizardHost, this);
    // getSourceClasses may return null. Both null and an empty array leave the class name blank.
    if(sourceUrl != null) {
      JotClass[] cpage = getSourceClasses();
      if (cpage != null && cpage.length > 0) {
        classPage.setClassname(cpage[0].getName());
      } else {
        classPage.setClassname("");
      }
    } else {
      classPage.setClassname("");
    }
    addWizardPage(classPage);
    namePage = new TestCaseWizardPage2();
    addWizardPage(namePage);
    if(sourceUrl != null) {
      updateClassname(ResourceStrings.getString(143) +
                      stripSourceExtension(sourceUrl.getName()));
    } else {
      updateClassname(ResourceStrings.getString(142));
    }
    fixturePage = new TestCaseWizardPage3();
    addWizardPage(fixturePage);
    configPage = new TestCaseWizardPage4(namePage);
    addWizardPage(configPage);
    return classPage;
  }

  /**
   * The package is taken from the text before the last dot. For example, "app.util.ParserTest"
   * sets the package "app.util".
   */
  public void updateClassname(String className) {
    namePage.setClassname(className);
    namePage.setPackage(getPackagePart(className));
  }
  /**
   * Removes a trailing ".java" or ".class" regardless of case; for example, "Parser.JAVA" gives
   * "Parser". Other names come back unchanged, and null stays null.
   */
  static String stripSourceExtension(String fileName) {
    if (fileName == null) {
      return null;
    } else {
      String upperName = fileName.toUpperCase();
      // find a .java or .class in the file name and strip it if found
      if (upperName.lastIndexOf(".JAVA") == upperName.length() - 5) {
        return fileName.substring(0,fileName.length() - 5);
      } else if (upperName.lastIndexOf(".CLASS") == upperName.length() - 6) {
	return fileName.substring(0,fileName.length() - 6);
      } else {
        return fileName;
      }
    }
  }
  private void showErrorDialog() {
    JOptionPane.showMessageDialog(null, ResourceStrings.getString(129),
                                  ResourceStrings.getString(136),
                                  JOptionPane.ERROR_MESSAGE);
  }

  private boolean initialized;

  /**
   * Records the active node's URL when it is a Java file node, and leaves sourceUrl null
   * otherwise.
   */
  TestCaseWizard() {
    templateName = "Default.java.template";
    initialized = true;
    sourceUrl = null;
    templateEngine = null;
    setWizardTitle(ResourceStrings.getString(96));
    Node activeNode = Browser.getActiveBrowser().getActiveNode();
    if (activeNode instanceof JavaFileNode) {
      JavaFileNode jfn = (JavaFileNode) activeNode;
      sourceUrl = jfn.getUrl();
    } else
      sourceUrl = null;
  }

}
