/*
 * Shows the active version-control system's project configuration page, for the browser's active
 * project, in a dialog with OK, Cancel and Help buttons. The constructor creates the buttons. Then
 * buildUi fetches the page, wires the buttons, lays everything out and loads the page's current
 * values. OK writes the page's values back before closing, while Cancel closes without writing. A
 * failure while building is only printed, so construction still returns a dialog.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

public class ConfigureVCSDialog extends DefaultDialog {
   private JButton helpButton;
   private JButton cancelButton;
   private ButtonStrip buttonStrip;
   private JButton okButton;
   private PropertyPage propertyPage;
   private Browser browser;

   /**
    * Shows help only when the page supplies a topic; with a null topic the button does nothing.
    */
   void onHelp(ActionEvent e) {
      HelpTopic ht = this.propertyPage.getHelpTopic();
      if (ht != null) {
         HelpManager.showHelp(ht, this);
      }

   }

   void onCancel(ActionEvent e) {
      this.dispose();
   }

   /**
    * Values are written before closing; closing alone, as onCancel does, leaves the page's edits
    * unstored.
    */
   void onOk(ActionEvent e) {
      this.propertyPage.writeProperties();
      this.dispose();
   }

   /**
    * Expects browser and the three buttons to be set already, which the constructor does before
    * calling it.
    */
   void buildUi() throws Exception {
      String vcsName = VCSUtils.getActiveVCSName();
      // The active project is cast to JBProject, so a project of another type raises
      // ClassCastException, which the constructor catches.
      this.propertyPage = VCSFactory.getVCS(vcsName).getProjectConfigPage((JBProject)this.browser.getActiveProject());
      // The border title is message 171 with the VCS name filled in.
      String title = Strings.format(ResTableStrings.lookup(171), vcsName);
      this.propertyPage.setBorder(BorderFactory.createTitledBorder(title));
      this.getContentPane().setLayout(new GridBagLayout());
      this.okButton.addActionListener(new ActionListener() {
         private final ConfigureVCSDialog dialog;

         {
            this.dialog = ConfigureVCSDialog.this;
         }

         public void actionPerformed(ActionEvent actionEvent) {
            this.dialog.onOk(actionEvent);
         }
      });
      this.cancelButton.addActionListener(new ActionListener() {
         private final ConfigureVCSDialog dialog;

         {
            this.dialog = ConfigureVCSDialog.this;
         }

         public void actionPerformed(ActionEvent actionEvent) {
            this.dialog.onCancel(actionEvent);
         }
      });
      this.helpButton.addActionListener(new ActionListener() {
         private final ConfigureVCSDialog dialog;

         {
            this.dialog = ConfigureVCSDialog.this;
         }

         public void actionPerformed(ActionEvent actionEvent) {
            this.dialog.onHelp(actionEvent);
         }
      });
      // The page spans all four columns and takes all extra space, anchored NORTHWEST (18) and
      // filling BOTH ways (1).
      this.getContentPane().add(this.propertyPage, new GridBagConstraints(0, 0, 4, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 5, 5, 5), 0, 0));
      // An empty label in column 0 absorbs spare width (weightx 1.0), which pushes the button
      // strip in columns 1 to 3 to the right.
      this.getContentPane().add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 13, 2, new Insets(5, 5, 5, 5), 0, 0));
      this.getContentPane().add(this.buttonStrip, new GridBagConstraints(1, 1, 3, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
      // Values are loaded after the page is added and before the constructor calls pack, so the
      // page's initial content is in place when the dialog is sized.
      this.propertyPage.readProperties();
      // Registering the buttons with DefaultDialog ties them to its cancel, help and
      // default-button handling.
      this.setCancelButton(this.cancelButton);
      this.setHelpButton(this.helpButton);
      this.setDefaultButton(this.okButton);
   }

   public ConfigureVCSDialog(Browser browser, String dialogName, boolean isModal) {
      super(browser, dialogName, isModal);
      this.buttonStrip = new ButtonStrip();
      this.okButton = this.buttonStrip.createOkButton(true);
      this.cancelButton = this.buttonStrip.createCancelButton(true);
      this.helpButton = this.buttonStrip.createHelpButton(true);
      this.browser = browser;

      // pack runs only when buildUi succeeds; on an exception the stack trace is printed and the
      // dialog is left unpacked.
      try {
         this.buildUi();
         this.pack();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
