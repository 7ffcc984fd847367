/*
 * Builds a popup group that enables or disables the selected breakpoints for one named run
 * configuration. The constructor picks labels by the enable flag. With Pro enabled it adds one
 * action per stored run configuration of the breakpoint tree's project, and each action passes its
 * configuration name and the flag to every selected breakpoint node. Actions are built once, in
 * the constructor.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.runtime.RunConfiguration;
import com.borland.primetime.runtime.RunPropertyGroup;

class ConfigurationActionGroup
    extends ActionGroup {
  BreakpointTree breakpointTree;
  /**
   * Passed with each configuration name to the breakpoint nodes: true for the enable group, false
   * for the disable group.
   */
  boolean enable;

  // Update

  public void update(Browser browser) {
    JBProject project = breakpointTree.getBreakpointTreeModel().getProject();
    int cnt = RunPropertyGroup.getConfigurationCount(project);
    // Checked again on every update, so the group is enabled whenever the project has at least one
    // stored run configuration.
    setEnabled(cnt > 0);
  }

  // Construct

  public ConfigurationActionGroup(BreakpointTree breakpointTree, boolean enable) {
    super(DebugResources.getResourceString(403),
          DebugResources.getResourceString(408).
          charAt(0), true);
    this.enable = enable;
    this.breakpointTree = breakpointTree;

    String shortText;
    if (enable) {
      shortText = DebugResources.getResourceString(147);
    }
    else {
      shortText = DebugResources.getResourceString(185);
    }
    setShortText(shortText);

    String longText;
    boolean isPro = JBuilderInfo.isProEnabled();
    if (enable) {
      longText = DebugResources.getResourceString(154);
    }
    else {
      longText = DebugResources.getResourceString(188);
    }
    // Without Pro, one more resource string is appended, and the group gets no child actions and
    // starts disabled.
    if (!isPro) {
      longText += DebugResources.getResourceString(416);
    }
    setLongText(longText);

    // Add one action per stored project run configuration.

    if (isPro) {
      JBProject project = breakpointTree.getBreakpointTreeModel().getProject();
      int cnt = RunPropertyGroup.getConfigurationCount(project);
      if (cnt > 0) {
        for (int i = 0; i < cnt; i++) {
          // Configurations are numbered from 1, so i = 0 reads configuration 1.
          int configNumber = i + 1;
          RunConfiguration configuration = new RunConfiguration(project,
              configNumber);
          configuration.readProperties();
          String configName = configuration.getName();

          SelectedNodesAction action = new SelectedNodesAction(breakpointTree,
              project, configName, "") {
            // getShortText() is this action's short text, which is the configName passed to the
            // constructor as shortText.
            public void actionForEachNode(DebugTreeNode node) {
              ( (BreakpointTreeNode) node).disableBreakpointForConfiguration(getShortText(),
                  enable);
            }
          };
          add(action);
        }
      }
      else {
        // A Pro project with no stored configurations also leaves the group disabled.
        isPro = false;
      }
    }
    setEnabled(isPro);
  }

}
