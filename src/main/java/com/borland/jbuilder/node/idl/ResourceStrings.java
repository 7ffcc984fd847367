/*
 * Loads the ResTable bundle once, when the class is initialised, and returns its strings by
 * integer position for the IDL settings classes.
 */
package com.borland.jbuilder.node.idl;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceStrings
{

    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.node.idl.ResTable");

    ResourceStrings()
    {
    }

    static String getString(int i)
    {
        return bundle.getString(i);
    }

}
