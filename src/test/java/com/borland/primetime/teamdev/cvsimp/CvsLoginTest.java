package com.borland.primetime.teamdev.cvsimp;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Window;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import junit.framework.TestCase;

/**
 * Login to a CVS pserver: the password the IDE asks for goes, scrambled, into ~/.cvspass as the
 * cvs program keeps it. No server runs here: its port is closed, and the IDE must say so.
 */
public class CvsLoginTest extends TestCase
{
  private Browser browser;
  private JBProject project;
  private File passFile;

  public CvsLoginTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    passFile = new File(System.getProperty("user.home"), ".cvspass");
    // The file is the user's own login file; removing it first means the later comparisons see
    // only what this test writes.
    passFile.delete();
    // A working copy of module mod from the pserver of this machine.
    File dir = ProjectTestSupport.newDir("pserver");
    // The project reads its CVS settings from this working copy, which the test checks as pserver
    // on localhost.
    ProjectTestSupport.write(dir, "CVS/Root", ":pserver:dev@localhost:/cvsroot\n");
    ProjectTestSupport.write(dir, "CVS/Repository", "mod\n");
    // A lone "D" line says the folder has no subfolders under CVS.
    ProjectTestSupport.write(dir, "CVS/Entries", "/A.java/1.1/Thu Jan  1 00:00:00 2004//\nD\n");
    ProjectTestSupport.write(dir, "src/A.java", "class A {}\n");
    project = ProjectTestSupport.newProject(dir, "jpx");
    project.save();
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    passFile.delete();
    ProjectTestSupport.close(browser, project);
  }

  /** Waits for the password prompt, types the password and presses OK, or Cancel for null. */
  private void answerPassword(final String password) throws Exception
  {
    final Window prompt = UiTestSupport.waitForWindowHolding(JPasswordField.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        if (password != null)
          ((JPasswordField)UiTestSupport.find(prompt, JPasswordField.class)).setText(password);
      }
    });
    // A null password presses Cancel instead of typing anything.
    UiTestSupport.click(prompt, password != null ? "OK" : "Cancel");
    UiTestSupport.waitForClose(prompt);
  }

  private String passFile() throws Exception
  {
    // A missing file reads as empty, so a refused login compares equal to "".
    return passFile.exists() ? ProjectTestSupport.read(passFile) : "";
  }

  public void testPasswordOfACommandGoesToTheLoginFile() throws Exception
  {
    // The project's CVS settings come from its working copy; a command first asks for the module,
    // which the closed port makes fail, so the password is asked for and kept.
    assertTrue(CVSUtils.checkForCvsProperties(browser));
    assertEquals("pserver", project.getAutoProperty("team", "CvsAccessMethod"));
    assertEquals("localhost", project.getAutoProperty("team", "CvsServer"));
    final Thread command = new CVSRunner(browser, 0, 3);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        browser.doOpen(project.getNode(new com.borland.primetime.vfs.Url(new File(project.getProjectPath().getFileObject(), "src/A.java"))).getUrl(), project, false);
      }
    });
    command.start();
    answerPassword("secret");
    // Waiting for the second prompt orders the read after the first password has been stored;
    // reading straight after OK could race the write.
    UiTestSupport.waitForWindowHolding(JPasswordField.class);
    // One line per root: the root, a space, then "A" and the scrambled password.
    assertEquals(":pserver:dev@localhost:/cvsroot A" + new CVSRoot().encodePassword("secret") + "\n", passFile());
    // Still no server: asked again, the new password replaces the old one; Cancel ends the command.
    answerPassword("other");
    answerPassword(null);
    // The timed join makes a command that never ends fail the next assertion rather than hang the
    // test.
    command.join(10000);
    assertTrue(!command.isAlive());
    assertEquals(":pserver:dev@localhost:/cvsroot A" + new CVSRoot().encodePassword("other") + "\n", passFile());
    // The cvs program reads the file: its logout removes the entry.
    TeamTestSupport.cvs(passFile.getParentFile(), new String[] {"-d", ":pserver:dev@localhost:/cvsroot", "logout"});
    // trim lets a file left holding only blanks or a line break count as empty.
    assertEquals("", passFile().trim());
  }

  public void testLoginToAClosedPortIsRefused() throws Exception
  {
    final Window place = TeamTestSupport.show(new Runnable() {
      public void run() {
        CVSActions.ACTION_CvsProjectCreateModule.actionPerformed(browser);
      }
    }, WizardDialog.class);
    UiTestSupport.click(place, "PServer");
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        CVSPropertyPage page = (CVSPropertyPage)UiTestSupport.find(place, CVSPropertyPage.class);
        // These combos are editable, so the text goes in through the editor rather than as a
        // selection.
        page.serverCombo.getEditor().setItem("localhost");
        page.usernameCombo.getEditor().setItem("dev");
        page.repositoryCombo.getEditor().setItem("/cvsroot");
        page.moduleCombo.getEditor().setItem("mod");
      }
    });
    UiTestSupport.click(place, "Next >");
    answerPassword("secret");
    Window warning = UiTestSupport.waitForWindowHolding(JOptionPane.class);
    JOptionPane pane = (JOptionPane)UiTestSupport.find(warning, JOptionPane.class);
    // The message doubles as the failure text, so a wrong warning shows what was said.
    assertTrue(String.valueOf(pane.getMessage()), String.valueOf(pane.getMessage()).indexOf("localhost") != -1);
    UiTestSupport.click(warning, "OK");
    UiTestSupport.waitForClose(warning);
    // The page stays, and nothing is kept.
    Thread.sleep(500);
    // A showing but disabled "< Back" means the wizard is still on its first page.
    assertTrue(IdeTestSupport.findButton(place, "< Back").isShowing() && !IdeTestSupport.findButton(place, "< Back").isEnabled());
    assertEquals("", passFile());
    UiTestSupport.click(place, "Cancel");
  }
}
