/*
 * Supplies message strings by index; index 0, read through Messages, is the corrupted-license-file
 * text.
 */
package com.borland.primetime.info;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

	private static final String[] messages = {
		"Corrupted license file",
	};

	public ResTable() {
		strings = messages;
	}

}
