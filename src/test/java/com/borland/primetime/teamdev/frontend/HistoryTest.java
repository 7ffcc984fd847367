package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * The History tab of a file: its contents over the working file and the local backups that each
 * save leaves (<file>~N~ in the backup folder), and revert to one of them; beside it the Diff
 * and Info tabs.
 */
public class HistoryTest extends TestCase
{
  /**
   * Activated by showHistory; setUp saves it twice, so it holds "three\n" with backups ~1~
   * ("one\n") and ~2~ ("two\n").
   */
  private Browser browser;
  private JBProject project;
  private FileNode node;

  public HistoryTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    File dir = ProjectTestSupport.newDir("history");
    ProjectTestSupport.write(dir, "src/notes.txt", "one\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    node = project.getNode(new Url(new File(dir, "src/notes.txt")));
    // Two saves from the editor: each keeps the text it replaces as a backup.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          // The buffer is reached through the opened node, so the file is opened in the editor
          // first.
          browser.doOpen(node.getUrl(), project, false);
          node.getBuffer().setContent("two\n".getBytes());
          node.save();
          node.getBuffer().setContent("three\n".getBytes());
          node.save();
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
   * The revision strings in the order given, e.g. "[File, ~1~, ~2~]" for the working file and two
   * backups.
   */
  private static String revisions(Vector revisions)
  {
    List names = new ArrayList();
    for (int i = 0; i < revisions.size(); i++)
      names.add(((RevisionInfo)revisions.get(i)).getRevisionNumber().getRevisionString());
    return names.toString();
  }

  /** Opens the History tab of the file and waits for its tabs to show. */
  private HistoryViewerComponent showHistory() throws Exception
  {
    // Only a viewer that is a HistoryViewer is activated; if the node has none, the find below
    // gets nothing.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        NodeViewer[] viewers = browser.getViewers(node);
        for (int i = 0; i < viewers.length; i++)
          if (viewers[i] instanceof HistoryViewer)
            try {
              browser.setActiveViewer(node, viewers[i], true);
            }
            catch (Exception ex) {
              throw new RuntimeException(ex);
            }
      }
    });
    HistoryViewerComponent history = (HistoryViewerComponent)UiTestSupport.find(browser, HistoryViewerComponent.class);
    JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(history, JTabbedPane.class);
    // The tabs fill in after activation, so this waits up to ten seconds (100 × 100 ms) for them
    // to show.
    for (int i = 0; i < 100 && !tabs.isShowing(); i++)
      Thread.sleep(100);
    assertTrue(tabs.isShowing());
    return history;
  }

  public void testContentsOfTheBackupsAndRevert() throws Exception
  {
    File bak = project.getPaths().getBakPath().getFileObject();
    assertEquals("one\n", ProjectTestSupport.read(new File(bak, "notes.txt~1~")));
    assertEquals("two\n", ProjectTestSupport.read(new File(bak, "notes.txt~2~")));
    assertEquals("[File, ~1~, ~2~]", revisions(VCSUtils.getLocalRevisions(node)));

    final HistoryViewerComponent history = showHistory();
    final JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(history, JTabbedPane.class);
    assertEquals("Contents", tabs.getTitleAt(0));
    assertTrue(tabs.isEnabledAt(0));
    // Diff (1) and Info (2) are enabled too while the working file exists.
    assertTrue(tabs.isEnabledAt(1) && tabs.isEnabledAt(2));

    // The contents of a backup: select it in the table.
    final RevViewerPanel contents = (RevViewerPanel)UiTestSupport.find(history, RevViewerPanel.class);
    final JTable table = (JTable)UiTestSupport.find(contents, JTable.class);
    // One row for the working file and one for each backup.
    assertEquals(3, table.getRowCount());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        contents.updateCurrentSelection("~1~");
      }
    });
    final RevEditorView shown = (RevEditorView)UiTestSupport.find(contents, RevEditorView.class);
    // The backup's text loads after the selection, so this polls up to five seconds for it.
    for (int i = 0; i < 50 && !"one\n".equals(shown.getEditorPane().getText()); i++)
      Thread.sleep(100);
    assertEquals("one\n", shown.getEditorPane().getText());
    assertEquals("~1~", contents.getSelectedRevision().getRevisionNumber().getRevisionString());

    // Revert: the buffer of the file gets the backup's text.
    Window revert = TeamTestSupport.show(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(history, "Revert to Previous Revision").doClick();
      }
    }, RevertProgressWizard.class);
    assertEquals("Revert was completed successfully.", TeamTestSupport.runTask(revert));
    TeamTestSupport.clickShowing(revert, "OK");
    // Revert changes only the buffer: the file on disk keeps the last saved "three\n" below.
    assertEquals("one\n", new String(node.getBuffer().getContent()));
    assertEquals("three\n", ProjectTestSupport.read(node.getUrl().getFileObject()));
  }

  public void testHistoryOfAFileWithoutItsWorkingCopy() throws Exception
  {
    // Only the backups are left, so no row holds the revision that the tabs select first.
    node.getUrl().getFileObject().delete();
    HistoryViewerComponent history = showHistory();
    final JTabbedPane tabs = (JTabbedPane)UiTestSupport.find(history, JTabbedPane.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Each tab is shown with no selected revision; anything thrown on the event thread is
        // rethrown here and fails the test.
        tabs.setSelectedIndex(1);
        tabs.setSelectedIndex(2);
        tabs.setSelectedIndex(0);
      }
    });
    RevViewerPanel contents = (RevViewerPanel)UiTestSupport.find(history, RevViewerPanel.class);
    // Only ~1~ and ~2~ are left.
    assertEquals(2, ((JTable)UiTestSupport.find(contents, JTable.class)).getRowCount());
    assertNull(contents.getSelectedRevision());
  }
}
