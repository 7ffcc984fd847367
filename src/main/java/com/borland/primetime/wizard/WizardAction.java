package com.borland.primetime.wizard;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * The WizardAction is the Action object for invoking a Wizard. Wizard action is a instance of this
 * class, which is a collection of data, an icon used to activate the action.
 * <P>
 * 
 * If the user invokes a Wizard Action from the gallery - so that the wizard is in a tabbed dialog -
 * isGalleryWizard() should return true. Otherwise, it should return false.
 * <P>
 * 
 * The Gallery also groups elements per category - a string that can be set through the
 * setCategory() method.
 * <P>
 * 
 * Derived classes need to override the createWizard() method.
 */
public abstract class WizardAction extends UpdateAction
{
	/** A string constant to denote the category of the wizardAction */
	static public final String CATEGORY = "Category";

	/** A string constant to denote whether the wizard is invoked from the gallery. */
	static public final String GALLERY_WIZARD = "GalleryWizard";

	/**
	 * The Browser is looked up from the event source and may be null; invokeWizard allows that.
	 */
	public final void actionPerformed(ActionEvent alpha)
	{
		invokeWizard(Browser.findBrowser(alpha.getSource()));
	}

	/**
	 * Invoke the Wizard. This code will instantiate the Wizard class, which is implemented in the
	 * derived classes. It will then show the Wizard in a WizardDialog.
	 * 
	 * @param target
	 *            The Browser the wizard is invoked from.
	 */
	public final void invokeWizard(Browser target)
	{
		// createWizard is called on every invocation, so each run gets whatever instance the
		// subclass returns.
		Wizard wizard = createWizard();
		if (wizard != null)
		{
			WizardDialog wd = new WizardDialog(target, wizard);
			wd.show();
			// The Browser is repainted once show returns.
			if (target != null)
				target.repaint();
		}
		else
		{
			// A null wizard is reported only when there is a Browser. Without one, the failure
			// passes silently.
			if (target != null)
			{
				// String 188 of the table is formatted with this action's short text.
				target.getStatusView().setText(Strings.format(StringTable.getString(188), getShortText()),
						BrowserPropertyGroup.getErrorTextForegroundColor());
			}
		}
	}

	/**
	 * Creates a Wizard object for the WizardAction instance. Returning <b>null</b> will abort the
	 * Wizard execution and report an error in the status view. A typical implementation will
	 * return a new Wizard derived instance.
	 * 
	 * @see #invokeWizard(Browser)
	 * @return A Wizard instance
	 */
	protected abstract Wizard createWizard();

	/**
	 * Get the category that the wizard is associated with.
	 * 
	 * @return The category of this wizard.
	 */
	public String getCategory()
	{
		Object o = getValue(CATEGORY);
		// Any stored value is returned as its toString form; null means no category is set.
		return o != null ? o.toString() : null;
	}

	/**
	 * Sets the category for the wizard.
	 * 
	 * @param category
	 *            The category of this wizard.
	 */
	public void setCategory(String category)
	{
		putValue(CATEGORY, category);
	}

	/**
	 * Get whether the user invokes the wizard from the gallery.
	 * 
	 * @return True if user invokes Wizard from Gallery.
	 */
	public boolean isGalleryWizard()
	{
		Object o = getValue(GALLERY_WIZARD);
		// A missing or non-Boolean value counts as false.
		return o instanceof Boolean ? ((Boolean) o).booleanValue() : false;
	}

	/**
	 * Sets whether the user invokes the wizard from the gallery.
	 * 
	 * @param galleryWizard
	 *            Flag set to true user invokes Wizard from Gallery.
	 */
	public void setGalleryWizard(boolean galleryWizard)
	{
		putValue(GALLERY_WIZARD, new Boolean(galleryWizard));
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 * @param shortText
	 *            The short text for the action.
	 * @param icon
	 *            The icon for the action.
	 * @param largeIcon
	 *            The large icon for the action.
	 * @param galleryWizard
	 *            Flag set to true user invokes Wizard from Gallery.
	 * @param category
	 *            The category of this wizard.
	 */
	public WizardAction(String text, char nativeScanCode, String shortText, Icon icon, Icon largeIcon, boolean galleryWizard, String category)
	{
		super(text, nativeScanCode, shortText, icon);
		putValue("LargeIcon", largeIcon);
		putValue(GALLERY_WIZARD, new Boolean(galleryWizard));
		putValue(CATEGORY, category);
	}

	/**
	 * Constructs the wizard action. No category is set.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 * @param shortText
	 *            The short text for the action.
	 * @param icon
	 *            The icon for the action.
	 * @param largeIcon
	 *            The large icon for the action.
	 * @param galleryWizard
	 *            Flag set to true user invokes Wizard from Gallery.
	 */
	public WizardAction(String text, char nativeScanCode, String shortText, Icon icon, Icon largeIcon, boolean galleryWizard)
	{
		// No category is stored, so getCategory returns null until setCategory is called.
		super(text, nativeScanCode, shortText, icon);
		putValue("LargeIcon", largeIcon);
		putValue(GALLERY_WIZARD, new Boolean(galleryWizard));
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 * @param shortText
	 *            The short text for the action.
	 * @param icon
	 *            The icon for the action.
	 * @param largeIcon
	 *            The large icon for the action.
	 */
	public WizardAction(String text, char nativeScanCode, String shortText, Icon icon, Icon largeIcon)
	{
		// GALLERY_WIZARD is not stored, so isGalleryWizard returns false.
		super(text, nativeScanCode, shortText, icon);
		putValue("LargeIcon", largeIcon);
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 * @param shortText
	 *            The short text for the action.
	 * @param icon
	 *            The icon for the action.
	 */
	public WizardAction(String text, char nativeScanCode, String shortText, Icon icon)
	{
		super(text, nativeScanCode, shortText, icon);
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 * @param shortText
	 *            The short text for the action.
	 */
	public WizardAction(String text, char nativeScanCode, String shortText)
	{
		super(text, nativeScanCode, shortText);
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 * @param nativeScanCode
	 *            The mnemonic for the action.
	 */
	public WizardAction(String text, char nativeScanCode)
	{
		super(text, nativeScanCode);
	}

	/**
	 * Constructs the wizard action.
	 * 
	 * @param text
	 *            The action text to be displayed.
	 */
	public WizardAction(String text)
	{
		super(text);
	}

	/**
	 * Constructs the wizard action.
	 */
	public WizardAction()
	{
		super();
	}

}
