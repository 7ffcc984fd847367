/*
 * Adds a Tools configure action that deploys a project's deployable nodes to its application
 * server. When the base update leaves the action enabled, update first removes one matching action
 * from the Tools custom group. It then enables the action only if the app server API class loads,
 * a project is active, its server is set up and that server reports at least one deployable name.
 * Each failed check records its own disabled reason.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.util.Strings;

import java.util.List;

import javax.swing.Action;

/**
 * Implements deployment action for EJBs
 */
public class EjbDeployment {
  public static final BrowserAction ACTION_EjbDeployment;
  static {
    ACTION_EjbDeployment = new JBuilderBrowserAction(2,
        ResourceMessages.getMessage(76),ResourceMessages.getMessage(75).charAt(0),
        ResourceMessages.getMessage(74)){

          // Both update and actionPerformed call this helper, so the action deploys the same list
          // whose emptiness decided enablement; the true argument is passed through unchanged.
          private String[] getDeployableNames(JBProject project,AppServer appServer) {
            List deployableFileNames = appServer.getAllDeployableNodeNames(project,true);
            return (String[])deployableFileNames.toArray(new String[deployableFileNames.size()]);
          }

          public void update(Browser browser) {
      super.update(browser);
      if (isEnabled()){
            //remove the first action with a matching short description
            //from the Custom tools group
            Action[] actions = JBuilderMenu.GROUP_ToolsCustom.getActions();
            String shortDescription = ResourceMessages.getMessage(87);
            boolean removed = false;
            // The removed flag ends the loop after the first match, so at most one action goes per
            // update call; if nothing matches, the group is left as it was.
            for (int i = 0;i < actions.length  && removed == false;i++)
            if (shortDescription.equals(
                (String)actions[i].getValue("ShortDescription"))){
              JBuilderMenu.GROUP_ToolsCustom.remove(actions[i]);
              removed = true;
            }

        boolean enable = false;
        // This class-loading check runs before any project lookup, so without the API every other
        // check is skipped.
        if (!EjbEnablement.isBorlandAppServerPresent())
          setDisabledReason(Strings.format(ResourceMessages.getMessage(88),AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName()));
        else {
            JBProject project = (JBProject) browser.getActiveUserProject();
              if (project != null) {
              AppServer appServer = AppServerManager.getAppServer(project);
              if (!appServer.isSetup()) {
                enable = false;
                  setDisabledReason(Strings.format(ResourceMessages.getMessage (10),appServer.getFullName()));
              }
              else {
                  String deployableFileNames[] = getDeployableNames(project,appServer);
                  // Both a null and an empty name array disable the action with the same reason.
                  if (deployableFileNames == null || deployableFileNames.length == 0) {
                    enable = false;
                    setDisabledReason(ResourceMessages.getMessage(71));
                  }
                  else enable = true;
              }
            }
              else setDisabledReason(ResourceMessages.getMessage(72));
        }
              setEnabled(enable);
      }
            }

          public void actionPerformed(Browser browser){
            JBProject project = (JBProject)browser.getActiveUserProject();
            // There is no null check here because update enables the action only when a project is
            // active.
            AppServer appServer = AppServerManager.getAppServer(project);
            appServer.deploy(getDeployableNames(project,appServer));
            browser.repaint();
          }
        };
  }
  public EjbDeployment() {
  }

  public static void initOpenTool(byte major, byte minor) {
    JBuilderMenu.GROUP_ToolsConfigure.add(ACTION_EjbDeployment);
  }
}
