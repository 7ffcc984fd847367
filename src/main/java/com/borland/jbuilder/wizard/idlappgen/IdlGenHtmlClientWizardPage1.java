/*
 * Builds the only page of the HTML-client wizard and moves its choices into the shared
 * ApplicationState. It stacks the IdlAndPackage panel, which gets an extra web application row, a
 * standard-header checkbox and a filler panel in a GridBagLayout. Each activation reloads the
 * project's web application contexts into the combo. checkPage copies the combo choice and the
 * checkbox into the state, then asks IdlAndPackage to validate and vetoes if it refuses. shutDown
 * drops the references so the owning wizard can release the page.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.runtime.servlet.ContextDescriptor;
import com.borland.jbuilder.wizard.webapp.WebAppComboBox;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IdlGenHtmlClientWizardPage1 extends BasicWizardPage {
   private IdlAndPackage idlAndPackage;
   private ApplicationState state;
   private JCheckBox stdHeaderBox = new JCheckBox();
   private WebAppComboBox webAppCombo;
   private JLabel webAppLabel;
   public static final Icon ICON_HTMLCLIENTWIZARD = Icons.getIcon(IdlGenHtmlClientWizardPage1.class, "images/HTMLClientCorbaAppWizardLarge.gif");

   /**
    * Guarded by state, so repeated calls do nothing after the first.
    */
   public void shutDown() {
      if(state != null) {
         state = null;
         idlAndPackage.shutDown();
         idlAndPackage = null;
         stdHeaderBox = null;
         removeAll();                    // release child components
      }
   }

   /**
    * Page rows: row 0 holds idlAndPackage stretched horizontally, row 1 holds the checkbox 10
    * pixels lower, and row 2 holds an empty panel with weighty 1.0 that takes up spare height so
    * the rows above stay at the top.
    */
   private void initialize() throws Exception {
      setPageTitle(ResourceStrings.getString(32));
      setInstructions(ResourceStrings.getString(57));
      setLargeIcon(ICON_HTMLCLIENTWIZARD);
      setLayout(new GridBagLayout());
      idlAndPackage = new IdlAndPackage(state);
      webAppCombo = new WebAppComboBox();
      webAppLabel = new JLabel(ResourceStrings.getString(115));
      webAppLabel.setDisplayedMnemonic(ResourceStrings.getString(116).charAt(0));
      webAppLabel.setLabelFor(webAppCombo);
      // The label and combo are added inside IdlAndPackage, not to the page, at row 5 in columns 0
      // and 1 of that panel's grid.
      idlAndPackage.add(webAppLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
      idlAndPackage.add(webAppCombo, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
      add(idlAndPackage, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      stdHeaderBox.setText(ResourceStrings.getString(41));
      stdHeaderBox.setMnemonic(ResourceStrings.getString(42).charAt(0));
      // The checkbox starts from the value already held in the state.
      stdHeaderBox.setSelected(state.isGenStdHeader());
      add(stdHeaderBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
              GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * The state is written before validation, so a vetoed check still leaves the web application
    * and header choice stored. The selected combo item is cast to ContextDescriptor, and a null
    * selection is passed on as null.
    */
   public void checkPage() throws VetoException {
      state.setWebApp((ContextDescriptor)webAppCombo.getSelectedItem());
      state.setGenStdHeader(stdHeaderBox.isSelected());
      if(!idlAndPackage.deactivated(true))
         throw new VetoException();
   }

   /**
    * Passes false and ignores the result, whereas checkPage passes true and vetoes on a false
    * return.
    */
   public void deactivated() {
      idlAndPackage.deactivated(false);
   }

   /**
    * Contexts are reloaded on every activation, so web applications added to the project since the
    * page was last shown are listed.
    */
   public void activated(WizardHost whost) {
      super.activated(whost);
      idlAndPackage.activated();
      webAppCombo.loadContexts(state.getProject());
   }

   /**
    * state must be assigned before initialize, which reads it. An exception during setup is
    * printed and swallowed, which can leave a partly built page.
    */
   public IdlGenHtmlClientWizardPage1(ApplicationState newState) {
      state = newState;
      try {
         initialize();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
