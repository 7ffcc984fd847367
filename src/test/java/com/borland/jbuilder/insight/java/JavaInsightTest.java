package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.ide.PackageBrowserDialog;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.RunTestSupport;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import junit.framework.TestCase;

/**
 * Code insight in the Java editor, from its editor actions.
 */
public class JavaInsightTest extends TestCase
{
  private Browser browser;
  private JBProject project;
  private EditorPane pane;

  public JavaInsightTest(String name)
  {
    super(name);
  }

  /**
   * The import and the call to add are left unfinished, as while typing; the tests place the caret
   * by searching for these fragments.
   */
  static final String TEXT = "package com.acme.app;\nimport com.acme.\npublic class Main {\n"
      + "  void s() {\n    \"abc\".length();\n  }\n  void m(com.acme.util.U u) {\n    u.hashCode();\n    u.add(\n  }\n}\n";

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("insight");
    ProjectTestSupport.write(dir, "src/com/acme/util/U.java",
        "package com.acme.util;\npublic class U {\n  public int add(int a, int b) { return a + b; }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/V.java", "package com.acme.util;\nclass V {}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    // The make must report no errors for U and V. Main.java is written only after it, so its
    // unfinished text is never compiled.
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", TEXT);
    final FileNode node = project.getNode(new Url(new File(dir, "src/com/acme/app/Main.java")));
    // Viewer and pane are set up on the event thread. A Runnable cannot throw checked exceptions,
    // so they are wrapped.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          pane = find((Container)browser.getActiveViewer(node).getViewerComponent());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /**
   * Depth-first search for the first EditorPane in component order, or null. A branch that holds
   * one is searched a second time to return it.
   */
  private static EditorPane find(Container c)
  {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof EditorPane)
        return (EditorPane)child;
      if (child instanceof Container && find((Container)child) != null)
        return find((Container)child);
    }
    return null;
  }

  /** Member insight at the caret, as Ctrl+Space gives it: the names its popup lists, or null. */
  private List members(final int caret) throws Exception
  {
    // A one-element array carries the result out of the anonymous Runnable.
    final List[] shown = new List[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.setCaretPosition(caret);
        MemberInsight.ACTION_MemberInsight.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          // Only a showing MemberPopup counts. If none shows, the result stays null; if several
          // show, the last one wins.
          if (windows[i] instanceof MemberPopup && windows[i].isShowing()) {
            ListModel model = ((MemberPopup)windows[i]).getModel();
            shown[0] = new ArrayList();
            for (int j = 0; j < model.getSize(); j++)
              shown[0].add(((MemberItem)model.getElementAt(j)).getName());
          }
        }
      }
    });
    return shown[0];
  }

  public void testMemberInsightCompletesPackagesAndClasses() throws Exception
  {
    String text = pane.getText();
    // "com.acme." is 9 characters, so the caret sits just after the last dot.
    assertEquals("[*, app, util]", String.valueOf(members(text.indexOf("com.acme.\n") + 9)));
    FileNode node = (FileNode)browser.getActiveNode();
    final MemberInsight insight = JavaInsight.getMemberInsight(
        (JavaInsight)((TextNodeViewer)browser.getActiveViewer(node)).getInsight(node));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Index 2 is "util", the third entry of [*, app, util].
        insight.acceptCurrentSelection(insight.getMemberList().getMemberAt(2), 0);
      }
    });
    // a package is completed with the dot that opens its own members
    assertTrue(pane.getText(), pane.getText().startsWith("package com.acme.app;\nimport com.acme.util.\n"));

    // the classes of a package, one for each source or class file
    assertEquals("[*, U, V]", String.valueOf(members(pane.getText().indexOf("util.\n") + 5)));
    // The popup is hidden so the next lookup finds only the popup opened for it.
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        insight.hidePopup();
      }
    });

    // the members of a project class (made in setUp), of a JDK class, and the parameters of a call
    List members = members(pane.getText().indexOf("u.hashCode") + 2);
    assertTrue(String.valueOf(members), members.contains("add") && members.contains("hashCode"));
    // "\"abc\"." is 6 characters, so the caret sits after the dot.
    members = members(pane.getText().indexOf("\"abc\".") + 6);
    assertTrue(String.valueOf(members), members.contains("length") && members.contains("substring"));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        insight.hidePopup();
        // "add(" is 4 characters, so the caret sits inside the open call.
        pane.setCaretPosition(pane.getText().indexOf("add(\n") + 4);
        ParameterInsight.ACTION_ParameterInsight.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    List shown = parameterPopup();
    // The first entry is the popup's label and is dropped. What remains is each parameter list.
    assertEquals("[int, int]", String.valueOf(shown.subList(1, shown.size())));
  }

  /** What the parameter popup shows once it opens: its label, then each list of parameters. */
  private static List parameterPopup() throws Exception
  {
    final List shown = new ArrayList();
    // The popup may open after the action returns, so the window list is polled for up to 5000 ms.
    // A popup that never shows fails the assertion.
    assertTrue(RunTestSupport.waitFor(5000, new RunTestSupport.Condition() {
      public boolean holds() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          if (windows[i] instanceof ParameterPopup && windows[i].isShowing()) {
            // The label and the items are added only on the pass that returns true, so they are
            // never added twice.
            shown.add(((JLabel)UiTestSupport.find(windows[i], JLabel.class)).getText().trim());
            ListModel model = ((ParameterPopup)windows[i]).getListModel();
            for (int j = 0; j < model.getSize(); j++)
              shown.add(((MemberItem)model.getElementAt(j)).getParameterString());
            return true;
          }
        return false;
      }
    }));
    return shown;
  }

  public void testParameterInsightOnCreationWithClassBody() throws Exception
  {
    // in the arguments of a creation with a class body: its constructors, not the call in the body
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.setText("package com.acme.app;\npublic class Main {\n"
            + "  Thread t = new Thread() {\n    public void run() { setName(\"x\"); }\n  };\n}\n");
        // "Thread(" is 7 characters, so the caret sits between the parentheses of the creation
        // rather than in setName's call.
        pane.setCaretPosition(pane.getText().indexOf("Thread()") + 7);
        ParameterInsight.ACTION_ParameterInsight.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    List shown = parameterPopup();
    assertEquals("Thread", shown.get(0));
    // This four-argument list is one of Thread's constructors, which proves the popup lists
    // constructors.
    assertTrue(String.valueOf(shown), shown.contains("ThreadGroup, Runnable, String, long"));
  }

  /** Search > Browse Classes: the typed name, OK; the class opened, or the message box answered. */
  private String browse(final String name) throws Exception
  {
    // The action is queued without waiting, so this thread can go on to wait for the dialog and
    // fill it in.
    UiTestSupport.later(new Runnable() {
      public void run() {
        JBuilderActions.ACTION_SearchBrowseClasses.actionPerformed(browser);
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(PackageBrowserDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(dialog, JTextField.class)).setText(name);
      }
    });
    UiTestSupport.click(dialog, "OK");
    UiTestSupport.waitForClose(dialog);
    // Any showing window holding a JOptionPane means the browse ended in a message box instead of
    // opening a class. It is dismissed and reported as "message".
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i].isShowing() && UiTestSupport.find(windows[i], JOptionPane.class) != null) {
        UiTestSupport.click(windows[i], "OK");
        return "message";
      }
    return ((UrlNode)browser.getActiveNode()).getUrl().getName();
  }

  public void testBrowseClassesOpensJdkAndProjectClass() throws Exception
  {
    // A JDK class opens as its class file; a project class opens as its source.
    assertEquals("ArrayList.class", browse("java.util.ArrayList"));
    assertEquals("U.java", browse("com.acme.util.U"));
  }
}
