/*
 * Runs a two-page wizard whose pages are given this wizard and share one WizardState, which
 * setValues fills with a VOB name, path, pw, comment and view name. invokeWizard sets the title
 * and adds page1 and then page2 before the base wizard runs. help opens the place-project topic at
 * the current page's component. A class-level icon is loaded from an image resource when the class
 * initializes.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;
import com.fourthpass.runtimejb.a;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WizardPlaceProject extends BasicWizard {
   static Class vcsIconsClass;
   private WizardState state;
   protected static Icon largeIcon;
   private WizardPlaceProjectPage2 page2;
   private WizardPlaceProjectPage1 page1;

   /**
    * Turns a missing class into a NoClassDefFoundError, so a failed lookup surfaces as an error
    * rather than as a checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   public WizardState getState() {
      return this.state;
   }

   public void setValues(String vobName, String path, String pw, String comment, String viewName) {
      this.state.vobName = vobName;
      this.state.path = path;
      this.state.pw = pw;
      this.state.comment = comment;
      this.state.viewName = viewName;
   }

   public void wizardCompleted() {
      super.wizardCompleted();
   }

   protected void finish() throws VetoException {
      super.finish();
   }

   public WizardPage invokeWizard(WizardHost host) {
      this.setWizardTitle(ClearCaseMessages.getMessage(57));
      this.addWizardPage(this.page1);
      this.addWizardPage(this.page2);
      return super.invokeWizard(host);
   }

   public void help(WizardPage page, WizardHost host) {
      PrimetimeHelp.TOPIC_DCCPlaceProject.show(page.getPageComponent(host));
   }

   /**
    * Both pages are built before state exists, so getState returns null if a page calls it from
    * its constructor.
    */
   public WizardPlaceProject() {
      this.page1 = new WizardPlaceProjectPage1(this);
      this.page2 = new WizardPlaceProjectPage2(this);
      this.state = new WizardState();
   }

   static {
      // vcsIconsClass is looked up on first use and cached in the static field.
      largeIcon = new ImageIcon(a.c(vcsIconsClass == null?(vcsIconsClass = classForName("com.borland.primetime.teamdev.frontend.VCSIcons")):vcsIconsClass, "image/vcswizard.png"));
   }

   public class WizardState {
      public String viewName;
      public String comment;
      public String pw;
      public String path;
      public String vobName;
   }
}
