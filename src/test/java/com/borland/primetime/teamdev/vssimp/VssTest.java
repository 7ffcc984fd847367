package com.borland.primetime.teamdev.vssimp;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.frontend.VCSCommitBrowserDialog;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vssimp.wizard.AddFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckinFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.CheckoutFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.PostProjectWizard;
import com.borland.primetime.teamdev.vssimp.wizard.UndoCheckoutFileWizard;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * Visual SourceSafe, through the stand-in of its ss.exe program (stubs/bin): a project placed
 * into a database by its wizard, then its files checked out, in and added through the Team
 * commands. The tests stand where a Windows user stands, SourceSafe registered (TeamTestSupport).
 * The IDE runs "<SourceSafe folder>\ss.exe": a link of that name leads to the stand-in.
 */
public class VssTest extends TestCase
{
  private Browser browser;
  private File base;
  private File db;
  private File dir;
  private JBProject project;

  public VssTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    base = ProjectTestSupport.newDir("vss");
    // Both links point at this ss.exe under stubs/bin.
    File ss = new File("stubs/bin/ss.exe").getAbsoluteFile();
    File bin = new File(base, "win32");
    bin.mkdirs();
    Files.createSymbolicLink(new File(bin, "ss.exe").toPath(), ss.toPath());
    // Where the separator is '/', "<bin>\ss.exe" names a file in base whose name is
    // "win32\ss.exe". This link answers that path.
    Files.createSymbolicLink(new File(base, "win32\\ss.exe").toPath(), ss.toPath());
    VSS.visualSourceSafeDirectory.setValue(bin.getPath());
    // A database with the users admin and dev.
    db = new File(base, "db");
    // An empty srcsafe.ini, with users.txt naming admin and dev, makes the database these tests
    // use.
    ProjectTestSupport.write(db, "srcsafe.ini", "");
    ProjectTestSupport.write(db, "users.txt", "admin = users\\admin\\ss.ini\ndev = users\\dev\\ss.ini\n");
    dir = new File(base, "app");
    ProjectTestSupport.write(dir, "src/p/A.java", "package p;\nclass A {\n}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    project.save();
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    ProjectTestSupport.close(browser, project);
  }

  /** Runs ss.exe as the user, in a folder of that user's. */
  private String ss(String user, String args) throws Exception
  {
    // Each user runs in a folder of its own under base, e.g. base/admin, so the users' working
    // copies stay apart.
    File dir = new File(base, user);
    dir.mkdirs();
    // The command line is split on single spaces, so neither an argument nor the path of ss.exe
    // may hold a space.
    ProcessBuilder pb = new ProcessBuilder((new File("stubs/bin/ss.exe").getAbsolutePath() + " " + args).split(" "));
    pb.directory(dir).redirectErrorStream(true);
    // ssdir picks the database and ssuser the user for this run.
    pb.environment().put("ssdir", db.getPath());
    pb.environment().put("ssuser", user);
    Process p = pb.start();
    // Output and errors are read together, before waitFor, so a full pipe cannot hold the process.
    String out = ProjectTestSupport.read(p.getInputStream());
    p.waitFor();
    return out;
  }

  private void press(Window w, String text) throws Exception
  {
    TeamTestSupport.waitForButton(w, text);
    // The page's texts before the click, to tell when the next page has replaced them.
    String page = pageText(w);
    UiTestSupport.click(w, text);
    // the next page shows before its buttons are pressed
    for (int i = 0; i < 100 && text.startsWith("Next") && page.equals(pageText(w)); i++)
      Thread.sleep(100);
  }

  /** The texts the wizard's page shows. */
  private static String pageText(Window w)
  {
    List texts = new ArrayList();
    TeamTestSupport.collect(w, JTextComponent.class, texts);
    StringBuffer page = new StringBuffer();
    for (int i = 0; i < texts.size(); i++)
      if (((JTextComponent)texts.get(i)).isShowing())
        page.append(((JTextComponent)texts.get(i)).getText()).append('\n');
    return page.toString();
  }

