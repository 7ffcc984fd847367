/*
 * Two-page wizard, a domain page followed by the details page, whose pages share one
 * JmsWizardState that is loaded from saved preferences when the wizard is built. finish hands that
 * state to JmsGenerator, saves the preferences and opens the generated file. A static action
 * registered by initOpenTool creates a fresh wizard for each use and is enabled only for
 * enterprise-enabled installs with a JBProject active.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.Icon;

public class JmsWizard extends BasicWizard {

    private JmsWizardState state;
    private JmsDetailsPage detailsPage;
    private DomainPage domainPage = new DomainPage();


    public void help(WizardPage p, WizardHost h) {
        JBuilderHelp.TOPIC_WJmsWizard.show(p.getPageComponent(h));
    }

    /**
     * Preferences are saved only after generate returns, so a failed generation leaves the stored
     * settings unchanged.
     */
    protected void finish() throws VetoException {
        JmsGenerator gen = new JmsGenerator();
        gen.setJmsWizardState(state);
        FileNode fn = gen.generate();

        state.savePreferences();
        try {
            // Any failure while opening the generated node is ignored; generation has already
            // completed at this point.
            wizardHost.getBrowser().setActiveNode(fn, true);
        } catch (Exception e) {}
    }

    /**
     * The state must be loaded into the details page before that page is shown, since it reads the
     * state when activated. Pages appear in the order they are added.
     */
    public JmsWizard() {
        detailsPage = new JmsDetailsPage();
        state = new JmsWizardState();
        setWizardTitle(ResourceText.getMessage(27));
        domainPage.setWizardState(state);
        detailsPage.loadFromState(state);
        addWizardPage(domainPage);
        addWizardPage(detailsPage);
    }

    static Class jmsWizardClass;
    /**
     * jmsWizardClass is still null while this initializer runs, so the class is looked up and
     * cached before the icon is loaded.
     */
    public static final Icon ICON_JMSWIZARD =
            Icons.getIcon(jmsWizardClass != null ? jmsWizardClass :
                          (jmsWizardClass = classForName(
            "com.borland.jbuilder.wizard.jms.JmsWizard")),
                          "Jms.gif");

    public static final WizardAction WIZARD_NewJmsWizard =
            new JBuilderWizardAction(2,
                                     ResourceText.getMessage(36),
                                     ResourceText.getMessage(38).charAt(0),
                                     ResourceText.getMessage(37),
                                     BrowserIcons.ICON_BLANK, ICON_JMSWIZARD,
                                     true, ResourceText.getMessage(21)) {
        // A new wizard per invocation, so each run starts from the saved preferences.
        protected Wizard createWizard() {
            return new JmsWizard();
        }

        public void update(Object arg) {
            super.update(arg);
            // Only narrows the enabled flag the superclass computed; it never re-enables the
            // action.
            if (isEnabled()) {
                if (!JBuilderInfo.isEnterpriseEnabled()){
                    setEnabled(false);
                    return;
                }
                Browser browser = Browser.findBrowser(arg);
                Project p = browser.getProjectView().getActiveUserProject();
                setEnabled( p!=null && p instanceof JBProject);
            }
        }
    };

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so that the call can sit in
     * a static field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static void initOpenTool(byte b, byte b1) {
        WizardManager.registerWizardAction(WIZARD_NewJmsWizard);
    }
}
