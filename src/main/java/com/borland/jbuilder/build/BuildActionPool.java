/*
 * Builds the make and rebuild actions for three targets: the active user project, the active node,
 * and the nodes selected in the project view. The static initializer creates all the actions and
 * the two context groups when the class loads, so initOpenTool only wires existing objects into
 * the Build menu, the build toolbar and the context-menu providers. Every action ends in
 * buildNodes, which groups nodes by project and runs one BuildProcess per project. Shared state is
 * limited to these public static fields.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.JBuilderToolBar;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.build.BrowserBuildListener;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.WaitCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;

/**
 * This class represents a collection of build actions and provides utility
 * functions for actually building nodes.
 *
 * The build actions of this class may be added to menus as is. To build nodes
 * call one of the available buildNode(s) methods.
 */

public class BuildActionPool{
  /**
   * Holds the active-node make and rebuild actions; the content manager offers it as a context
   * action.
   */
  public static ActionGroup GROUP_ContentManager;
  /**
   * Holds the selection make and rebuild actions; the project view offers it as a context action.
   */
  public static ActionGroup GROUP_ProjectView;

  /**
   * These fields are assigned once in the static initializer and read by initOpenTool and the two
   * groups.
   */
  public static BrowserAction ACTION_ProjectViewRebuild;
  public static BrowserAction ACTION_ProjectViewMake;
  public static BrowserAction ACTION_ProjectNodeRebuild;
  public static BrowserAction ACTION_ProjectNodeMake;
  public static BrowserAction ACTION_ProjectRebuild;
  public static BrowserAction ACTION_ProjectMake;
  /**
   * allowsBuild returns true for any array, including null or empty, so this never disables an
   * action by itself.
   */
  static boolean isBuildable(Node[] nodes){
    return allowsBuild(nodes);
  }

  /**
   * Build all of the given nodes.
   *
   * @param browser The browser this must be called in. May be null.
   * @param nodes The nodes to build. May be null.
   * @param rebuild true to rebuild (clean before build) the selected nodes.
   * @param doOutput passed on to {@link BuildProcess#build}.
   */
  public static void buildNodes(Browser browser, Node[] nodes, boolean rebuild, boolean doOutput){
    // A null array does nothing. An empty array also does nothing, because the map stays empty and
    // the loop below never runs.
    if(nodes != null){
      // Group the nodes by their project; each project is built by its own build process.
      HashMap map = new HashMap();
      // Every element must be non-null, since getProject is called on each one. For example, nodes
      // A and B in project P and node C in project Q give the map {P: [A, B], Q: [C]}, which leads
      // to two separate builds.
      for(int i = 0; i < nodes.length; i++){
        Node n = nodes[i];
        Project p = nodes[i].getProject();
        // The Project is the map key, so nodes match up only when their projects are equal under
        // Project's equals and hashCode.
        ArrayList list = (ArrayList)map.get(p);
        if(list == null){
          list = new ArrayList();
          map.put(p, list);
        }
        list.add(n);
      }
      //Iterate over the HashMap and build each project
      Iterator it = map.keySet().iterator();
      // HashMap iteration order is unspecified, so projects may build in a different order from
      // the input array.
      while(it.hasNext()){
        // A new process for each project keeps each project's rebuild flag and listener separate.
        BuildProcess build = new BuildProcess();
        ArrayList list = (ArrayList)map.get((Project)it.next());
        // The wait cursor covers only the adding of nodes, not the build that follows.
        WaitCursor waiter = null;
        if(browser != null){
          // Turn on the wait cursor.
          waiter = new WaitCursor(browser);
        }
        try{
          if(waiter != null)
            waiter.set();
          for(int i = 0; i < list.size(); i++)
            build.addNode((Node)list.get(i));
        }
        finally{
          // Restoring in finally ensures the cursor is reset even if addNode throws.
          if(waiter != null) // Turn off the wait cursor.
            waiter.restore();
        }
        // The rebuild flag is set after all nodes are added and before build starts.
        build.setRebuild(rebuild);
        // Without a browser, no listener is attached and build progress goes only where
        // BuildProcess itself sends it.
        if(browser != null)
          build.addBuildListener(new BrowserBuildListener(browser));
        build.build(doOutput);
      }
    }
  }

