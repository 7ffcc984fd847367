/*
 * Property page that shows and changes a project's application server and nests the pages of
 * server-specific factories beneath it. The browse button opens the server list; a choice
 * confirmed with OK updates the label and is recorded in a static field, and a server edited in
 * the list without OK is recorded too. writeProperties hands AppServerManager the label text and
 * whether it matches that record, and read, write and cancel all clear the record. A static
 * listener list guarded by the class lock is told of selection changes and modifications.
 */
package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerListPanel;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.NestingPropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.NarrowLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;

public class EnterprisePropertyPage extends NestingPropertyPage
{
    /**
     * Shared across every page and project; a listener stays registered until it is removed
     * explicitly.
     */
    private static ArrayList listeners = new ArrayList();

    /**
     * Name of a server chosen or edited during the current page session, or null; static, so every
     * open page sees the same value.
     */
    private static String modifiedAppServerName = null;

    static void promptAppServer(EnterprisePropertyPage page)
    {
        page.browseAppServer();
    }


    /**
     * Entry point for other code to report a saved selection; it only forwards to the synchronized
     * notifier.
     */
    public static void notifyListenersOfNewAppServer(
        AppServer newAppServer, AppServer oldAppServer, JBProject project)
    {
        notifyListenersOfSelectionChangedAndSaved(
            newAppServer, oldAppServer, project);
    }

    /**
     * Calls each listener in registration order while holding the class lock.
     */
    private static synchronized void notifyListenersOfSelectionChangedAndSaved(
        AppServer newAppServer, AppServer oldAppServer, JBProject project)
    {
        Iterator it = listeners.iterator();

        while(it.hasNext())
            ((EnterprisePropertyPageListener)it.next()).
                appServerSelectionChangedAndSaved(newAppServer, oldAppServer, project);
    }

    /**
     * Static and synchronized on the class too, so they share the lock with add and remove.
     */
    private static synchronized void notifyListenersOfSelectionChanged(
        AppServer newAppServer, AppServer oldAppServer, JBProject project)
    {
        Iterator it = listeners.iterator();

        while(it.hasNext())
            ((EnterprisePropertyPageListener)it.next()).
                appServerSelectionChanged(newAppServer, oldAppServer, project);
    }

    private static synchronized void notifyListenersOfModification(AppServer appServer)
    {
        Iterator it = listeners.iterator();

        while(it.hasNext())
            ((EnterprisePropertyPageListener)it.next()).
                appServerModified(appServer);
    }

    public static String getModifiedAppServerName()
    {
        return modifiedAppServerName;
    }

    public static synchronized void removeEnterprisePropertyPageListener(
        EnterprisePropertyPageListener l)
    {
        listeners.remove(l);
    }

    public static synchronized void addEnterprisePropertyPageListener(
        EnterprisePropertyPageListener l)
    {
        listeners.add(l);
    }



    private JButton appServerButton;
    private NarrowLabel appServerField = new NarrowLabel();
    private JLabel titleLabel = new JLabel(ResourceStrings.
                                           getMessage(0));

    private PropertyPageFactory[] pageFactories;

    private JBProject project;

    public HelpTopic getHelpTopic()
    {
        return JBuilderHelp.TOPIC_DPropsEnt;
    }

    /**
     * Write out the page's properties.
     */
    public void writeProperties()
    {
        String newAppServerName = appServerField.getText();
        // True when the saved name is the one picked or edited this session: picking "X" and
        // saving gives true, while saving the name loaded by readProperties gives false because
        // the record was reset to null.
        boolean isAppServerModified = newAppServerName.equals(modifiedAppServerName);

        AppServerManager.setAppServerForProject(project, newAppServerName, isAppServerModified);

        // Cleared after saving so a later save does not treat the same name as modified.
        modifiedAppServerName = null;

        super.writeProperties();
    }

    public void readProperties()
    {
        appServerField.setText(EnterprisePropertyGroup.APPSERVER_FULL_NAME.
                               getValue(project));
        modifiedAppServerName = null;

        // Nested pages are built from the factories on each read, after the current server name is
        // shown.
        createNestedPages(pageFactories);
    }

    public void pageCanceled()
    {
        modifiedAppServerName = null;
        // Also reached from removeNotify, so a page leaving its container drops its project, its
        // factories and the shared record.
        project = null;
        pageFactories = null;
    }

    public void removeNotify()
    {
        super.removeNotify();
        pageCanceled();
    }

    private void browseAppServer()
    {
        AppServerListPanel appServerListPanel = AppServerListPanel.
            promptForAppServer(Browser.getActiveBrowser(), appServerField.
                               getText());

        // Looked up from the label text before any change below, so listeners receive the previous
        // server.
        AppServer oldAppServer = AppServerManager.getAppServer(appServerField.getText());
        AppServer newAppServer = appServerListPanel.getSelectedAppServer();

        if (newAppServer != null)
        {
            String newAppServerName = newAppServer.getFullName();

            // OK commits the choice to the label and reports a selection change; without OK the
            // label keeps the old server, and only an edited server is recorded and reported as
            // modified.
            if (appServerListPanel.isClosedWithOk())
            {
                appServerField.setText(newAppServerName);
                modifiedAppServerName = newAppServerName;
                notifyListenersOfSelectionChanged(newAppServer, oldAppServer, project);
            }
            else
            {
                if (appServerListPanel.isAppServerModified(newAppServer)) {
                    modifiedAppServerName = newAppServerName;
                    notifyListenersOfModification(newAppServer);

                }
            }
        }
    }

    public EnterprisePropertyPage(JBProject project,
                                  PropertyPageFactory[] pageFactories)
    {
        // Set the layout manager
        super(new GridBagLayout());

        this.project = project;
        this.pageFactories = pageFactories;

        // Configure the browse AppServer button
        appServerButton = new JButton();
        appServerButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        appServerButton.addActionListener(new ActionListener()
        {
            // Captures this page so the listener can hand it to the static promptAppServer.
            final private EnterprisePropertyPage page = EnterprisePropertyPage.
                this;

            public void actionPerformed(ActionEvent ev)
            {
                promptAppServer(page);
            }
        });

        // Set up the layout
        add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(8, 8, 8, 8), 0, 0));

        add(appServerField,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(8, 0, 8, 8), 0, 0));

        add(appServerButton,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(8, 0, 8, 8), 0, 0));

        // The nested tabbed pane spans all three columns of the second row and takes all extra
        // space in both directions.
        add(getNestedTabbedPane(),
            new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 8, 8, 8), 0, 0));
    }
}
