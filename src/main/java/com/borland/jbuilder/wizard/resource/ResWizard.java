/*
 * Registers a resource-strings wizard with the IDE and, when it starts, builds three pages in
 * order and exposes their choices through delegating getters. The menu action is enabled only when
 * the active node is a JavaFileNode in a JBProject. invokeWizard must run before any getter, since
 * it creates page1 to page3. finish hands the work to page3.execute.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

public class ResWizard
        extends BasicWizard {
    public ResWizard() {
    }

    static Class resPage1Class;
    static Class resPage2Class;
    static Class resPage3Class;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers such as
     * initOpenTool need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Shared by every wizard run; each activation creates a fresh ResWizard through createWizard.
     */
    public static final WizardAction WIZARD_ResourceStrings =
        new JBuilderWizardAction(1, ResStrings.getResString(51), ResStrings.getResString(52).charAt(0),
                                 ResStrings.getResString(53), BrowserIcons.ICON_STRING_WIZARD) {

        protected Wizard createWizard() {
            return new ResWizard();
        }

        public void update(Object object) {
            super.update(object);
            // Only narrows an action that is already enabled: it stays on when the browser's
            // active node is a JavaFileNode whose project is a JBProject.
            if (isEnabled()) {
                Node node = Browser.findBrowser(object).getActiveNode();
                setEnabled(node instanceof JavaFileNode &&
                           node.getProject() instanceof JBProject);
            }
        }
    };

    //
    // ACCESSOR METHODS FOR RESWIZARD DATA
    //
    public boolean isIgnoreResMark() {
        // Like the other getters here, this is valid only after invokeWizard has created the
        // pages; page2 values are the ones its deactivated stored.
        return page2.isIgnoreResMark();
    }

    public boolean isRemoveResMarkOnly() {
        return page2.isRemoveResMarkOnly();
    }

    public String getPrefixString() {
        return page2.getPrefixString();
    }

    public Url[] getResFileList() {
        return page1.getResFileList();
    }

    public int getKeyMethod() {
        return page2.getKeyMethod();
    }

    public boolean isRemoveResMark() {
        return page2.isRemoveResMark();
    }

    public boolean isResMarkOnly() {
        return page2.isResMarkOnly();
    }

    public boolean isUseResMark() {
        return page2.isUseResMark();
    }

    public boolean isSingleFile() {
        return page1.isSingleFile();
    }

    /**
     * Registers the action and ties each page class to its help topic, caching each Class in a
     * static field on first lookup.
     */
    public static void initOpenTool(byte major, byte minor) {
        // Register Action
        WizardManager.registerWizardAction(ResWizard.WIZARD_ResourceStrings);

        // Help
        HelpManager.registerHelpContext((resPage1Class == null) ? (resPage1Class = classForName("com.borland.jbuilder.wizard.resource.ResPage1")) : resPage1Class, JBuilderHelp.TOPIC_WResStrings);
        HelpManager.registerHelpContext((resPage2Class == null) ? (resPage2Class = classForName("com.borland.jbuilder.wizard.resource.ResPage2")) : resPage2Class, JBuilderHelp.TOPIC_WResStrings2);
        HelpManager.registerHelpContext((resPage3Class == null) ? (resPage3Class = classForName("com.borland.jbuilder.wizard.resource.ResPage3")) : resPage3Class, JBuilderHelp.TOPIC_WResStrings3);
    }

    public String getResType() {
        return page1.getResClassType();
    }

    public String getResName() {
        return page1.getResClassName();
    }

    ResPage3 page3;
    ResPage2 page2;
    ResPage1 page1;
    WizardHost host;
    JBProject project;
    JotPackages jotPackages;
    private int mode;
    private boolean singleFile;
    private boolean finished, started;
    /**
     * Key method codes stored by ResPage2.deactivated and returned from getKeyMethod.
     */
    static final int KEY_METHOD_SEQUENTIAL = 3;
    static final int KEY_METHOD_COMPONENT = 2;
    static final int KEY_METHOD_VALUE = 1;

    protected void finish() throws VetoException {
        // All changes are applied by page3 when the user finishes; its VetoException propagates to
        // the caller.
        page3.execute();
    }

    public WizardPage next(WizardPage currentPage, WizardHost host) throws
        VetoException {
        return super.next(currentPage, host);
    }

    public WizardPage invokeWizard(WizardHost host) {
        try {
            setWizardTitle(ResStrings.getResString(
                    45));

            // Uses the browser's active user project, cast to JBProject; a failure anywhere in
            // this setup is printed and the wizard still starts.
            project = (JBProject) host.getBrowser().getProjectView().getActiveUserProject();
            this.host = host;
            jotPackages = project.getJotPackages();

            // Pages are added in display order, and each gets this wizard, whose getters expose
            // the page1 and page2 choices.
            page1 = new ResPage1(project, host, this);
            addWizardPage(page1);
            page2 = new ResPage2(project, host, this);
            addWizardPage(page2);
            page3 = new ResPage3(project, host, this);
            addWizardPage(page3);
            host.getDialogParent().setResizable(true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.invokeWizard(host);
    }
}
