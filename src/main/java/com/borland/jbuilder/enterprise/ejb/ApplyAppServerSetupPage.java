/*
 * Builds a setup page that nests app-server setup pages in a tabbed pane and places an "apply to
 * project" checkbox below them. readProperties loads the nested pages first and then sets the
 * checkbox. writeProperties stores the checkbox choice, lets the nested pages write, and then, if
 * the box is checked, pushes the selected tab's modified settings into the current project. The
 * checkbox is disabled in createSetupPanel when no project is active, and that enabled state
 * decides whether the stored flag is read or written. A helper shows a show-again warning when the
 * required app server is not set up and a relevant nested page has unsaved edits.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.ide.NestingSetupPropertyPage;
import com.borland.jbuilder.ide.Setup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.CheckShowAgainDialog;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ApplyAppServerSetupPage extends NestingSetupPropertyPage {

    // apply application server setup to project checkbox
    private JCheckBox applyToProjectBox = new JCheckBox(ResourceMessages.getMessage(0));


    public ApplyAppServerSetupPage(Browser browser, Setup setup) {
        super(browser, setup);
    }

    /**
     * Warns only when the app server needed for enterprise functionality is neither set up nor
     * completed and the show-warning option is on. The dialog's result becomes the new value of
     * that option, so the user's show-again choice persists.
     */
    private void showAppServerSetupWarning() {
        // only warn if the app server needed for enterprise functionality is not set up
        String name = AppServerManager.getEnterpriseFunctionalityNeccessaryAppServerName();
        AppServer appServer = AppServerManager.getAppServer(name);

        if (!appServer.isSetup() && !appServer.isSetupCompleted()
                && AppServerSetup.APPSERVER_SETUP_SHOW_BAS_SETUP_WARNING.getBoolean()) {
            // only show dialog if there are unsaved changes
            boolean dirty = false;
            // The loop stops at the first dirty tab found. Only AppServerSetupPropertyPage tabs
            // that report needsDefaultAppServerSetupCheck are counted, so other tabs never trigger
            // the dialog.
            for (int i = 0; i<getNestedTabbedPane().getTabCount() && !dirty; i++) {
                PropertyPage page = (PropertyPage)getNestedTabbedPane().getComponentAt(i);
                if (page instanceof AppServerSetupPropertyPage) {
                    AppServerSetupPropertyPage appServerSetupPage = (AppServerSetupPropertyPage)page;
                    if (appServerSetupPage.needsDefaultAppServerSetupCheck()) {
                        if (appServerSetupPage.isModified()) {
                            dirty = true;
                        }
                    }
                }
            }

            if (dirty) {
                boolean show = CheckShowAgainDialog.showDialog(this,
                    AppServerSetup.APPSERVER_SETUP_NAME,
                    Strings.format(ResourceMessages.getMessage(38), name),
                    getHelpTopic());
                AppServerSetup.APPSERVER_SETUP_SHOW_BAS_SETUP_WARNING.setBoolean(show);
            }
        }
    }

    public void writeProperties() {
        // The checkbox state is read once up front and used both before and after the nested pages
        // write.
        boolean originalIsEnabled = applyToProjectBox.isEnabled();
        boolean originalApplyToProject = applyToProjectBox.isSelected();

        // save apply application server setup to project setting
        if (originalIsEnabled) {
            // Stored only when the box is enabled, so with no project open the saved preference
            // keeps its value instead of taking the forced-false value set in readProperties.
            AppServerSetup.APPSERVER_SETUP_APPLY_TO_PROJECT.setBoolean(originalApplyToProject);
        }

        super.writeProperties();

        // After the nested pages have written, only the currently selected tab is applied to the
        // project, and only if that tab reports itself modified.
        if (originalIsEnabled) {
            if (originalApplyToProject) {
                PropertyPage page = (PropertyPage)getNestedTabbedPane().getSelectedComponent();
                if (page instanceof AppServerSetupPropertyPage) {
                    AppServerSetupPropertyPage appServerSetupPage = (AppServerSetupPropertyPage)page;
                    if (appServerSetupPage.isModified()) {
                        appServerSetupPage.applySettingsToCurrentProject();
                    }
                }
            }
        }
    }

    public void readProperties() {
        super.readProperties();

        // enable/set checkbox
        if (applyToProjectBox.isEnabled()) {
            applyToProjectBox.setSelected(AppServerSetup.APPSERVER_SETUP_APPLY_TO_PROJECT.getBoolean());
        }else {
            // A disabled box means no project was active when the panel was built, so it is shown
            // cleared without changing the saved preference.
            applyToProjectBox.setSelected(false);
        }
    }

    public JPanel createSetupPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // The nested pane sits in row 0 with weighty 3.0 and takes the vertical space, while the
        // checkbox row below has no weight.
        panel.add(super.createSetupPanel(),
            new GridBagConstraints(0, 0, 1, 1, 1.0, 3.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));

        // The mnemonic is the first character of message 1; an empty message would throw
        // StringIndexOutOfBoundsException.
        applyToProjectBox.setMnemonic(ResourceMessages.getMessage(1).charAt(0));

        panel.add(applyToProjectBox, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // disable the checkbox when no project is open
        if (Browser.getActiveBrowser().getActiveProject() == null) {
            applyToProjectBox.setEnabled(false);
        }

        return panel;
    }
    public String getDescription() {
        return ResourceMessages.getMessage(117);
    }

}
