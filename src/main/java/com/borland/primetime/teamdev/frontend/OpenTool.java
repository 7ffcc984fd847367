/*
 * Registers the team-development pieces with the IDE when initOpenTool runs: a merge conflict
 * gutter listener, a shared binary file node class for four file extensions, and, only when team
 * support is enabled, pluggable menu groups under the Team menu plus a context action provider for
 * the project view. Two static browser actions pick a version control system and open its
 * configuration dialog. Each enables itself from the active project and the active VCS, and the
 * configuration action also retitles itself with the VCS name. The binary node class is loaded by
 * name once and cached in a static field.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.editor.Gutter;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public class OpenTool {

  public static final String NONE_STRING = ResTableStrings.lookup(87);

  public final static Icon ICON =  BrowserIcons.ICON_FILEBINARY;

  public static final String ActiveVCS = "ActiveVCS";

  /**
   * Null until the first registration in initOpenTool loads the class through classForName; the
   * later registrations reuse the cached value.
   */
  static Class binaryResourceNodeClass;

  public static BrowserAction ACTION_SelectVCS = new BrowserAction(ResTableStrings.lookup(141),
      (ResTableStrings.lookup(143)).charAt(0),
      ResTableStrings.lookup(142),
      VCSIcons.VCS_SELECT_VCS) {

    public void actionPerformed(Browser browser) {
      SelectVCSDialog dlg = new SelectVCSDialog(browser,
                                                ResTableStrings.lookup(144),
                                                true);
      dlg.show();
    }

    // With no project open the action is disabled. With a project open it is enabled when no VCS
    // has been chosen yet, or when the active VCS does not enable its configure menu. Together
    // with the configuration action, this means exactly one of the two is enabled whenever a
    // project is open.
    public void update(Browser browser) {
      setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);
      Project prj = browser.getActiveProject();
      if (prj == null) {
        setEnabled(false);
      } else {
        VCS vcs = VCSUtils.getActiveVCS();
        if (vcs == null) { // the user has not yet picked one
          setEnabled(true);
        } else {
          if (vcs.isConfigureVCSMenuEnabled()) {
            setEnabled(false);
          } else {
            setEnabled(true);
          }
        }
      }
    }
  };

  public static BrowserAction ACTION_TeamVcsConfiguration = new BrowserAction(ResTableStrings.lookup(27),
      (ResTableStrings.lookup(28)).charAt(0),
      ResTableStrings.lookup(26),
      VCSIcons.VCS_CONFIGURE) {

    public void actionPerformed(Browser browser) {
      ConfigureVCSDialog dlgVcsConfig = new ConfigureVCSDialog(browser, ResTableStrings.lookup(25), true);
      dlgVcsConfig.show();
    }

    // With a project and an active VCS, the menu text is the looked-up format string filled with
    // the VCS name. The action is enabled only if that VCS enables its configure menu. Without a
    // VCS the action is disabled and its text goes back to the plain label, so a name set for an
    // earlier VCS does not linger.
    public void update(Browser browser) {
      setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);
      Project prj = browser.getActiveProject();
      if (prj == null) {
        setEnabled(false);
      } else {
        VCS vcs = VCSUtils.getActiveVCS();
        if (vcs != null) {
          String vcsMessage = ResTableStrings.lookup(29);
          String teamMessage = Strings.format(vcsMessage, vcs.getName());
          setShortText(teamMessage);
          if (vcs.isConfigureVCSMenuEnabled()) {
            setEnabled(true);
          } else {
            setEnabled(false);
          }
        } else {
          setEnabled(false);
          setShortText(ResTableStrings.lookup(27));
        }
      }
    }

  };

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the lookup can sit
   * inside expressions without a try block; initOpenTool then fails outright if the class is
   * absent.
   */
  static Class classForName(String cls) {
    try {
      return Class.forName(cls);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * The version arguments are not read. The gutter listener is registered first, then the file
   * types, then the Team menu groups.
   */
  public static void initOpenTool(byte major, byte minor) {

    Gutter.addStaticGutterListener(new MergeConflictHandler());

    // All four extensions get the same caption, class and icon. The conditional loads the class on
    // the first call and reads the cache on the other three.
    FileNode.registerFileNodeClass("exe", ResTableStrings.lookup(7),
        binaryResourceNodeClass == null ?
        (binaryResourceNodeClass = classForName("com.borland.jbuilder.node.BinaryResourceFileNode")) :
        binaryResourceNodeClass, ICON);
    FileNode.registerFileNodeClass("obj", ResTableStrings.lookup(7),
        binaryResourceNodeClass == null ?
        (binaryResourceNodeClass = classForName("com.borland.jbuilder.node.BinaryResourceFileNode")) :
        binaryResourceNodeClass, ICON);
    FileNode.registerFileNodeClass("o", ResTableStrings.lookup(7),
        binaryResourceNodeClass == null ?
        (binaryResourceNodeClass = classForName("com.borland.jbuilder.node.BinaryResourceFileNode")) :
        binaryResourceNodeClass, ICON);
    FileNode.registerFileNodeClass("dcu", ResTableStrings.lookup(7),
        binaryResourceNodeClass == null ?
        (binaryResourceNodeClass = classForName("com.borland.jbuilder.node.BinaryResourceFileNode")) :
        binaryResourceNodeClass, ICON);



    // Without team support no menu groups are built. Otherwise the global, file, project and
    // new-project wizard groups are added to the Team menu in that order, and each fills itself
    // from the active VCS when updated.
    if (JBuilderInfo.isTeamEnabled()) {

      PluggableMenuGroup globalGroup = new PluggableMenuGroup(PluggableMenuGroup.GLOBAL_MENU);
      JBuilderMenu.GROUP_Team.add(globalGroup);
      JBuilderMenu.GROUP_Team.setHelpTopic(PrimetimeHelp.TOPIC_DTeamMenu);

      PluggableMenuGroup filesGroup = new PluggableMenuGroup(PluggableMenuGroup.FILE_MENU);
      JBuilderMenu.GROUP_Team.add(filesGroup);

      PluggableMenuGroup projectGroup = new PluggableMenuGroup(PluggableMenuGroup.PROJECT_MENU);
      JBuilderMenu.GROUP_Team.add(projectGroup);

      PluggableMenuGroup wizardGroup = new PluggableMenuGroup(PluggableMenuGroup.NEW_PROJ_FROM_VCS_MENU);
      JBuilderMenu.GROUP_Team.add(wizardGroup);

      PluggableMenuGroup contextGroup = new PluggableMenuGroup(PluggableMenuGroup.CONTEXT_MENU);
      ProjectView.registerContextActionProvider(new VCSContextActionProvider());

    }

  }

}
