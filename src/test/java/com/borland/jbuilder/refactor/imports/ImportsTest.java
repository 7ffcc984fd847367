package com.borland.jbuilder.refactor.imports;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.KeymapManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Container;
import java.awt.Event;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import junit.framework.TestCase;

/**
 * Class Insight, which adds an import for the class it inserts, and Optimize Imports.
 */
public class ImportsTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;
  private EditorPane pane;

  public ImportsTest(String name)
  {
    super(name);
  }

  /**
   * "Help" is an incomplete name for Class Insight to complete.
   */
  static final String MAIN = "package com.acme.app;\n\nimport java.io.File;\n\npublic class Main {\n  Help h;\n}\n";

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("imports");
    // Three classes begin with "Help": two Helpers in different packages and HelpDesk.
    ProjectTestSupport.write(dir, "src/com/acme/util/Helper.java", "package com.acme.util;\npublic class Helper {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/HelpDesk.java", "package com.acme.util;\npublic class HelpDesk {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/gui/Helper.java", "package com.acme.gui;\npublic class Helper {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", MAIN);
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    final FileNode node = project.getNode(new Url(new File(dir, "src/com/acme/app/Main.java")));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          // Set on the event thread; the tests read it afterwards.
          pane = (EditorPane)UiTestSupport.find((Container)browser.getActiveViewer(node).getViewerComponent(), EditorPane.class);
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

  public void testClassInsightImportsTheClassPicked() throws Exception
  {
    // Ctrl+Alt+H runs Class Insight in the IDE's keymap, on the name at the caret.
    final Action action = KeymapManager.getKeymap("CUA").getAction(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK | Event.ALT_MASK));
    assertEquals("class-insight", action.getValue(Action.NAME));
    UiTestSupport.later(new Runnable() {
      public void run() {
        // Two characters in puts the caret inside "Help".
        pane.setCaretPosition(pane.getText().indexOf("Help h") + 2);
        action.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(ClassInsightDialog.class);
    final JTextField search = (JTextField)UiTestSupport.find(dialog, JTextField.class);
    // OK is enabled once the class scan is done; polls up to about 10 s.
    for (int i = 0; i < 100 && !IdeTestSupport.findButton(dialog, "OK").isEnabled(); i++)
      Thread.sleep(100);
    assertEquals("Help", search.getText());
    assertEquals("Help", pane.getSelectedText());
    // The classes to choose from come from the scan of the project's paths: the three whose names
    // begin so; the class typed is inserted and imported.
    assertEquals(3, ((JList)UiTestSupport.find(dialog, JList.class)).getModel().getSize());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The full name picks com.acme.util.Helper over com.acme.gui.Helper.
        search.setText("com.acme.util.Helper");
      }
    });
    UiTestSupport.click(dialog, ResourceStrings.getString(44));
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(dialog, "OK").doClick();
      }
    });
    UiTestSupport.waitForClose(dialog);
    waitForText("Helper h;");
    // "Help" becomes "Helper", and the import is added after the existing one.
    assertEquals(MAIN.replaceFirst("Help", "Helper").replaceFirst("File;", "File;\nimport com.acme.util.Helper;"), pane.getText());
    // one undo takes the change back
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The insertion and the import are undone together.
        pane.undo();
      }
    });
    assertEquals(MAIN, pane.getText());

    // Below the dialog: a short name imported from another package already would clash.
    String[] imports = {"java.io.File", "com.acme.util.*", "com.acme.app.Helper"};
    // An explicit import of com.acme.app.Helper clashes with a Helper from another package, but
    // not with one from its own package.
    assertTrue(ImportUtil.isNameAlreadyImported(project, imports, "com.acme.gui", "Helper"));
    assertTrue(!ImportUtil.isNameAlreadyImported(project, imports, "com.acme.app", "Helper"));
    // a package imported as a whole does not count
    assertTrue(!ImportUtil.isNameAlreadyImported(project, imports, "com.acme.gui", "HelpDesk"));
  }

  public void testCtrlEnterInAJspInsertsTheQualifiedName() throws Exception
  {
    final FileNode node = project.getNode(new Url(ProjectTestSupport.write(dir, "src/com/acme/app/page.jsp", "<% HelpD d; %>\n")));
    final Action action = KeymapManager.getKeymap("CUA").getAction(KeyStroke.getKeyStroke(KeyEvent.VK_H, Event.CTRL_MASK | Event.ALT_MASK));
    UiTestSupport.later(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          pane = (EditorPane)UiTestSupport.find((Container)browser.getActiveViewer(node).getViewerComponent(), EditorPane.class);
          // Two characters in puts the caret inside "HelpD", which matches only HelpDesk.
          pane.setCaretPosition(pane.getText().indexOf("HelpD") + 2);
          action.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(ClassInsightDialog.class);
    final JTextField search = (JTextField)UiTestSupport.find(dialog, JTextField.class);
    for (int i = 0; i < 100 && !IdeTestSupport.findButton(dialog, "OK").isEnabled(); i++)
      Thread.sleep(100);
    // a JSP takes qualified names only, so Ctrl+Enter, the wildcard import of a Java file, inserts one
    UiTestSupport.later(new Runnable() {
      public void run() {
        search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), Event.CTRL_MASK, KeyEvent.VK_ENTER, '\n'));
      }
    });
    UiTestSupport.waitForClose(dialog);
    waitForText("com.acme.util.HelpDesk");
    assertEquals("<% com.acme.util.HelpDesk d; %>\n", pane.getText());
  }

  public void testOptimizeImports() throws Exception
  {
    // Ctrl+I runs Optimize Imports in the IDE's keymap.
    final Action action = KeymapManager.getKeymap("CUA").getAction(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
    assertEquals("optimize-imports", action.getValue(Action.NAME));
    // It asks the compiler for the classes the code names and imports exactly those, in the
    // default groups: java, javax, then the others.
    final String code = "package com.acme.app;\n\nimport java.io.File;\nimport com.acme.util.*;\nimport java.util.*;\n\n"
        + "public class Main {\n  Helper h;\n  List l;\n}\n";
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        pane.setText(code);
      }
    });
    // made first, as the compiler finds the project's classes on its class path
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    UiTestSupport.later(new Runnable() {
      public void run() {
        action.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    waitForText("import java.util.List;");
    // The asterisks are escaped because replaceFirst takes a regular expression.
    assertEquals(code.replaceFirst("import java.io.File;\nimport com.acme.util.\\*;\nimport java.util.\\*;",
        "import java.util.List;\n\nimport com.acme.util.Helper;"), pane.getText());

    // Below that: the imports are written in the groups of the project's package prefixes, the
    // longest prefix taking a package, with the blank lines asked for between groups that import
    // something; a package imported as a whole keeps only the classes named to settle a clash.
    String blank = ImportPropertyGroup.EMPTY_LINE_PREFIX;
    // The groups are java, blank line, com.acme, all others, blank line, javax.
    ImportPropertyGroup.PACKAGE_PREFIX_GROUPINGS.setValues(project,
        new String[] {"java", blank, "com.acme", ImportPropertyGroup.OTHERS_PREFIX, blank, "javax"});
    PackageManager util = new PackageManager("java.util");
    util.addClassName("Map");
    // List is named explicitly, so it keeps its own import beside java.util.*, while Map goes
    // under the wildcard.
    util.addExplicitClassName("List");
    util.setPackageImport(true);
    PackageManager io = new PackageManager("java.io");
    io.addClassName("File");
    PackageManager acme = new PackageManager("com.acme.util");
    acme.addClassName("Helper");
    PackageManager other = new PackageManager("org.x");
    other.addClassName("Y");
    // Given out of order; the output is sorted by group and then by package, so java.io comes
    // before java.util.
    PackageManager[] managers = {other, new PackageManager("javax.swing"), util, acme, io};
    java.util.List groups = PrefixGroup.createAllGroups(java.util.Arrays.asList(managers), ImportPropertyGroup.getPrefixes(project));
    java.io.StringWriter out = new java.io.StringWriter();
    int blankLines = 0;
    // Each write takes and returns the pending blank lines. The javax group, with nothing to
    // import, writes none, so no blank line follows org.x.Y.
    for (int i = 0; i < groups.size(); i++)
      blankLines = ((PrefixGroup)groups.get(i)).write(out, blankLines);
    assertEquals("import java.io.File;\nimport java.util.*;\nimport java.util.List;\n\n"
        + "import com.acme.util.Helper;\nimport org.x.Y;\n", out.toString());
  }

  private void waitForText(String text) throws Exception
  {
    // Polls up to about 10 s, then fails with the editor's text as the message.
    for (int i = 0; i < 100 && pane.getText().indexOf(text) < 0; i++)
      Thread.sleep(100);
    assertTrue(pane.getText(), pane.getText().indexOf(text) >= 0);
  }
}
