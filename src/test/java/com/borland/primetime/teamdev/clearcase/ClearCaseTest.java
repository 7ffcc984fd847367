package com.borland.primetime.teamdev.clearcase;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.build.BuildActionPool;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardPage;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * ClearCase, through the stand-in of its cleartool program (stubs/bin, on the PATH): a project
 * placed into a new VOB by Team | Place Project into ClearCase, a view added by Team | Edit/Add
 * Views, the project's files checked in, out and back, added and labelled by the Team menu's
 * commands, and the project pulled through the added view by the object gallery's wizard and made.
 * The user's first view is made with cleartool, as ClearCase users make it: the Team menu offers
 * views only for a project in ClearCase. After each step the stand-in (cleartool ls) tells which version the view
 * holds, whether it is checked out, and its history.
 */
public class ClearCaseTest extends TestCase
{
  private Browser browser;
  private File base;
  private String n;
  private String view;
  private JBProject project;

  public ClearCaseTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    base = ProjectTestSupport.newDir("clearcase");
    n = Long.toString(System.nanoTime());
    view = "jbview" + n;
    cleartool(new String[] {"mkview", "-tag", view, new File(base, "view").getPath()});
    // A project outside ClearCase, which is its system (Team | Select VCS).
    File dir = new File(base, "app");
    ProjectTestSupport.write(dir, "src/p/A.java", "package p;\nclass A {\n}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    project.save();
    ProjectTestSupport.open(browser, project);
    project.setAutoProperty("team", "ActiveVCS", "ClearCase");
  }

  protected void tearDown() throws Exception
  {
    if (project != null)
      ProjectTestSupport.close(browser, project);
    WizardDriver.close(null);
    String[] views = {view, "jbadded" + n};
    for (int i = 0; i < views.length; i++)
      if (cleartool(new String[] {"lsview"}).indexOf(views[i] + " ") != -1)
        cleartool(new String[] {"rmview", "-tag", views[i]});
  }

  private String cleartool(String[] args) throws Exception
  {
    return TeamTestSupport.cleartool(base, args);
  }

