package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;

import java.io.File;

import javax.swing.JTree;

import junit.framework.TestCase;

/**
 * The JUnit wizards: the Test Case wizard writes the test class from its template, and the Test
 * Suite wizard the suite.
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
    File dir = project.getUrl().getFileObject().getParentFile();
    File counter = WizardDriver.write(new File(dir, "src/calc/Counter.java"), "package calc;\n\npublic class Counter {\n"
        + "  private int n;\n  public int add(int k) {\n    return n += k;\n  }\n  public void reset() {\n    n = 0;\n  }\n}\n");
    WizardDriver.open(counter, project);

    WizardDriver d = new WizardDriver("Test/Test Case");
    TestCaseWizardPage1 classPage = (TestCaseWizardPage1)d.start();
    assertEquals("calc.Counter", classPage.getClassname());
    final JTree methods = (JTree)WizardDriver.get(classPage, "methodTree");
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        WizardDriver.select(methods, "add");
        WizardDriver.select(methods, "reset");
      }
    });
    TestCaseWizardPage2 namePage = (TestCaseWizardPage2)d.next();
    assertEquals("TestCounter", namePage.getClassname());
    d.next();
    d.next();
    d.finish();
    File test = new File(dir, "test");
    String text = WizardDriver.read(new File(test, "calc/TestCounter.java"));
    assertTrue(text, text.indexOf("public class TestCounter extends TestCase {") > 0);
    assertTrue(text, text.indexOf("  public void testAdd() { \n    Counter counter = new Counter();\n    int k1=  0;\n"
        + "    int intRet = counter.add(k1);") > 0);
    assertTrue(text, text.indexOf("  public void testReset() {") > 0);

    d = new WizardDriver("Test/Test Suite");
    TestSuiteWizardPage1 casesPage = (TestSuiteWizardPage1)d.start();
    WizardDriver.call(WizardDriver.get(casesPage, "listModel"), "addElement", new Object[] {"calc.TestCounter"});
    TestSuiteWizardPage2 suitePage = (TestSuiteWizardPage2)d.next();
    WizardDriver.call(WizardDriver.get(suitePage, "classPanel"), "setPackage", new Object[] {"calc"});
    d.next();
    d.finish();
    text = WizardDriver.read(new File(test, "calc/AllTests.java"));
    assertTrue(text, text.indexOf("suite.addTestSuite(calc.TestCounter.class);") > 0);
    WizardDriver.make();
  }
}
