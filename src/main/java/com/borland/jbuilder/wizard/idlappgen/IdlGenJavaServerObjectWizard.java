/*
 * Registers a menu action whose wizard generates a Java server object class for a chosen IDL
 * interface in the active project. invokeWizard requires a JBProject and offers the project wizard
 * when no user project is active. It then creates an ApplicationState that it shares with its only
 * page and adds that page. On Finish, finish reads the package, class and interface names from
 * that state, runs the template engine on InterfaceServerObject.java.template and adds the ORB to
 * the project classpath. wizardCompleted then releases the page and the state, so finish depends
 * on invokeWizard having created them.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.IdlInterface;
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

import javax.swing.JOptionPane;

public class IdlGenJavaServerObjectWizard extends BasicWizard {

    /**
     * The mnemonic is the first character of resource string 16, and the large icon is loaded
     * relative to this class from images/CorbaInterfaceImpl.gif.
     */
    public static final WizardAction WIZARD_NewJavaServerObjectFromIdl = new JBuilderWizardAction(
	    2,
	    ResourceStrings.getString(15),
            ResourceStrings.getString(16).charAt(0),
	    ResourceStrings.getString(14),
	    BrowserIcons.ICON_BLANK,
	    Icons.getIcon(IdlGenJavaServerObjectWizard.class, "images/CorbaInterfaceImpl.gif"),
            true,
	    ResourceStrings.getString(5)
	    ) {
	// The action stays enabled and configured only while an ORB is installed;
	// this is checked every time the menu is updated.
        public void update(Object obj) {
	    super.update(obj);
            // This only narrows the result of super.update: an action the base class disabled
            // stays disabled, and an enabled one is switched off when no ORB is found.
            if (isEnabled() == true) {
                boolean fOrbInstalled = ApplicationState.isOrbInstalled();
                setEnabled       (fOrbInstalled);
                setConfigured    (fOrbInstalled);
            }
        }

        // Each call returns a new wizard that has no page or state until invokeWizard runs on it.
        protected Wizard createWizard () { return new IdlGenJavaServerObjectWizard(); }
    };

    /////////////////////////////////////////////////////////////////////////////

    private IdlGenJavaServerObjectWizardPage1 page;
    /**
     * This is null before invokeWizard and after wizardCompleted, and wizardCompleted uses that
     * null to decide whether there is anything to release.
     */
    private ApplicationState                  state;

    public void wizardCompleted() {
        // The page is released before the state. After the first call, or when invokeWizard
        // returned null before creating a state, the method does nothing.
        if (this.state != null) {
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
	    // A false result from assert_ vetoes Finish before any name is read from the state.
	    if (state.assert_() == false) {
		throw new VetoException();
	    }
	    String modulePackageName     = state.getPackageName();
	    String moduleClassOnlyName   = state.getClassName();
	    if ((modulePackageName == null) ||
	        (moduleClassOnlyName == null))       { throw new VetoException();}

	    String interfaceClassName = state.getInterfaceName();
	    // A missing interface name is the only failure in this method that shows a dialog before
	    // vetoing; the null package or class name and a null engine veto silently.
	    if (interfaceClassName == null) {
	        JOptionPane.showMessageDialog(wizardHost.getDialogParent(), ResourceStrings.getString(107), ResourceStrings.getString(36), JOptionPane.ERROR_MESSAGE, null);
	        throw new VetoException();
	    }
            TemplateEngine templateEngine = state.initializeTemplateEngine();
	    if (templateEngine == null) {
		throw new VetoException();
	    }
	    // The name is resolved through the engine created just above, so initializeTemplateEngine
	    // has to run before this lookup.
	    IdlInterface interfaceNode = templateEngine.nameToIdlInterface(interfaceClassName);

	    /////////////////////////////////////////////////
	    // generate server object class implementation //
            ///////////////////////////////////////////////

	    state.createObject(templateEngine,
			       interfaceNode,
			       "InterfaceServerObject.java.template",
			       true);

	    //////////////////////////////////
	    // add ORB modules to classpath //
	    //////////////////////////////////
	    state.addOrbToClassPath();
	} catch (Exception ex) {
	    // Any exception raised in the block is rewrapped as a new VetoException that keeps only
	    // its message, so Finish is refused and the original stack trace is lost.
	    throw new VetoException(ex.getMessage());
	}
        // This is reached only when every step above succeeded, because each failure leaves the
        // method through a VetoException.
        state.finish();
    }

    public WizardPage invokeWizard(WizardHost wizardHost) {
	setWizardTitle(ResourceStrings.getString(52));
        ///////////////////////////
        // require active project //
        ///////////////////////////
        Project project = wizardHost.getBrowser().getProjectView().getActiveUserProject();
        if (project == null) {  // user must have at least one project to add to
            WizardDialog dlg = new WizardDialog(wizardHost.getBrowser(), new ProjectWizard());
            dlg.show();
            // After the project wizard dialog is shown, the project is read again, this time with
            // getActiveProject rather than getActiveUserProject.
            project = wizardHost.getBrowser().getProjectView().getActiveProject();
        }
        if ((project == null) || ((project instanceof JBProject) == false)) {
            // Returning here leaves page and state null, so a later wizardCompleted has nothing to
            // release.
            return null;
        }
        // create app state to pass info between pages in wizard
        this.state = new ApplicationState(project, wizardHost);
        // The IDL file name is cleared on the new state before the page is built from it.
        state.setIdlFileName(null);
	// The page has to be created after the state, because its constructor lays out its controls
	// from that state; super.invokeWizard then runs with the page already added.
	page = new IdlGenJavaServerObjectWizardPage1(state);
	addWizardPage(page);

        return super.invokeWizard(wizardHost);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // help() method called when user presses Help button on page 1 of this wizard //
    ////////////////////////////////////////////////////////////////////////////////

    public void help(WizardPage page, WizardHost wizardHost) {
	// Here the page parameter shadows the page field, and the help topic is shown for the
	// component that the framework passes in.
	JBuilderHelp.TOPIC_WImplCorbaServerInterf.show(page.getPageComponent(wizardHost)); }

    /** Used by the OpenTool class to initialize this wizard */
    public static void initOpenTool(byte major, byte minor) {
        // Registers the shared static action with the wizard manager; major and minor are ignored.
        WizardManager.registerWizardAction(WIZARD_NewJavaServerObjectFromIdl); }
}
