/*
 * Adds one Tools action that opens a BeanInsightDialog for the active Java file, or for the active
 * project when no Java file is active.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

public class BeanInsight {
  private static boolean initialized = false;

  /**
   * The initialized flag keeps repeated calls from adding the action to the Tools group twice; the
   * version arguments are not read.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    if (!initialized) {
      initialized = true;
      JBuilderMenu.GROUP_ToolsStandard.add(action);
    }
  }

  private static BrowserAction action = new BeanInsightAction();

  public static final class BeanInsightAction extends JBuilderBrowserAction {
    /**
     * An active Java file in a JBProject is passed to the dialog; otherwise the dialog opens for
     * the active user project with no file, and nothing happens if that is not a JBProject.
     */
    public void actionPerformed(Browser browser) {
      Node node = browser.getActiveNode();
      if (node instanceof JavaFileNode && node.getProject() instanceof JBProject) {
        JBProject project = (JBProject)node.getProject();
        new BeanInsightDialog(browser, project, (FileNode)node);
      } else {
        Project project = browser.getProjectView().getActiveUserProject();
        if (project != null && project instanceof JBProject) {
          new BeanInsightDialog(browser, (JBProject)project, null);
        }
      }
    }

    /**
     * Applies the same conditions as actionPerformed, and only when the base update left the
     * action enabled, so it can narrow but never widen it.
     */
    public void update(Browser browser) {
      super.update(browser);
      if (isEnabled()) {
        Node node = browser.getActiveNode();
        if (node instanceof JavaFileNode && node.getProject() instanceof JBProject) {
          setEnabled(true);
        } else {
          Project project = browser.getProjectView().getActiveUserProject();
          setEnabled(project != null && project instanceof JBProject);
        }
      }
    }

    public BeanInsightAction() {
      super(
        1,
        com.borland.jbuilder.wizard.jbx.WizardStrings.getString(19),
        com.borland.jbuilder.wizard.jbx.WizardStrings.getString(22).charAt(0),
        com.borland.jbuilder.wizard.jbx.WizardStrings.getString(21)
      );
    }
  }
}
