package com.borland.jbuilder.refactor;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.refactor.editor.SourceEditor;
import com.borland.jbuilder.refactor.editor.UrlChangeSourceEditor;
import com.borland.jbuilder.java.SourceInfo;
import com.borland.jbuilder.refactor.references.FileMessage;
import com.borland.jbuilder.refactor.references.FindReferences;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * Refactorings, with their preview and undo, and Find Definition from the editor. In this build
 * the project's class path is empty, so the compiler finds no class library and the repository no
 * compiled class: the refactorings and lookups stop where they ask for a compiled project, and
 * their changes to the sources are tested below that.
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
    File foo = ProjectTestSupport.write(dir, "src/com/acme/Foo.java", FOO);
    File main = ProjectTestSupport.write(dir, "src/com/acme/app/Main.java", "package com.acme.app;\n\n"
        + "import com.acme.Foo;\n\npublic class Main {\n  int size;\n  Foo make() { int local = size; return null; }\n}\n");
    // the classes are compiled, as the refactorings ask
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        new String[] {"--release", "8", "-d", new File(dir, "classes").getPath(), foo.getPath(), main.getPath()}));
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /** Waits for the message box, gives its message and closes it. */
  static String closeMessageBox() throws Exception
  {
    Window window = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    String message = String.valueOf(((JOptionPane)UiTestSupport.find(window, JOptionPane.class)).getMessage());
    UiTestSupport.click(window, "OK");
    UiTestSupport.waitForClose(window);
    return message;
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

  public void testEditorActionsAskForACompiledProject() throws Exception
  {
    final TextView view = open("src/com/acme/app/Main.java");
    final EditorPane editor = view.getEditor();
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        editor.setCaretPosition(editor.getText().indexOf("Foo make") + 1);
      }
    });
    // Rename, Move, Find Definition and Find References in the editor's menu: the symbol at the
    // caret comes from the compiler, which finds no class library here, and the repository knows
    // no class file of the source; Find References is also a Pro feature. Performed, the first
    // three ask for the project to be compiled.
    AbstractAction[] actions = {InvokeRefactorFromEditor.ACTION_Rename, InvokeRefactorFromEditor.ACTION_Move,
        FindReferences.ACTION_FindDefinition, FindReferences.ACTION_FindReferences};
    for (int i = 0; i < actions.length; i++) {
      final AbstractAction action = actions[i];
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          ((com.borland.primetime.actions.UpdateAction)action).update(view);
        }
      });
      assertTrue(String.valueOf(action.getValue(AbstractAction.NAME)), !action.isEnabled());
    }
    for (int i = 0; i < 3; i++) {
      final AbstractAction action = actions[i];
      UiTestSupport.later(new Runnable() {
        public void run() {
          action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, ""));
        }
      });
      assertEquals(Util.CLASS_DOESNT_EXIST_COMPILE_MSG, closeMessageBox());
    }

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

  public void testRenameClassDialogAndPreviewAsFarAsTheyRun() throws Exception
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
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(dialog, "OK").doClick();
      }
    });
    // the refactoring asks for the class compiled, which the repository does not find
    assertEquals(Util.CLASS_DOESNT_EXIST_COMPILE_MSG, closeMessageBox());
    UiTestSupport.waitForClose(dialog);
    assertEquals(FOO, ProjectTestSupport.read(new File(dir, "src/com/acme/Foo.java")));

    // Each refactoring aimed at a class stops at that; the preview lists the error.
    Refactoring[] refactorings = {Factory.createRenameClass(project, "com.acme.Foo", "Bar"),
        Factory.createMoveClass(project, "com.acme.Foo", "com.acme.app"),
        Factory.createRenameField(project, "com.acme.app.Main", "size", "count"),
        Factory.createRenameMethod(project, "com.acme.app.Main", "make", "build", "()Lcom/acme/Foo;", false, false),
        Factory.createRenameProperty(project, "com.acme.app.Main", "size", null, null, null, "int", "count")};
    for (int i = 0; i < refactorings.length; i++) {
      assertTrue(refactorings[i] instanceof ErrorRefactoring);
      try {
        refactorings[i].doRefactoring();
        fail();
      }
      catch (RefactoringException ex) {
        assertEquals("[" + RefactoringConstant.REQUIRES_COMPILATION.getMessage() + "]", ex.getErrors().toString());
      }
    }
    final RefactoringViewer[] viewer = new RefactoringViewer[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        viewer[0] = new RefactoringViewer(project, "Foo");
        viewer[0].setRefactoring(Factory.createMoveClass(project, "com.acme.Foo", "com.acme.app"));
        viewer[0].doPreview();
      }
    });
    JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(browser.getMessageView(), JTabbedPane.class);
    assertEquals(RefactoringViewer.category.getTitle(), tabs.getTitleAt(tabs.getSelectedIndex()));
    JTree tree = (JTree)UiTestSupport.find((Container)tabs.getSelectedComponent(), JTree.class);
    assertEquals("[" + Factory.errorPrefix + "com.acme.Foo, "
        + "  " + ResourceStrings.getMessage(45) + ", "
        + "    " + RefactoringConstant.REQUIRES_COMPILATION.getMessage() + "]", rows(tree).toString());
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

  public void testRenamePackageBelowTheEditionCheck() throws Exception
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
