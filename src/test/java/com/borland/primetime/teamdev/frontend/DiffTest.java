package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.MenuSelectionManager;
import javax.swing.text.Element;

import junit.framework.TestCase;

/**
 * The Diff dialog between two files (File | Diff Files) shows its Diff tab in a DiffView: the
 * lines of the first file with those of the second put in, each block of changes marked, and a
 * revert mark under each block that puts the first file's lines back into the second file's
 * editor.
 */
public class DiffTest extends TestCase
{
  private Browser browser;
  private JBProject project;
  private JDialog dialog;

  public DiffTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    project = ProjectTestSupport.newProject(ProjectTestSupport.newDir("diff"), "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Drops any menu path left selected, so no popup outlives the test.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        if (dialog != null)
          dialog.dispose();
      }
    });
    ProjectTestSupport.close(browser, project);
  }

  private static int lineY(EditorPane editor, int line) throws Exception
  {
    Element root = editor.getDocument().getDefaultRootElement();
    // One pixel below the line's top edge lands inside that line, not on the border with the line
    // above.
    return editor.modelToView(root.getElement(line).getStartOffset()).y + 1;
  }

  /** Answers the dialog's prompt for a file with that file. */
  private static void choose(final Url url) throws Exception
  {
    final UrlChooser chooser = (UrlChooser)UiTestSupport.waitForWindow(UrlChooser.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        chooser.closeChooser(new Url[] {url});
      }
    });
    UiTestSupport.waitForClose(chooser);
  }

  /** Diffs the two files through File | Diff Files and shows the Diff tab once it has a block. */
  private DiffView showDiff(Url oldUrl, Url newUrl) throws Exception
  {
    // The action stays in its file prompts until choose answers them, so it is queued and not
    // waited for.
    UiTestSupport.later(new Runnable() {
      public void run() {
        DiffDialog.ACTION_FileDiffs.actionPerformed(browser);
      }
    });
    choose(oldUrl);
    choose(newUrl);
    dialog = (JDialog)UiTestSupport.waitForWindow(DiffDialog.class);
    DiffView view = (DiffView)UiTestSupport.find(dialog, DiffView.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTabbedPane)UiTestSupport.find(dialog, JTabbedPane.class)).setSelectedIndex(1);
      }
    });
    // Waits up to 5 s for the view to hold at least one block.
    for (int i = 0; i < 50 && view.getDiffCount() == 0; i++)
      Thread.sleep(100);
    return view;
  }

  /** Presses the revert mark under that line of the view and chooses Revert. */
  private static void revert(final DiffView view, final int line) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          Gutter gutter = (Gutter)UiTestSupport.find(view, Gutter.class);
          // A press in the gutter at x 5, level with the line, picks that block for the revert
          // action that follows.
          gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_PRESSED, 0, 0, 5, lineY(view.getEditor(), line), 1, false));
          view.ACTION_REVERT.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }

  public void testDiffOfTwoFilesAndRevertOfABlock() throws Exception
  {
    File dir = project.getProjectPath().getFileObject();
    Url oldUrl = new Url(ProjectTestSupport.write(dir, "old.txt", "a\nb\nc\nd\n"));
    Url newUrl = new Url(ProjectTestSupport.write(dir, "new.txt", "a\nB\nc\nd\ne\n"));
    final DiffView view = showDiff(oldUrl, newUrl);
    // Runs nothing, but returns only after events queued ahead of it are handled, so the view is
    // up to date.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
      }
    });
    // The changed line b -> B and the added line e.
    assertEquals(2, view.getDiffCount());
    // The second file's B is put above the first file's b: six lines of two characters, 12 in all.
    assertEquals("a\nB\nb\nc\nd\ne\n", view.getEditor().getText().substring(0, 12));

    // Press the revert mark under the first block and choose Revert.
    revert(view, 3);
    for (int i = 0; i < 50 && view.getDiffCount() != 1; i++)
      Thread.sleep(100);
    assertEquals(1, view.getDiffCount());
    // B is gone and only the added e is still a block: five lines, 10 characters.
    assertEquals("a\nb\nc\nd\ne\n", view.getEditor().getText().substring(0, 10));
  }

  public void testRevertInFilesOfTheProjectEncoding() throws Exception
  {
    // The files are in the project's encoding, not in the platform's.
    project.setEncoding("ISO-8859-1");
    File dir = project.getProjectPath().getFileObject();
    File oldFile = new File(dir, "old.txt"), newFile = new File(dir, "new.txt");
    FileOutputStream out = new FileOutputStream(oldFile);
    out.write("\u00e9\nx\nb\nz\n".getBytes("ISO-8859-1"));
    out.close();
    out = new FileOutputStream(newFile);
    out.write("\u00e9\nx\nB\nz\n".getBytes("ISO-8859-1"));
    out.close();
    final DiffView view = showDiff(new Url(oldFile), new Url(newFile));
    assertEquals(1, view.getDiffCount());

    // Revert of the block b -> B.
    revert(view, 4);
    for (int i = 0; i < 50 && view.getDiffCount() != 0; i++)
      Thread.sleep(100);
    // é is one character, so the four lines take 8.
    assertEquals("\u00e9\nx\nb\nz\n", view.getEditor().getText().substring(0, 8));
  }
}
