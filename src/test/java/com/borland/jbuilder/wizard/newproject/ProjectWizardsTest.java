package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import junit.framework.TestCase;

/**
 * The project wizards: a new project with its notes file, a project imported from an existing
 * source tree, and the older project wizard of the gallery.
 */
public class ProjectWizardsTest extends TestCase
{
  private JBProject project;

  public ProjectWizardsTest(String name)
  {
    super(name);
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(project);
  }

  public void testNewProjectWithNotes() throws Exception
  {
    final File dir = WizardDriver.folder("notes");
    WizardDriver d = new WizardDriver("Project/Project");
    WizardPage p = d.start();
    WizardDriver.set(p, "Name:", "notes");
    WizardDriver.set(p, "Directory:", dir.getPath());
    WizardDriver.set(p, "Generate project notes file", Boolean.TRUE);
    d.next();   // the project's paths
    d.finish();
    // The wizard leaves the new project active. tearDown closes it.
    project = (JBProject)WizardDriver.browser().getActiveUserProject();
    String jpx = WizardDriver.read(new File(dir, "notes.jpx"));
    assertTrue(jpx, jpx.indexOf("name=\"OutPath\" value=\"classes\"") > 0);
    // The default source path also holds the test folder.
    assertTrue(jpx, jpx.indexOf("name=\"SourcePath\" value=\"src;test\"") > 0);
    assertTrue(jpx, jpx.indexOf("notes.html") > 0);
    assertTrue(WizardDriver.read(new File(dir, "notes.html")).indexOf("notes") > 0);
  }

  public void testImportProject() throws Exception
  {
    File dir = WizardDriver.folder("imported");
    WizardDriver.write(new File(dir, "source/app/Main.java"), "package app;\npublic class Main {}\n");
    // An empty file stands as the jar; the wizard only needs to find it under lib.
    WizardDriver.write(new File(dir, "lib/util.jar"), "");
    WizardDriver d = new WizardDriver("Project/Import Project");
    WizardPage p = d.start();
    WizardDriver.choose(p, "Directory:", dir.getPath());
    WizardDriver.set(p, "Name:", "imported");
    d.next();
    d.finish();
    project = (JBProject)WizardDriver.browser().getActiveUserProject();
    String jpx = WizardDriver.read(new File(dir, "imported.jpx"));
    assertTrue(jpx, jpx.indexOf("name=\"SourcePath\" value=\"source;test\"") > 0);
    // the jar found becomes a library of the project, after those the default project requires
    assertTrue(jpx, jpx.matches("(?s).*name=\"Libraries\" value=\"([^\"]*;)?imported\".*"));
    // written into the project's folder, where the project reads its libraries from
    String library = WizardDriver.read(new File(dir, "imported.library"));
    assertTrue(library, library.indexOf("util.jar") > 0);
    WizardDriver.make();
    assertTrue(new File(project.getPaths().getOutPath().getFileObject(), "app/Main.class").isFile());
  }

  public void testOlderProjectWizard() throws Exception
  {
    File dir = WizardDriver.folder("older");
    WizardDriver d = new WizardDriver("Project");
    WizardPage p = d.start();
    WizardDriver.set(p, "Project name:", "older");
    WizardDriver.set(p, "Root path:", dir.getParent());
    WizardDriver.set(p, "Project directory name:", "older");
    d.next();
    d.next();
    d.finish();
    project = (JBProject)WizardDriver.browser().getActiveUserProject();
    String jpx = WizardDriver.read(new File(dir, "older.jpx"));
    assertTrue(jpx, jpx.indexOf("name=\"SourcePath\" value=\"src;test\"") > 0);

    // the project file exists: closing the question whether to overwrite it keeps it
    WizardDriver.close(project);
    // Cleared so tearDown is not given the project that is already closed.
    project = null;
    // The marker shows whether the wizard rewrote the file.
    WizardDriver.write(new File(dir, "older.jpx"), jpx + "<!-- kept -->\n");
    final WizardDriver again = new WizardDriver("Project");
    p = again.start();
    WizardDriver.set(p, "Project name:", "older");
    WizardDriver.set(p, "Root path:", dir.getParent());
    WizardDriver.set(p, "Project directory name:", "older");
    again.next();
    again.next();
    // Allows the overwrite question to appear during the following steps.
    again.messagesAllowed = true;
    // Finish, which raises the question, and Cancel each run in their own step.
    again.step(new WizardDriver.Step() {
      public void run() throws Exception {
        ((javax.swing.AbstractButton)WizardDriver.get(again.dialog, "finishButton")).doClick(0);
      }
    });
    again.step(new WizardDriver.Step() {
      public void run() throws Exception {
        ((javax.swing.AbstractButton)WizardDriver.get(again.dialog, "cancelButton")).doClick(0);
      }
    });
    // The marker is still there, so the file was not overwritten.
    assertEquals(jpx + "<!-- kept -->\n", WizardDriver.read(new File(dir, "older.jpx")));
  }
}
