/*
 * Registers the SAX handler wizard's action with the IDE and, when the action runs, sets up the
 * wizard. invokeWizard makes sure there is an active project, then creates one
 * SaxInterfacesAndMethods shared by both pages so that choices made on either page reach the
 * generator. finish hands generation to the first page.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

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

public class SaxParserWizard extends BasicWizard {
   private WizardHost host;
   private SaxParserWizardPage1 page1;
   private SaxParserWizardPage2 page2;
   private Project project;

   public static final WizardAction WIZARD_SaxParser = new JBuilderWizardAction( 2,
      SaxStringResources.getString(20), SaxStringResources.getString(22).charAt(0),
               SaxStringResources.getString(21), BrowserIcons.ICON_BLANK,
               Icons.getIcon(SaxParserWizard.class,"SaxParserWizard.gif"), true,
               SaxStringResources.getString(27)) {
      // The constructor is private, so this factory is how instances are made; it returns a new
      // wizard each time it is called.
      protected Wizard createWizard() {
         return new SaxParserWizard();
      }
   };

   private SaxParserWizard() {
   }

   protected void finish() throws VetoException {
      page1.generate();
   }

   public WizardPage invokeWizard(WizardHost host) {
      setWizardTitle(SaxStringResources.getString(24));
      project =host.getBrowser().getProjectView().getActiveUserProject();
      // With no active project, the new-project wizard is shown and the active project is read
      // again afterward; if there is still none, null is returned and no pages are added.
      if (project == null) {
          (new WizardDialog(host.getBrowser(),
                 new ProjectWizard())).show();
          project = host.getBrowser().getProjectView().getActiveUserProject();
      }
      if (project == null) {
          return null;
      }
      this.host = host;
      SaxInterfacesAndMethods methods = new SaxInterfacesAndMethods();
      page1 = new SaxParserWizardPage1(host,methods);
      page2 = new SaxParserWizardPage2(host,methods);
      addWizardPage(page1);
      addWizardPage(page2);
      return super.invokeWizard(host);
   }

   public void help(WizardPage page, WizardHost host) {
      JBuilderHelp.TOPIC_WSaxParserWizard.show(page.getPageComponent(host));
   }

   /**
    * Both byte arguments are ignored; the only work is registering the action.
    */
   public static void initOpenTool(byte byte0, byte byte1) {
      WizardManager.registerWizardAction(WIZARD_SaxParser);
   }
}
