/*
 * Generates a Java client application into the active project. invokeWizard makes sure a project
 * is open, creates the shared ApplicationState with the module package "client", and gives it to
 * the single page. finish validates the state and loads a template engine with the client package
 * name and a Client flag. It then generates the application and adds the OrbConnect classpath
 * entry before the ORB classpath. wizardCompleted shuts down the page and then the state. The
 * static action is enabled only while ApplicationState reports an ORB installed.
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

public class IdlGenJavaClientWizard extends BasicWizard {
   private ApplicationState state;
   private IdlGenJavaClientWizardPage1 page;

   /**
    * The state null check makes this safe to call repeatedly, or after invokeWizard returned null
    * without building anything.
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
    * Any exception becomes a VetoException with only the message; state.finish() runs only after
    * generation and both classpath updates succeed.
    */
   protected void finish() throws VetoException {
      try {
         if(!state.assert_())
            throw new VetoException();
         TemplateEngine engine = state.initializeTemplateEngine();
         if(engine == null)
            throw new VetoException();
         // The templates read these keys; "Client" is the string "true", not a Boolean.
         engine.put("ClientPackageName", state.getModulePackageName());
         engine.put("Client", "true");
         state.createApplication(engine);
         // Classpath entries are added only after createApplication returns, since an exception
         // skips to the catch.
         state.addToClassPath("com.borland.cx.OrbConnect");
         state.addOrbToClassPath();
      }
      catch (Exception e) {
         throw new VetoException(e.getMessage());
      }
      state.finish();
   }

   public WizardPage invokeWizard(WizardHost host) {
      setWizardTitle(ResourceStrings.getString(51));
      Project p = host.getBrowser().getProjectView().getActiveUserProject();
      // With no open project, the new-project wizard is shown and the project is looked up again.
      if(p == null) {
         WizardDialog wd = new WizardDialog(host.getBrowser(), new ProjectWizard());
         wd.show();
         p = host.getBrowser().getProjectView().getActiveUserProject();
      }
      // A missing or non-JBProject project ends the wizard with no page.
      if((p == null) || !(p instanceof JBProject))
         return null;
      state = new ApplicationState(p, host);
      // This default becomes the engine's ClientPackageName in finish unless the state is changed
      // first.
      state.setModulePackageName("client");
      page = new IdlGenJavaClientWizardPage1(state);
      super.addWizardPage(page);
      return super.invokeWizard(host);
   }

   public void help(WizardPage wp, WizardHost whost) {
      JBuilderHelp.TOPIC_WCorbaClientApp.show(wp.getPageComponent(whost));
   }

   /**
    * The action's update keeps it enabled only when the base class allows it and an ORB is
    * installed.
    */
   public static final WizardAction WIZARD_NewJavaClientApplicationFromIdl = new JBuilderWizardAction(2, ResourceStrings.getString(75), ResourceStrings.getString(76).charAt(0), ResourceStrings.getString(74), BrowserIcons.ICON_BLANK, Icons.getIcon(com.borland.jbuilder.wizard.idlappgen.IdlGenJavaClientWizard.class, "images/IdlGenClient.gif"), true, ResourceStrings.getString(5)) {
      public void update(Object node) {
         super.update(node);
         if(isEnabled()) {
            boolean b = ApplicationState.isOrbInstalled();
            setEnabled(b);
            setConfigured(b);
         }
      }

      protected Wizard createWizard() {
         return new IdlGenJavaClientWizard();
      }
   };

   /**
    * The byte arguments are not used; registering the action is the only effect.
    */
   public static void initOpenTool(byte b, byte b1) {
      WizardManager.registerWizardAction(WIZARD_NewJavaClientApplicationFromIdl);
   }
}
