package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * ClearCase, through the stand-in of its cleartool program (stubs/bin, on the PATH): a VOB and a
 * view, the files of a project in the view made elements, checked out, in and back, their history
 * and contents, and a label, through the operations that its Team menu actions run; after each
 * step the stand-in's store (cleartool ls) tells which version the view holds and whether it is
 * checked out.
 */
public class ClearCaseTest extends TestCase
{
  private Browser browser;
  private String view;
  private JBProject project;

  public ClearCaseTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    CCRunner.runAndWait("-version", "");
    assertEquals("cleartool (the stand-in in stubs/bin) must be on the PATH", 0, CCRunner.getExitCode());
  }

  protected void tearDown() throws Exception
  {
    if (project != null)
      ProjectTestSupport.close(browser, project);
    if (view != null)
      CCRunner.runAndWait("rmview", "-tag " + view);
  }

  /** Answers the next message or question of the IDE with that button; gives its message. */
  private Object answer(String button) throws Exception
  {
    Window w = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    Object message = ((JOptionPane)UiTestSupport.find(w, JOptionPane.class)).getMessage();
    UiTestSupport.click(w, button);
    UiTestSupport.waitForClose(w);
    return message;
  }

  /** What cleartool ls tells of the file: its version, or the version it is checked out from. */
  private String ls(File f) throws Exception
  {
    String[] lines = CCRunner.runAndWait("ls", f.getPath());
    assertEquals(0, CCRunner.getExitCode());
    return lines[0].substring(f.getPath().length()).replaceAll("\\s+", " ");
  }

  private String contents(File f) throws Exception
  {
    return ProjectTestSupport.read(f);
  }

  public void testElementsCheckedOutInAndLabelled() throws Exception
  {
    // A VOB and a view, as the Edit Views wizard makes them.
    File base = ProjectTestSupport.newDir("clearcase");
    String n = Long.toString(System.nanoTime());
    CCaseOperations.makeVob(new File(base, "vob").getPath(), "/jbvob" + n, "test", "pw");
    CCRunner.runAndWait("mount", "/jbvob" + n);
    assertTrue(CCaseOperations.makeView("jbview" + n, new File(base, "view").getPath()));
    view = "jbview" + n;
    assertTrue(CCaseOperations.viewExists(view));
    CCRunner.runAndWait("startview", view);
    assertEquals(0, CCRunner.getExitCode());
    File vob = ClearCase.makeViewPath("jbvob" + n, view);
    assertTrue(vob.getPath(), vob.isDirectory());

    File dir = new File(vob, "app");
    File a = ProjectTestSupport.write(dir, "A.java", "class A {\n}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    ProjectTestSupport.open(browser, project);
    final Url url = new Url(a);
    assertTrue(!ClearCase.getInstance().isUnderVCS(url));
    // Added, the element's first version stays checked out for editing; edit, check in with a comment.
    assertTrue(CCaseOperations.addFiles(new Url[] {url}));
    ClearCase.getFileCache().clear();
    assertTrue(ClearCase.getInstance().isUnderVCS(url));
    assertEquals("@@/main/CHECKEDOUT from /main/1 Rule: CHECKEDOUT", ls(a));
    ProjectTestSupport.write(dir, "A.java", "class A {\n  int a;\n}\n");
    final Window checkin = TeamTestSupport.show(new Runnable() {
      public void run() {
        CCaseOperations.checkinFiles(new Url[] {url});
      }
    }, WizardCheckinFiles.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List areas = new ArrayList();
        TeamTestSupport.collect(checkin, JTextArea.class, areas);
        for (int i = 0; i < areas.size(); i++)
          if (((JTextArea)areas.get(i)).isEditable())
            ((JTextArea)areas.get(i)).setText("a added");
        ((javax.swing.JCheckBox)UiTestSupport.find(checkin, javax.swing.JCheckBox.class)).setSelected(false);
      }
    });
    TeamTestSupport.runTask(checkin);
    TeamTestSupport.clickShowing(checkin, "OK");
    assertEquals("@@/main/2 Rule: /main/LATEST", ls(a));

    // History: the versions of the element, and the contents of each.
    Vector revisions = ClearCase.getInstance().getRevisions(url);
    RevisionInfo head = (RevisionInfo)revisions.get(0);
    assertEquals("a added", head.getComment());
    assertEquals("class A {\n  int a;\n}\n", new String(ClearCase.getInstance().getSource(url, head)));
    assertEquals("class A {\n}\n", new String(ClearCase.getInstance().getSource(url, (RevisionInfo)revisions.get(1))));

    // Checked out again, then the checkout undone: the checked in text is back.
    UiTestSupport.later(new Runnable() {
      public void run() {
        CCaseOperations.checkoutFiles(new Url[] {url});
      }
    });
    assertEquals(ClearCaseMessages.getMessage(109), answer("OK"));
    assertEquals("@@/main/CHECKEDOUT from /main/2 Rule: CHECKEDOUT", ls(a));
    ProjectTestSupport.write(dir, "A.java", "dropped\n");
    UiTestSupport.later(new Runnable() {
      public void run() {
        CCaseOperations.unCheckoutFiles(new Url[] {url});
      }
    });
    answer("Yes");
    for (int i = 0; i < 50 && !contents(a).startsWith("class"); i++)
      Thread.sleep(100);
    assertEquals("class A {\n  int a;\n}\n", contents(a));
    assertEquals("@@/main/2 Rule: /main/LATEST", ls(a));

    // A label on the project's elements.
    final String rel = "REL" + n;
    final Window label = TeamTestSupport.show(new Runnable() {
      public void run() {
        CCaseOperations.addVersionLabel();
      }
    }, WizardAddTag.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(label, JTextField.class)).setText(rel);
      }
    });
    assertEquals("Tagging completed successfully", TeamTestSupport.runTask(label));
    TeamTestSupport.clickShowing(label, "OK");
    head = (RevisionInfo)ClearCase.getInstance().getRevisions(url).get(0);
    assertEquals(rel, head.getLabels()[0]);
  }
}
