/*
 * Generates an HTML client application into the active project from the settings gathered on one
 * wizard page. invokeWizard makes sure a project is open, offering the new-project wizard if there
 * is none. It then creates the shared ApplicationState with the module package "clienthtml" and
 * hands that state to the single page. finish validates the state, loads a template engine with
 * HTML-client keys and the chosen web application directory, generates the code and updates the
 * classpath. wizardCompleted nulls the state that finish depends on, and the static action
 * registered by initOpenTool is enabled only while ApplicationState reports an ORB installed.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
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

public class IdlGenHtmlClientWizard extends BasicWizard {
   private ApplicationState state;
   private IdlGenHtmlClientWizardPage1 page;

   /**
    * The null check on state makes this a no-op on a second call, and also when invokeWizard
    * returned early before any state or page was created.
    */
   public void wizardCompleted() {
      if(state != null) {
         page.shutDown();
         page = null;
         state.shutDown();
         state = null;
      }
   }

   /**
    * Any exception, including the vetoes thrown inside the try, is rethrown as a VetoException
    * that carries only the message. state.finish() is reached only when every step succeeded.
    */
   protected void finish() throws VetoException {
      try {
         // A failed state check or a missing engine vetoes without a message of its own.
         if(!state.assert_())
            throw new VetoException();
         TemplateEngine engine = state.initializeTemplateEngine();
         if(engine == null)
            throw new VetoException();
         // These keys feed the templates; "HTMLClient" is stored as the string "true", not a
         // Boolean.
         engine.put("HTMLClientPackageName", state.getModulePackageName());
         engine.put("HTMLClient", "true");
         engine.put("WebInfoDirName", "WEB-INF");
         // The web application directory is set on the engine before createApplication, which
         // generates from that engine.
         engine.setWebAppDirectory(state.getWebAppDir());
         state.createApplication(engine);
         // The classpath is changed only after generation succeeded, because an exception in
         // createApplication jumps straight to the catch.
         state.addOrbToClassPath();
      }
      catch (Exception e) {
         throw new VetoException(e.getMessage());
      }
      state.finish();
   }

   public WizardPage invokeWizard(WizardHost host) {
      setWizardTitle(ResourceStrings.getString(49));
      // If no project is open, the new-project wizard is shown and the active project is read
      // again, so a project created there is picked up.
      Project p = host.getBrowser().getProjectView().getActiveUserProject();
      if(p == null) {
         WizardDialog wd = new WizardDialog(host.getBrowser(), new ProjectWizard());
         wd.show();
         p = host.getBrowser().getProjectView().getActiveUserProject();
      }
      // A missing or non-JBProject project ends the wizard with no page and no state, which
      // wizardCompleted tolerates.
      if((p == null) || !(p instanceof JBProject))
         return null;
      state = new ApplicationState(p, host);
      // This default is what finish later puts into the engine as HTMLClientPackageName, unless
      // the state is changed in between.
      state.setModulePackageName("clienthtml");
      page = new IdlGenHtmlClientWizardPage1(state);
      super.addWizardPage(page);
      return super.invokeWizard(host);
   }

   public void help(WizardPage wp, WizardHost whost) {
      JBuilderHelp.TOPIC_WHtmlCorbaClient.show(wp.getPageComponent(whost));
   }

   /**
    * The action's update keeps it enabled only if the base class enabled it and an ORB is
    * installed, and marks it configured by the same flag.
    */
   public static final WizardAction WIZARD_NewHtmlClientApplicationFromIdl = new JBuilderWizardAction(2, ResourceStrings.getString(44), ResourceStrings.getString(45).charAt(0), ResourceStrings.getString(43), BrowserIcons.ICON_BLANK, Icons.getIcon(com.borland.jbuilder.wizard.idlappgen.IdlGenHtmlClientWizard.class, "images/HTMLCorbaClient.gif"), true, ResourceStrings.getString(5)) {

      public void update(Object node) {
         super.update(node);
         if(isEnabled()) {
            boolean b = ApplicationState.isOrbInstalled();
            setEnabled(b);
            setConfigured(b);
         }
      }

      protected Wizard createWizard() {
         return new IdlGenHtmlClientWizard();
      }
   };

   /**
    * The two byte arguments are not used; the only effect is registering the action.
    */
   public static void initOpenTool(byte b, byte b1) {
      WizardManager.registerWizardAction(WIZARD_NewHtmlClientApplicationFromIdl);
   }
}
