/*
 * Runs a one-page IDE wizard that writes a recorder class from the "TestRecorder.java.template"
 * template into the project's test path. After that it registers the class as an available
 * fixture, adds a test node and adds the JUnit library to the project. The constructor builds
 * page1 and fills its recorder directory. invokeWizard stores the active project, and finish later
 * reads that project. finish copies the package, the class name and the recorder panel values into
 * the template engine before the file is generated. The registered action's createWizard returns a
 * fresh instance each time it is called.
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
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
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

import javax.swing.JOptionPane;

public class TestRecorderWizard extends BasicWizard {

  private boolean ready = true;

  private TestRecorderWizardPage1 page1;
  private JBProject project;
  private Browser browser;

  /**
   * Throws VetoException when enterprise features are off; every other exit returns null. A
   * failure prints an error or shows a dialog, then returns before any later step runs.
   */
  public WizardPage finish(WizardPage page, WizardHost host) throws
      VetoException {
    if (! (JBuilderInfo.isEnterpriseEnabled() ))
        throw new VetoException();

    TemplateEngine engine = null;
    try{
      engine = TemplateEngine.getInstance(project);
    }catch(Exception e){ System.err.println(e);return null;}

    // The target file is targetDir/package-as-dirs/ClassName.java. For example, test path /p/test,
    // package com.acme and class Rec give /p/test/com/acme/Rec.java.
    Url url = project.getPaths().getTestPath();
    String targetDir = url.getFile();

    String templateName = "TestRecorder.java.template";
    // The template name is appended to the template directory with no separator added, so the
    // check depends on that directory string already ending in one.
    File f = new File(TemplateEngine.getTemplateDirectory()+templateName);
    if(!f.exists())
    {
      JOptionPane.showMessageDialog(null,ResourceStrings.getString(183)+templateName+ResourceStrings.getString(184),ResourceStrings.getString(185),JOptionPane.ERROR_MESSAGE);
      return null;
    }

    String packageName = page1.getClassPanel().getPackage();
    String className = page1.getClassPanel().getClassname();
    String filename = targetDir + '/' + packageName.replace('.','/') +
        '/' + className + ".java";

    File file = new File(filename);
    // Any answer other than Yes, including closing the dialog, cancels the wizard. On Yes the old
    // file is deleted before generation starts.
    if(file.exists()){
      int result = JOptionPane.showConfirmDialog(null,ResourceStrings.getString(151)+filename+ResourceStrings.getString(150),ResourceStrings.getString(153),JOptionPane.YES_NO_OPTION);
      if(result != JOptionPane.YES_OPTION) return null;
      file.delete();
    }

    TemplateItem item = new TemplateItem(templateName,filename,packageName);

    engine.put("PACKAGENAME",packageName);
    engine.put("CLASSNAME",className);

    // Now for the particulars...
    TestRecorderPanel trp = page1.getRecorderPanel();
    // Backslashes become forward slashes before the path goes into the template, so C:\tests\rec
    // becomes C:/tests/rec.
    String recorderPath = trp.dirField.getText().replace('\\','/');
    engine.put("RECORDERPATH",recorderPath);
    // The checkboxes reach the template as the strings "true" or "false". recursiveCheck feeds
    // ECHO and includeCheck feeds VERBOSE.
    String useStdOut = trp.recursiveCheck.isSelected()?"true":"false";
    engine.put("ECHO",useStdOut);
    String re = trp.includeCheck.isSelected()?"true":"false";
    engine.put("VERBOSE",re);

    try{
      // A template failure is printed and ends the wizard before the fixture, test node and
      // library steps below.
      engine.executeTemplate(engine, item, true);
    }catch(Exception e){ System.err.println(e); engine.shutDown(); return null;}

    if(engine!=null){
      engine.shutDown();
      engine = null;
    }

    // The configuration is loaded before the new fixture item is added and is written back
    // afterwards.
    FixtureConfiguration cfg = new FixtureConfiguration(project);
    cfg.readProperties();
    cfg.addAvailableFixture(new FixtureItem(className,packageName));
    cfg.writeProperties();

    UnitTestUtil.createTestNode(project, packageName, className);
    browser.getProjectView().refreshTree();
    // The library goes to the browser's active project at finish time, not to the project field
    // captured in invokeWizard.
    JBProject jbProject = (JBProject) this.browser.getActiveProject();
    ProjectUtil.addLibraryToProject(jbProject, "JUnit");

    return null;
  }

  /**
   * Registers the action with the wizard manager; the two byte arguments are not used.
   */
  public static void initOpenTool(byte b0, byte b1){
    WizardManager.registerWizardAction(WIZARD_TestRecorder);
  }

  /**
   * Filled lazily by the icon lookup in the action initializer and reused after that.
   */
  static Class wizardClass;

  public static final WizardAction WIZARD_TestRecorder =
  new JBuilderWizardAction(2,
                           ResourceStrings.getString(186),
                           ResourceStrings.getString(187).charAt(0),
                           ResourceStrings.getString(17),
                           BrowserIcons.ICON_BLANK,
                           Icons.getIcon(wizardClass == null
                                         ? (wizardClass =
                                            loadClass("com.borland.jbuilder.wizard.unittest.TestRecorderWizard")) :
                                         wizardClass, "images/TestRecorderWizard.gif"),
                           true,
                           ResourceStrings.getString(149)) {
        protected Wizard createWizard() {
          return new TestRecorderWizard();
        }
      };

  /**
   * Returns null, so no page is shown, when no project is active. Otherwise it stores the project
   * for finish.
   */
  public WizardPage invokeWizard(WizardHost host) {
    project = (JBProject)Browser.getActiveBrowser().getActiveProject();
    if(project == null) return null;

    setWizardTitle(ResourceStrings.getString(148));
    return super.invokeWizard(host);
  }

  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_WComparisonFixture.show(page.getPageComponent(host));
  }

  /**
   * If UnitTestUtil reports no project, this returns before page1 and browser are created.
   * Otherwise it sets a default package and fills the recorder directory with the test path.
   */
  TestRecorderWizard() {

    setWizardTitle(ResourceStrings.getString(97));
    JBProject project = UnitTestUtil.getProject();
    if (project==null) return;

    page1 = new TestRecorderWizardPage1();
    addWizardPage(page1);
    page1.getClassPanel().setPackage(ResourceStrings.getString(152));
    browser = Browser.getActiveBrowser();

    String testPath = project.getPaths().getTestPath().getFile();
    page1.getRecorderPanel().dirField.setText(testPath);
  }
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the method can be used
   * inside static field initializers.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
