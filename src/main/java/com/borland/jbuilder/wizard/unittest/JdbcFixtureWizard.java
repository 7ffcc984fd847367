/*
 * Runs a two-page wizard that generates a JDBC fixture class from a template; the first page
 * supplies package, class and superclass names and the second supplies the database connection.
 * finish checks the enterprise feature, the active project and the template file, and confirms any
 * overwrite. It then fills the template variables from both pages and runs the engine. Finally it
 * records the fixture in the project's fixture configuration, adds a test node, refreshes the
 * project tree and adds the JUnit library. A static action, whose createWizard builds a fresh
 * instance, registers the wizard. invokeWizard must create the pages before finish or help reads
 * them.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.unittest.utils.FixtureConfiguration;
import com.borland.jbuilder.unittest.utils.FixtureItem;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.xml.database.designer.ConnectionPanel;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.JOptionPane;

public class JdbcFixtureWizard extends BasicWizard {

  static Class testCaseWizardClass;

  /**
   * Resolves the class that anchors the action's icon lookup. Static initializers run in source
   * order, so this block has to stay above wizardAction, which reads testCaseWizardClass. A
   * missing class becomes a NoClassDefFoundError at class initialization.
   */
  static
  {
    Class tempClass;
    try {
      tempClass = Class.forName("com.borland.jbuilder.wizard.unittest.TestCaseWizard");
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    testCaseWizardClass = tempClass;
  }

  private final static WizardAction wizardAction = new JBuilderWizardAction(
      2,
      ResourceStrings.getString(85),
      ResourceStrings.getString(86).
      charAt(0),
      ResourceStrings.getString(85),
      BrowserIcons.ICON_BLANK,
      Icons.getIcon(testCaseWizardClass,
                    "images/JdbcFixtureWizard.gif"), true,
      ResourceStrings.getString(193)) {
    // Each invocation gets a new wizard, so page fields from an earlier run are not reused.
    protected Wizard createWizard() {
      return new JdbcFixtureWizard();
    }
  };

  private JdbcFixtureWizardPage2 connectionPage;
  private JdbcFixtureWizardPage1 classPage;
  private boolean enabled = true;
  /**
   * Every path returns null; failures print to standard error or show a dialog, and they stop
   * before anything is recorded.
   */
  public WizardPage finish(WizardPage currentPage, WizardHost host) throws
      VetoException {
    // Refuses to finish, by throwing VetoException, when the enterprise check fails.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      throw new VetoException();
    }
    String bufferName = null;
    Browser browser = Browser.getActiveBrowser();
    JBProject project = UnitTestUtil.getProject();
    if (project == null) {
      return null;
    }

    TemplateEngine engine = null;
    try {
      engine = TemplateEngine.getInstance(project);
    }
    catch (Exception e) {
      System.err.println(e);
      return null;
    }

    String destDir = project.getPaths().getTestPath().getFile();
    String templateSuffix = "JdbcFixture.java.template";
    // The template directory and the file name are joined without adding a separator.
    File templateFile = new File(TemplateEngine.getTemplateDirectory() +
                                 templateSuffix);
    if (!templateFile.exists()) {
      JOptionPane.showMessageDialog(null,
                                    ResourceStrings.getString(183) +
                                    templateSuffix +
                                    ResourceStrings.getString(184),
                                    ResourceStrings.getString(185),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }
    String oldPackageName = classPage.getPanel().getPackage();
    String targetPackageName = oldPackageName;
    String className = classPage.getPanel().getClassname();
    String superName = classPage.getPanel().getSuperName();
    // The output path is the test path, then the package as directories, then the class name: test
    // path /p/test, package a.b and class Foo give /p/test/a/b/Foo.java.
    String filename = destDir + '/' +
        targetPackageName.replace('.', '/') + '/' + className + ".java";
    File candidateFile = new File(filename);
    // An existing file is kept unless the user answers Yes; on Yes it is deleted before the
    // template writes the new one.
    if (candidateFile.exists()) {
      if (JOptionPane.showConfirmDialog(null,
                                        ResourceStrings.getString(77) +
                                        filename +
                                        ResourceStrings.getString(75),
                                        ResourceStrings.getString(79),
                                        JOptionPane.YES_NO_OPTION) !=
          JOptionPane.YES_OPTION) {
        return null;
      }
      candidateFile.delete();
    }
    TemplateItem templateItem = new TemplateItem(templateSuffix,
                                                 filename, targetPackageName);

    // fill out the template vars
    engine.put("PACKAGENAME", targetPackageName);
    engine.put("CLASSNAME", className);
    engine.put("SUPERNAME", superName);
    ConnectionPanel connectionPanel = this.connectionPage.getPanel();
    engine.put("USERNAME", connectionPanel.getUserName());
    engine.put("PASSWORD", connectionPanel.getPassword());
    engine.put("DRIVER", connectionPanel.getDriver());
    // Backslashes in the URL become forward slashes, so jdbc:x:C:\db is written into the generated
    // source as jdbc:x:C:/db.
    engine.put("URL", connectionPanel.getUrl().replace('\\', '/'));

    // A template failure is printed and ends the wizard before the fixture is recorded or the
    // test node created.
    try {
      engine.executeTemplate(engine, templateItem, true);
    }
    catch (Exception e) {
      System.err.println(e);
      engine.shutDown();
      return null;
    }
    // shut down the engine
    if (engine != null) {
      engine.shutDown();
      engine = null;
    }

    // add to fixtures file
    FixtureConfiguration config = new FixtureConfiguration(project);
    // Existing fixtures are read before the new one is added, so writing back keeps the earlier
    // entries.
    config.readProperties();
    FixtureItem fixItem = new FixtureItem(className, targetPackageName);
    config.addAvailableFixture(fixItem);
    config.writeProperties();

    // update the project
    UnitTestUtil.createTestNode(project, targetPackageName, className);
    // refresh the project view
    browser.getProjectView().refreshTree();
    // add the JUnit library to the project
    ProjectUtil.addLibraryToProject(project, "JUnit");
    return null;
  }

  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(wizardAction);
  }

  /**
   * The pages are created here, not in the constructor; without a project this returns before
   * creating them, so classPage and connectionPage stay null.
   */
  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(ResourceStrings.getString(94));
    JBProject project = UnitTestUtil.getProject();
    if (project == null) {
      return null;
    }

    classPage = new JdbcFixtureWizardPage1();
    connectionPage = new JdbcFixtureWizardPage2();
    this.addWizardPage(classPage);
    this.addWizardPage(connectionPage);
    return super.invokeWizard(host);
  }

  /**
   * The class page shows the first help topic; any other page, which here can only be the
   * connection page, shows the second.
   */
  public void help(WizardPage currentPage, WizardHost host) {
    ZipHelpTopic topic = null;
    if (currentPage == classPage) {
      topic = JBuilderHelp.TOPIC_WJdbcFixture1;
    }
    else {
      topic = JBuilderHelp.TOPIC_WJdbcFixture2;
    }
    topic.show(currentPage.getPageComponent(host));
  }

  /**
   * Package-private, so instances come from the action's createWizard.
   */
  JdbcFixtureWizard() {
    setWizardTitle(ResourceStrings.getString(94));
  }
}
