package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;

/**
 * A Team menu group whose contents are rebuilt on each update from an ActionGroup chosen by its
 * menu type and the active VCS. update clears the group, then copies every action and the display
 * properties (texts, icons, default action, enabled state, mnemonic, help topic) from that source.
 * As a result the menu follows a change of VCS without being registered again. getMenuGroup
 * returns null when team support is off or no group applies.
 */
public class PluggableMenuGroup
    extends ActionGroup {
  /**
   * Holds one of the five type constants below and is set once by the constructor; any other value
   * makes getMenuGroup return null.
   */
  private int menuType = 0;
  private String caption = "";
  static final public int GLOBAL_MENU = 4;
  static final public int NEW_PROJ_FROM_VCS_MENU = 3;
  static final public int PROJECT_MENU = 2;
  static final public int CONTEXT_MENU = 1;
  static final public int FILE_MENU = 0;

  public void update(Object optional) {
    /**
     * this update method internally remakes this dynamic menu
     */
    this.removeAll();
    ActionGroup ag = getMenuGroup();
    // On null the group stays empty but keeps the texts, icons and enabled state copied by the
    // previous update.
    if (ag == null) {
      return;
    }
    this.setPopup(false);
    int numActions = ag.getActionCount();
    for (int i = 0; i < numActions; i++) {
      this.add(ag.getAction(i));
    }

    this.setShortText(ag.getShortText());
    this.setLongText(ag.getLongText());
    this.setSmallIcon(ag.getSmallIcon());
    this.setLargeIcon(ag.getLargeIcon());
    this.setAltShortText(ag.getAltShortText());
    this.setDefaultAction(ag.getDefaultAction());
    this.setEnabled(ag.isEnabled());
    this.setMnemonic(ag.getMnemonic());
    this.setHelpTopic(ag.getHelpTopic());
  }

  public ActionGroup getMenuGroup() {
    if (JBuilderInfo.isTeamEnabled()) {
      VCS vcs = VCSUtils.getActiveVCS();
      if (vcs != null) {
        switch (menuType) {
          case FILE_MENU:
            return vcs.getVCSFileMenuGroup();

          case CONTEXT_MENU:
            return vcs.getVCSContextMenuGroup();

          case PROJECT_MENU:
            return vcs.getVCSProjectMenuGroup();

          // A fresh group is built on each call. It holds the wizard action only when the VCS
          // supplies one, so it may be empty.
          case NEW_PROJ_FROM_VCS_MENU: {
            ActionGroup wizardGroup = new ActionGroup();
            if (vcs.getNewProjectFromVCSWizardAction() != null) {
              wizardGroup.add(vcs.getNewProjectFromVCSWizardAction());
            }
            return wizardGroup;
          }

          // The select and configure actions always come first, followed by each action of the
          // VCS's own global group if it has one.
          case GLOBAL_MENU: {
            ActionGroup group = new ActionGroup();
            group.add(OpenTool.ACTION_SelectVCS);
            group.add(OpenTool.ACTION_TeamVcsConfiguration);
            ActionGroup vcsGlobal = vcs.getVCSGlobalMenuGroup();
            if (vcsGlobal != null) {
              for (int i = 0; i < vcsGlobal.getActionCount(); i++) {
                group.add(vcsGlobal.getAction(i));
              }
            }
            return group;
          }
          default:
            return null;
        }
      } else { // vcs is null, deal with it
        switch (menuType) {
          case FILE_MENU:
            return CVS.getDisabledFileMenuGroup();

          case CONTEXT_MENU:
            return null;

          case PROJECT_MENU:
            return CVS.getDisabledProjectMenuGroup();

          case GLOBAL_MENU: {
            ActionGroup group = new ActionGroup();
            group.add(OpenTool.ACTION_SelectVCS);
            group.add(OpenTool.ACTION_TeamVcsConfiguration);
            return group;
          }
          default:
            return null;
        }
      }
    } else {
      return null;
    }
  }

  public PluggableMenuGroup(int menuType) {
    this.menuType = menuType;
  }
}