  /** What cleartool ls tells of the file: its version, or the version it is checked out from. */
  private String ls(File f) throws Exception
  {
    String line = cleartool(new String[] {"ls", f.getPath()}).split("\n")[0];
    return line.substring(f.getPath().length()).replaceAll("\\s+", " ");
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

  /** Opens the file in the editor, which makes it the file of the Team menu. */
  private void open(final File f) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(new Url(f), project, false);
      }
    });
  }

  /** Types the text into the window's editable text area (a comment, a config spec). */
  private static void comment(final Window w, final String text) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        List areas = new ArrayList();
        TeamTestSupport.collect(w, JTextArea.class, areas);
        for (int i = 0; i < areas.size(); i++)
          if (((JTextArea)areas.get(i)).isEditable())
            ((JTextArea)areas.get(i)).setText(text);
      }
    });
  }

  /**
   * Team | Place Project into ClearCase: a new VOB, whose root in the view the project's files
   * move to; the project reopens there. Gives its folder.
   */
  private File place() throws Exception
  {
    final Window w = placeNext();
    // The second page makes and mounts the VOB, starts the view and moves the project in.
    TeamTestSupport.waitForButton(w, "Finish");
    UiTestSupport.click(w, "Finish");
    UiTestSupport.waitForClose(w);
    // The project opens from the folder that the view's path leads to.
    File dir = new File("/view/" + view + "/jbvob" + n).getCanonicalFile();
    waitForProject(new File(dir, "p.jpx"));
    return dir;
  }

  /** The first page of Team | Place Project into ClearCase filled in, and Next pressed. */
  private Window placeNext() throws Exception
  {
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getPlaceProjectAction()));
    final Window w = UiTestSupport.waitForWindow(WizardDialog.class);
    final WizardPlaceProjectPage1 page = (WizardPlaceProjectPage1)UiTestSupport.find(w, WizardPlaceProjectPage1.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        page.pathBox.getEditor().setItem("/jbvob" + n);
        page.vobPathBox.getEditor().setItem(new File(base, "vob").getPath());
        page.viewBox.setSelectedItem(view);
        page.passwordField.setText("pw");
        page.commentArea.setText("the application");
      }
    });
    TeamTestSupport.waitForButton(w, "Next >");
    UiTestSupport.click(w, "Next >");
    return w;
  }

  private void waitForProject(File f) throws Exception
  {
    Url url = new Url(f);
    for (int i = 0; i < 50 && (browser.getActiveProject() == null || !url.equals(browser.getActiveProject().getUrl())); i++)
      Thread.sleep(100);
    assertEquals(url, browser.getActiveProject().getUrl());
    project = (JBProject)browser.getActiveProject();
  }

  public void testProjectPlacedIntoClearCaseAndPulledThroughAnAddedView() throws Exception
  {
    File dir = place();
    // The project's files are elements of the VOB, checked out for their first version.
    assertEquals("ClearCase", project.getAutoProperty("team", "ActiveVCS"));
    File a = new File(dir, "src/p/A.java");
    assertEquals("package p;\nclass A {\n}\n", ProjectTestSupport.read(a));
    assertEquals("@@/main/CHECKEDOUT from /main/0 Rule: CHECKEDOUT", ls(a));

    // Team | Edit/Add Views: a view added, its config spec edited, is made by OK.
    final String added = "jbadded" + n;
    final File location = new File(base, "added");
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getEditViewsAction()));
    final Window views = UiTestSupport.waitForWindow(WizardEditViews.class);
    UiTestSupport.later(new Runnable() {
      public void run() {
        IdeTestSupport.findButton(views, ClearCaseMessages.getMessage(45)).doClick();
      }
    });
    Window add = null;
    for (int i = 0; i < 100 && add == null; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof DefaultDialog && windows[j] != views && windows[j].isShowing())
          add = windows[j];
      Thread.sleep(100);
    }
    final Window edit = add;
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        TeamTestSupport.text(edit, 0).setText(added);
        TeamTestSupport.text(edit, 1).setText(location.getPath());
      }
    });
    UiTestSupport.click(edit, "OK");
    UiTestSupport.waitForClose(edit);
    final String spec = "element * CHECKEDOUT\nelement * /main/LATEST\nelement * /main/0\n";
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JTable table = (JTable)UiTestSupport.find(views, JTable.class);
        for (int i = 0; i < table.getRowCount(); i++)
          if (added.equals(table.getValueAt(i, 0)))
            table.setRowSelectionInterval(i, i);
      }
    });
    comment(views, spec);
    TeamTestSupport.runTask(views);
    TeamTestSupport.clickShowing(views, "OK");
    assertTrue(cleartool(new String[] {"lsview", added}).indexOf(location.getPath()) != -1);
    assertEquals(spec, cleartool(new String[] {"catcs", "-tag", added}));

    // The project's files checked in, Pull Project from ClearCase, from the object gallery, with
    // the VOB and the added view: the project in that view opens and makes.
    ProjectTestSupport.close(browser, project);
    project = null;
    cleartool(new String[] {"ci", "-nc", new File(dir, "p.jpx").getPath(), a.getPath()});
    WizardDriver d = new WizardDriver("Project/Pull Project from ClearCase");
    final WizardPage page = d.start();
    d.step(new WizardDriver.Step() {
      public void run() {
        List combos = new ArrayList();
        TeamTestSupport.collect((Container)page, JComboBox.class, combos);
        ((JComboBox)combos.get(0)).setSelectedItem("/jbvob" + n);
        ((JComboBox)combos.get(1)).setSelectedItem(added);
      }
    });
    d.finish();
    File pulled = new File("/view/" + added + "/jbvob" + n).getCanonicalFile();
    waitForProject(new File(pulled, "p.jpx"));
    assertEquals("@@/main/1 Rule: /main/LATEST", ls(new File(pulled, "src/p/A.java")));
    assertEquals("ClearCase", project.getAutoProperty("team", "ActiveVCS"));
    assertEquals(added, project.getAutoProperty("team", ClearCase.PROP_VIEW));
    // The view is started again at the next start of the IDE.
    assertTrue(Arrays.asList(new GlobalArrayProperty("team", ClearCase.PROP_VIEW).getValues()).contains(added));
    assertEquals("[]", ProjectTestSupport.build(browser, BuildActionPool.ACTION_ProjectMake).toString());
    assertTrue(new File(pulled, "classes/p/A.class").isFile());
  }

  public void testFilesCheckedInOutAddedAndLabelledByTheTeamMenu() throws Exception
  {
    File dir = place();
    final File a = new File(dir, "src/p/A.java");
    // Check In: the first version of A.java, with the comment.
    open(a);
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getCheckinFileAction()));
    final Window checkin = UiTestSupport.waitForWindow(WizardCheckinFiles.class);
    comment(checkin, "first");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JCheckBox)UiTestSupport.find(checkin, JCheckBox.class)).setSelected(false);
      }
    });
    TeamTestSupport.runTask(checkin);
    TeamTestSupport.clickShowing(checkin, "OK");
    assertEquals("@@/main/1 Rule: /main/LATEST", ls(a));
    assertTrue(cleartool(new String[] {"lshistory", a.getPath()}).indexOf("\n  \"first\"\n") != -1);

    // Check Out, an edit, Undo Checkout: the checked in text is back.
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getCheckoutFileAction()));
    assertEquals(ClearCaseMessages.getMessage(109), answer("OK"));
    assertEquals("@@/main/CHECKEDOUT from /main/1 Rule: CHECKEDOUT", ls(a));
    ProjectTestSupport.write(dir, "src/p/A.java", "dropped\n");
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getUndoFileAction()));
    answer("Yes");
    for (int i = 0; i < 50 && !ProjectTestSupport.read(a).startsWith("package"); i++)
      Thread.sleep(100);
    assertEquals("package p;\nclass A {\n}\n", ProjectTestSupport.read(a));
    assertEquals("@@/main/1 Rule: /main/LATEST", ls(a));

    // Add: a new file of the project becomes an element, checked out for editing.
    File b = ProjectTestSupport.write(dir, "src/p/B.java", "package p;\nclass B {\n}\n");
    project.getNode(new Url(b)).setParent(project);
    open(b);
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getAddFileAction()));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // after the command, which runs on the event thread
      }
    });
    assertEquals("@@/main/CHECKEDOUT from /main/1 Rule: CHECKEDOUT", ls(b));

    // Add Version Label: the label on the versions of the project's elements.
    final String rel = "REL" + n;
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getAddLabelAction()));
    final Window label = UiTestSupport.waitForWindow(WizardAddTag.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        ((JTextField)UiTestSupport.find(label, JTextField.class)).setText(rel);
      }
    });
    assertEquals("Tagging completed successfully", TeamTestSupport.runTask(label));
    TeamTestSupport.clickShowing(label, "OK");
    assertTrue(cleartool(new String[] {"lshistory", a.getPath()}).indexOf("@@/main/1\" (" + rel + ")") != -1);
  }

  public void testDeleteInEditViewsWithNoViewSelected() throws Exception
  {
    place();
    TeamTestSupport.choose(browser, TeamTestSupport.menuItem(browser, ClearCase.getEditViewsAction()));
    final Window views = UiTestSupport.waitForWindow(WizardEditViews.class);
    final JTable table = (JTable)UiTestSupport.find(views, JTable.class);
    int rows = table.getRowCount();
    // The row shown deselected, Delete has no view to delete.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        table.clearSelection();
      }
    });
    UiTestSupport.click(views, ClearCaseMessages.getMessage(32));
    assertEquals(rows, table.getRowCount());
    TeamTestSupport.clickShowing(views, "Cancel");
    UiTestSupport.waitForClose(views);
  }

  public void testPlacingRefusedAtTheQuestionToSaveKeepsTheProject() throws Exception
  {
    // A changed file of the project is open: moving the project asks to save it; Cancel.
    final File a = new File(base, "app/src/p/A.java");
    open(a);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        try {
          project.getNode(new Url(a)).getBuffer().setContent("changed\n".getBytes());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    Window w = placeNext();
    answer("Cancel");
    TeamTestSupport.waitForButton(w, "Finish");
    WizardPlaceProjectPage2 page = (WizardPlaceProjectPage2)UiTestSupport.find(w, WizardPlaceProjectPage2.class);
    assertTrue(page.outputArea.getText().endsWith(ClearCaseMessages.getMessage(101)));
    UiTestSupport.click(w, "Finish");
    UiTestSupport.waitForClose(w);
    assertEquals(project.getUrl(), browser.getActiveProject().getUrl());
  }
}
