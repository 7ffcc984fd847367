package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.WizardDriver;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.cvsimp.wizard.CreateRepositoryWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.newmodule.CreateCVSModuleWizardPage1;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizardPage2;
import com.borland.primetime.teamdev.cvsimp.wizard.newproj.NewCVSProjectWizardPage3;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * The CVS repository jobs of the Team menu: create a local repository, place a project into it
 * and pull a project out of it, through their actions and wizards.
 */
public class CvsRepositoryTest extends TestCase
{
  private Browser browser;

  public CvsRepositoryTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
  }

  protected void tearDown() throws Exception
  {
    WizardDriver.close(null);
  }

  /** Types a path in a text field, as the user does: the field checks it on each key. */
  private void type(final JTextComponent field, final String text) throws Exception
  {
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        field.setText(text);
        // setText alone sends no key event, and the page checks on keys, so a key release is sent
        // to run that check.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
      }
    });
  }

  /** Clicks the button once the wizard page enables it; pages are checked off the event thread. */
  private void press(Window w, String text) throws Exception
  {
    TeamTestSupport.waitForButton(w, text);
    UiTestSupport.click(w, text);
    // the next page shows before its buttons are pressed
    for (int i = 0; i < 100 && text.startsWith("Next") && w.getCursor().getType() == Cursor.WAIT_CURSOR; i++)
      Thread.sleep(100);
  }

  /** Sets the n-th showing combo box of the wizard's page of that class, once that page shows. */
  private void setCombo(final Window w, final Class page, final int n, final String text) throws Exception
  {
    // A one-element array lets the Runnable, which can only see final locals, report success.
    final boolean[] set = new boolean[1];
    // Up to 200 tries 100 ms apart, about 20 s, for the page to show.
    for (int i = 0; i < 200 && !set[0]; i++) {
      if (i > 0)
        Thread.sleep(100);
      UiTestSupport.onEventThread(new Runnable() {
        public void run() {
          Container shown = (Container)UiTestSupport.find(w, page);
          if (shown == null || !shown.isShowing())
            return;
          java.util.List combos = new java.util.ArrayList();
          TeamTestSupport.collect(shown, JComboBox.class, combos);
          // Only showing combos count, so n indexes what the user sees and hidden ones are
          // skipped.
          java.util.List showing = new java.util.ArrayList();
          for (int k = 0; k < combos.size(); k++)
            if (((JComboBox)combos.get(k)).isShowing())
              showing.add(combos.get(k));
          // With n or fewer showing, the page is not ready yet and the loop tries again.
          if (showing.size() > n) {
            ((JComboBox)showing.get(n)).getEditor().setItem(text);
            set[0] = true;
          }
        }
      });
    }
    if (!set[0])
      throw new AssertionError("no page " + page.getName());
  }

  private File createRepository(File repo) throws Exception
  {
    final Window w = TeamTestSupport.show(new Runnable() {
      public void run() {
        CVSActions.ACTION_CvsCreateRepository.actionPerformed(browser);
      }
    }, CreateRepositoryWizard.class);
    // A folder that holds files is refused.
    type(TeamTestSupport.text(w, 1), repo.getParent());
    // Leaves time for the field's check to update the OK button and the label.
    Thread.sleep(800);
    assertTrue(!IdeTestSupport.findButton(w, "OK").isEnabled());
    assertTrue(find(w, "Directory specified is not empty.") != null);
    type(TeamTestSupport.text(w, 1), repo.getPath());
    Thread.sleep(800);
    assertEquals("Repository created successfully", TeamTestSupport.runTask(w));
    TeamTestSupport.clickShowing(w, "OK");
    return repo;
  }

  /** Whether a thread runs code of an inner class of c. */
  private static boolean running(Class c)
  {
    // Looks through the stacks of every live thread; a frame of an inner class has a class name of
    // c's name followed by "$".
    for (java.util.Iterator i = Thread.getAllStackTraces().values().iterator(); i.hasNext(); ) {
      StackTraceElement[] stack = (StackTraceElement[])i.next();
      for (int j = 0; j < stack.length; j++)
        if (stack[j].getClassName().startsWith(c.getName() + "$"))
          return true;
    }
    return false;
  }

  private static JLabel find(Window w, String start)
  {
    java.util.List labels = new java.util.ArrayList();
    TeamTestSupport.collect(w, JLabel.class, labels);
    // Labels without text are skipped; the first label whose text starts with the prefix wins.
    for (int i = 0; i < labels.size(); i++)
      if (((JLabel)labels.get(i)).getText() != null && ((JLabel)labels.get(i)).getText().startsWith(start))
        return (JLabel)labels.get(i);
    return null;
  }

  public void testRepositoryCreatedProjectPlacedAndPulled() throws Exception
  {
    File base = ProjectTestSupport.newDir("cvsrepo");
    // Makes base non-empty, which createRepository needs for its refusal check.
    ProjectTestSupport.write(base, "stuff.txt", "");
    final File repo = createRepository(new File(base, "repo"));
    // modules,v under CVSROOT shows the repository was initialised.
    assertTrue(new File(repo, "CVSROOT/modules,v").exists());

    // Place a project: its files go into a new module, and the project reopens from a working copy.
    File dir = new File(base, "proj");
    ProjectTestSupport.write(dir, "src/p/A.java", "package p;\nclass A {\n}\n");
    JBProject project = ProjectTestSupport.newProject(dir, "jpx");
    project.save();
    ProjectTestSupport.open(browser, project);
    final Window place = TeamTestSupport.show(new Runnable() {
      public void run() {
        CVSActions.ACTION_CvsProjectCreateModule.actionPerformed(browser);
      }
    }, WizardDialog.class);
    press(place, "Local");
    // Indexes count only showing combos: 2 takes the repository path, 3 the module name.
    setCombo(place, CreateCVSModuleWizardPage1.class, 2, repo.getPath());
    setCombo(place, CreateCVSModuleWizardPage1.class, 3, "proj");
    press(place, "Next >");
    press(place, "Next >");
    press(place, "Finish");
    String out = TeamTestSupport.finishOutput();
    assertTrue(out, out.endsWith("Project succesfully placed into CVS\n"));
    // Asks the cvs program itself for the file in the new module.
    TeamTestSupport.cvs(base, new String[] {"-d", ":local:" + repo, "rlog", "-h", "proj/src/p/A.java"});
    // Entries in both the root and a subfolder show the project folder became a working copy.
    assertTrue(new File(dir, "CVS/Entries").exists());
    assertTrue(new File(dir, "src/p/CVS/Entries").exists());
    UiTestSupport.waitForClose(place);
    // Nothing of the wizard's CVS page runs on once it has closed.
    for (int i = 0; i < 40 && running(CVSPropertyPage.class); i++)
      Thread.sleep(100);
    assertTrue(!running(CVSPropertyPage.class));
    final JBProject placed = (JBProject)browser.getActiveProject();
    // The same URL means the reopened project is the one just placed.
    assertEquals(project.getUrl(), placed.getUrl());
    assertEquals("CVS", placed.getAutoProperty("team", "ActiveVCS"));
    assertEquals("local", placed.getAutoProperty("team", "CvsAccessMethod"));
    assertEquals(repo.getPath(), placed.getAutoProperty("team", "CvsRepository"));
    assertEquals("proj", placed.getAutoProperty("team", "CvsModule"));
    ProjectTestSupport.close(browser, placed);

    // Pull it into a new folder, from the object gallery: the project checked out there opens.
    final File pulled = new File(base, "pulled");
    final Window pull = new WizardDriver("Project/Pull Project from CVS").dialog;
    type(TeamTestSupport.text(pull, 2), pulled.getPath());
    press(pull, "Next >");
    press(pull, "Local");
    press(pull, "Next >");
    setCombo(pull, NewCVSProjectWizardPage3.class, 0, repo.getPath());
    setCombo(pull, NewCVSProjectWizardPage3.class, 1, "proj");
    press(pull, "Finish");
    out = TeamTestSupport.finishOutput();
    assertTrue(out, out.indexOf("U pulled/src/p/A.java") != -1);
    assertEquals("package p;\nclass A {\n}\n", ProjectTestSupport.read(new File(pulled, "src/p/A.java")));
    UiTestSupport.waitForClose(pull);
    // Up to 5 s for the project checked out as p.jpx to become active.
    for (int i = 0; i < 50 && !new Url(new File(pulled, "p.jpx")).equals(browser.getActiveProject().getUrl()); i++)
      Thread.sleep(100);
    JBProject opened = (JBProject)browser.getActiveProject();
    assertEquals(new Url(new File(pulled, "p.jpx")), opened.getUrl());
    assertEquals("CVS", opened.getAutoProperty("team", "ActiveVCS"));
    ProjectTestSupport.close(browser, opened);
  }

  public void testPullWizardRefusesAFileAndCancels() throws Exception
  {
    File base = ProjectTestSupport.newDir("cvspull");
    ProjectTestSupport.write(base, "stuff.txt", "");
    final Window pull = new WizardDriver("Project/Pull Project from CVS").dialog;
    // A valid folder first enables Next, so its later disabled state comes from the file check
    // alone.
    type(TeamTestSupport.text(pull, 2), new File(base, "pulled").getPath());
    TeamTestSupport.waitForButton(pull, "Next >");
    // A file is no folder to pull into.
    type(TeamTestSupport.text(pull, 2), new File(base, "stuff.txt").getPath());
    assertTrue(!IdeTestSupport.findButton(pull, "Next >").isEnabled());
    // Cancelled before its later pages showed, the wizard leaves nothing of them running.
    UiTestSupport.click(pull, "Cancel");
    UiTestSupport.waitForClose(pull);
    // Allows up to 4 s for the page's threads to end.
    for (int i = 0; i < 40 && running(NewCVSProjectWizardPage2.class); i++)
      Thread.sleep(100);
    assertTrue(!running(NewCVSProjectWizardPage2.class));
  }
}
