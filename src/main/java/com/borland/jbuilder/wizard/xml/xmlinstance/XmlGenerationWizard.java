/*
 * Defines the DTD-to-XML wizard and the action that launches it. initOpenTool registers the
 * action, whose createWizard builds a new wizard. invokeWizard makes sure a project is active,
 * running the project wizard if none is, then adds the single page and starts the wizard. finish
 * asks that page to generate the XML. The constructor is private, so instances come only from the
 * action.
 */
package com.borland.jbuilder.wizard.xml.xmlinstance;

import com.borland.jbuilder.JBuilderHelp;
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

//--------------------------------------------------------------
// XmlGenerationWizard
//   o invokes wizard panel for DTD to XML generation
//--------------------------------------------------------------
public class XmlGenerationWizard extends BasicWizard
{

//========================================================================
// Vars
//========================================================================
   private XmlGenerationWizardPage1 page;
   private WizardHost host;
   /**
    * Set in invokeWizard from the active user project; the wizard stops if it stays null.
    */
   private Project project;

//========================================================================
// create the wizard action for XmlGeneration Wizard
//========================================================================
	public static final WizardAction WIZARD_XmlGeneration = new JBuilderWizardAction(
		1,
		Messages.lookup(21),
		Messages.lookup(22).charAt(0),
		Messages.lookup(20),
		BrowserIcons.ICON_BLANK,
		Icons.getIcon(XmlGenerationWizard.wizardClass == null
				? (XmlGenerationWizard.wizardClass = loadClass("com.borland.jbuilder.wizard.xml.xmlinstance.XmlGenerationWizard"))
				: XmlGenerationWizard.wizardClass,
			"XmlGenerationWizard.gif"
		),
		true,
		Messages.lookup(19)
	) 
	{
		// Each use of the action builds a fresh wizard here. As a nested anonymous class, it can
		// call the private constructor.
		protected Wizard createWizard() 
		{
			return new XmlGenerationWizard();
		}
	};
	/**
	 * Has no initializer, so the class cached while WIZARD_XmlGeneration initializes above is not
	 * overwritten.
	 */
	static Class wizardClass;
	
//========================================================================
// loadClass
//========================================================================
	static Class loadClass(String name)
	{
		try
		{
			// Turns the checked exception into an Error so the method can be called from the
			// static action initializer.
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
//========================================================================
// finish
//========================================================================
	protected void finish()	throws VetoException 
	{
		// Uses the page created in invokeWizard, so it assumes invokeWizard ran and reached
		// addWizardPage.
		page.generateXML();
	}
  
//========================================================================
// InvokeWizard()
//========================================================================
	public WizardPage invokeWizard(WizardHost host) 
	{
		setWizardTitle(Messages.lookup(24));
		// If no user project is active, the project wizard dialog is shown and the lookup is
		// repeated afterwards.
		project = host.getBrowser().getProjectView().getActiveUserProject();
		if (project == null)
		{
			new WizardDialog(host.getBrowser(), new ProjectWizard()).show();
			project = host.getBrowser().getProjectView().getActiveUserProject();
		}
		// When there is still no project, the method returns null before any page is added or the
		// base wizard is started.
		if (project == null)
		{
			return null;
		}

		// Added before super.invokeWizard, so it is in place when the base wizard starts.
		page = new XmlGenerationWizardPage1(host);
		addWizardPage(page);
		
		this.host = host;
		
		return super.invokeWizard(host);
	}

//========================================================================
// Help()
//========================================================================
	public void help(WizardPage page, WizardHost host) 
	{
		// Shows the wizard's help topic relative to the current page's component.
		JBuilderHelp.TOPIC_WXmlGenerationWizard.show(page.getPageComponent(host));
	}

//========================================================================
// initOpenTool
//========================================================================
	public static void initOpenTool(byte bMajorVersion, byte bMinorVersion) 
	{
			// The version bytes are not used; registration happens on every call.
			WizardManager.registerWizardAction(WIZARD_XmlGeneration);
	}

//========================================================================
// constructor (only created through the wizard action)
//========================================================================
	private XmlGenerationWizard()
	{
	}

} // class XmlGenerationWizard
