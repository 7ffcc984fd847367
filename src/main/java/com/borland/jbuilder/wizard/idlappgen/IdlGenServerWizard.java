/*
 * Registers a menu action whose wizard generates a server application from templates in the active
 * JBProject. invokeWizard gets a project, running the project wizard when needed, then creates a
 * shared ApplicationState whose module package name starts as "server" and adds one page that
 * stores the user's choices in it. On Finish, template variables are set from the state, the
 * application is generated and classpath entries are added. wizardCompleted then releases the page
 * and the state.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

public class IdlGenServerWizard extends BasicWizard {

    /**
     * The mnemonic is the first character of resource string 106, and the large icon comes from
     * images/CorbaServerWizard.gif next to this class.
     */
    public static final WizardAction WIZARD_NewServerApplicationFromIdl = new JBuilderWizardAction(
	    2,
            ResourceStrings.getString(105),
            ResourceStrings.getString(106).charAt(0),
            ResourceStrings.getString(104),
	    BrowserIcons.ICON_BLANK,
	    Icons.getIcon(IdlGenServerWizard.class, "images/CorbaServerWizard.gif"),
            true,
	    ResourceStrings.getString(5)
	    ) {
	// The action stays enabled and configured only while an ORB is installed;
	// this is checked every time the menu is updated.
        public void update(Object obj) {
	    super.update(obj);
            // This only narrows super.update: an action that is already disabled stays disabled,
            // and an enabled one is switched off when no ORB is installed.
            if (isEnabled() == true) {
                boolean fOrbInstalled = ApplicationState.isOrbInstalled();
                setEnabled       (fOrbInstalled);
                setConfigured    (fOrbInstalled);
            }
        }

        protected Wizard createWizard () { return new IdlGenServerWizard(); }
    };

    /////////////////////////////////////////////////////////////////////////////

    private IdlGenServerWizardPage1 page;
    /**
     * This is null outside the span from invokeWizard to wizardCompleted, and wizardCompleted
     * tests it for that reason.
     */
    private ApplicationState state;

    public void wizardCompleted() {
        // The page is released before the state, and a repeated call does nothing.
        if (state != null) {
            page.shutDown();
            page = null;
            state.shutDown();
            state = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // called from Wizard framework after user presses Finish button            //
    /////////////////////////////////////////////////////////////////////////////

    protected void finish() throws VetoException {
	try {
	    // A false result from assert_ vetoes Finish before the template engine is created.
	    if (state.assert_() == false) {
		throw new VetoException();
	    }
	    TemplateEngine templateEngine = state.initializeTemplateEngine();
	    if (templateEngine == null) {
		throw new VetoException();
	    }
	    // Template variables are string flags. Server is always "true" here; ServerUI and
	    // generateExecutionLog are put only when the UI box was checked and are never set to
	    // "false".
	    templateEngine.put("ServerPackageName", state.getModulePackageName());
	    templateEngine.put("Server", "true");
	    if (state.isServerUI()) {
	        templateEngine.put("ServerUI", "true");
	        templateEngine.put("generateExecutionLog", "true");
            }

            ////////////////////////////////////////////
	    // run code generator on templates          //
            //////////////////////////////////////////

	    state.createApplication(templateEngine);

	    //////////////////////////////////////
	    // add appropriate items to classpath //
	    //////////////////////////////////////
	    state.addToClassPath("com.borland.cx.OrbConnect");
	    // OrbConnect is added first, then the ORB; JdbTextField is added only for the UI variant,
	    // which matches the ServerUI flag above.
	    state.addOrbToClassPath();
	    if (state.isServerUI()) {
		state.addToClassPath("com.borland.dbswing.JdbTextField");
	    }
	} catch (Exception ex) {
	    // Any exception in the block, including the vetoes thrown above, becomes a new
	    // VetoException that carries only its message.
	    throw new VetoException(ex.getMessage());
        }
	// This runs only after generation and every classpath addition have succeeded.
	state.finish();
    }

    public WizardPage invokeWizard(WizardHost wizardHost) {
        setWizardTitle(ResourceStrings.getString(53));
        ///////////////////////////
        // require active project //
        ///////////////////////////
        Project project = wizardHost.getBrowser().getProjectView().getActiveUserProject();
        // Unlike the server object wizard, an active project that is not a JBProject also opens
        // the project wizard, and the project is read again with getActiveUserProject.
        if ((project == null) || ((project instanceof JBProject) == false)){  // user must have at least one project to add to
            WizardDialog pwizard = new WizardDialog(wizardHost.getBrowser(), new ProjectWizard());
            pwizard.show();
            project = wizardHost.getBrowser().getProjectView().getActiveUserProject();
        }
        if ((project == null) || ((project instanceof JBProject) == false)) {
            // Returning null leaves page and state unset, so wizardCompleted does nothing for this
            // run.
            return null;
        }
        // create app state to pass info between pages in wizard
        this.state = new ApplicationState(project, wizardHost);
        // This presets the module package name that finish later passes to the engine as
        // ServerPackageName.
        state.setModulePackageName("server");
	page = new IdlGenServerWizardPage1(state);
	addWizardPage(page);
	return super.invokeWizard(wizardHost);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // help() method called when user presses Help button on page 1 of this wizard //
    ////////////////////////////////////////////////////////////////////////////////

    public void help(WizardPage page, WizardHost wizardHost) {
            // The page parameter shadows the page field; the help topic is shown for the component
            // the framework passes in.
            JBuilderHelp.TOPIC_WCorbaServer.show(page.getPageComponent(wizardHost)); }

    /** Used by the OpenTool class to initialize this wizard */
    public static void initOpenTool(byte major, byte minor) {
        // Registers the shared static action; major and minor are ignored.
        WizardManager.registerWizardAction(WIZARD_NewServerApplicationFromIdl); }
}
