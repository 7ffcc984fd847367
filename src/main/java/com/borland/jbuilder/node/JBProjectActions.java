/*
 * Provides a browser action that rescans the active JBuilder project's packages, enabling
 * automatic packages first if the user agrees. The tool initializer places that one action first
 * in both the build toolbar and the project management menu.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.JBuilderToolBar;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;

import javax.swing.JOptionPane;

public class JBProjectActions {
    public static final BrowserAction ACTION_JBPROJECT_SCAN
            = (new BrowserAction
            (ResourceTable.lookupString(43),
                    ResourceTable.lookupString(45).charAt(0),
                    ResourceTable.lookupString(44),
                    BrowserIcons.ICON_PACKAGESOURCE) {
                public void actionPerformed(Browser browser) {
                    Project project = browser.getActiveUserProject();
                    if (!(project instanceof JBProject))
                        return;
                    // With automatic packages off, an OK/Cancel dialog asks before turning them
                    // on; Cancel leaves the project untouched.
                    if (!Boolean.valueOf
                            (AutomaticPackages.ENABLE_AUTO_PACKAGES
                                    .getValue(project))
                            .booleanValue()) {
                        if ((JOptionPane.showConfirmDialog
                                (browser,
                                        ResourceTable.lookupString(12),
                                        ResourceTable.lookupString(1),
                                        2)) == JOptionPane.CANCEL_OPTION)
                            return;
                        // The flag is stored on the project, so later getChildren calls include
                        // the build packages.
                        AutomaticPackages.ENABLE_AUTO_PACKAGES
                                .setValue(project,
                                        Boolean.TRUE.toString());
                    }
                    ((JBProject) project).refresh();
                    // Firing the change after refresh makes the tree fetch the newly computed
                    // package children.
                    project.fireChildrenChanged(project);
                }

                public void update(Browser browser) {
                    setEnabled(browser.getActiveUserProject()
                            instanceof JBProject);
                }
            });

    public static final void initOpenTool(byte majorVersion, byte minorVersion) {
        // Index 0 places the scan action ahead of existing entries in each group.
        JBuilderToolBar.GROUP_BuildBar.add(0, ACTION_JBPROJECT_SCAN);
        JBuilderMenu.GROUP_ProjectManage.add(0, ACTION_JBPROJECT_SCAN);
    }
}
