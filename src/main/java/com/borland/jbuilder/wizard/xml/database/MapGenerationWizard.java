/*
 * Adds a two-page wizard that turns a DTD into a map file and an SQL script. invokeWizard makes
 * sure there is an active project and builds page1, which collects the database connection, and
 * page2, which collects the file names. On finish, page2 writes the map and records the SQL file.
 * page1 then generates the SQL script from that map. initOpenTool registers the static action that
 * creates the wizard.
 */
package com.borland.jbuilder.wizard.xml.database;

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

public class MapGenerationWizard extends BasicWizard {
    /**
     * Both pages are created in invokeWizard; finish dereferences them, so it must not run before
     * a successful invokeWizard.
     */
    private MapGenerationWizardPage2 page2;
    private MapGenerationWizardPage1 page1;
    private WizardHost host;
    private Project	project;
    
    /**
	This is the WizardAction for this wizard. It is registered with the
	WizardManager in initOpenTool.
    */
    public static final WizardAction WIZARD_MapGeneration = new JBuilderWizardAction(
        2,
		ResourceStrings.getString(22),
 		ResourceStrings.getString(50).charAt(0), // mnemonic
 		ResourceStrings.getString(21),
		BrowserIcons.ICON_BLANK,
		Icons.getIcon(MapGenerationWizard.class, "MapGenerationWizard.gif"),
		true,
		ResourceStrings.getString(48)
    ) {
        protected Wizard createWizard() {
            return new MapGenerationWizard();
        }
    };

    /**
     * Private, so the anonymous action's createWizard is the way instances are built.
     */
    private MapGenerationWizard() {}

    protected void finish() throws VetoException {
        // Java evaluates arguments left to right, so page2.generate() runs first and assigns
        // page2.sqlFile before that field is read. If generate throws a VetoException,
        // page1.generate is never reached.
        page1.generate(page2.generate(), page2.sqlFile, page2.optionCheckBox.isSelected()); 
    }
  
  
  
    public WizardPage invokeWizard(WizardHost host) {
        this.setWizardTitle(ResourceStrings.getString(25));

	project = host.getBrowser().getProjectView().getActiveUserProject();
	// With no open project, the project wizard is shown, and the active project is read again
	// afterwards.
	if (project == null) {
	    WizardDialog wizard = new WizardDialog(host.getBrowser(), new ProjectWizard());
	    wizard.show();
	    project = host.getBrowser().getProjectView().getActiveUserProject();
        }
	// Still no project, for example because the project wizard was cancelled, so the wizard
	// returns null and shows no pages.
	if (project == null) {
		return null;
	}
        
	// Both page constructors read the active user project from the host, so they must be built
	// after the project check above.
	page1 = new MapGenerationWizardPage1(host);
        addWizardPage(page1);
        page2 = new MapGenerationWizardPage2(host);
        addWizardPage(page2);
        this.host = host;
        return super.invokeWizard(host);
    
    }

    public void help(WizardPage page, WizardHost host) {
        JBuilderHelp.TOPIC_WMapGenerationWizard.show(page.getPageComponent(host));
    }
    
    public static void initOpenTool(byte major, byte minor) {
        WizardManager.registerWizardAction(WIZARD_MapGeneration);
    }
}
