/*
 * Registers a menu action that opens a wizard for producing a web start launcher from the active
 * JBuilder project. invokeWizard builds one WebStartState and three pages over it. checkPage
 * rebuilds the page order after the first page, so the applet page appears only when the chosen
 * main class is an applet. finish commits the state, which writes the files, and help picks a
 * topic by the visible page.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

/**
 * This is the wizard for creating a web start distribution (.jar and JNLP file).  The wizard
 * does not actually generate the assets until the user has pressed ok.  Until then, all state
 * is tracked in the state object (see WebStartState).
 *
 */
public class WebStartWizard extends BasicWizard {

    /**
     * Resolved by name on first use and kept; used to locate the wizard icon resource.
     */
    static Class wizardClass;

    WebStartInfoPage infoPage;
    WebStartAppletPage appletPage;
    WebStartWizardPage1 firstPage;
    WebStartState state;
    private Project browserProject;
    /**
     * Heading of the generated HTML page, read by WebStartState.writeHtmlPage.
     */
    static final String headingText = WebStartStrings.getString(53);
    public final static WizardAction WIZARD_NewWebStart =
        new JBuilderWizardAction(
        1,
        WebStartStrings.getString(59),
        WebStartStrings.getString(49).charAt(0),
        WebStartStrings.getString(9),
        BrowserIcons.ICON_BLANK,
        Icons.getIcon(wizardClass == null ? (wizardClass = loadClass("com.borland.jbuilder.wizard.webstart.WebStartWizard")) : wizardClass, "WebStartWizard.gif"),
        true,
        WebStartStrings.getString(50)) {
        // After the base update, the action stays enabled only when the active user project is a
        // JBProject, matching the check in invokeWizard.
        public void update(Object sender) {
            super.update(sender);
            if (isEnabled()) {
                Browser browser = Browser.findBrowser(sender);
                Project prj = browser.getActiveUserProject();
                setEnabled(prj instanceof JBProject);
            }
        }
        protected Wizard createWizard() {
            return new WebStartWizard();
        }
    };

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * These texts are written into the script of the generated HTML page for browsers where web
     * start is not detected.
     */
    static final String downloadLinkText = WebStartStrings.getString(27);
    static final String javawsHelpText = WebStartStrings.getString(19);
    static final String javawsPromptText = WebStartStrings.getString(44);
    static final String iceBrowserText = WebStartStrings.getString(60);
    static final String javawsMissingText = WebStartStrings.getString(33);

    /**
     * Finishes the wizard and commits state
     * @throws com.borland.primetime.util.VetoException
     */
    protected void finish() throws com.borland.primetime.util.VetoException {
        // The state is committed first; the context combo box then saves its selection.
        state.commit();
        firstPage.contextComboBox.saveSelection();
    }

    /**
     * Checks whether or not to add the applet page
     * @throws com.borland.primetime.util.VetoException
     */
    protected void checkPage(com.borland.primetime.wizard.WizardPage page) throws com.borland.primetime.util.VetoException {
        super.checkPage(page);
        // Both optional pages are removed and re-added so the order stays first page, applet page
        // if any, info page. For example, choosing an applet main class makes state.isApplet()
        // true through detectApplet, giving three pages, and switching back to an application
        // drops the applet page.
        if (page == firstPage) {
            removeWizardPage(appletPage);
            removeWizardPage(infoPage);
            if (state.isApplet()) {
                addWizardPage(appletPage);
            }
            addWizardPage(infoPage);
        }
    }

    /**
     * Initializes the wizard state for a particular project and adds pages
     * @param host WizardHost
     */
    public com.borland.primetime.wizard.WizardPage invokeWizard(WizardHost host) {
        WizardPage wizPage;
        setWizardTitle(WebStartStrings.getString(58));

        browserProject = host.getBrowser().getActiveUserProject();
        // Returns null without building state or pages when no JBProject is active.
        if (!(browserProject instanceof JBProject))
            return null;
        // All three pages share this one state object, so values entered on any page reach commit.
        state = new WebStartState((JBProject)browserProject, host);
        firstPage = new WebStartWizardPage1(state);
        appletPage = new WebStartAppletPage(state);
        infoPage = new WebStartInfoPage(state);
        addWizardPage(firstPage);
        // The same applet check as in checkPage sets the initial page order.
        if (state.isApplet()) {
            addWizardPage(appletPage);
        }
        addWizardPage(infoPage);
        wizPage = super.invokeWizard(host);
        return wizPage;
    }

    /**
     * Shows help based on which page is visible
     * @param p WizardPage
     * @param h WizardHost
     */
    public void help(com.borland.primetime.wizard.WizardPage p, com.borland.primetime.wizard.WizardHost h) {
        // Pages are told apart by identity; any other page, including the first, gets the general
        // topic.
        if (p == infoPage) {
            com.borland.jbuilder.JBuilderHelp.TOPIC_WWebStartLauncherInfo.show(p.getPageComponent(h));
        } else if (p == appletPage) {
            com.borland.jbuilder.JBuilderHelp.TOPIC_WWebStartLauncherApplet.show(p.getPageComponent(h));
        } else {
            com.borland.jbuilder.JBuilderHelp.TOPIC_WWebStartLauncher.show(p.getPageComponent(h));
        }
    }

    /**
     * Registers the open tool
     */
    public static void initOpenTool(byte p1, byte p2) {
        WizardManager.registerWizardAction(WIZARD_NewWebStart);
    }
}
