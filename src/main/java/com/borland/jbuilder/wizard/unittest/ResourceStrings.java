/*
 * Loads the ResTable string bundle once, when the class initializes, and returns its entries by
 * integer index through StringArrayResourceBundle.
 */
package com.borland.jbuilder.wizard.unittest;

import java.util.ResourceBundle;

class ResourceStrings
{
    static final com.borland.primetime.util.StringArrayResourceBundle bundle = (com.borland.primetime.util.StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.unittest.ResTable");
    
    static String getString( int index )
    {
        return bundle.getString( index );
    }
}
