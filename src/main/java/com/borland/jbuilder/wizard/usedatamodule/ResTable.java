/*
 * Supplies the DataModule wizard's text as one string array served by StringArrayResourceBundle.
 * Entries are addressed by position, so inserting or reordering an entry shifts every later
 * number. The message numbers the wizard passes to WizardStrings.getMessage match these positions;
 * for example, 20 is the scanning status text and 26 the title.
 */
package com.borland.jbuilder.wizard.usedatamodule;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Handles resources for <code>UseDataModuleWizard</code>.
 *
 */
public class ResTable extends StringArrayResourceBundle {
	private static final String[] messages = {
		"Specified DataModule class cannot be found -- be sure you compile it first.",
		"Select DataModule",
		"Cannot add DataModule to itself",
		"Error adding new subcomponent -- sorry",
		"Error adding DataModule",
		"Selected node cannot be modified",
		"Create new instance of DataModule", "n",
		"Caller sets instance with setModule()", "i",
		"Share (static) instance of DataModule", "s",
		"DataModule class",
		"dataModule",
		"Field name:",
		"e",
		"Select an existing DataModule and how to reference it.",
		"Java field declaration",
		"You must specify a valid DataModule class to use",
		"Sorry -- {0} is not a DataModule",
		"Scanning {0} ...",
		"The name you specified is already in use -- please choose another",
		"U",
		"Create reference to DataModule",
		"Select DataModule object and options",
		"Use DataModule...",
		"Use DataModule Wizard"
	};

	/**
	 * Hands the array to the inherited strings field, from which the bundle serves lookups.
	 */
	public ResTable() {
		strings = messages;
	}
}
