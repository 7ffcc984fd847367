package com.borland.primetime.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.VetoException;

import java.util.ArrayList;

/**
* An abstract Wizard for working with a Node, it manages the pages
* that are active dependent on which Node is being worked on.
*/

public abstract class NodePropertyWizard extends BasicWizard
{

    /**
    * The active Node for this Wizard.
    */
    protected Node node;
    /**
    * The active Project for this Wizard.
    * Note: this Node's parent will be set to this Project
    *       when the Wizard is finished.
    */
    protected Project project;

    /**
     * Parallel arrays: pageWizardPages[i] is the wizard page created from pageWizards[i], so index
     * i is the same page in both.
     */
    private WizardPropertyPage[] pageWizards;
    private WizardPage[] pageWizardPages;

    /**
    * The Help is retrieved from the PropertyPage.getHelpTopic()
    * method or the WizardPropertyPage.getHelpTopic() method.
    */
    public void help(WizardPage page, WizardHost host)
    {
        HelpTopic helpTopic = null;
        // A wrapper's own help topic is preferred; a plain property page's topic is used
        // otherwise.
        if (page instanceof WizardPropertyPage.WizardPageWrapper) {
            helpTopic = ((WizardPropertyPage.WizardPageWrapper)page).getHelpTopic();
        } else if (page instanceof PropertyPage) {
            helpTopic = ((PropertyPage)page).getHelpTopic();
        }
        // Only a ZipHelpTopic can be shown; any other kind of topic, or none, falls back to the
        // default topic, and nothing is shown if that is null too.
        if (helpTopic instanceof ZipHelpTopic) {
            ((ZipHelpTopic)helpTopic).show(page.getPageComponent(host));
        } else if (getDefaultHelpTopic() != null) {
            getDefaultHelpTopic().show(page.getPageComponent(host));
        }
    }

    /**
    * Runs the validateDialog() method of every WizardPropertyPage,
    * commits the node and then runs every writeProperties() method.
    * Returns the first page that fails validation, or null when
    * the wizard has finished.
    */
    public WizardPage finish(WizardPage page, WizardHost host)
        throws VetoException
    {
        // ask all of the pages to check valid properties
        for (int i=0; i<pageWizards.length; i++) {
            // Every page is validated before anything is written, so a failing page leaves the
            // node and the other pages untouched and the wizard moves to that page.
            if (!pageWizards[i].validateDialog()) {
                return pageWizardPages[i];
            }
        }
        // commit the general node
        commitNode();
        for (int i=0; i<pageWizards.length; i++) {
            pageWizards[i].writeProperties();
        }
        nodeWizardFinished();
        return null;
    }


    /**
    * Overridden to set the active User Project prior to opening the first
    * page in the wizard. Returns null if there is no initial page.
    */
    public WizardPage invokeWizard(WizardHost host)
    {
        // The project is captured when the wizard opens, so commitNode() attaches the node to
        // whichever user project was active then.
        project = host.getBrowser().getActiveUserProject();
        WizardPage wp = getInitialPage();
        if (wp != null) {
            // The initial page goes at index 0; setNode() keeps that index and replaces everything
            // after it.
            addWizardPage(0, wp);
        } else {
            return null;
        }
        return super.invokeWizard(host);
    }

    /**
    * Sets the node's parent to the active project.
    */
    protected void commitNode()
        throws VetoException
    {
        node.setParent(project);
    }

    /**
    * Create wizard pages for the node's WizardPropertyPages and keep
    * them for validation and writing.
    */
    protected void refreshWizardPageList()
    {
        // Each factory creates a new page; pages that are not WizardPropertyPages are cancelled at
        // once instead of being kept.
        PropertyPageFactory[] factories =
            PropertyManager.getPageFactories(node);
        ArrayList list = new ArrayList();
        for (int i=0; i < factories.length; i++) {
            PropertyPage page = factories[i].createPropertyPage();
            if (page instanceof WizardPropertyPage) {
                list.add(page);
            } else {
                page.pageCanceled();
            }
        }
        // Both arrays are rebuilt with equal length, keeping their indexes aligned for finish().
        pageWizards = new WizardPropertyPage[list.size()];
        pageWizardPages = new WizardPage[list.size()];
        // create wizard pages from all of the WizardPropertyPages
        for (int i=0; i<pageWizards.length; i++) {
            pageWizards[i] = (WizardPropertyPage)list.get(i);
            pageWizardPages[i] = pageWizards[i].createWizardPage();
            // Pages are appended, so setNode() must first trim the list back to the initial page
            // or old pages would remain.
            pages.add(pageWizardPages[i]);
        }
        // Before the wizard is shown there is no host, so step counts are updated only after it
        // opens.
        if (wizardHost != null) {
            wizardHost.setTotalSteps(pages.size());
            wizardHost.setFinishEnabled(true);
        }
    }

    /**
    * Set the Node to work on for this Wizard.
    * All but the first WizardPage are removed and the
    * WizardPages for the 'node' are fetched from the
    * PropertyManager.
    */
    public void setNode(Node node)
    {
        // The hook runs only when the node really changes, but the page list is rebuilt even for
        // the same node.
        if (this.node != node) {
            changingNode(this.node, node);
        }
        this.node = node;
        // remove all but the first page
        while (pages.size() > 1) {
            pages.remove(1);
        }
        refreshWizardPageList();
    }

    /**
    * Notification that the node is changing to a different node.
    */
    protected void changingNode(Node oldNode, Node newNode)
    {
    }

    /**
    * Hook for setting the corresponding item to complete the
    * desired operation.
    * This call happens after the individual PropertyPage writes
    * its values.
    */
    protected abstract void nodeWizardFinished();
    /**
    * Hook for specifying the first page of the Wizard.
    */
    protected abstract WizardPage getInitialPage();
    /**
    * Hook for indicating what HelpTopic to display, if the
    * PropertyPage does not have an associated HelpTopic.
    */
    protected abstract ZipHelpTopic getDefaultHelpTopic();
}
