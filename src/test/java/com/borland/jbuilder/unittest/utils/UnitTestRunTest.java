package com.borland.jbuilder.unittest.utils;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.viewer.AbstractTextNodeViewer;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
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

  /**
   * On a project without JUnit, Run Test on the test's node in the project pane adds the JUnit
   * library, picks the runner and shows its results as a tree.
   */
  public void testResultsTreeAndFailures() throws Exception
  {
    final Browser browser = IdeTestSupport.browser();
    final JBProject project = RunTestSupport.project("unit", new String[] {"app/CalcTest.java", CALC_TEST});
    // The project starts with no required libraries, so the JUnit entry asserted later can only
    // come from Run Test.
    assertEquals(0, project.getPaths().getRequired().length);
    final JPopupMenu[] menu = new JPopupMenu[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTree tree = null;
        List trees = RunTestSupport.findAll(browser.getProjectView(), JTree.class);
        // The project view holds more than one JTree; the last one that is showing is taken.
        for (int i = 0; i < trees.size(); i++)
          if (((JTree)trees.get(i)).isShowing())
            tree = (JTree)trees.get(i);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)RunTestSupport.findNode(tree.getModel(), tree.getModel().getRoot(), "CalcTest.java", 3);
        TreePath path = new TreePath(node.getPath());
        // Expanding the parent makes the file's node visible, so the selection and the context
        // menu act on it.
        tree.expandPath(path.getParentPath());
        tree.setSelectionPath(path);
        ProjectView.ACTION_ContextMenu.actionPerformed(browser);
        // The popup is looked up in the browser's layered pane, where Swing adds lightweight
        // popups.
        menu[0] = (JPopupMenu)UiTestSupport.find(browser.getLayeredPane(), JPopupMenu.class);
      }
    });
    UiTestSupport.click(menu[0], "Run Test");
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // After the click, the popup is hidden on the event thread.
        menu[0].setVisible(false);
      }
    });
    final Container[] tab = new Container[1];
    // Waits up to 30 seconds for a message-view tab holding a results tree. holds() declares no
    // exceptions, so failures from activeTab are rethrown unchecked.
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
    // Results are checked only after the active tab has no icon.
    assertTrue(RunTestSupport.waitFor(30000, new RunTestSupport.Condition() {
      public boolean holds() {
        return browser.getMessageView().getActiveTab().getIcon() == null;
      }
    }));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        assertEquals("[JUnit]", Arrays.asList(project.getPaths().getRequired()).toString());
        // Only the start of the label is fixed; text after it may vary.
        assertTrue(((JLabel)RunTestSupport.find(tab[0], JLabel.class)).getText().startsWith("3/3 Tests  1 Success;  1 Failure;  1 Error."));
        JTree tests = (JTree)RunTestSupport.find(tab[0], JTree.class);
        TreeNode testCase = ((TreeNode)tests.getModel().getRoot()).getChildAt(0);
        assertEquals("app.CalcTest", testCase.toString());
        // The children follow the order of the methods in the source: testAdd, testWrong,
        // testBroken.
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
        // Editing CALC_TEST shifts both this line and the ":13" in the trace checked below.
        assertEquals(12, viewer.getEditor().getLineNumber(viewer.getEditor().getCaretPosition()));
        // The second JTree of the tab holds the trace; the first holds the tests.
        JTree summary = (JTree)RunTestSupport.findAll(tab[0], JTree.class).get(1);
        TreeNode trace = (TreeNode)summary.getModel().getRoot();
        assertTrue(trace.getChildCount() > 0 && trace.getChildAt(0).toString().indexOf("at app.CalcTest.testWrong(CalcTest.java:13)") >= 0);
      }
    });
  }
}