  /**
   * Same as the four-argument form, with doOutput set to false.
   */
  public static void buildNodes(Browser browser, Node[] nodes, boolean rebuild){
    buildNodes(browser, nodes, rebuild, false);
  }

  /**
   * The node is wrapped in a one-element array, so it must be non-null; otherwise buildNodes fails
   * on getProject.
   */
  public static void buildNode(Browser browser, Node node, boolean rebuild, boolean doOutput){
    buildNodes(browser, new Node[]{node}, rebuild, doOutput);
  }

  /**
   * Single-node form without output.
   */
  public static void buildNode(Browser browser, Node node, boolean rebuild){
    buildNodes(browser, new Node[]{node}, rebuild);
  }

  /**
   * Every set of nodes is currently considered buildable.
   */
  private static boolean allowsBuild(Node[] nodes){
    // Because this always returns true, the selection actions below are always enabled.
    return true;
  }

  static{
    // Makes the active user project without cleaning. The mnemonic is the first character of
    // resource 145.
    ACTION_ProjectMake = new BrowserAction(BuildResources.getString(143),
                                           BuildResources.getString(145).charAt(0),
                                           BuildResources.getString(144),
                                           BrowserIcons.ICON_MAKE){

      public void actionPerformed(Browser browser){
        // The project itself is passed as the node to build, with output on.
        buildNode(browser, browser.getProjectView().getActiveUserProject(), false, true);
      }

      public void update(Browser browser){
        Project activeProject = browser.getProjectView().getActiveUserProject();
        // Only a non-null JBProject enables the action. Project labels take the display name
        // through the 141/142 formats; a disabled action falls back to the fixed texts 143/146.
        setEnabled(activeProject != null &&
                   activeProject instanceof JBProject);
        if(isEnabled()){
          setShortText(Strings.format(BuildResources.getString(141),
                                      activeProject.getDisplayName()));
          setAltShortText(Strings.format(BuildResources.getString(142),
                                         activeProject.getDisplayName()));
        }
        else{
          setShortText(BuildResources.getString(143));
          setAltShortText(BuildResources.getString(146));
        }
      }
    };

    // Same as the project make action, but passes rebuild = true and uses the 198–204 resources.
    ACTION_ProjectRebuild = new BrowserAction(BuildResources.getString(201),
                                              BuildResources.getString(203).
                                              charAt(0),
                                              BuildResources.getString(202),
                                              BrowserIcons.ICON_REBUILD){
      public void actionPerformed(Browser browser){
        buildNode(browser, browser.getProjectView().getActiveUserProject(), true, true);
      }

      public void update(Browser browser){
        Project activeProject = browser.getProjectView().getActiveUserProject();
        setEnabled(activeProject != null &&
                   activeProject instanceof JBProject);
        if(isEnabled()){
          setShortText(Strings.format(BuildResources.getString(198),
                                      activeProject.getDisplayName()));
          setAltShortText(Strings.format(BuildResources.getString(199),
                                         activeProject.getDisplayName()));
        }
        else{
          setShortText(BuildResources.getString(201));
          setAltShortText(BuildResources.getString(204));
        }
      }
    };

    // Makes only the browser's active node.
    ACTION_ProjectNodeMake = new BrowserAction(BuildResources.getString(137),
                                               BuildResources.getString(139).charAt(0),
                                               BuildResources.getString(138)){
      public void actionPerformed(Browser browser){
        Node node = browser.getActiveNode();
        buildNode(browser, node, false, true);
      }

      public void update(Browser browser){
        Node node = browser.getActiveNode();
        // The && chain short-circuits in this order, so getProject is called only on a non-null
        // node that is not itself a Project. Nodes belonging to the default project are excluded.
        setEnabled(node != null &&
                   !(node instanceof Project) &&
                   !node.getProject().equals(Browser.getDefaultProject()) &&
                   isBuildable(new Node[]{node}));
        // The enabled label includes the node's display name; the disabled label is the plain text
        // 137.
        if(isEnabled())
          setShortText(Strings.format(BuildResources.getString(140),
                                      node.getDisplayName()));
        else
          setShortText(BuildResources.getString(137));
      }
    };

    // Rebuild counterpart of the active-node make, using resources 194–200.
    ACTION_ProjectNodeRebuild = new BrowserAction(BuildResources.getString(194),
                                                  BuildResources.getString(200).
                                                  charAt(0),
                                                  BuildResources.getString(195)){
      public void actionPerformed(Browser browser){
        Node node = browser.getActiveNode();
        buildNode(browser, node, true, true);
      }

      public void update(Browser browser){
        Node node = browser.getActiveNode();
        setEnabled(node != null &&
                   !(node instanceof Project) &&
                   !node.getProject().equals(Browser.getDefaultProject()) &&
                   isBuildable(new Node[]{node}));
        if(isEnabled())
          setShortText(Strings.format(BuildResources.getString(197),
                                      node.getDisplayName()));
        else
          setShortText(BuildResources.getString(194));
      }
    };

    // Makes every selected node. It shares the label and mnemonic resources of the active-node
    // make, but takes its description from 147 and adds the make icon.
    ACTION_ProjectViewMake = new BrowserAction(BuildResources.getString(137),
                                               BuildResources.getString(139).charAt(0),
                                               BuildResources.getString(147),
                                               BrowserIcons.ICON_MAKE){
      public void actionPerformed(Browser browser){
        buildNodes(browser, browser.getProjectView().getSelectedNodes(), false, true);
      }

      public void update(Browser browser){
        // buildNodes accepts a null or empty selection, so leaving this enabled never causes a
        // failure.
        setEnabled(isBuildable(browser.getProjectView().getSelectedNodes()));
      }
    };

    // Rebuild counterpart of the selection make.
    ACTION_ProjectViewRebuild = new BrowserAction(BuildResources.getString(194),
                                                  BuildResources.getString(196).
                                                  charAt(0),
                                                  BuildResources.getString(205),
                                                  BrowserIcons.ICON_REBUILD){

      public void actionPerformed(Browser browser){
        buildNodes(browser, browser.getProjectView().getSelectedNodes(), true, true);
      }

      public void update(Browser browser){
        setEnabled(isBuildable(browser.getProjectView().getSelectedNodes()));
      }
    };

    // The groups are filled here, after all six actions exist.
    GROUP_ProjectView = new ActionGroup();
    GROUP_ProjectView.add(ACTION_ProjectViewMake);
    GROUP_ProjectView.add(ACTION_ProjectViewRebuild);

    GROUP_ContentManager = new ActionGroup();
    GROUP_ContentManager.add(ACTION_ProjectNodeMake);
    GROUP_ContentManager.add(ACTION_ProjectNodeRebuild);
  }

