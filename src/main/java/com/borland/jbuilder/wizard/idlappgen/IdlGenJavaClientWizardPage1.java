/*
 * Builds the only page of the Java-client wizard: an IdlAndPackage panel placed at the top of a
 * BorderLayout, which validates through that panel when the page is checked and otherwise forwards
 * activation and deactivation to it.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;

public class IdlGenJavaClientWizardPage1 extends BasicWizardPage {
   private IdlAndPackage idlAndPackage;
   private ApplicationState state;

   /**
    * Unlike the other pages, there is no null guard; call this at most once, since a second call
    * dereferences the nulled idlAndPackage.
    */
   public void shutDown() {
      idlAndPackage.shutDown();
      idlAndPackage = null;
      state = null;
      removeAll();                    // release child components
   }

   private void initialize() throws Exception {
      setPageTitle(ResourceStrings.getString(32));
      setInstructions(ResourceStrings.getString(58) + ResourceStrings.getString(59));
      setLayout(new BorderLayout());
      idlAndPackage = new IdlAndPackage(state);
      // In NORTH the panel keeps its preferred height at the top of the page.
      add(idlAndPackage, BorderLayout.NORTH);
   }

   /**
    * The base check runs first, and its veto propagates before IdlAndPackage is consulted.
    */
   public void checkPage() throws VetoException {
      super.checkPage();
      if(!idlAndPackage.deactivated(true))
         throw new VetoException();
   }

   public void deactivated() {
      idlAndPackage.deactivated(false);
   }

   public void activated(WizardHost whost) {
      super.activated(whost);
      idlAndPackage.activated();
   }

   /**
    * state must be set before initialize uses it; setup exceptions are printed and swallowed.
    */
   public IdlGenJavaClientWizardPage1(ApplicationState newState) {
      state = newState;
      try {
         initialize();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
