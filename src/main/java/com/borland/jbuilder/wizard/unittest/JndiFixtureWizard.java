/*
 * Registers a wizard that writes a JNDI test fixture class from a template into the active
 * project's test source tree. The registered action's createWizard returns a new wizard, whose
 * constructor adds two pages: the first supplies package, class and superclass names, and the
 * second a table of JNDI property names and values. On finish the code checks that the template
 * file exists and asks before overwriting an existing class. It then fills the template variables,
 * including generated env.put lines, and runs the engine. Last, it records the fixture in the
 * project's fixture configuration, adds a test node, refreshes the project tree and adds the JUnit
 * library.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.template.engine.TemplateItem;
import com.borland.jbuilder.unittest.utils.FixtureConfiguration;
import com.borland.jbuilder.unittest.utils.FixtureItem;
import com.borland.jbuilder.unittest.utils.UnitTestUtil;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.JOptionPane;

public class JndiFixtureWizard extends BasicWizard {

    private JndiFixtureWizardPage1 jndiFixturePage1;
    private JndiFixtureWizardPage2 jndiFixturePage2;
    private boolean active = true;

    /**
     * Cached class object for TestCaseWizard. It is filled on first use by the action's icon
     * lookup and is used only as the class passed to Icons.getIcon with the image path.
     */
    static Class testCaseWizardClass;
    /**
     * Resolves a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError
     * with the same message, so the static field initializer needs no checked-exception handling.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	} 
    }

    /**
     * One action shared by every wizard run. The icon argument resolves TestCaseWizard's class
     * once and reuses the cached value after that. One argument is the first character of resource
     * string 89, so that string must not be empty or class initialization fails.
     */
    private final static WizardAction fixtureWizardAction = new JBuilderWizardAction(
        2,
        ResourceStrings.getString(88),
        ResourceStrings.getString(89).charAt(0),
        ResourceStrings.getString(88),
        BrowserIcons.ICON_BLANK,
        Icons.getIcon(testCaseWizardClass == null ? (testCaseWizardClass = loadClass("com.borland.jbuilder.wizard.unittest.TestCaseWizard")) : testCaseWizardClass, "images/JndiFixtureWizard.gif"),
	true,
	ResourceStrings.getString(74)
    ) {
	// Each call returns a new wizard with its own pair of pages, so no page state carries over
	// between runs.
	protected Wizard createWizard() {
	    return new JndiFixtureWizard();
	}
    };



    /**
     * Open-tool entry point: both byte arguments are ignored, and the only effect is registering
     * the shared action with WizardManager.
     */
    public static void initOpenTool(byte paramByte1, byte paramByte2) {
	WizardManager.registerWizardAction(fixtureWizardAction);
    }

  /**
   * Runs when the user finishes. Without an enterprise-enabled edition it vetoes finishing. With
   * no active project, or a project that is not a JBProject, it does nothing. Every path returns
   * null.
   */
  public WizardPage finish(WizardPage paramWizardPage, WizardHost paramWizardHost) throws VetoException {
	if (!JBuilderInfo.isEnterpriseEnabled()) {
	    throw new VetoException();
	}
	
	TemplateEngine ev = null;
	
	Browser localBrowser = Browser.getActiveBrowser();
	Project localProject = localBrowser.getActiveProject();
	
	if (localProject != null && localProject instanceof JBProject) {
	    JBProject localJBProject = (JBProject)localProject;
	    try {
		// If the engine cannot be obtained, the exception is printed and the wizard ends before
		// any dialog or file work.
		ev = TemplateEngine.getInstance(localJBProject);
	    } catch(Exception e) {
		System.err.println(e);
		return null;
	    }
	    
	    // The generated class is placed under the project's test source path, not its main source
	    // path.
	    String str1 = localJBProject.getPaths().getTestPath().getFile();
	    String str3 = "JndiFixture.java.template";
	    // The path is built by plain string concatenation, so getTemplateDirectory must end with a
	    // separator. If the template is missing, an error dialog names it and nothing is
	    // generated.
	    if ( !(new File(TemplateEngine.getTemplateDirectory() + str3).exists()) ) {
		JOptionPane.showMessageDialog(
		    null,
		    ResourceStrings.getString(183) + str3 + ResourceStrings.getString(184),
		    ResourceStrings.getString(185),
		    JOptionPane.ERROR_MESSAGE
		);
		return null;
	    }

	    String str6 = jndiFixturePage1.getPanel().getPackage();
	    String str5 = jndiFixturePage1.getPanel().getClassname();
	    String superClassname = jndiFixturePage1.getPanel().getSuperName();

	    // Example: test path /proj/test, package com.acme.fix and class MyFixture give
	    // /proj/test/com/acme/fix/MyFixture.java.
	    String str4 = str1 + '/' + str6.replace('.', '/') + '/' + str5 + ".java";
	    File file = new File(str4);
	    // An existing file needs confirmation. Any answer other than Yes, including closing the
	    // dialog, cancels the run. Yes deletes the old file before generation.
	    if (file.exists()) {
		int i = JOptionPane.showConfirmDialog(
		    null,
		    ResourceStrings.getString(81) + str4 + ResourceStrings.getString(80),
		    "Warning",
		    JOptionPane.YES_NO_OPTION);
		if (i != JOptionPane.YES_OPTION) {
		    return null;
		}
		file.delete();
	    }
	    TemplateItem localTemplateItem = new TemplateItem(str3, str4, str6);
	    
	    ev.put("PACKAGENAME", str6);
	    ev.put("CLASSNAME", str5);
	    ev.put("SUPERNAME", superClassname);
	    // Each table row is one property: column 0 is a Context constant name and column 1 is its
	    // value.
	    int row = jndiFixturePage2.jndiPanel.table.getRowCount();
	    
	    // one env.put(...) line per property that has a value
	    StringBuffer strbuf = new StringBuffer();
	    for (int i=0; i<row ; i++) {
		// Rows with an empty value are skipped, and each cell is cast to String. Example: row
		// (SECURITY_PRINCIPAL, admin) yields env.put(Context.SECURITY_PRINCIPAL, "admin");
		// indented six spaces. The value is inserted without escaping, so any quotes in it go into
		// the source as typed.
		if (((String)jndiFixturePage2.jndiPanel.table.getValueAt(i, 1)).length() > 0) {
		    strbuf.append("      ");
		    strbuf.append("env.put(");
		    strbuf.append("Context.");
		    strbuf.append((String)jndiFixturePage2.jndiPanel.table.getValueAt(i, 0));
		    strbuf.append(", ");
		    strbuf.append('"');
		    strbuf.append((String)jndiFixturePage2.jndiPanel.table.getValueAt(i, 1));
		    strbuf.append('"');
		    strbuf.append(")");
		    strbuf.append(";\n");
		}
	    }
	    
	    // This is an empty string when no row has a value.
	    ev.put("ENVIRONMENTSTRINGS", strbuf.toString());
	    
	    try {
		// A template failure is printed and ends the wizard without registering the fixture or
		// creating its test node.
		ev.executeTemplate(ev, localTemplateItem, true);
		
	    } catch(Exception e) {
		System.err.println(e);
		ev.shutDown();
		return null;
	    }
	    
	    // The engine is shut down here after a successful run; a failed run shut it down above.
	    if (ev != null) {
		ev.shutDown();
		ev = null;
	    }
	    
	    // add fixture to config
	    FixtureConfiguration localFixtureConfiguration = new FixtureConfiguration(localJBProject);
	    // The stored configuration is read before the new FixtureItem is added and then written
	    // back, so these three calls must stay in this order.
	    localFixtureConfiguration.readProperties();
	    localFixtureConfiguration.addAvailableFixture(new FixtureItem(str5, str6));
	    localFixtureConfiguration.writeProperties();

	    UnitTestUtil.createTestNode(localJBProject, str6, str5);
	    
	       localBrowser.getProjectView().refreshTree();
	       
		// add Junit
		ProjectUtil.addLibraryToProject(localJBProject, "JUnit");
	       
	} // if not null
	
	return null;
    }

    /**
     * Sets the title and opens the wizard only when UnitTestUtil reports a project. Otherwise it
     * returns null without showing a page.
     */
    public WizardPage invokeWizard(WizardHost wizardHost) {
	setWizardTitle(ResourceStrings.getString(9));
	if (UnitTestUtil.getProject() == null) {
	   return null;
	}
	return super.invokeWizard(wizardHost);
    }
    
    /**
     * The first page gets its own help topic, and every other page gets the second topic. The
     * topic is shown against that page's component.
     */
    public void help(WizardPage page, WizardHost host) {
	ZipHelpTopic topic = null;
	if (page == jndiFixturePage1) {
	    topic = JBuilderHelp.TOPIC_WJndiFixture1;
	} else {
	    topic = JBuilderHelp.TOPIC_WJndiFixture2;
	}
	topic.show(page.getPageComponent(host));
    }

    /**
     * Pages are added in the order the user steps through them: names first, JNDI properties
     * second. invokeWizard later sets a different title string.
     */
    JndiFixtureWizard() {
		UnitTestUtil.getProject();
	    jndiFixturePage1 = new JndiFixtureWizardPage1();
	    jndiFixturePage2 = new JndiFixtureWizardPage2();
	    
	    // add the pages
		setWizardTitle(ResourceStrings.getString(95));
		addWizardPage(jndiFixturePage1);
		addWizardPage(jndiFixturePage2);
    }
}
