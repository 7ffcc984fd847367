package com.borland.jbuilder.refactor;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.refactor.references.FileMessage;
import com.borland.jbuilder.refactor.references.FindReferences;
import com.borland.jbuilder.refactor.ui.MoveClassPanel;
import com.borland.jbuilder.refactor.ui.RefactorDialog;
import com.borland.jbuilder.repository.SourceEntry;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.SearchManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.TextView;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import junit.framework.TestCase;

/**
 * Refactorings, with their preview and undo, and Find Definition from the editor, on a project
 * made first as they ask.
 */
public class RefactorTest extends TestCase
{
  private Browser browser;
  private File dir;
  private JBProject project;

  static final String FOO = "package com.acme;\n\npublic class Foo {\n  Foo next;\n  Foo() { next = null; }\n}\n";

  public RefactorTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    dir = ProjectTestSupport.newDir("refactor");
    ProjectTestSupport.write(dir, "src/com/acme/Foo.java", FOO);
    ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\n\n"
        + "import com.acme.Foo;\n\npublic class Main {\n  int size;\n  Foo make() { int local = size; return null; }\n}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    // the project is made, as the refactorings ask
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /** The rows of a message tree, all expanded, indented by their depth. */
  static List rows(final JTree tree) throws Exception
  {
    final List rows = new ArrayList();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        for (int i = 0; i < tree.getRowCount(); i++)
          tree.expandRow(i);
        add(tree.getModel(), tree.getModel().getRoot(), "", rows);
      }
    });
    return rows;
  }

  private static void add(TreeModel model, Object node, String indent, List rows)
  {
    for (int i = 0; i < model.getChildCount(node); i++) {
      Object child = model.getChild(node, i);
      rows.add(indent + child);
      add(model, child, indent + "  ", rows);
    }
  }

  /** Opens the file in the editor; gives its text view. */
  private TextView open(String path) throws Exception
  {
    final FileNode node = project.getNode(new Url(new File(dir, path)));
    final TextView[] view = new TextView[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          view[0] = (TextView)UiTestSupport.find((Container)browser.getActiveViewer(node).getViewerComponent(), TextView.class);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    return view[0];
  }

  public void testFindDefinitionFromTheEditor() throws Exception
  {
    final TextView view = open("src/com/acme/app/Main.java");
    final EditorPane editor = view.getEditor();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        editor.setCaretPosition(editor.getText().indexOf("Foo make") + 1);
        ((com.borland.primetime.actions.UpdateAction)FindReferences.ACTION_FindDefinition).update(view);
      }
    });
    // Find Definition in the editor's menu opens the class's source at its declaration.
    assertTrue(FindReferences.ACTION_FindDefinition.isEnabled());
    UiTestSupport.later(new Runnable() {
      public void run() {
        FindReferences.ACTION_FindDefinition.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, ""));
      }
    });
    String at = null;
    for (int i = 0; i < 100 && !"Foo.java:3".equals(at); i++) {
      Thread.sleep(100);
      EditorPane pane = ((TextView)UiTestSupport.find((Container)browser.getActiveViewer(browser.getActiveNode()).getViewerComponent(), TextView.class)).getEditor();
      at = browser.getActiveNode().getDisplayName() + ":" + pane.getLineNumber(pane.getCaretPosition());
    }
    assertEquals("Foo.java:3", at);

    // Below that: Find References lists each file's places in the message pane, shown when the
    // file is expanded; a place opens its file with the text selected.
    Url url = new Url(new File(dir, "src/com/acme/app/Main.java"));
    SourceInfo info = project.getRepository().getSourceEntry(url).getSourceInfo();
    final FileMessage file = new FileMessage(project, browser.getMessageView(), url);
    file.addLineMessage(url, info, info.findAll(26)[0]);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.getMessageView().addMessage(SearchManager.CATEGORY_SEARCH, file);
        browser.getMessageView().showTab(SearchManager.CATEGORY_SEARCH);
      }
    });
    JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(browser.getMessageView(), JTabbedPane.class);
    List rows = rows((JTree)UiTestSupport.find((Container)tabs.getSelectedComponent(), JTree.class));
    assertEquals("[Main.java,   import com.acme.Foo;]", rows.subList(rows.size() - 2, rows.size()).toString());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        file.messageAction(browser);
      }
    });
    final String[] selected = new String[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        selected[0] = editor.getLineNumber(editor.getCaretPosition()) + ":" + editor.getSelectedText();
      }
    });
    assertEquals("3:import com.acme.Foo;", selected[0]);
  }

  public void testRenameStaticFieldWhereALocalHasTheNewName() throws Exception
  {
    ProjectTestSupport.write(dir, "src/com/acme/Outer.java", "package com.acme;\npublic class Outer {\n  public static class Inner {\n    static int count;\n  }\n}\n");
    ProjectTestSupport.write(dir, "src/com/acme/User.java", "package com.acme;\npublic class User extends Outer.Inner {\n  void set(int total) { count = total; }\n}\n");
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    Factory.createRenameField(project, "com.acme.Outer$Inner", "count", "total").doRefactoring();
    // the field is qualified where the parameter hides it, and the project still makes
    assertTrue(ProjectTestSupport.read(new File(dir, "src/com/acme/User.java")).indexOf("{ com.acme.Outer.Inner.total = total; }") > 0);
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
  }

  public void testRenameClassFromItsDialog() throws Exception
  {
    UiTestSupport.later(new Runnable() {
      public void run() {
        Factory.renameClass(project, "com.acme.Foo");
      }
    });
    final Window dialog = UiTestSupport.waitForWindow(RefactorDialog.class);
    final JTextField name = (JTextField)UiTestSupport.find(dialog, JTextField.class);
    String[] names = {"Foo", "2nd", "", "Bar"};
    boolean[] allowed = {false, false, false, true};
    for (int i = 0; i < names.length; i++) {
      final String text = names[i];
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          name.setText(text);
        }
      });
      assertEquals(text, allowed[i], IdeTestSupport.findButton(dialog, "OK").isEnabled());
    }
    // applied at once, without the preview
    final javax.swing.JCheckBox preview = (javax.swing.JCheckBox)UiTestSupport.find(dialog, javax.swing.JCheckBox.class);
    UiTestSupport.later(new Runnable() {
      public void run() {
        preview.doClick();
        IdeTestSupport.findButton(dialog, "OK").doClick();
      }
    });
    // the class, its file and its uses are renamed
    File bar = new File(dir, "src/com/acme/Bar.java");
    for (int i = 0; i < 100 && !bar.exists(); i++)
      Thread.sleep(100);
    UiTestSupport.waitForClose(dialog);
    assertEquals(FOO.replaceAll("Foo", "Bar"), ProjectTestSupport.read(bar));
    assertTrue(ProjectTestSupport.read(new File(dir, "src/com/acme/app/Main.java")).indexOf("Bar make()") > 0);
    RefactoringPropertyGroup.setDoRefactoringPreview(true);
  }

  public void testMoveClassDialogOnAFrame() throws Exception
  {
    final RefactorDialog[] dialog = new RefactorDialog[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        dialog[0] = new RefactorDialog((Frame)browser, "Move", new MoveClassPanel(project, "com.acme", "com.acme.Foo"));
      }
    });
    // built with its OK button as the default one, which the panel listens to
    assertSame(IdeTestSupport.findButton(dialog[0], "OK"), dialog[0].getRootPane().getDefaultButton());
    dialog[0].dispose();
  }

  public void testSourceEditorAppliesPreviewsAndUndoesChanges() throws Exception
  {
    File file = new File(dir, "src/com/acme/Foo.java");
    SourceEntry entry = project.getRepository().getSourceEntry(new Url(file));
    SourceEditor editor = new SourceEditor(project, entry);
    for (int at = FOO.indexOf("Foo"); at >= 0; at = FOO.indexOf("Foo", at + 1))
      editor.addModifyInfo(at, at + 3, "Bar");
    editor.addImport("java.util.List", "");
    // classes of the file's own package need no import
    editor.addImport("com.acme.Other", "");
    int delete = FOO.indexOf(" next = null;");
    editor.addDeleteInfo(delete, delete + " next = null;".length());

    // the preview: where each change is before and after, on which line
    List changes = editor.getChangeInfoList();
    assertEquals(5, changes.size());
    ChangeInfo field = (ChangeInfo)changes.get(2);
    assertEquals("Foo next;", field.getDisplayLine(true));
    assertEquals(4, field.getLine(true));
    assertEquals(3, field.getColumn(true));
    assertEquals(6, field.getLine(false));
    assertEquals("Bar", field.getText(false));

    String changed = "package com.acme;\n\nimport java.util.List;\n\npublic class Bar {\n  Bar next;\n  Bar() { }\n}\n";
    assertTrue(editor.canMakeChanges());
    editor.editSource();
    assertEquals(changed, ProjectTestSupport.read(file));
    assertEquals("Foo", field.getText(true));
    assertTrue(editor.canUndo(false));
    editor.undo(false);
    assertEquals(FOO, ProjectTestSupport.read(file));
    assertTrue(!editor.canUndo(false));
    editor.undo(true);
    assertEquals(changed, ProjectTestSupport.read(file));
    // once the file changed elsewhere, the changes are not undone over it
    ProjectTestSupport.write(dir, "src/com/acme/Foo.java", changed + "// edited\n");
    file.setLastModified(file.lastModified() + 2000);
    assertTrue(!editor.canUndo(false));

    // Renaming the class of a file named after it renames the file, and back on undo.
    ProjectTestSupport.write(dir, "src/com/acme/Foo.java", FOO);
    File renamed = new File(dir, "src/com/acme/Bar.java");
    entry = project.getRepository().getSourceEntry(new Url(file));
    editor = new UrlChangeSourceEditor(project, entry, new Url(renamed));
    editor.addModifyInfo(FOO.indexOf("Foo"), FOO.indexOf("Foo") + 3, "Bar");
    editor.editSource();
    assertTrue(!file.exists());
    assertEquals(FOO.replaceFirst("Foo", "Bar"), ProjectTestSupport.read(renamed));
    editor.undo(false);
    assertTrue(!renamed.exists());
    assertEquals(FOO, ProjectTestSupport.read(file));
  }

  public void testRenamePackageChecksTheNameAndMovesTheFolders() throws Exception
  {
    ProjectTestSupport.write(dir, "src/com/acme/util/U.java", "package com.acme.util;\npublic class U {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/sub/V.java", "package com.acme.util.sub;\npublic class V {}\n");
    ProjectTestSupport.write(dir, "src/com/acme/util/readme.txt", "notes\n");
    String[] names = {"", "9lives", "com.acme.app", "com.acme.util.more"};
    for (int i = 0; i < names.length; i++) {
      try {
        new RenamePackage(project, "com.acme.util", names[i]).validateRefactoring();
        fail(names[i]);
      }
      catch (RefactoringException ex) {
        assertEquals(1, ex.getErrors().size());
      }
    }
    RenamePackage rename = new RenamePackage(project, "com.acme.util", " org.tools ");
    assertEquals(0, rename.validateRefactoring().size());
    assertEquals("Rename Package: com.acme.util to org.tools", rename.getRefactoringName());

    // the package's folders move under each source root, files and subpackages with them, and back
    rename.movePackageFiles(false);
    assertTrue(!new File(dir, "src/com/acme/util").exists());
    assertTrue(new File(dir, "src/org/tools/U.java").exists());
    assertTrue(new File(dir, "src/org/tools/sub/V.java").exists());
    assertEquals("notes\n", ProjectTestSupport.read(new File(dir, "src/org/tools/readme.txt")));
    rename.movePackageFiles(true);
    assertTrue(!new File(dir, "src/org/tools").exists());
    assertTrue(new File(dir, "src/com/acme/util/sub/V.java").exists());
  }
}
