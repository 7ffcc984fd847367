/*
 * Runs a one-page wizard that builds a new library and passes it, with the name of the chosen
 * collection, to the IPathSetAdder given at construction.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

public class NewLibraryWizard extends BasicWizard {
    private IPathSetAdder pathSetAdder;
    private NewLibraryWizardPage libraryPage;

    /**
     * Reads the location before getPathSet, which copies the typed name into the set just before
     * it is added.
     */
    protected void finish() throws VetoException {
        String locationName = this.libraryPage.getLocationName();
        this.pathSetAdder.addPathSet(this.libraryPage.getPathSet(), locationName);
    }

    public WizardPage invokeWizard(WizardHost host) {
        this.setWizardTitle(ResourceMessages.getMessage(97));
        // A new page is built on each invocation from the adder's current collections.
        this.libraryPage = new NewLibraryWizardPage(this.pathSetAdder.getPathSetCollectionArrayList(), ResourceMessages.getMessage(136));
        this.addWizardPage(this.libraryPage);
        return super.invokeWizard(host);
    }

    public void help(WizardPage page, WizardHost host) {
        JBuilderHelp.TOPIC_NewLibrary.show(page.getPageComponent(host));
    }

    public NewLibraryWizard(IPathSetAdder pathSetAdder) {
        this.pathSetAdder = pathSetAdder;
    }
}
