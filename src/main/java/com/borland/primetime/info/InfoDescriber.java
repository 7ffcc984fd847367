package com.borland.primetime.info;

/**
 *
 * Obfuscate Note: Should not be obfuscated.
 */

public interface InfoDescriber {
	/**
	 * Returns the "human readable" name of a given info
	 */
	String getDescription(Key info);

	/**
	 * Returns description of the license key itself
	 */
	String getDescription();

	/**
	 * Terms are supplied per key, unlike getDescription().
	 */
	String getTerms(Key info);

	boolean getAllowsMultipleKeys();
}
