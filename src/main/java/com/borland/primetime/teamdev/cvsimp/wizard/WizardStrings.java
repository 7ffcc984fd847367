/*
 * Loads the wizard resource table once, when the class initializes, and returns its strings by
 * integer index through getText.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Holds language string resources for wizard classes.
 *
 */
class WizardStrings {

	static final StringArrayResourceBundle bundle =
		(StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.primetime.teamdev.cvsimp.wizard.ResTable");

	static String getText(int i) {
		return bundle.getString(i);
	}
}
