/*
 * Builds the only page of the client-object wizard. It stacks an IdlAndPackage panel, which is
 * built with an extra ApplicationState text argument, above a standard-header checkbox and a
 * filler panel in a GridBagLayout. checkPage stores the checkbox into the state and then validates
 * through IdlAndPackage. If that validation fails, it reactivates the panel before vetoing. The
 * large icon is borrowed from IdlUseJavaClientObjectWizardPage1.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class IdlGenJavaClientObjectWizardPage1 extends BasicWizardPage {
   private IdlAndPackage idlAndPackage;
   private ApplicationState state;
   private JCheckBox stdHeaderBox = new JCheckBox();

   /**
    * Guarded by state, so only the first call releases anything.
    */
   public void shutDown() {
      if(state != null) {
         idlAndPackage.shutDown();
         idlAndPackage = null;
         state = null;
         stdHeaderBox = null;
         removeAll();                    // release child components
      }
   }

   private void initialize() throws Exception {
      setPageTitle(ResourceStrings.getString(33));
      setInstructions(ResourceStrings.getString(60) + ResourceStrings.getString(61));
      setLargeIcon(IdlUseJavaClientObjectWizardPage1.ICON_USECORBASERVERWIZARD);
      setLayout(new GridBagLayout());
      // The second argument is passed to IdlAndPackage as given.
      idlAndPackage = new IdlAndPackage(state, ApplicationState.resourceText90);
      add(idlAndPackage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      stdHeaderBox.setText(ResourceStrings.getString(41));
      stdHeaderBox.setMnemonic(ResourceStrings.getString(42).charAt(0));
      stdHeaderBox.setSelected(state.isGenStdHeader());
      // Row 1 with a 10-pixel top inset; the filler in row 2, with weighty 1.0, keeps both rows
      // pinned to the top.
      add(stdHeaderBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
              GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * The header choice is stored even when validation fails.
    */
   public void checkPage() throws VetoException {
      state.setGenStdHeader(stdHeaderBox.isSelected());
      if(!idlAndPackage.deactivated(true)) {
         // On failure the panel is activated again before the veto, so the page stays open with
         // IdlAndPackage active.
         idlAndPackage.activated();
         throw new VetoException();
      }
   }

   public void deactivated() {
      // The result of the non-validating call is ignored.
      idlAndPackage.deactivated(false);
   }

   public void activated(WizardHost whost) {
      super.activated(whost);
      idlAndPackage.activated();
   }

   /**
    * state must be set before initialize reads it; setup exceptions are printed and swallowed.
    */
   public IdlGenJavaClientObjectWizardPage1(ApplicationState newState) {
      state = newState;
      try {
         initialize();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
