/*
 * Supplies this package's interface strings as an array bundle. Lookups go by position, so
 * inserting or reordering entries changes the text behind every numeric index used elsewhere.
 */
package com.borland.jbuilder.node.idl;

import com.borland.primetime.util.StringArrayResourceBundle;

    public class ResTable extends StringArrayResourceBundle
    {

        private static final String resourceStrings[] = {
            "Errors", "Structure View Properties", "IDL Structure", "Includes", "{0} ms", "Parse delay", "p", "Properties...", "Separate types / operations / attributes", "t", 
            "Sort alphabetically", "s", "Structure Order"
        };

        public ResTable()
        {
            strings = resourceStrings;
        }

    }
