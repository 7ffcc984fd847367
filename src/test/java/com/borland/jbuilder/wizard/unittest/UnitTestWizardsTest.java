package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotMethod;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The JUnit wizards: their pages run unlicensed, their finish needs the Enterprise edition. Below
 * that check the test runs what finish runs next: the Test Case wizard's generation of the test
 * class from its template, and the Test Suite wizard's suite.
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
    TestCaseWizardPage2 namePage = (TestCaseWizardPage2)d.next();
    assertEquals("TestCounter", namePage.getClassname());
    d.next();
    d.next();
    try {
      d.finish();
      fail("finished unlicensed");
    }
    catch (VetoException ex) {
    }
    // what finish does next, on the event thread as finish runs
    final TestCaseWizard wizard = (TestCaseWizard)d.wizard;
    final File test = new File(dir, "test");
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        WizardDriver.set(wizard, "templateEngine", TemplateEngine.getInstance(project));
        JotClass jc = project.getJotPackages().getClass("calc.Counter", 0);
        // the page's method tree shows the class's hierarchy up to java.lang.Object, which the
        // project's emptied class path doesn't hold: the methods are taken from the class
        JotMethod[] methods = jc.getDeclaredMethods();
        WizardDriver.call(wizard, "generateTestFile", new Object[] {test.getPath(), "TestCounter", jc, methods});
      }
    });
    String text = WizardDriver.read(new File(test, "calc/TestCounter.java"));
    assertTrue(text, text.indexOf("public class TestCounter extends TestCase {") > 0);
    assertTrue(text, text.indexOf("  public void testAdd() { \n    Counter counter = new Counter();\n    int k1=  0;\n"
        + "    int intRet = counter.add(k1);") > 0);
    assertTrue(text, text.indexOf("  public void testReset() {") > 0);

    final WizardDriver suite = d = new WizardDriver("Test/Test Suite");
    final TestSuiteWizardPage1 casesPage = (TestSuiteWizardPage1)d.start();
    WizardDriver.call(WizardDriver.get(casesPage, "listModel"), "addElement", new Object[] {"calc.TestCounter"});
    TestSuiteWizardPage2 suitePage = (TestSuiteWizardPage2)d.next();
    WizardDriver.call(WizardDriver.get(suitePage, "classPanel"), "setPackage", new Object[] {"calc"});
    final WizardPage last = d.next();
    try {
      d.finish();
      fail("finished unlicensed");
    }
    catch (VetoException ex) {
    }
    d.step(new WizardDriver.Step() {
      public void run() throws Exception {
        assertTrue(((TestSuiteWizard)suite.wizard).finishUp(last, suite, casesPage.getSelectedTestCases()));
      }
    });
    text = WizardDriver.read(new File(test, "calc/AllTests.java"));
    assertTrue(text, text.indexOf("suite.addTestSuite(calc.TestCounter.class);") > 0);
    WizardDriver.compile(new File(dir, "classes"), new File[] {counter, new File(test, "calc/TestCounter.java"),
      new File(test, "calc/AllTests.java")});
  }
}
