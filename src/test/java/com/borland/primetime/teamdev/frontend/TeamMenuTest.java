package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.cvsimp.CVSActions;
import com.borland.primetime.teamdev.cvsimp.CVSPropertyPage;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.UiTestSupport;
import com.borland.primetime.vfs.Url;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JRadioButton;

import junit.framework.TestCase;

/**
 * Choosing the version control system of a project through the Team menu's Select VCS dialog,
 * and configuring the chosen system.
 */
public class TeamMenuTest extends TestCase
{
  private Browser browser;
  private JBProject project;

  public TeamMenuTest(String name)
  {
    super(name);
  }

  protected void setUp() throws Exception
  {
    browser = IdeTestSupport.browser();
    project = ProjectTestSupport.newProject(ProjectTestSupport.newDir("team"), "jpx");
    ProjectTestSupport.open(browser, project);
  }

  protected void tearDown() throws Exception
  {
    // The second test sets the default project's choice. Clearing it here keeps that choice out of
    // the other tests.
    Browser.getDefaultProject().setAutoProperty("team", OpenTool.ActiveVCS, null);
    ProjectTestSupport.close(browser, project);
  }

  public void testTeamMenuSelectsTheSystemOfTheProject() throws Exception
  {
    // The Team menu: Select VCS first, then the file and project commands of the chosen system.
    Action[] team = JBuilderMenu.GROUP_Team.getActions();
    // team[0] holds the global commands and team[1] the file commands.
    final PluggableMenuGroup global = (PluggableMenuGroup)team[0];
    final PluggableMenuGroup files = (PluggableMenuGroup)team[1];
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // Both groups and Select VCS fill in or enable only on update, so they are updated on the
        // event thread before they are read.
        global.update(browser);
        files.update(browser);
        OpenTool.ACTION_SelectVCS.update(browser);
      }
    });
    assertSame(OpenTool.ACTION_SelectVCS, global.getAction(0));
    // With no system chosen, slot 1 is CVS's disabled checkin.
    assertSame(CVSActions.ACTION_CvsFileCheckinDisabled, files.getAction(1));
    assertTrue(OpenTool.ACTION_SelectVCS.isEnabled());
    assertNull(VCSUtils.getActiveVCS());

    // Select VCS lists the systems (ClearCase with its cleartool on the PATH, SourceSafe as on
    // Windows); CVS chosen.
    final Window select = TeamTestSupport.show(new Runnable() {
      public void run() {
        OpenTool.ACTION_SelectVCS.actionPerformed(browser);
      }
    }, SelectVCSDialog.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        JList list = (JList)UiTestSupport.find(select, JList.class);
        // Four systems, ClearCase at index 1; the count rests on the ClearCase and SourceSafe
        // conditions above.
        assertEquals(4, list.getModel().getSize());
        assertEquals("ClearCase", list.getModel().getElementAt(1));
        list.setSelectedValue("CVS", false);
      }
    });
    UiTestSupport.click(select, "OK");
    UiTestSupport.waitForClose(select);
    // The choice is stored in the project's "team" properties, not in the default project.
    assertEquals("CVS", project.getAutoProperty("team", OpenTool.ActiveVCS));
    assertEquals("CVS", VCSUtils.getActiveVCS().getName());
    // The Team menu's file commands, disabled while no system was chosen, are now those of CVS.
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        files.update(browser);
      }
    });
    assertSame(CVSActions.ACTION_CvsFileCheckin, files.getAction(1));
  }

  public void testActiveSystemOfAProjectAndItsConfiguration() throws Exception
  {
    // The project's own choice wins over the default project's; "None" means no system.
    Browser.getDefaultProject().setAutoProperty("team", OpenTool.ActiveVCS, "CVS");
    // The project sets nothing, so the default project's "CVS" is used.
    assertEquals("CVS", VCSUtils.getActiveVCSName(browser));
    project.setAutoProperty("team", OpenTool.ActiveVCS, OpenTool.NONE_STRING);
    // The project's "None" hides the default project's "CVS".
    assertNull(VCSUtils.getActiveVCSName(browser));
    project.setAutoProperty("team", OpenTool.ActiveVCS, "CVS");

    // Team|Configure CVS shows the CVS page with the project's settings; OK keeps the edits.
    project.setAutoProperty("team", "CvsAccessMethod", "local");
    project.setAutoProperty("team", "CvsRepository", "/tmp/repo");
    final Window configure = TeamTestSupport.show(new Runnable() {
      public void run() {
        OpenTool.ACTION_TeamVcsConfiguration.actionPerformed(browser);
      }
    }, ConfigureVCSDialog.class);
    final CVSPropertyPage page = (CVSPropertyPage)UiTestSupport.find(configure, CVSPropertyPage.class);
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        // The "local" access method set above selects the Local button.
        assertTrue(((JRadioButton)IdeTestSupport.findButton(page, "Local")).isSelected());
        java.util.List combos = new java.util.ArrayList();
        TeamTestSupport.collect(page, javax.swing.JComboBox.class, combos);
        // Server, user name, repository and module.
        assertEquals("/tmp/repo", ((javax.swing.JComboBox)combos.get(2)).getEditor().getItem());
        ((javax.swing.JComboBox)combos.get(3)).getEditor().setItem("other");
      }
    });
    UiTestSupport.click(configure, "OK");
    UiTestSupport.waitForClose(configure);
    assertEquals("other", project.getAutoProperty("team", "CvsModule"));
    assertEquals("local", project.getAutoProperty("team", "CvsAccessMethod"));
  }

  public void testRemovingAnIgnoredPathKeepsTheOthers() throws Exception
  {
    File dir = project.getUrl().getParent().getFileObject();
    Url a = new Url(new File(dir, "a")), b = new Url(new File(dir, "b")), c = new Url(new File(dir, "c"));
    VCSUtils.addTeamIgnoreFiles(new Url[] {a, b, c}, true);
    VCSUtils.removeTeamIgnoreFiles(new Url[] {a});
    // The remaining paths keep their order: b, then c.
    assertEquals(Arrays.asList(new Url[] {b, c}), Arrays.asList(VCSUtils.getExcludedPaths(project)));
  }
}
