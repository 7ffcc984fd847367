package com.borland.jbuilder.refactor.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Resource bundle whose string array order must match the index constants in ResourceStrings
 * exactly.
 */
public class ResTable extends StringArrayResourceBundle {
	/**
	 * Entries are addressed by position, so inserting or removing one shifts every later lookup;
	 * each trailing comment names the constant that indexes it.
	 */
	private static final String[] labels	= {
		"Create forwarding method"				// FORWARDING_CAP
	, "f"									// FORWARDING_MNEMONIC
	, "From package:"						// MOVED_FROM_LABEL
	, "Package:"							// MOVE_PACKAGE_CAP
	, "To package:"							// MOVED_TO_LABEL
	, "Browse Packages"						// MOVE_BROWSE_CAP
	, "p"									// MOVE_BROWSE_MNEMONIC
	, "v"									// PACKAGE_NAME_MNEMONIC
	, "Refactor ancestors"					// REFACTOR_ANCESTORS_CAP
	, "a"									// REFACTOR_ANCESTORS_MNEMONIC
	, "View references before refactoring"	// VIEW_REFERENCES_CAP
	, "Refactoring in progress"				// WORKING_DIALOG_CAPTION
	, "Preparing preview references"		// PREFERENCE_COMMAND_STRING
	, "Refactoring Status"					// STATUS_CAP
	, "n"									// RENAME_FIELD_NEWNAME_MNEMONIC
	, "New name:"							// NEW_NAME_CAP
	, "Old name:"							// OLD_NAME_CAP
	, "Rename Unavailable"					// RENAME_UNAVAILABLE
	, "n"									// NEW_NAME_MNEMONIC
	, "Class:"								// CLASS_CAP
	, "New name:"							// NEW_PACKAGE_NAME_CAP
	, "Old name:"							// OLD_PACKAGE_NAME_CAP
	, "Options"								// OPTIONS_CAP
	, "Class:"								// RENAME_CLASS_CLASS_CAP
	, "n"									// RENAME_CLASS_NEWNAME_MNEMONIC
	, "New name:"							// RENAME_CLASS_NEWNAME_CAP
	, "Old name:"							// RENAME_CLASS_OLDNAME_CAP
	, "New name:"							// RENAME_METHOD_NEWNAME_CAP
	, "Old name:"							// RENAME_METHOD_OLDNAME_CAP
	};


	public ResTable() {
		strings = labels;
	}
}
