/*
 * Generates a client-side object for one interface chosen from IDL. invokeWizard makes sure a
 * project is open and creates the shared ApplicationState with no IDL file selected. It builds
 * both the finisher and the single page on that same state. finish hands all generation to the
 * finisher and calls state.finish() only on success. wizardCompleted shuts down the page, the
 * finisher and the state in that order, and the static action is enabled only while an ORB is
 * reported installed.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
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

public class IdlGenJavaClientObjectWizard extends BasicWizard {
   private ApplicationState state;
   private IdlGenJavaClientObjectFinish finisher;
   private IdlGenJavaClientObjectWizardPage1 page;

   /**
    * The null check on state makes repeated calls, or a call after an early null return from
    * invokeWizard, do nothing.
    */
   public void wizardCompleted() {
      if(state != null) {
         page.shutDown();
         page = null;
         finisher.shutDown();
         finisher = null;
         state.shutDown();
         state = null;
      }
   }

   /**
    * true reaches createObject as the double-check flag. A veto from the finisher is rewrapped
    * again with only its message, and state.finish() is skipped.
    */
   protected void finish() throws VetoException {
      try {
         finisher.finish(true);
      }
      catch (Exception e) {
         throw new VetoException(e.getMessage());
      }
      state.finish();
   }

   public WizardPage invokeWizard(WizardHost host) {
      setWizardTitle(ResourceStrings.getString(50));
      Project p = host.getBrowser().getProjectView().getActiveUserProject();
      // With no open project, the new-project wizard is shown and the active project is read again
      // afterwards.
      if(p == null) {
         WizardDialog wd = new WizardDialog(host.getBrowser(), new ProjectWizard());
         wd.show();
         p = host.getBrowser().getProjectView().getActiveUserProject();
      }
      if((p == null) || !(p instanceof JBProject))
         return null;
      state = new ApplicationState(p, host);
      // The page starts with no IDL file selected in the state.
      state.setIdlFileName(null);
      // The finisher and the page share this one state, so values the page stores are what the
      // finisher reads.
      finisher = new IdlGenJavaClientObjectFinish(state);
      page = new IdlGenJavaClientObjectWizardPage1(state);
      super.addWizardPage(page);
      return super.invokeWizard(host);
   }

   public void help(WizardPage wp, WizardHost whost) {
      JBuilderHelp.TOPIC_WGenCorbaClientBean.show(wp.getPageComponent(whost));
   }

   /**
    * The action's update narrows the base enablement to machines where an ORB is installed, and
    * uses the same flag for configured.
    */
   public static final WizardAction WIZARD_NewJavaClientObjectFromIdl = new JBuilderWizardAction(2, ResourceStrings.getString(12), ResourceStrings.getString(13).charAt(0), ResourceStrings.getString(11), BrowserIcons.ICON_BLANK, Icons.getIcon(com.borland.jbuilder.wizard.idlappgen.IdlGenJavaClientObjectWizard.class, "images/CorbaInterface.gif"), true, ResourceStrings.getString(5)) {
      public void update(Object node) {
         super.update(node);
         if(isEnabled()) {
            boolean b = ApplicationState.isOrbInstalled();
            setEnabled(b);
            setConfigured(b);
         }
      }

      protected Wizard createWizard() {
         return new IdlGenJavaClientObjectWizard();
      }
   };

   /**
    * The byte arguments are not used; only the action is registered.
    */
   public static void initOpenTool(byte b, byte b1) {
      WizardManager.registerWizardAction(WIZARD_NewJavaClientObjectFromIdl);
   }
}