  /**
   * The version arguments are not read. The project and node actions go into separate subgroups of
   * the Build menu, and only the project actions are put on the toolbar.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion){
    ActionGroup projectBuildMenu = new ActionGroup();

    ActionGroup nodeBuildMenu = new ActionGroup();

    JBuilderMenu.GROUP_ProjectBuild.add(projectBuildMenu);
    JBuilderMenu.GROUP_ProjectBuild.add(nodeBuildMenu);
    projectBuildMenu.add(ACTION_ProjectMake);
    projectBuildMenu.add(ACTION_ProjectRebuild);
    nodeBuildMenu.add(ACTION_ProjectNodeMake);
    nodeBuildMenu.add(ACTION_ProjectNodeRebuild);
    JBuilderToolBar.GROUP_BuildBar.add(ACTION_ProjectMake);
    JBuilderToolBar.GROUP_BuildBar.add(ACTION_ProjectRebuild);

    // The project view offers the selection actions whenever at least one node is selected.
    ProjectView.registerContextActionProvider(new ContextActionProvider(){
      public Action getContextAction(Browser browser, Node[] nodes){
        if(nodes != null && nodes.length > 0)
          return GROUP_ProjectView;
        return null;
      }
    });
    // The content manager offers its group only for exactly one node, matching the single active
    // node those actions build.
    ContentManager.registerContextActionProvider(new ContextActionProvider(){
      public Action getContextAction(Browser browser, Node[] nodes){
        if(nodes != null && nodes.length == 1)
          return GROUP_ContentManager;
        return null;
      }
    });
  }
}
