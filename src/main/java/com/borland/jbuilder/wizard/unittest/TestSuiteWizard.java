/*
 * Runs a wizard that generates a JUnit suite class from the "TestSuite/Default.java.template"
 * template. page1 supplies the selected test cases, page2 supplies the class, package and
 * superclass, and page4 supplies the run configuration settings. finish checks enterprise support
 * and then calls finishUp. finishUp fills the SUITECLASS, SUITEMETHOD, PACKAGE, BASECLASS and
 * FRAMEWORK template values and writes the file under the test path. It then adds a test node and,
 * when enabled, a run configuration, refreshes the project tree and adds the JUnit library.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.repository.ClassEntry;
import com.borland.jbuilder.runtime.TestRunner;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.jbuilder.wizard.jbx.BeanGenerator;
import com.borland.jbuilder.wizard.jbx.BeanOptions;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class TestSuiteWizard extends BasicClassWizard implements  BeanGenerator {

  /**
   * Filled lazily by the icon lookups in initializeOptions and in the action initializer, then
   * shared by both.
   */
  static Class wizardClass;

  private TestSuiteWizardPage4 page4;
  private TestSuiteWizardPage2 page2;
  private TestSuiteWizardPage1 page1;

  /**
   * Two spaces: the generated method header uses one indent and its body uses two.
   */
  final String indent = "  ";
  /**
   * Stores the superclass history under these global keys; addSuperclassListItem updates it
   * through ProjectUtil.
   */
  private static final GlobalArrayProperty superclassHistoryProperty = new GlobalArrayProperty("wizards.testsuitewizard", "superclass_history");

  public String getSuperclassErrorMessage() {
    return ResourceStrings.getString(168);
  }

  public void addSuperclassListItem(String text){
    ProjectUtil.updateHistoryList(superclassHistoryProperty, text);
  }

  public String[] getSuperclassList(){
    return new String[] {"junit.framework.TestSuite"};
  }

  /**
   * Always returns true. The result of getJotPackages is discarded.
   */
  public boolean allowSuperclass(JBProject project, String classname){
    project.getJotPackages();
    return true;
  }

  protected void initializeOptions() {
    options = new BeanOptions();
    options.rootName = "Test Case";
    options.nameLabel = ResourceStrings.getString(176);
    options.allowBeansOnlyState = false;
    options.wizardImage = Images.getImage(
      wizardClass == null ? (wizardClass =
        loadClass("com.borland.jbuilder.wizard.unittest.TestSuiteWizard")) :
      wizardClass, "images/TestSuiteLarge.gif");
    options.pageTitle=ResourceStrings.getString(182);
    options.instructions=ResourceStrings.getString(179);
  }

  // simpleName is analogous to taking the classname from a fully qualified class name
  private String simpleName(String className){
    // Keeps the text after the last dot, so "junit.framework.TestSuite" gives "TestSuite". A name
    // with no dot is returned unchanged.
    String name = className;
    int index;
    if( (index = name.lastIndexOf(".")) != -1 ){
      name = name.substring(index + 1);
    }
    return name;
  }

  // packageOf is the methods analogous to getting the package from a fully qualified classname
  private String packageOf(String className){
    String name = className;
    int lastIndexOfPeriod;
    // Keeps the text before the last dot, so "a.b.C" gives "a.b".
    if( (lastIndexOfPeriod = name.lastIndexOf(".")) != -1 ){
      name = name.substring(0, lastIndexOfPeriod );
    } else {
      // No periods in name: return an empty string rather than null
      name = "";
    }
    return name;
  }

  /**
   * Prints an error when the active project is not a JBProject. For a JBProject it looks up the
   * junit.framework.TestCase repository entry and, if that entry exists, walks its extending
   * classes.
   */
  private void logTestCaseSubclasses()
  {
    Project project = Browser.getActiveBrowser().getProjectView().getActiveProject();

    JBProject prj;

    if (project instanceof JBProject)
    {
      prj = (JBProject)project;

      ClassEntry entry = prj.getRepository().getClassEntry("junit.framework.TestCase");

      if (entry != null)
      {
        Set subclasses = entry.getExtendingClasses(true);

        for (Iterator i = subclasses.iterator(); i.hasNext(); )
        {
          ClassEntry ce = (ClassEntry)i.next();
        }
      }
    }
    else
    {
      System.err.println("Project is not a JBProject?");
    }


  }

  private static Class testRunnerClass;
  /**
   * Does nothing unless testing is enabled on the panel. The new configuration takes the next
   * number: with 3 configurations it becomes number 4. The count is saved as 4 only after the
   * configuration's properties are written. The runnable type is TestRunner's class name, the
   * harness is the panel's selected class and the class is the suite name.
   */
  public static void createTestConfiguration(JBProject project, TestConfigPanel configPanel, String suiteClassName){
    if( configPanel.isTestEnabled() ) {
      int configCount = RunPropertyGroup.getConfigurationCount(project);
      configCount++;
      RunConfiguration configuration = new RunConfiguration(project, configCount);
      configuration.setName(configPanel.getClassText());
      Map map = configuration.getMap();
      RunConfiguration.RUNNABLE_TYPE.setValue(map,
        (testRunnerClass == null ? (testRunnerClass =
          loadClass("com.borland.jbuilder.runtime.TestRunner")) :
         testRunnerClass).getName());
      TestRunner.VM_PARAMETERS.setValue(map, "");
      TestRunner.HARNESS.setValue(map, configPanel.getSelectedClassName());
      TestRunner.CLASS.setValue(map, suiteClassName);
      configuration.writeProperties();
      RunPropertyGroup.setConfigurationCount(project, configCount);
    }
  }

  // This method will generate the TestSuite static method.
  public String writeSuiteMethod(String className, String[] testCases){
    StringBuffer result = new StringBuffer();
    result.append(indent);
    result.append("public static Test suite() {\n");
    result.append(indent);
    result.append(indent);
    result.append("TestSuite suite = new TestSuite();\n");
    for(int i = 0, length = testCases.length; i < length; i++){
      String current = testCases[i];
      current = "    suite.addTestSuite(" + current + ".class);\n";
      result.append(current);
    }
    result.append(indent);
    result.append(indent);
    result.append("return suite;\n");
    result.append(indent);
    result.append("}");
    return result.toString();
  }

  /**
   * Returns false only when the template file is missing, which makes finish keep page2 showing.
   * Every other exit returns true and ends the wizard, including engine or template failures and a
   * declined overwrite.
   */
  public boolean finishUp(WizardPage page, WizardHost host, String[] testCases) throws VetoException {

    Browser browser = Browser.getActiveBrowser();
    JBProject project = (JBProject) browser.getActiveProject();
    ProjectPathSet pathSet = project.getPaths();
    TemplateEngine engine = null;
    try{
      if(engine == null) engine = TemplateEngine.getInstance(project);
    }catch(Exception e){
      System.err.println(e); return true;
    }

    // When the project has no test path, the relative directory "test" is used instead.
    Url url = pathSet.getTestPath();
    String targetDir;
    if(url != null){
      targetDir = url.getFile();
    }else{
      targetDir = "test";
    }

    String templateName = "TestSuite/Default.java.template";
    File f = new File(TemplateEngine
                      .getTemplateDirectory() + templateName);
    if(!f.exists()){
      JOptionPane.showMessageDialog(
        null,
        ResourceStrings.getString(169)+templateName+ResourceStrings.getString(16),
        ResourceStrings.getString(170),
        JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Prepare the two methods that will be inserted into the template:
    // suite and suiteClassName
    String suiteClassName = stripJavaExtension(page2.getClassName());
    engine.put("SUITECLASS", suiteClassName);

    String suiteMethods = writeSuiteMethod(suiteClassName, testCases);
    engine.put("SUITEMETHOD", suiteMethods);

    String packageName = page2.getPackageName();
    engine.put("PACKAGE", packageName);

    String superClass = page2.getSuperclassName();
    // The superclass name is passed to the template as two values from JavaNames: the class name
    // as BASECLASS and the package as FRAMEWORK.
    String justClassName = JavaNames.getClassName(superClass);
    engine.put("BASECLASS", justClassName);

    String justExtendedFramework = JavaNames.getPackage(superClass);
    engine.put("FRAMEWORK", justExtendedFramework);

    // With /p/test and package com.acme this gives /p/test/com/acme/. A null or empty package
    // gives /p/test/.
    targetDir += '/';
    if(packageName != null && packageName.length() > 0){
      targetDir += packageName.replace('.','/') +
        '/';
    }

    String suiteClassNameNoExt = stripJavaExtension(suiteClassName);
    String filename = targetDir + suiteClassNameNoExt + ".java";
    File file = new File(filename);
    // Declining returns true, so the wizard closes without generating anything.
    if(file.exists()){
      int result = JOptionPane.showConfirmDialog(null,ResourceStrings.getString(173)+filename+ResourceStrings.getString(172),ResourceStrings.getString(174),JOptionPane.YES_NO_OPTION);
      if(result != JOptionPane.YES_OPTION) return true;
    }

    TemplateItem item = new TemplateItem(templateName,filename,packageName);
    try{
      // A template failure is printed and ends the wizard before the node, run configuration and
      // library below are added.
      engine.executeTemplate(engine, item, true);
    }catch(Exception e){System.err.println(e); engine.shutDown(); return true;}

    if(engine != null){
      engine.shutDown();
      engine = null;
    }

    // Add test node
    UnitTestUtil.createTestNode(project, packageName, suiteClassName);

    // A test configuration is created for the fully qualified suite class
    String fullyQualifiedName = suiteClassName;
    // Package com.acme with suite MySuite gives com.acme.MySuite. An empty package uses the bare
    // suite name.
    if (packageName.length() > 0)
      fullyQualifiedName = packageName + '.' + suiteClassName;

    createTestConfiguration(project, page4.getConfigPanel(), fullyQualifiedName);

    browser.getProjectView().refreshTree();
    ProjectUtil.addLibraryToProject(project, "JUnit");

    return true;
  }

  /**
   * Compares case-insensitively and strips only at the very end: "Foo.JAVA" gives "Foo", while
   * "Foo.java.bak" and "Foo.javax" stay unchanged. null returns null.
   */
  static String stripJavaExtension(String fileName){
    if(fileName == null){
      return null;
    }
    int offsetOfExtension;
    String testExt = fileName.toUpperCase();
    if( (offsetOfExtension = testExt.lastIndexOf(".JAVA")) != -1 && offsetOfExtension == ( testExt.length() - 5) ){
      fileName = fileName.substring(0, fileName.length() - 5);
    }

    return fileName;
  }

  /**
   * Returning null ends the wizard. Returning page2 keeps the user on the class details page after
   * finishUp has reported the problem.
   */
  public WizardPage finish(WizardPage page, WizardHost host) throws  VetoException {
    if (! (JBuilderInfo.isEnterpriseEnabled() ))
      throw new VetoException();

    if(finishUp(page, host, page1.getSelectedTestCases())){
      // If we finished up, coolness
      return null;
    }else{
      // If we did not finish up, then the finishUp method will notify the user via GUI
      return this.page2;
    }
  }

  private static final WizardAction wizardAction = new JBuilderWizardAction(
    2,
    ResourceStrings.getString(191),
    ResourceStrings.getString(192).charAt(0),
    ResourceStrings.getString(4), BrowserIcons.ICON_BLANK, Icons.getIcon(
      wizardClass == null ? (wizardClass =
                             loadClass("com.borland.jbuilder.wizard.unittest.TestSuiteWizard")) :
      wizardClass, "images/TestSuiteWizard.gif"), true, ResourceStrings.getString(193)) {
    protected Wizard createWizard() {
      return new TestSuiteWizard();
    }
  };
  public static void initOpenTool(byte b0, byte b1) {
    WizardManager.registerWizardAction(wizardAction);
  }

  /**
   * Returns null when no project exists. Otherwise it removes the page at index 0, resets page2's
   * class name from resources on each invocation and starts at page1.
   */
  public WizardPage invokeWizard(WizardHost host) {
    JBProject project = UnitTestUtil.getProject();
    if(project == null) return null;
    setWizardTitle(ResourceStrings.getString(188));
    removeWizardPage(0);
    page2.setSuiteClassName(ResourceStrings.getString(171));
    return page1;
  }

  /**
   * page1 and page2 each have their own topic; any other page, such as page4, gets the TestSuite4
   * topic.
   */
  public void help(WizardPage page, WizardHost host) {

    ZipHelpTopic helpTopic =
        page == page1 ?
          JBuilderHelp.TOPIC_WTestSuite1 :
          page == page2 ?
            JBuilderHelp.TOPIC_WTestSuite2 :
            JBuilderHelp.TOPIC_WTestSuite4;

    helpTopic.show(page.getPageComponent(host));
  }

  private void prepareSecondPage() {
  }

  /**
   * Pages are added in the order page1, page2, page4. page4 receives page2 so it can refer to the
   * class details page.
   */
  TestSuiteWizard() {

    setWizardTitle(ResourceStrings.getString(98));

    page1 = new TestSuiteWizardPage1();
    this.addWizardPage(page1);

    page2 = new TestSuiteWizardPage2();
    prepareSecondPage();
    this.addWizardPage(page2);

    page4 = new TestSuiteWizardPage4(page2);
    this.addWizardPage(page4);

  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  public void generateBean(JBProject project, String className,
                                  String superClassName, String rootBeanClassName) {}
}
