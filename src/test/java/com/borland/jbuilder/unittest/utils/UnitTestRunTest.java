package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.jbuilder.runtime.TestRunner;
import com.borland.jbuilder.unittest.JBTestRunner;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Container;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/** JUnit tests run in the user's VM by JBTestRunner, whose XML the IDE shows as a results tree. */
public class UnitTestRunTest extends TestCase
{
  static final String CALC_TEST = "package app;\n\nimport junit.framework.TestCase;\n\n"
    + "public class CalcTest extends TestCase {\n  public CalcTest(String name) {\n    super(name);\n  }\n"
    + "  public void testAdd() {\n    assertEquals(2, 1 + 1);\n  }\n"
    + "  public void testWrong() {\n    assertEquals(\"sum\", 3, 1 + 1);\n  }\n"
    + "  public void testBroken() {\n    throw new IllegalStateException(\"broken\");\n  }\n}\n";

  public UnitTestRunTest(String name)
  {
    super(name);
  }

  public void testResultsTreeAndFailures() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = RunTestSupport.project("unit", new String[] {"app/CalcTest.java", CALC_TEST});
    // the JUnit library, as the unit testing wizards add it, holds JUnit and the IDE's test runner
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        ProjectUtil.addLibraryToProject(project, "JUnit");
      }
    });
    final Map map = RunTestSupport.configuration(project, "");
    RunConfiguration.RUNNABLE_TYPE.setValue(map, TestRunner.class.getName());
    TestRunner.HARNESS.setValue(map, JBTestRunner.class.getName());
    TestRunner.CLASS.setValue(map, "app.CalcTest");
    RunTestSupport.launch(project, map, false);
    final Container[] tab = new Container[1];
    assertTrue(RunTestSupport.waitFor(30000, new RunTestSupport.Condition() {
      public boolean holds() {
        try {
          tab[0] = RunTestSupport.activeTab();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        return tab[0] != null && RunTestSupport.find(tab[0], JTree.class) != null;
      }
    }));
    assertTrue(RunTestSupport.waitFor(30000, new RunTestSupport.Condition() {
      public boolean holds() {
        return browser.getMessageView().getActiveTab().getIcon() == null;
      }
    }));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertTrue(((JLabel)RunTestSupport.find(tab[0], JLabel.class)).getText().startsWith("3/3 Tests  1 Success;  1 Failure;  1 Error."));
        JTree tests = (JTree)RunTestSupport.find(tab[0], JTree.class);
        TreeNode testCase = ((TreeNode)tests.getModel().getRoot()).getChildAt(0);
        assertEquals("app.CalcTest", testCase.toString());
        DefaultMutableTreeNode add = (DefaultMutableTreeNode)testCase.getChildAt(0);
        DefaultMutableTreeNode wrong = (DefaultMutableTreeNode)testCase.getChildAt(1);
        assertEquals("testAdd()", add.toString());
        assertTrue(((TestTreeNode)add.getUserObject()).succeeded());
        assertTrue(((TestTreeNode)wrong.getUserObject()).failed());
        assertTrue(((TestTreeNode)((DefaultMutableTreeNode)testCase.getChildAt(2)).getUserObject()).error());
        List lists = RunTestSupport.findAll(tab[0], JList.class);
        assertEquals(2, ((JList)lists.get(0)).getModel().getSize());
        // Selecting the failed test shows its trace and the test method in the editor.
        tests.setSelectionPath(new TreePath(wrong.getPath()));
        AbstractTextNodeViewer viewer = (AbstractTextNodeViewer)browser.getActiveViewer(browser.getActiveNode());
        assertEquals("CalcTest.java", browser.getActiveNode().getDisplayName());
        assertEquals(12, viewer.getEditor().getLineNumber(viewer.getEditor().getCaretPosition()));
        JTree summary = (JTree)RunTestSupport.findAll(tab[0], JTree.class).get(1);
        TreeNode trace = (TreeNode)summary.getModel().getRoot();
        assertTrue(trace.getChildCount() > 0 && trace.getChildAt(0).toString().indexOf("at app.CalcTest.testWrong(CalcTest.java:13)") >= 0);
      }
    });
  }
}
