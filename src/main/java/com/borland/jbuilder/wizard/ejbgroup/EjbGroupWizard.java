/*
 * Registers two menu actions that open the same wizard: one creates an empty EJB group and one
 * builds a group from deployment descriptors. Both actions are disabled when EjbEnablement reports
 * no app server present. On invocation the wizard finds the active JBProject, opens the project
 * wizard first if there is none, creates an EjbGroupState and adds page one, plus page two only
 * for the descriptor variant. checkPage records whether the user is on page one. finish passes the
 * opposite of that flag to assert_ as useExisting and turns a false result or any exception into a
 * VetoException.
 */
package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.node.JBProject;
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

import javax.swing.Icon;

public class EjbGroupWizard extends BasicWizard {

    private EjbGroupWizardPage1 page1;
    private EjbGroupWizardPage2 page2; //  not created for an empty group
    private EjbGroupState o_status;
    /**
     * True for the empty-group variant; it is set from the constructor argument named withProject.
     */
    private boolean emptyGroup;
    /**
     * Updated on every page check and read by finish to decide whether existing descriptors are
     * scanned.
     */
    private boolean onFirstPage;
    private Project project;
    /**
     * Optional version to preselect and to lock the version list to.
     */
    private DescriptorPair descriptorPair;

    /**
     * Cached class used to look up icon resources; it is filled on first use.
     */
    static Class ejbGroupClass;
    /**
     * Opens the descriptor variant, which has two pages.
     */
    public final static WizardAction WIZARD_NewEjbGroup =
        new JBuilderWizardAction(2,
                                 WizardStrings.lookup(11),
                                 WizardStrings.lookup(12).charAt(0),
                                 WizardStrings.lookup(13),
                                 BrowserIcons.ICON_BLANK,
                                 Icons.getIcon(ejbGroupClass != null? ejbGroupClass : (ejbGroupClass =
                                     loadClass("com.borland.jbuilder.wizard.ejbgroup.EjbGroupWizard"))
                                     ,
                                     "images/EjbGroupDescriptorsWizard.gif"),
                                 true,
                                 WizardStrings.lookup(21)) {
        protected Wizard createWizard() {
            return new EjbGroupWizard(false);
        }

        // After the base class enables the action, it is forced off and marked unconfigured when
        // no app server is present.
        public void update(Object object) {
            super.update(object);
            if( isEnabled() && !EjbEnablement.isBorlandAppServerPresent()) {
                setEnabled(false);
                setConfigured(false);
            }
        }
    };

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Opens the empty-group variant, which has only the first page.
     */
    public final static WizardAction WIZARD_NewEmptyEjbGroup =
        new JBuilderWizardAction(2,
                                 WizardStrings.lookup(6),
                                 WizardStrings.lookup(7).charAt(0),
                                 WizardStrings.lookup(8),
                                 BrowserIcons.ICON_BLANK,
                                 Icons.getIcon(ejbGroupClass != null? ejbGroupClass : (ejbGroupClass =
                                    loadClass("com.borland.jbuilder.wizard.ejbgroup.EjbGroupWizard")),
                                    "images/EjbGroupEmptyWizard.gif"),
                                 true,
                                 WizardStrings.lookup(21)) {
        protected Wizard createWizard() {
            return new EjbGroupWizard(true);
        }

        public void update(Object object) {
            super.update(object);
            if( isEnabled() && !EjbEnablement.isBorlandAppServerPresent()) {
                setEnabled(false);
                setConfigured(false);
            }
        }
    };

    private final static Icon emptyGroupIcon =
        Icons.getIcon(ejbGroupClass != null? ejbGroupClass : (ejbGroupClass =
            loadClass("com.borland.jbuilder.wizard.ejbgroup.EjbGroupWizard")),
            "images/EjbEmptyGroupLarge.gif");

    private final static Icon descriptorsIcon =
        Icons.getIcon(ejbGroupClass != null? ejbGroupClass : (ejbGroupClass =
            loadClass("com.borland.jbuilder.wizard.ejbgroup.EjbGroupWizard")),
            "images/EjbDescriptorsGroupLarge.gif");

    /**
     * Finishing from page one writes a single empty descriptor; finishing from page two also reads
     * descriptors already in META-INF.
     */
    protected void finish( ) throws VetoException {
        try {
            if ( ! o_status.assert_( !onFirstPage ))
                throw new VetoException();
            wizardHost.getBrowser();
        } catch ( Exception ex ) {
            // This also catches the VetoException thrown just above and rethrows it with its
            // message.
            throw new VetoException( ex.getMessage() );
        }
    }

    protected void checkPage( WizardPage page ) throws VetoException {
        super.checkPage( page );
        // This runs only if the base check does not veto, so a vetoed page leaves the flag
        // unchanged.
        onFirstPage = page == page1;
    }

    public WizardPage invokeWizard( WizardHost host ) {
        if ( emptyGroup )
            setWizardTitle( WizardStrings.lookup( 9 ));
        else
            setWizardTitle( WizardStrings.lookup( 19 ));
        project = host.getBrowser().getProjectView().getActiveUserProject();
        if ( project == null || ! (project instanceof JBProject ) ) {
            //  create a new project
            WizardDialog dialog = new WizardDialog( host.getBrowser(), new ProjectWizard() );
            dialog.show();
            project = host.getBrowser().getProjectView().getActiveUserProject();
        }
        // Returning null opens no pages when there is still no usable project.
        if ( project == null || ! (project instanceof JBProject) )
            return null;
        Icon icon = emptyGroup? emptyGroupIcon : descriptorsIcon;
        // A new state is created on each invocation, so defaults such as the unique names are
        // recomputed.
        o_status = new EjbGroupState( (JBProject) project, host );
        //  preselect the requested descriptor version
        if ( descriptorPair != null ) {
            // Selecting the version sets the stored label; setDescriptorPair also limits the
            // version list to this pair.
            o_status.selectVersion( descriptorPair );
            o_status.setDescriptorPair( descriptorPair );
        }
        page1 = new EjbGroupWizardPage1( o_status, icon, emptyGroup );
        addWizardPage( page1 );
        // Page two is added only for the descriptor variant.
        if ( ! emptyGroup ) {
            page2 = new EjbGroupWizardPage2( o_status, icon );
            addWizardPage( page2 );
        }
        return super.invokeWizard( host );
    }

    /**
     * The empty variant has one help topic; the descriptor variant shows a topic for each page.
     */
    public void help( WizardPage curPage, WizardHost host ) {
        if ( emptyGroup )
            JBuilderHelp.TOPIC_WNewEmptyEjbGroup.show( curPage.getPageComponent(host));
        else {
            if ( curPage == page1 )
                JBuilderHelp.TOPIC_WNewEjbGroupPage1.show( curPage.getPageComponent(host));
            else
                JBuilderHelp.TOPIC_WNewEjbGroupPage2.show( curPage.getPageComponent(host));
        }
    }

    public EjbGroupWizard( boolean withProject, DescriptorPair pair ) {
        this( withProject );
        descriptorPair = pair;
    }

    /**
     * The argument sets emptyGroup, which chooses the variant.
     */
    public EjbGroupWizard( boolean withProject ) {
        this();
        emptyGroup = withProject;
    }

    public EjbGroupWizard() {
    }

    /**
     * Registers both actions with the wizard manager; the version arguments are unused.
     */
    public static void initOpenTool( byte major, byte minor ) {
        WizardManager.registerWizardAction(WIZARD_NewEmptyEjbGroup);
        WizardManager.registerWizardAction(WIZARD_NewEjbGroup);
    }

}
