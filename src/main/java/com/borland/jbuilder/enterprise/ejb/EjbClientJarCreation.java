/*
 * Adds a browser action to the Tools configure group that asks the project's application server to
 * build a client jar from the jars of the project's EJB group files. The static initializer
 * creates one shared action. Its update method decides whether the action is enabled. Its
 * actionPerformed method resolves each group's jar path and passes the whole array to the server's
 * createClientJar method, then repaints the browser.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

import java.util.ArrayList;

public class EjbClientJarCreation {

    public static final BrowserAction ACTION_EjbClientJarCreation;
    static {
        ACTION_EjbClientJarCreation = new JBuilderBrowserAction(2,
            ResourceMessages.getMessage(64), ResourceMessages.
            getMessage(63).charAt(0), ResourceMessages.getMessage(62)) {
            public void update(Browser browser) {
                super.update(browser);
                // The checks below run only when the base update left the action enabled, so they
                // can only turn it off, never back on.
                if (isEnabled()) {
                    boolean enabled = false;
                    JBProject project = (JBProject) browser.getActiveUserProject();
                    if (project != null) {
                        AppServer appServer = AppServerManager.getAppServer(
                            project);
                        // The setup check comes first, so a server that is not set up reports that
                        // reason even if it cannot create client jars.
                        if (!appServer.isSetup()) {
                            setDisabledReason(Strings.format(ResourceMessages.
                                getMessage(
                                    10), appServer.getFullName()));
                        } else if (!appServer.supportsCreateClientJar()) {
                            setDisabledReason(Strings.format(ResourceMessages.
                                getMessage(
                                    2), appServer.getShortName()));
                        } else {
                            enabled = true;
                        }
                    }
                    // With no active project, enabled stays false and no disabled reason is
                    // recorded.
                    setEnabled(enabled);
                }
            }

            public void actionPerformed(Browser browser) {
                JBProject project = (JBProject) browser.getActiveUserProject();

                ArrayList paths = new ArrayList();

                Node nodes[] = EjbGrpUtils.findGroupFiles(project);
                for (int i = 0; i < nodes.length; i++) {
                    EJBGRPFileNode ejbGrpFileNode = (EJBGRPFileNode) nodes[i];
                    // A group with no jar path property is skipped, so the array passed on can be
                    // shorter than the node list, or empty.
                    String path = EjbGrpPropertyPage.PROPKEY_JARPATH.getValue(
                        ejbGrpFileNode);
                    if (path != null) {
                        // The stored path is resolved against the parent of the project's URL, and
                        // only its file part is kept.
                        String jarFile = ejbGrpFileNode.getProject().
                            getUrl().getParent().getRelativeUrl(path).getFile();
                        paths.add(jarFile);
                    }
                }

                AppServer appServer = AppServerManager.getAppServer(project);
                appServer.createClientJar( (String[]) paths.toArray(new String[
                    paths.size()]));

                browser.repaint();
            }
        };
    }

    public EjbClientJarCreation() {
    }

    public static void initOpenTool(byte major, byte minor) {
        JBuilderMenu.GROUP_ToolsConfigure.add(ACTION_EjbClientJarCreation);
    }
}
