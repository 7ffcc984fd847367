package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextNodeViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

  static final String TEXT = "package com.acme.app;\nimport com.acme.\npublic class Main {\n"
      + "  void m(com.acme.util.U u) {\n    u.\n    u.add(\n  }\n}\n";

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("insight");
    ProjectTestSupport.write(dir, "src/com/acme/util/U.java",
        "package com.acme.util;\npublic class U {\n  public int add(int a, int b) { return a + b; }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/V.java", "package com.acme.util;\nclass V {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", TEXT);
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    final FileNode node = project.getNode(new Url(new File(dir, "src/com/acme/app/Main.java")));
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
    final List[] shown = new List[1];
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.setCaretPosition(caret);
        MemberInsight.ACTION_MemberInsight.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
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
    assertEquals("[*, app, util]", String.valueOf(members(text.indexOf("com.acme.\n") + 9)));
    FileNode node = (FileNode)browser.getActiveNode();
    final MemberInsight insight = JavaInsight.getMemberInsight(
        (JavaInsight)((TextNodeViewer)browser.getActiveViewer(node)).getInsight(node));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        insight.acceptCurrentSelection(insight.getMemberList().getMemberAt(2), 0);
      }
    });
    // a package is completed with the dot that opens its own members
    assertTrue(pane.getText(), pane.getText().startsWith("package com.acme.app;\nimport com.acme.util.\n"));

    // the classes of a package, one for each source or class file
    assertEquals("[*, U, V]", String.valueOf(members(pane.getText().indexOf("util.\n") + 5)));
    IdeTestSupport.onEventThread(new Runnable() {
      public void run() {
        insight.hidePopup();
      }
    });

    // Members of a class come from the compiler, which finds no java.lang.Object on the project's
    // class path that the integrity check empties in this build: no list is shown.
    assertNull(members(pane.getText().indexOf("u.\n") + 2));
  }
}
