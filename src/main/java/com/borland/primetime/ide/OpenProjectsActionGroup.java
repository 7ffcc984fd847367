/*
 * Builds the menu of open projects for a project view. Each open project gets a grouped state
 * action, up to twenty of them. When more than twenty projects are open, a final entry opens a
 * selection dialog listing all of them. update records the view passed as the source and labels
 * the group with that view's active user project. getActions and getActionCount return nothing
 * until update has set a view. The view given to the constructor is kept separately and reached
 * through getView for its browser and its open-projects group label.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

import javax.swing.Action;

class OpenProjectsActionGroup extends ActionGroup
{

  final private ProjectView view;
  ProjectView currentView;
  /**
   * Upper bound on per-project entries; the count adds one more slot for the overflow entry.
   */
  final static int MAX_ACTIVE_ITEMS = 20;

  public int getActionCount()
  {
    // With 25 open projects this yields min(21, 25) = 21, meaning twenty project entries plus the
    // dialog entry; with 3 projects it yields 3.
    return currentView != null ?
      Math.min(MAX_ACTIVE_ITEMS+1, ProjectView.getOpenProjectCount()) : 0;
  }

  public javax.swing.Action[] getActions()
  {
    if(currentView!=null)
    {
      Project[] projects = ProjectView.getOpenProjects();
      if(projects.length<1) return UpdateAction.EMPTY_ARRAY;
      Action[] actions = new Action[Math.min(MAX_ACTIVE_ITEMS+1, projects.length)];
      for(int j=0; j<actions.length; j++)
      {
        final int i = j;
        // Only index twenty, which exists only when more than twenty projects are open, becomes
        // the dialog entry. Lower indexes map one-to-one onto the projects array.
        if(i==MAX_ACTIVE_ITEMS)
        {
          class SelectProjectState extends StateAction
          {
            private final OpenProjectsActionGroup owner;
            Project[] projects;

            public boolean getState(Object source)
            {
              return false;
            }
            public void setState(Object source, boolean state)
            {
              // Only a change to selected opens the dialog. The dialog is given the whole project
              // array captured when the actions were built, with the view's active project as the
              // current one.
              if(state)
              {
                SelectWindowDialog dialog =
                                 new SelectWindowDialog(getView(owner).browser, MessageBundle.getString(360), true, projects,
                                                        owner.currentView.getActiveProject(), 0);
                dialog.show();
                Node temp = dialog.getSelectedNode();
                // Only a Project choice switches the browser's active project; a null or
                // non-project node leaves it unchanged.
                if(temp!=null && temp instanceof Project)
                {
                  Project selectProject = (Project)temp;

                  try
                  {
                    getView(owner).browser.setActiveProject(selectProject);
                  }
                  catch(Exception ex) {}

                }
              }
            }
            public SelectProjectState(OpenProjectsActionGroup group, Project[] projects)
            {
              owner = group; this.projects = projects;
              setShortText(MessageBundle.getString(362));
            }
          }
          actions[i] = new SelectProjectState(this, projects);
        }
        else
        {
          class ActiveProjectState extends StateAction
          {
            private final OpenProjectsActionGroup owner;
            Project project;

            public boolean getState(Object source)
            {
              // Selected exactly when this entry's project is the view's active project, compared
              // by identity rather than equality.
              return (project==owner.currentView.getActiveProject());
            }
            public void setState(Object source, boolean state)
            {
              if(state)
              {
                try
                {
                  // The active project is switched first, and then the view's open-projects group
                  // is relabelled with that project's name.
                  owner.currentView.setActiveProject(project);
                  getView(owner).GROUP_OpenProjects.setShortText(project.getDisplayName());
                }
                catch(Exception ex) {}
              }
            }
            public ActiveProjectState(OpenProjectsActionGroup group, Project project, int index)
            {
              owner = group; this.project = project;
              setShortText(project.getDisplayName());
              setLongText(Strings.format(MessageBundle.getString(0), project.getDisplayName()));
              setGrouped (true);
              String.valueOf(index);
            }
          }
          actions[i] = new ActiveProjectState(this, projects[i], i);
        }
      }
      return actions;
    }
    else return UpdateAction.EMPTY_ARRAY;
  }

  public void update(Object source)
  {
    // The source is cast to ProjectView. A null source clears currentView, so getActions and
    // getActionCount then return empty results.
    currentView = (ProjectView)source;
    if(currentView != null)
    {
      Project active = currentView.getActiveUserProject();
      // Falls back to the default project label when the view has no active user project.
      setShortText(active != null ? active.getDisplayName() : ProjectView.DEFAULT_PROJECT);
    }
   }

  OpenProjectsActionGroup(ProjectView view, String shortText, char mnemonic, String longText,
                         javax.swing.Icon icon, boolean popup) {
    super(shortText, mnemonic, longText, icon, popup);
    this.view = view;
  }

  static ProjectView getView(OpenProjectsActionGroup group)
  {
    return group.view;
  }


}
