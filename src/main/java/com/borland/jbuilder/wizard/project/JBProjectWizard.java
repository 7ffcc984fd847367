package com.borland.jbuilder.wizard.project;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.awt.event.ActionEvent;

/**
 * Wizard that creates a new JBuilder project.
 * <P>The first page - JBProjectWizardPage0.java:
 * <UL><LI>Allows the user to name the new project.
 * <LI>Allows user to specify a new project root.
 * <LI>Allows user to specify the class path.
 * <LI>Allows user to specify the source path.
 * <LI>Allows user to specify the output path.
 * <LI>Allows user to specify the library path.
 * <LI>Only allows the user to advance to the subsequent wizard page if the project name is valid.
 * </UL>
 */

public class JBProjectWizard extends BasicWizard
{
    private JBProjectWizardPage0 page0;
    private JBProjectWizardPage1 page1;
    private JBProjectWizardPage2 page2;

    private JBProjectState state;

    /**
     * Menu action that forwards to WIZARD_NewJBProject, so both entries open the same wizard.
     */
    public static UpdateAction ACTION_NewJBProject = new JBuilderUpdateAction(
      0,
      ResourceStrings.getString(0x24),
      ResourceStrings.getString(0x26).charAt(0), ResourceStrings.getString(0x25),
      BrowserIcons.ICON_JBPROJECT) {
      public void actionPerformed(ActionEvent e) {
          WIZARD_NewJBProject.actionPerformed(e);
      }
  };

    static Class wizardClass;

    /**
     * Turns a checked ClassNotFoundException into an unchecked error so the lookup can run inside
     * a static field initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * The class is loaded by name once and cached in wizardClass; the icon is then resolved
     * against this class.
     */
    public static final WizardAction WIZARD_NewJBProject = new JBuilderWizardAction(0, ResourceStrings.getString(0x2a),
                                            ResourceStrings.getString(0x35).charAt(0),
                                            ResourceStrings.getString(0x0b),
                                            BrowserIcons.ICON_JBPROJECT,
                                            Icons.getIcon(wizardClass!=null?wizardClass:(JBProjectWizard.wizardClass = classForName("com.borland.jbuilder.wizard.project.JBProjectWizard")),"images/JBProjectWizard.gif"),true)
    {
        // Returns a fresh wizard on every invocation, so no page or state is reused between runs.
        protected Wizard createWizard() {
            return new JBProjectWizard();
        }
    };

    /**
     * Calls dropProjectAndHost on the state and drops it, after which a later wizardCompleted does nothing.
     */
    public void wizardCompleted()
    {
        if(state != null)
        {
            state.dropProjectAndHost();
            state = null;
        }
    }

    /**
     * Any exception from state.finish, or finish returning false, becomes a VetoException, so the wizard
     * stays open and dispose is never reached. This assumes invokeWizard has already set state.
     */
    protected void finish()
      throws VetoException
    {
        try
        {
            if(!state.finish())
                throw new VetoException();
        }
        catch(Exception x)
        {
            throw new VetoException(x.getMessage());
        }
        state.dispose();
    }

    /**
     * Returns null without adding any pages when the state yields no project, so the host shows nothing.
     */
    public WizardPage invokeWizard(WizardHost host)
    {
        setWizardTitle(ResourceStrings.getString(0x43));
        state = new JBProjectState(host);
        if(state.getProject() == null)
            return null;
        page0 = new JBProjectWizardPage0(state);
        page1 = new JBProjectWizardPage1(state);
        page2 = new JBProjectWizardPage2(state);
        // The order pages are added here is the order the user steps through them.
        addWizardPage(page0);
        addWizardPage(page1);
        addWizardPage(page2);
        return super.invokeWizard(host);
    }

    public void help(WizardPage panel, WizardHost host){
        JBuilderHelp.TOPIC_WProject.show(panel.getPageComponent(host));
    }

    /**
     * Entry point for the open tool loader; the version arguments are ignored.
     */
    public static void initOpenTool(byte major, byte minor) {
        WizardManager.registerWizardAction(WIZARD_NewJBProject);
    }
}