  /** Runs a Team command on the file; it opens the wizard, which runs with that comment. */
  private String run(final BrowserAction action, String path, Class wizard, final String comment) throws Exception
  {
    final FileNode node = project.getNode(new Url(new File(dir, path)));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(node.getUrl(), project, false);
        action.actionPerformed(browser);
      }
    });
    final Window w = UiTestSupport.waitForWindow(wizard);
    if (comment != null)
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          List areas = new ArrayList();
          TeamTestSupport.collect(w, JTextArea.class, areas);
          // Only editable areas get the comment, so read-only text on the page stays as it is.
          for (int i = 0; i < areas.size(); i++)
            if (((JTextArea)areas.get(i)).isEditable())
              ((JTextArea)areas.get(i)).setText(comment);
        }
      });
    // The wizard's closing message, e.g. "Visual SourceSafe Checkout failed.", returned for the
    // caller to check.
    String done = TeamTestSupport.runTask(w);
    TeamTestSupport.clickShowing(w, "OK");
    UiTestSupport.waitForClose(w);
    return done;
  }

  /** Team | Place Project into Visual SourceSafe: the project goes into $/p as user dev. */
  private void place() throws Exception
  {
    final Window place = TeamTestSupport.show(new Runnable() {
      public void run() {
        VSSActions.ACTION_PlaceProjectInVSS.actionPerformed(browser);
      }
    }, WizardDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JComboBox)UiTestSupport.find(place, JComboBox.class)).getEditor().setItem(db.getPath());
      }
    });
    press(place, "Next >");
    // The login page shows after the first Next. This waits up to ten seconds for its password
    // field before the user and password are filled in.
    for (int i = 0; i < 100 && UiTestSupport.find(place, JPasswordField.class) == null; i++)
      Thread.sleep(100);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(place, JTextField.class)).setText("dev");
        ((JPasswordField)UiTestSupport.find(place, JPasswordField.class)).setText("pw");
      }
    });
    press(place, "Next >");
    press(place, "Next >");
    press(place, "Next >");
    press(place, "Finish");
    String out = TeamTestSupport.finishOutput();
    // Only the end of the output is checked; the lines before it may vary.
    assertTrue(out, out.endsWith("Project has been successfully placed into Visual SourceSafe.\n"));
  }

  public void testProjectPlacedThenFilesCheckedOutInAndAdded() throws Exception
  {
    place();
    // Names are matched whole, on lines of their own.
    assertTrue(ss("dev", "Dir $/p").indexOf("\np.jpx\n") != -1);
    assertTrue(ss("dev", "Dir $/p/src/p").indexOf("\nA.java\n") != -1);
    // The project now names SourceSafe and its database.
    assertEquals(new VSS().getName(), project.getAutoProperty("team", "ActiveVCS"));
    assertEquals(db.getPath(), project.getAutoProperty("team", "VssDatabaseLoc"));
    assertEquals("$/p", project.getAutoProperty("team", "VssModuleName"));

    // Another user holds A.java: the checkout is refused and the database still names that user.
    new File(base, "admin/p/src/p").mkdirs();
    ss("admin", "Checkout $/p/src/p/A.java");
    assertEquals("Visual SourceSafe Checkout failed.", run(VSSActions.ACTION_VSSFileCheckout, "src/p/A.java", CheckoutFileWizard.class, null));
    assertTrue(ss("dev", "Status $/p/src/p/A.java").indexOf(" admin ") != -1);
    // admin gives the file back, so dev's checkout below can succeed.
    ss("admin", "UndoCheckout $/p/src/p/A.java");

    // Check out, edit, check in: a second version with the comment.
    VSSOperation op = new VSSOperation(browser);
    Url a = new Url(new File(dir, "src/p/A.java"));
    assertEquals(VSSOperation.STATUS_NOT_CHECKED_OUT, op.getStatus(a));
    assertEquals("Visual SourceSafe Checkout operation successfully completed.",
        run(VSSActions.ACTION_VSSFileCheckout, "src/p/A.java", CheckoutFileWizard.class, null));
    assertTrue(ss("dev", "Status $/p/src/p/A.java").indexOf(" dev ") != -1);
    // Waits over a second before the status is asked again.
    Thread.sleep(1100);
    assertEquals(VSSOperation.STATUS_CHECKED_OUT_BY_ME, new VSSOperation(browser).getStatus(a));
    ProjectTestSupport.write(dir, "src/p/A.java", "package p;\nclass A {\n  int a;\n}\n");
    run(VSSActions.ACTION_VSSFileCheckin, "src/p/A.java", CheckinFileWizard.class, "a added");
    assertTrue(ss("dev", "history $/p/src/p/A.java").indexOf("Comment: a added") != -1);
    assertEquals("package p;\nclass A {\n  int a;\n}\n", ss("dev", "view $/p/src/p/A.java"));
    Vector revisions = new VSS().getRevisions(a);
    // Version 1 from placing the project, version 2 from this checkin.
    assertEquals(2, revisions.size());
    // The list is newest first: index 0 is this checkin.
    assertEquals("a added", ((RevisionInfo)revisions.get(0)).getComment().trim());

    // Undo a checkout: the edit is dropped for the database's text.
    run(VSSActions.ACTION_VSSFileCheckout, "src/p/A.java", CheckoutFileWizard.class, null);
    ProjectTestSupport.write(dir, "src/p/A.java", "dropped\n");
    run(VSSActions.ACTION_VSSFileUndoCheckout, "src/p/A.java", UndoCheckoutFileWizard.class, null);
    assertEquals("package p;\nclass A {\n  int a;\n}\n", ProjectTestSupport.read(new File(dir, "src/p/A.java")));

    // Add a new file.
    ProjectTestSupport.write(dir, "src/p/B.java", "package p;\nclass B {\n}\n");
    run(VSSActions.ACTION_VSSFileAdd, "src/p/B.java", AddFileWizard.class, "new B");
    assertEquals("package p;\nclass B {\n}\n", ss("dev", "view $/p/src/p/B.java"));

    // Another user has added C.java meanwhile: the add fails and the wizard says so.
    ProjectTestSupport.write(new File(base, "admin/p/src/p"), "C.java", "class C {\n}\n");
    // CP makes $/p/src/p admin's current project, so the add below puts C.java there.
    ss("admin", "CP $/p/src/p");
    ss("admin", "add " + new File(base, "admin/p/src/p/C.java").getPath());
    ProjectTestSupport.write(dir, "src/p/C.java", "package p;\nclass C {\n}\n");
    // C.java already exists in the database, so dev's add fails.
    assertEquals("Add to Visual SourceSafe failed", run(VSSActions.ACTION_VSSFileAdd, "src/p/C.java", AddFileWizard.class, "new C"));
  }

  /** Team | Post Project File while another user holds it: the post fails, the project file stays. */
  public void testProjectFileKeptWhenPostFails() throws Exception
  {
    place();
    new File(base, "admin/p").mkdirs();
    ss("admin", "Checkout $/p/p.jpx");
    Window post = TeamTestSupport.show(new Runnable() {
      public void run() {
        VSSActions.ACTION_PostProjectFile.actionPerformed(browser);
      }
    }, PostProjectWizard.class);
    assertEquals("The post of your project file to Visual SourceSafe failed.", TeamTestSupport.runTask(post));
    TeamTestSupport.clickShowing(post, "OK");
    // A failed post leaves p.jpx in the working folder.
    assertTrue(new File(dir, "p.jpx").exists());
  }

  public void testLatestVersionGotThroughTheCommitBrowser() throws Exception
  {
    place();
    // Another user checks in a second version of A.java.
    File other = new File(base, "admin/p/src/p");
    other.mkdirs();
    ss("admin", "Checkout $/p/src/p/A.java");
    ProjectTestSupport.write(other, "A.java", "package p;\nclass A {\n  int latest;\n}\n");
    ss("admin", "Checkin $/p/src/p/A.java");

    // Team | Commit Browser: its Commit gets that version into the working folder.
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, VSSActions.ACTION_ProjectCheckin));
    Window commit = UiTestSupport.waitForWindow(VCSCommitBrowserDialog.class);
    TeamTestSupport.clickShowing(commit, "Commit");
    TeamTestSupport.finishOutput();
    // Commit has brought admin's version into dev's working folder.
    assertEquals("package p;\nclass A {\n  int latest;\n}\n", ProjectTestSupport.read(new File(dir, "src/p/A.java")));
  }
}
