/*
 * Generates a custom test fixture class from a template file. initOpenTool registers a static
 * action whose createWizard returns a fresh instance of this wizard. invokeWizard adds a single
 * page, and only when a project is open. finish reads the package, class and superclass from that
 * page's ClassPanel and writes the source file under the project's test path through a
 * TemplateEngine. It then records the fixture in the project's FixtureConfiguration, creates the
 * test node, refreshes the project view and adds the JUnit library. finish returns null on every
 * path that does not veto.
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
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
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

public class CustomFixtureWizard extends BasicWizard {
    /**
     * Cache for the TestCaseWizard Class, resolved lazily by the static initializer and used only
     * to locate the wizard icon.
     */
    static Class testCaseWizardClass;
    private static final WizardAction wizardAction;
    private CustomFixtureWizardPage1 page1;
    private boolean enabled;

    CustomFixtureWizard() {
        this.enabled = true;
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
     * used inside the static initializer.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public WizardPage finish(WizardPage page, WizardHost host) throws VetoException {
        // Without enterprise support, finishing is vetoed and nothing is generated.
        if (!JBuilderInfo.isEnterpriseEnabled()) {
            throw new VetoException();
        }
        TemplateEngine engine = null;
        Browser browser = Browser.getActiveBrowser();
        JBProject project = (JBProject)browser.getActiveProject();
        try {
            engine = TemplateEngine.getInstance(project);
        }
        catch (Exception ex) {
            // If no engine can be obtained for the project, the error is printed and the wizard
            // ends without writing anything.
            System.err.println(ex);
            return null;
        }
        String root = UnitTestUtil.getTestPathString(project);
        String template = "CustomFixture.java.template";
        String dir = TemplateEngine.getTemplateDirectory();
        // The template directory and file name are joined with no separator added, so the
        // directory string has to end with one.
        if (!new File(dir + template).exists()) {
            String errorMsg = ResourceStrings.getString(183) + template + ResourceStrings.getString(184);
            JOptionPane.showMessageDialog(null, errorMsg, ResourceStrings.getString(185), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        String pkg = this.page1.getPanel().getPackage();
        String cls = this.page1.getPanel().getClassname();
        String superclass = this.page1.getPanel().getSuperName();
        // For example, root "/p/test", package "a.b" and class "Fix1" give
        // "/p/test/a/b/Fix1.java". An empty package gives "/p/test//Fix1.java".
        String fixturePath = root + '/' + pkg.replace('.', '/') + '/' + cls + ".java";
        File fixtureFile = new File(fixturePath);
        if (fixtureFile.exists()) {
            String warnMsgFileExists = ResourceStrings.getString(22) + fixturePath + ResourceStrings.getString(21);
            // Declining the overwrite prompt ends the wizard with no changes. Accepting it deletes
            // the old file before the template is run.
            if (JOptionPane.showConfirmDialog(null, warnMsgFileExists + "", ResourceStrings.getString(25), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return null;
            }
            fixtureFile.delete();
        }
        TemplateItem item = new TemplateItem(template, fixturePath, pkg);
        // These keys fill the package, class and superclass placeholders in the template.
        engine.put("PACKAGENAME", pkg);
        engine.put("CLASSNAME", cls);
        engine.put("SUPERNAME", superclass);
        try {
            engine.executeTemplate(engine, item, true);
        }
        catch (Exception ex) {
            // A template failure is logged and ends the wizard before the fixture is recorded or
            // the test node created.
            System.err.println(ex);
            engine.shutDown();
            return null;
        }
        if (engine != null) {
            engine.shutDown();
            engine = null;
        }
        // The existing fixture properties are read first, so adding this fixture and writing them
        // back keeps the fixtures already recorded.
        FixtureConfiguration fixConfig = new FixtureConfiguration(project);
        fixConfig.readProperties();
        FixtureItem fixItem = new FixtureItem(cls, pkg);
        fixConfig.addAvailableFixture(fixItem);
        fixConfig.writeProperties();
        UnitTestUtil.createTestNode(project, pkg, cls);
        browser.getProjectView().refreshTree();
        ProjectUtil.addLibraryToProject(project, "JUnit");
        return null;
    }

    public static void initOpenTool(byte b, byte b1) {
        // The byte arguments are not used; registration is the only work done.
        WizardManager.registerWizardAction(wizardAction);
    }

    public WizardPage invokeWizard(WizardHost host) {
        this.setWizardTitle(ResourceStrings.getString(93));
        // The title is set first. Without a project, null is returned before any page is added.
        if (UnitTestUtil.getProject() == null) {
            return null;
        }
        this.page1 = new CustomFixtureWizardPage1();
        this.addWizardPage(this.page1);
        return super.invokeWizard(host);
    }

    public void help(WizardPage page, WizardHost host) {
        JBuilderHelp.TOPIC_WCustomFixture.show(page.getPageComponent(host));
    }

    static {
        // The icon is loaded relative to TestCaseWizard, looked up by name through class$ and then
        // cached in testCaseWizardClass.
        final Class iconClass;
        if (CustomFixtureWizard.testCaseWizardClass != null) {
            iconClass = CustomFixtureWizard.testCaseWizardClass;
        } else {
            iconClass = (CustomFixtureWizard.testCaseWizardClass = CustomFixtureWizard.class$("com.borland.jbuilder.wizard.unittest.TestCaseWizard"));
        }
        // The anonymous subclass supplies createWizard, which builds a new CustomFixtureWizard
        // each time it is called.
        wizardAction = new JBuilderWizardAction(2, ResourceStrings.getString(26), ResourceStrings.getString(27).charAt(0), ResourceStrings.getString(26), BrowserIcons.ICON_BLANK, Icons.getIcon(iconClass, "images/CustomFixtureWizard.gif"), true, ResourceStrings.getString(24)){

            protected Wizard createWizard() {
                return new CustomFixtureWizard();
            }
        };
    }
}
