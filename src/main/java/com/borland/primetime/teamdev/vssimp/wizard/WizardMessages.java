/*
 * Loads the ResTable resource bundle once, when the class initializes, and returns its wizard
 * messages by integer code.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class WizardMessages
{
  /**
   * The cast throws ClassCastException if the bundle found is not a StringArrayResourceBundle.
   */
  final static StringArrayResourceBundle bundle =
	 (StringArrayResourceBundle) ResourceBundle.getBundle(
		  "com.borland.primetime.teamdev.vssimp.wizard.ResTable");

  static String getMessage(int code) {
	return bundle.getString(code);
  }
}
