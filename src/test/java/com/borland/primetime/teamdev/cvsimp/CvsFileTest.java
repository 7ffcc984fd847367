package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.cvsimp.wizard.AddFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddVersionLabelWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateProjectWizard;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * The CVS commands of the Team menu on the files of a project checked out from a local
 * repository, through their actions and wizards as the menus run them. A second working copy,
 * driven by the cvs program, plays the other developer.
 */
public class CvsFileTest extends TestCase
{
  private Browser browser;
  private File repo;
  private File wc;
  private File other;
  private JBProject project;

  public CvsFileTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    repo = TeamTestSupport.newRepository();
    File base = ProjectTestSupport.newDir("cvsfiles");
    File seed = new File(base, "seed");
    ProjectTestSupport.newProject(seed, "jpx").save();
    ProjectTestSupport.write(seed, "src/p/A.java", "package p;\nclass A {\n  int a;\n}\n");
    ProjectTestSupport.write(seed, "src/p/C.java", "package p;\nclass C {\n}\n");
    cvs(seed, "import -m seed mod vendor start");
    cvs(base, "checkout -d wc mod");
    cvs(base, "checkout -d other mod");
    wc = new File(base, "wc");
    other = new File(base, "other");
    project = (JBProject)Project.getProject(new Url(new File(wc, "p.jpx")));
    ProjectTestSupport.open(browser, project);
    CVSProjectState state = new CVSProjectState(project);
    state.setAccessMethod("local");
    state.setRepository(repo.getPath());
    state.setModule("mod");
    // CVS is the project's system (Team | Select VCS); the Team menu offers its commands.
    project.setAutoProperty("team", "ActiveVCS", "CVS");
    TeamTestSupport.openTeamMenu(browser);
  }

  protected void tearDown() throws Exception
  {
    CVS.activeNode = null;
    ProjectTestSupport.close(browser, project);
  }

  private String cvs(File dir, String args) throws Exception
  {
    return TeamTestSupport.cvs(dir, ("-d :local:" + repo.getPath() + " " + args).split(" "));
  }

  /** The node of a working copy file, opened in the editor and made the Team menu's file. */
  private FileNode open(String path) throws Exception
  {
    final FileNode node = project.getNode(new Url(new File(wc, path)));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(node.getUrl(), project, false);
      }
    });
    TeamTestSupport.openTeamMenu(browser);
    return node;
  }

  /** Runs the action as its menu item does; it opens a window of that type, which is returned. */
  private Window run(final BrowserAction action, Class window) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        action.update(browser);
        assertTrue(action.getShortText(), action.isEnabled());
        action.actionPerformed(browser);
      }
    });
    return UiTestSupport.waitForWindow(window);
  }

  /** Types the comment of a comment wizard, runs its task and closes it; returns its last text. */
  private String runWizard(final Window wizard, final String comment) throws Exception
  {
    if (comment != null)
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          List areas = new ArrayList();
          TeamTestSupport.collect(wizard, JTextArea.class, areas);
          for (int i = 0; i < areas.size(); i++)
            if (((JTextArea)areas.get(i)).isEditable())
              ((JTextArea)areas.get(i)).setText(comment);
        }
      });
    String done = TeamTestSupport.runTask(wizard);
    TeamTestSupport.clickShowing(wizard, "OK");
    UiTestSupport.waitForClose(wizard);
    return done;
  }

  /** Runs Team|CVS|Status of the active file and returns what its dialog says. */
  private String fileStatus() throws Exception
  {
    Window status = run(CVSActions.ACTION_CvsFileStatus, DefaultDialog.class);
    List labels = new ArrayList();
    TeamTestSupport.collect(status, javax.swing.JLabel.class, labels);
    UiTestSupport.click(status, "OK");
    UiTestSupport.waitForClose(status);
    return ((javax.swing.JLabel)labels.get(0)).getText();
  }

  private String text(File f) throws Exception
  {
    return ProjectTestSupport.read(f);
  }

  public void testStatusCommitAndUpdateOfAFile() throws Exception
  {
    // An edit in the editor: the status command saves it first and tells it changed locally.
    final FileNode a = open("src/p/A.java");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          a.getBuffer().setContent("package p;\nclass A {\n  int a, b;\n}\n".getBytes());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertEquals("This file has been changed locally.", fileStatus());
    assertEquals("package p;\nclass A {\n  int a, b;\n}\n", text(new File(wc, "src/p/A.java")));

    // Commit with a comment: the repository holds revision 1.2 with that comment.
    assertEquals("CVS Commit operation successfully completed.",
        runWizard(run(CVSActions.ACTION_CvsFileCheckin, CommitFileWizard.class), "b added"));
    cvs(other, "update");
    assertEquals("package p;\nclass A {\n  int a, b;\n}\n", text(new File(other, "src/p/A.java")));
    assertTrue(cvs(other, "log -r1.2 src/p/A.java").indexOf("b added") != -1);

    // The other developer's change comes in by Update.
    ProjectTestSupport.write(other, "src/p/A.java", "// from the other\npackage p;\nclass A {\n  int a, b;\n}\n");
    cvs(other, "commit -m other src/p/A.java");
    runWizard(run(CVSActions.ACTION_CvsFileUpdate, UpdateFileWizard.class), null);
    assertEquals("// from the other\npackage p;\nclass A {\n  int a, b;\n}\n", text(new File(wc, "src/p/A.java")));

    // Changed on both sides: the status says so and the commit is refused until an update merges.
    ProjectTestSupport.write(other, "src/p/A.java", "// from the other\npackage p;\nclass A {\n  int a, b;\n} // A\n");
    cvs(other, "commit -m end src/p/A.java");
    ProjectTestSupport.write(wc, "src/p/A.java", "// from the other\npackage p; // p\nclass A {\n  int a, b;\n}\n");
    assertEquals("This file has been changed both locally and in the repository.", fileStatus());
    assertEquals("CVS Commit Failed.", runWizard(run(CVSActions.ACTION_CvsFileCheckin, CommitFileWizard.class), "p"));
    runWizard(run(CVSActions.ACTION_CvsFileUpdate, UpdateFileWizard.class), null);
    assertEquals("// from the other\npackage p; // p\nclass A {\n  int a, b;\n} // A\n", text(new File(wc, "src/p/A.java")));
    runWizard(run(CVSActions.ACTION_CvsFileCheckin, CommitFileWizard.class), "p");

    // History: the log of the file, newest first, the working revision marked.
    Vector revisions = new CVS().getRevisions(a.getUrl());
    assertEquals(6, revisions.size());
    RevisionInfo head = (RevisionInfo)revisions.get(0);
    assertEquals("1.5", head.getRevisionNumber().getRevisionString());
    assertEquals("p", head.getComment());
    assertTrue(head.isWorkingRevision());
    assertEquals("other", ((RevisionInfo)revisions.get(2)).getComment());
    assertEquals(System.getProperty("user.name"), head.getAuthor());
  }

  public void testCommitWithABlankCommentRefused() throws Exception
  {
    ProjectTestSupport.write(wc, "src/p/A.java", "package p;\nclass A {\n  int a, b;\n}\n");
    open("src/p/A.java");
    final Window commit = run(CVSActions.ACTION_CvsFileCheckin, CommitFileWizard.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List areas = new ArrayList();
        TeamTestSupport.collect(commit, JTextArea.class, areas);
        for (int i = 0; i < areas.size(); i++)
          if (((JTextArea)areas.get(i)).isEditable()) {
            ((JTextArea)areas.get(i)).selectAll();
            ((JTextArea)areas.get(i)).replaceSelection(" \n ");
          }
        assertTrue(!IdeTestSupport.findButton(commit, "OK").isEnabled());
      }
    });
    UiTestSupport.click(commit, "Cancel");
    UiTestSupport.waitForClose(commit);
    assertTrue(cvs(wc, "log -h src/p/A.java").indexOf("head: 1.1\n") != -1);
  }

  public void testConflictingUpdateMarksTheConflict() throws Exception
  {
    ProjectTestSupport.write(other, "src/p/A.java", "package p;\nclass A {\n  int theirs;\n}\n");
    cvs(other, "commit -m theirs src/p/A.java");
    ProjectTestSupport.write(wc, "src/p/A.java", "package p;\nclass A {\n  int mine;\n}\n");
    open("src/p/A.java");
    assertEquals("CVS Update completed successfully,\nOne or more merge conflicts found.",
        runWizard(run(CVSActions.ACTION_CvsFileUpdate, UpdateFileWizard.class), null));
    String merged = text(new File(wc, "src/p/A.java"));
    assertTrue(merged, merged.startsWith("package p;\nclass A {\n/** @merge workspace: "));
    assertTrue(merged, merged.indexOf("\n  int mine;\n/** @merge repository: ") != -1);
    assertTrue(merged, merged.endsWith("\n  int theirs;\n*/\n}\n"));
    // The conflict is listed in the message view; its message shows the marker line in the editor.
    assertTrue(browser.getMessageView().hasMessages(CVSOperation.CVS_UPDATES_MESSAGE_CATEGORY));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.getMessageView().showTab(CVSOperation.CVS_UPDATES_MESSAGE_CATEGORY);
        browser.getMessageView().selectNextMessage();
      }
    });
    final FileNode a = (FileNode)browser.getActiveNode();
    assertEquals(new Url(new File(wc, "src/p/A.java")), a.getUrl());
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        com.borland.primetime.editor.EditorPane editor = ((com.borland.primetime.viewer.TextNodeViewer)
            browser.getViewerOfType(a, com.borland.primetime.viewer.TextNodeViewer.class)).getEditor();
        assertEquals(3, editor.getLineNumber(editor.getCaretPosition()));
      }
    });
  }

  public void testAddRemoveAndLabel() throws Exception
  {
    ProjectTestSupport.write(wc, "src/p/B.java", "package p;\nclass B {\n}\n");
    project.getNode(new Url(new File(wc, "src/p/B.java"))).setParent(project);
    open("src/p/B.java");
    runWizard(run(CVSActions.ACTION_CvsFileAdd, AddFileWizard.class), "new B");
    cvs(other, "update -d");
    assertEquals("package p;\nclass B {\n}\n", text(new File(other, "src/p/B.java")));

    // A file already in CVS is refused by the Add wizard.
    String refused = runWizard(TeamTestSupport.show(new Runnable() {
      public void run() {
        new AddFileWizard(browser, new Url(new File(wc, "src/p/C.java"))).show();
      }
    }, AddFileWizard.class), "again");
    assertTrue(refused, refused.indexOf("C.java") != -1);

    open("src/p/C.java");
    runWizard(run(CVSActions.ACTION_CvsFileRemove, RemoveFileWizard.class), "C goes");
    assertTrue(!new File(wc, "src/p/C.java").exists());
    cvs(other, "update");
    assertTrue(!new File(other, "src/p/C.java").exists());

    // A version label tags every file of the project.
    final Window label = run(CVSActions.ACTION_CvsProjectVersionLabel, AddVersionLabelWizard.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(label, JTextField.class)).setText("release_1");
      }
    });
    runWizard(label, null);
    String log = cvs(other, "log -h src/p/A.java src/p/B.java");
    assertEquals(log, 3, log.split("\trelease_1: ").length);
  }

  public void testRemoveOfSeveralFilesWithOneNotInCvsKeepsThem() throws Exception
  {
    ProjectTestSupport.write(wc, "src/p/D.java", "package p;\nclass D {\n}\n");
    final FileNode a = project.getNode(new Url(new File(wc, "src/p/A.java")));
    final FileNode d = project.getNode(new Url(new File(wc, "src/p/D.java")));
    a.setParent(project);
    d.setParent(project);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.getProjectView().setSelectedNodes(project, new Node[] {a, d});
      }
    });
    String refused = runWizard(TeamTestSupport.show(new Runnable() {
      public void run() {
        new RemoveMultiFilesWizard(browser, new Url[] {a.getUrl(), d.getUrl()}).show();
      }
    }, RemoveMultiFilesWizard.class), "both go");
    assertTrue(refused, refused.indexOf("D.java") != -1);
    assertTrue(new File(wc, "src/p/A.java").exists());
    assertTrue(new File(wc, "src/p/D.java").exists());
  }

  public void testRefusedCommitOfSeveralFilesIsReported() throws Exception
  {
    // The repository refuses every commit; the wizards of several files say that they failed.
    ProjectTestSupport.write(repo, "CVSROOT/commitinfo", "ALL false\n");
    ProjectTestSupport.write(wc, "src/p/D.java", "package p;\nclass D {\n}\n");
    ProjectTestSupport.write(wc, "src/p/E.java", "package p;\nclass E {\n}\n");
    final Url[] urls = {new Url(new File(wc, "src/p/D.java")), new Url(new File(wc, "src/p/E.java"))};
    assertEquals("CVS Add Failed", runWizard(TeamTestSupport.show(new Runnable() {
      public void run() {
        new AddMultiFilesWizard(browser, urls).show();
      }
    }, AddMultiFilesWizard.class), "new"));
    assertEquals("CVS Commit operation failed.", runWizard(TeamTestSupport.show(new Runnable() {
      public void run() {
        new CommitMultiFilesWizard(browser, urls).show();
      }
    }, CommitMultiFilesWizard.class), "again"));
  }

  public void testRefusedRemoveOfSeveralFilesIsReported() throws Exception
  {
    ProjectTestSupport.write(repo, "CVSROOT/commitinfo", "ALL false\n");
    new File(wc, "src/p/A.java").delete();
    new File(wc, "src/p/C.java").delete();
    final Url[] urls = {new Url(new File(wc, "src/p/A.java")), new Url(new File(wc, "src/p/C.java"))};
    assertEquals("CVS Remove operation failed", runWizard(TeamTestSupport.show(new Runnable() {
      public void run() {
        new RemoveMultiFilesWizard(browser, urls).show();
      }
    }, RemoveMultiFilesWizard.class), "gone"));
  }

  public void testProjectStatusAndCommitOfTheChanges() throws Exception
  {
    // What the commit browser lists: each file of the project that differs from the repository,
    // under its folder, with the actions its status offers.
    ProjectTestSupport.write(wc, "src/p/A.java", "package p;\nclass A {\n  int changed;\n}\n");
    ProjectTestSupport.write(wc, "src/p/D.java", "package p;\nclass D {\n}\n");
    new File(wc, "src/p/C.java").delete();
    Map status = new CVS().getProjectStatus(project);
    assertEquals(1, status.size());
    VCSFileInfo folder = (VCSFileInfo)status.keySet().iterator().next();
    assertEquals(new File(wc, "src/p"), folder.getFile());
    Map byName = new java.util.TreeMap();
    VCSFileInfo[] infos = (VCSFileInfo[])((List)status.get(folder)).toArray(new VCSFileInfo[0]);
    for (int i = 0; i < infos.length; i++) {
      CVSFileStatus s = (CVSFileStatus)infos[i].getStatus();
      byName.put(infos[i].getName(), s.getDescription() + ": " + s.getVCSFileActions());
      infos[i].setComment("batch");
    }
    assertEquals("{A.java=Changed in workspace: Commit, C.java=Not in workspace: Get, "
        + "D.java=Not in repository: Add}", byName.toString());

    // The browser's OK commits what each file's chosen action says: C is removed.
    for (int i = 0; i < infos.length; i++)
      if (infos[i].getName().equals("C.java"))
        infos[i].getStatus().getVCSFileActions().setCurrentAction(1);
    final StringBuffer result = new StringBuffer();
    CommitChangesAction commit = new CommitChangesAction();
    commit.setRunnerListener(new com.borland.primetime.util.runner.OutputRunnerListener() {
      public void stdoutText(String text) {}
      public void stderrText(String text) {}
      public void processFinished(boolean normalEnd, String out) {
        result.append(normalEnd).append(' ').append(out);
      }
      public StringBuffer getStdoutText() { return new StringBuffer(); }
      public StringBuffer getStderrText() { return new StringBuffer(); }
    });
    commit.performAction(infos);
    assertTrue(result.toString(), result.toString().startsWith("true "));
    cvs(other, "update -d");
    assertEquals("package p;\nclass A {\n  int changed;\n}\n", text(new File(other, "src/p/A.java")));
    assertTrue(new File(other, "src/p/D.java").exists());
    assertTrue(!new File(other, "src/p/C.java").exists());
    assertTrue(cvs(other, "log -h src/p/D.java").indexOf("head: 1.1") != -1);

    // A commit of files that are all left out (ignored) still ends.
    result.setLength(0);
    for (int i = 0; i < infos.length; i++)
      infos[i].getStatus().getVCSFileActions().setIgnored();
    commit.performAction(infos);
    assertTrue(result.toString(), result.toString().startsWith("true"));
  }

  public void testProjectUpdateBringsNewFilesAndFolders() throws Exception
  {
    ProjectTestSupport.write(other, "src/q/E.java", "package q;\nclass E {\n}\n");
    cvs(other, "add src/q");
    cvs(other, "add src/q/E.java");
    cvs(other, "commit -m E src/q");
    runWizard(run(CVSActions.ACTION_CvsProjectUpdate, UpdateProjectWizard.class), null);
    assertEquals("package q;\nclass E {\n}\n", text(new File(wc, "src/q/E.java")));
  }

  /**
   * Runs a Team command that shows no window and waits until the answer of cvs to the query holds
   * the expected text (is empty, for "").
   */
  private void runUntil(final BrowserAction action, String query, String expected) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        action.update(browser);
        assertTrue(action.getShortText(), action.isEnabled());
        action.actionPerformed(browser);
      }
    });
    String out = "";
    for (int i = 0; i < 100 && !found(out = cvs(wc, query).trim(), expected); i++)
      Thread.sleep(100);
    assertTrue(out, found(out, expected));
  }

  private static boolean found(String out, String expected)
  {
    return expected.length() == 0 ? out.length() == 0 : out.indexOf(expected) != -1;
  }

  public void testWatchesAndEdits() throws Exception
  {
    open("src/p/A.java");
    String user = System.getProperty("user.name");
    runUntil(CVSActions.ACTION_CvsFileAddWatch, "watchers src/p/A.java", user + "\tedit\tunedit\tcommit");
    runUntil(CVSActions.ACTION_CvsFileEdit, "editors src/p/A.java", "A.java\t" + user);
    runUntil(CVSActions.ACTION_CvsFileUnEdit, "editors src/p/A.java", "");
    runUntil(CVSActions.ACTION_CvsFileRemoveWatch, "watchers src/p/A.java", "");
  }
}
