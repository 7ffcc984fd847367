package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * The JUnit wizards: the Test Case wizard writes the test class from its template, the Test
 * Suite wizard the suite, and the fixture wizards their fixture classes.
 */
public class UnitTestWizardsTest extends TestCase
{
  private JBProject project;

  public UnitTestWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testTestCaseAndSuite() throws Exception
  {
    project = WizardDriver.project("tests");
    // The project's folder, the parent of its project file.
    File dir = project.getUrl().getFileObject().getParentFile();
    File counter = WizardDriver.write(new File(dir, "src/calc/Counter.java"), "package calc;\n\npublic class Counter {\n"
        + "  private int n;\n  public int add(int k) {\n    return n += k;\n  }\n  public void reset() {\n    n = 0;\n  }\n}\n");
    WizardDriver.open(counter, project);

    WizardDriver d = new WizardDriver("Test/Test Case");
    // The start page preselects the class open in the editor.
    TestCaseWizardPage1 classPage = (TestCaseWizardPage1)d.start();
    assertEquals("calc.Counter", classPage.getClassname());
    final JTree methods = (JTree)com.borland.primetime.ui.UiTestSupport.find(classPage, JTree.class);
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        WizardDriver.select(methods, "add");
        WizardDriver.select(methods, "reset");
      }
    });
    TestCaseWizardPage2 namePage = (TestCaseWizardPage2)d.next();
    // The suggested name is "Test" plus the class name.
    assertEquals("TestCounter", namePage.getClassname());
    // The remaining pages keep their defaults.
    d.next();
    d.next();
    d.finish();
    // Test classes go to the test folder, not src.
    File test = new File(dir, "test");
    String text = WizardDriver.read(new File(test, "calc/TestCounter.java"));
    assertTrue(text, text.indexOf("public class TestCounter extends TestCase {") > 0);
    // The template's exact spacing is expected, including the blank after "{" and the two blanks
    // in "k1=  0".
    assertTrue(text, text.indexOf("  public void testAdd() { \n    Counter counter = new Counter();\n    int k1=  0;\n"
        + "    int intRet = counter.add(k1);") > 0);
    assertTrue(text, text.indexOf("  public void testReset() {") > 0);

    d = new WizardDriver("Test/Test Suite");
    final TestSuiteWizardPage1 casesPage = (TestSuiteWizardPage1)d.start();
    // Add... asks for the test case in the class browser
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(casesPage, "Add...").doClick();
      }
    });
    final Window browse = UiTestSupport.waitForWindow(PackageBrowserDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(browse, JTextField.class)).setText("calc.TestCounter");
      }
    });
    UiTestSupport.click(browse, "OK");
    // The browser must be closed before the wizard moves on.
    UiTestSupport.waitForClose(browse);
    final TestSuiteWizardPage2 suitePage = (TestSuiteWizardPage2)d.next();
    WizardDriver.set(suitePage, "Package:", "calc");
    // typed with the file's extension, which the suite's class name goes without
    WizardDriver.set(suitePage, "Class name:", "AllTests.java");
    d.next();
    d.finish();
    text = WizardDriver.read(new File(test, "calc/AllTests.java"));
    assertTrue(text, text.indexOf("suite.addTestSuite(calc.TestCounter.class);") > 0);
    // The suite and the test case compile together.
    WizardDriver.make();
  }

  /** Fills the wizard's next page. */
  private abstract static class Fill implements WizardDriver.Step
  {
    /**
     * Set by fixture to the wizard's next page before the step runs.
     */
    WizardPage page;
  }

  /**
   * A fixture wizard of the Test gallery: the class page's class and package typed, the other
   * pages filled by the step; the fixture class it writes to the test folder, which makes with
   * the JUnit library the wizard adds.
   */
  private String fixture(String action, final String cls, Fill fill) throws Exception
  {
    // Each fixture gets a new project named after cls in lower case.
    project = WizardDriver.project(cls.toLowerCase());
    WizardDriver d = new WizardDriver(action);
    WizardPage p = d.start();
    WizardDriver.set(p, "Class name:", "Shop" + cls);
    WizardDriver.set(p, "Package:", "shop");
    if (fill != null) {
      // Without a fill, the wizard finishes from the class page.
      fill.page = d.next();
      d.step(fill);
    }
    d.finish();
    // The text is read before make, so a failed compile still leaves the text to check.
    String text = WizardDriver.read(new File(project.getUrl().getFileObject().getParentFile(), "test/shop/Shop" + cls + ".java"));
    WizardDriver.make();
    return text;
  }

  public void testCustomFixture() throws Exception
  {
    String text = fixture("Test/Custom Fixture", "Fixture", null);
    // The package line may start the file, so only its presence is checked.
    assertTrue(text, text.indexOf("package shop;") >= 0 && text.indexOf("public class ShopFixture extends java.lang.Object {") > 0);
  }

  public void testJdbcFixture() throws Exception
  {
    String text = fixture("Test/JDBC Fixture", "Db", new Fill() {
      public void run() throws Exception {
        // These labels end in a blank.
        WizardDriver.set(page, "Driver: ", "org.h2.Driver");
        WizardDriver.set(page, "URL: ", "jdbc:h2:mem:shop");
        WizardDriver.set(page, "User name: ", "sa");
      }
    });
    assertTrue(text, text.indexOf("public class ShopDb extends com.borland.jbuilder.unittest.JdbcFixture {") > 0);
    assertTrue(text, text.indexOf("super.setDriver(\"org.h2.Driver\");\n    super.setUrl(\"jdbc:h2:mem:shop\");\n"
        + "    super.setUsername(\"sa\");") > 0);
  }

  public void testJndiFixture() throws Exception
  {
    String text = fixture("Test/JNDI Fixture", "Naming", new Fill() {
      public void run() throws Exception {
        // Only the PROVIDER_URL row (key in column 0) gets its value in column 1. Without that row
        // nothing is set, and the assertion below fails.
        JTable table = (JTable)UiTestSupport.find((Container)page.getPageComponent(null), JTable.class);
        for (int i = 0; i < table.getRowCount(); i++)
          if ("PROVIDER_URL".equals(table.getValueAt(i, 0)))
            table.setValueAt("ldap://localhost:389", i, 1);
      }
    });
    assertTrue(text, text.indexOf("public class ShopNaming extends java.lang.Object {") > 0);
    assertTrue(text, text.indexOf("      env.put(Context.PROVIDER_URL, \"ldap://localhost:389\");\n      context = new InitialContext(env);") > 0);
  }

  public void testComparisonFixture() throws Exception
  {
    String text = fixture("Test/Comparison Fixture", "Recorder", null);
    assertTrue(text, text.indexOf("public class ShopRecorder extends TestRecorder {") > 0);
  }
}
