/*
 * Runs a wizard that adds a field referring to an EJB test client into a project, first generating
 * that client class when the user does not already have one. The static action decides whether the
 * menu entry is enabled and creates the wizard. invokeWizard then builds one shared
 * EjbTestClientState and the pages that read and write it. The first page's checkbox drives
 * checkPage, which rebuilds the page sequence, and finish reads it again to decide whether to
 * generate a source file before creating the field. wizardCompleted releases the pages and the
 * state.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.SourceFileUtil;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

public class UseEjbTestClientWizard extends BasicWizard
{
    private  WizardHost host;
    private  JBProject project;
    private  UseEjbTestClientWizardPage3    fieldPage;
    private  EjbTestClientWizardPage1       newClientPage;
    private  UseEjbTestClientWizardPage1    existingClientPage;
    /**
     * Shared by all three pages; it stays null until invokeWizard finds a JBProject, and
     * wizardCompleted tests it before releasing anything.
     */
    private  EjbTestClientState             state;

    /**
     * Menu action for this wizard; its title, mnemonic (first character of entry 113) and short
     * description all come from ResTable.
     */
    static public final WizardAction WIZARD_UseEjbTestClient
    = new JBuilderWizardAction(
                               2,
                               // title
                               ResourceStrings.getMessage(112),
                               ResourceStrings.getMessage(113).charAt(0),
                               // Short description
                               ResourceStrings.getMessage(111),
                               BrowserIcons.ICON_BLANK,
                               BrowserIcons.ICON_BLANK,
                               false,
                               null)
    {
        // Enables the action only when the Borland application server support is present, the
        // active node is a JavaFileNode of a JBProject, its file is missing or writable, and the
        // parsed source passes havePublicClassNoInterface. When the server support is missing, the
        // action is also marked unconfigured.
        public void update(Object sender)
        {
          super.update(sender);
          if (isEnabled()) 
          {
              boolean enable = false;
              boolean isBorlandAppServer = EjbEnablement.isBorlandAppServerPresent();
              if(! isBorlandAppServer)
                setConfigured(false);
              if (isBorlandAppServer && (Browser.findBrowser(sender).getActiveNode()!=null))
              {
                Node activeNode = Browser.getActiveBrowser().getActiveNode();
                if( activeNode!= null)
                {
                  enable = activeNode instanceof JavaFileNode;
                  if( enable )
                    enable = activeNode.getProject() instanceof JBProject;
                }
                if (enable)
                {
                    File activeNodeFile = new File(activeNode.getLongDisplayName());
                    enable= !activeNodeFile.exists() || activeNodeFile.canWrite();
                    if (enable)
                    {
                      Url url = ((JavaFileNode)activeNode).getUrl();
                      boolean abstractClass = false;
                      // A parse failure leaves abstractClass false, so an unparsable file disables
                      // the action with the same reason as a file that fails the check.
                      try
                      {
                        abstractClass = SourceFileUtil.havePublicClassNoInterface(
                            ((JBProject)activeNode.getProject()).getJotPackages().getSourceFile(url));
                      }
                      catch (JotParseException ex)
                      {
                      }
                      if (!abstractClass)
                      {
                        enable = false;
                        // The reason is entry 13 with url.getName() substituted for {0}.
                        setDisabledReason(Strings.format(ResourceStrings.getMessage(13), url.getName()));
                      }
                    }
                }
              }
              setEnabled(enable);
          }
        }

        protected Wizard createWizard()
        {
            return new UseEjbTestClientWizard();
        }
    };

    /**
     * Shuts down each page and the state, then drops the references; nothing is done when
     * invokeWizard returned before building them.
     */
    public void wizardCompleted()
    {
      if( state != null)
      {
        existingClientPage.shutDown();
        existingClientPage = null;
        newClientPage.shutDown();
        newClientPage = null;
        fieldPage.shutDown();
        fieldPage = null;
        state.shutDown();
        state = null;
      }
    } // wizardCompleted

    protected void finish() throws VetoException 
    {
      try
      {
        // Generation is skipped when the first page's checkbox says the client class already
        // exists, but the field is created in either case.
        if (!existingClientPage.isClientAlreadyExists())
        {
            Browser browser = Browser.getActiveBrowser();
            Node nodeAtTimeOfWizard = browser.getActiveNode();
            state.generateSourceFile();
            // Puts back the node that was active before generateSourceFile ran.
            browser.setActiveNode(nodeAtTimeOfWizard, false);
        }
        state.createField();
      }
      catch (IllegalArgumentException ex)
      {
          // Every failure in finish becomes a VetoException; illegal-argument failures are not
          // printed, while the others print their stack trace first.
          throw new VetoException();
      }
      catch( Exception ex)
      {
        ex.printStackTrace();
        throw new VetoException();
      }
    } // finish

    protected void checkPage(WizardPage page) throws VetoException
    {
        super.checkPage(page);
        // Rebuilds the sequence after the first page, removing both later pages first so that
        // going back and changing the checkbox never adds a page twice. A checked box gives the
        // first page, then the field page; an unchecked box puts the new-client page between them.
        if (page == existingClientPage)
        {
              boolean exists = existingClientPage.isClientAlreadyExists();
              // Tells the field page its mode before that page is next shown.
              fieldPage.updateClientAlreadyExists(exists);
              removeWizardPage(newClientPage);
              removeWizardPage(fieldPage);
              if (exists)
              {
                addWizardPage(fieldPage);
              }
              else
              {
                addWizardPage(newClientPage);
                addWizardPage(fieldPage);
              }
        }
    }

    public WizardPage invokeWizard(WizardHost host)
    {
      setWizardTitle(ResourceStrings.getMessage(114));
      Project activeProject = host.getBrowser().getProjectView().getActiveUserProject();
      // Without an active JBProject, the project wizard is shown and the active project is read
      // again. If there is still none, null is returned and no state or pages are created.
      if (activeProject == null || !(activeProject instanceof JBProject ))
      {
          WizardDialog wizard = new WizardDialog(host.getBrowser(), new ProjectWizard());
          wizard.show();
          activeProject = host.getBrowser().getProjectView().getActiveUserProject();
      }
      if( (activeProject != null)  && (activeProject instanceof JBProject ))
      {
          project = (JBProject)activeProject;
          this.host = host;
          // The node active at invocation is captured in the state.
          state = new EjbTestClientState((JBProject)activeProject, host, Browser.getActiveBrowser().getActiveNode());
          existingClientPage = new UseEjbTestClientWizardPage1(state);
          newClientPage = new EjbTestClientWizardPage1(state);
          fieldPage = new UseEjbTestClientWizardPage3(state);
          // Only the first and field pages are added here; checkPage inserts the new-client page
          // when it is needed.
          addWizardPage(existingClientPage);
          addWizardPage(fieldPage);
          return super.invokeWizard(host);
      }
      return null;
    }

    public void help(WizardPage page, WizardHost host)
    {
      // The help topic follows the current page and, for the field page, also the checkbox on the
      // first page.
      if (page == fieldPage)
        if ( existingClientPage.isClientAlreadyExists())
          JBuilderHelp.TOPIC_WUseEjbTestClientPage2.show(page.getPageComponent(host));
        else
          JBuilderHelp.TOPIC_WUseEjbTestClientPage3.show(page.getPageComponent(host));
      else if (page == newClientPage)
        JBuilderHelp.TOPIC_WUseEjbTestClientPage2A.show(page.getPageComponent(host));
      else
        JBuilderHelp.TOPIC_WUseEjbTestClientPage1.show(page.getPageComponent(host));
    }

}
