package com.borland.jbuilder.runtime.application;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 *
 * Table of human readable resource strings used by this package.
 * The strings are stored into a string array, which is indexed internally.
 * Therefore the class is a derivation of StringArrayResourceBundle.
 * The remainder of the package accesses the String array elements by their index.
 *
 * @see StringArrayResourceBundle
 * @see ApplicationResources
 *
 */
public class ResTable extends com.borland.primetime.util.StringArrayResourceBundle {

    /**
     *
     * resource strings, indexed by position
     *
     */
    private static final String[] contents = {
	"Application parameters:",		// 0: parameters prompt
	"a"					// 1: mnemonic of the parameters prompt
    };


    /**
     *
     * constructor installing the string table
     *
     */
    public ResTable() {
	super();
	// Each entry's position is the number passed to ApplicationResources.getResourceString, so
	// existing entries must keep their places and new ones go at the end.
	super.strings = contents;
    }
}
