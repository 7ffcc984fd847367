package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.IdeTestSupport;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ProjectTestSupport;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.TeamTestSupport;
import com.borland.primetime.teamdev.clearcase.ClearCase;
import com.borland.primetime.teamdev.cvsimp.CVSPropertyPage;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.UiTestSupport;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import junit.framework.TestCase;

/**
 * Choosing and configuring the version control system of a project, and the team licence level
 * that gates the Team menu: unlicensed, the menu has no version control, no system is active and
 * the Select VCS and Diff dialogs stay empty, while the configuration of the chosen system works.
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
    Browser.getDefaultProject().setAutoProperty("team", OpenTool.ActiveVCS, null);
    ProjectTestSupport.close(browser, project);
  }

  public void testTeamMenuStaysClosedWithoutATeamLicence() throws Exception
  {
    assertTrue(!JBuilderInfo.isTeamEnabled());
    Action[] team = JBuilderMenu.GROUP_Team.getActions();
    for (int i = 0; i < team.length; i++)
      assertTrue(String.valueOf(team[i]), !(team[i] instanceof PluggableMenuGroup));
    // CVS is registered; ClearCase is not without the licence, nor SourceSafe off Windows.
    assertEquals(Arrays.asList(new String[] {"CVS"}), Arrays.asList(VCSFactory.getNames()));
    assertTrue(!ClearCase.isEnabled());

    // The project names CVS, yet no system is active and the menus offer nothing.
    project.setAutoProperty("team", OpenTool.ActiveVCS, "CVS");
    assertEquals("CVS", VCSUtils.getActiveVCSName(browser));
    assertNull(VCSUtils.getActiveVCS());
    assertNull(new PluggableMenuGroup(PluggableMenuGroup.PROJECT_MENU).getMenuGroup());
    assertNull(new VCSContextActionProvider().getContextAction(browser, new Node[] {project}));

    final Window select = TeamTestSupport.show(new Runnable() {
      public void run() {
        OpenTool.ACTION_SelectVCS.actionPerformed(browser);
      }
    }, SelectVCSDialog.class);
    assertNull(UiTestSupport.find(select, JList.class));
    UiTestSupport.onEventThread(new Runnable() {
      public void run() {
        select.dispose();
      }
    });
    DiffDialog diff = new DiffDialog(browser, "Diff", true);
    assertNull(UiTestSupport.find(diff, JTabbedPane.class));
    diff.dispose();
  }

  public void testActiveSystemOfAProjectAndItsConfiguration() throws Exception
  {
    // The project's own choice wins over the default project's; "None" means no system.
    Browser.getDefaultProject().setAutoProperty("team", OpenTool.ActiveVCS, "CVS");
    assertEquals("CVS", VCSUtils.getActiveVCSName(browser));
    project.setAutoProperty("team", OpenTool.ActiveVCS, OpenTool.NONE_STRING);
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
}
