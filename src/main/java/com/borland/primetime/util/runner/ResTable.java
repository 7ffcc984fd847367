/*
 * Resource bundle that supplies three default strings by assigning them to the inherited strings
 * array in its constructor.
 */
package com.borland.primetime.util.runner;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
	private static final String[] defaultStrings = new String[] { "Close",
			"Console", "exit code: " };

	public ResTable() {
		strings = defaultStrings;
	}
}
