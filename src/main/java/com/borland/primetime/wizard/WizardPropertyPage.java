package com.borland.primetime.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

/**
 * <b>
 * Property page that can also be wrapped and shown as a wizard page.
 */
 public abstract class WizardPropertyPage extends PropertyPage implements DialogValidator {

  //implementation of WizardPage wrapper for a dialog

  public class WizardPageWrapper extends BasicWizardPage {

    /**
     * The page wrapped by this wrapper. Back-calls such as deactivated, activated and validation
     * are forwarded to it.
     */
    private final WizardPropertyPage owner;

		/**
         * Called when a page is deactivated.
         * <p>
         * <i>Note: This method does not need to be implemented in your Wizard.</i>
         */
    public void deactivated() {
      owner.deactivated();
    }

		/**
		 * Allows the page to disable the next button and enable the finish button.
		 * <p>
		 * <i>Note: This method does not need to be implemented in your Wizard.</i>
		 */
    public void activated(WizardHost host) {
      // Finish is enabled before the owner's activated runs, so the owner can still disable it.
      host.setFinishEnabled(true);
      owner.activated(host);
    }

    public void checkPage() throws VetoException {
      // A false result from validateDialog turns into a veto, which blocks moving on from this
      // page.
      if (!owner.validateDialog()) {
        throw new VetoException();
      }
    }

		/**
		 * Specifies the appropriate helptopic for this wizardpage.
		 *
         * @see com.borland.primetime.help.HelpTopic
		 */
    public HelpTopic getHelpTopic() {
      return owner.getHelpTopic();
    }

    public WizardPageWrapper() {
      owner = WizardPropertyPage.this;
      setLargeIcon(WizardPropertyPage.this.getLargeIcon());
      setSmallIcon(WizardPropertyPage.this.getSmallIcon());
      setPageTitle(WizardPropertyPage.this.getTitle());
      setInstructions(WizardPropertyPage.this.getInstructions());
      setPageStyle(WizardPropertyPage.this.getPageStyle());
      setLayout(new BorderLayout());
      // Properties are read before the page is added, so the page is already populated when it
      // first appears.
      WizardPropertyPage.this.readProperties();
      add(WizardPropertyPage.this);
    }
  }

  /**
   * Page Style.
   * <p>
   */
  public int getPageStyle() {
  	return 0;
  }

  /**
   * Called when a page is deactivated.
   * <p>
   * Note: <i>This method does not need to be implemented in your Wizard.</i>
   */
  public void deactivated() {}

  /**
   * Allows the page to disable the next button and enable the finish button.
   * <p>
   * Note: <i>This method does not need to be implemented in your Wizard.</i>
   */
  public void activated(WizardHost host) {}

  /**
   * @see com.borland.primetime.ui.DialogValidator
   */
  public boolean validateDialog() {
    return true;
  }
  
  /**
   * Validates this page.
   * @returns <code>true</code> is the page is valid, <code>false</code> otherwise.
   */
  public boolean isPageValid() {
    return validateDialog();
  }

  /**
	 * Returns the appropriate wizardpage for this customizer.
	 */
  public WizardPage createWizardPage() {
    return new WizardPageWrapper();
  }

	/**
	 * Large icon to be displayed in the dialog.
	 */
  abstract public Icon getLargeIcon();

	/**
	 * small icon to be displayed in the wizard panel.
	 */
  abstract public Icon getSmallIcon();

	/**
	 * Wizard page instructions.
	 */
  public abstract String getInstructions();

	/**
	 * Wizard page title.
	 */
  abstract public String getTitle();

	/**
	 * Specifies whether this customizer is executing as a part of a wizard page.
	 */
  public boolean isWizardPage() {
    // Walks up the parent chain, so it returns true only after the page has been added inside a
    // wrapper.
    Component comp = getParent();
    while (comp != null) {
    	if (comp instanceof WizardPageWrapper)
    	  return true;
    	comp = comp.getParent();
    }
  	return false;
  }
}
