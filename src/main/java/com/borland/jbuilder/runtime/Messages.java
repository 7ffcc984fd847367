/*
 * Returns localized strings by integer index from the ResTable bundle, which is loaded once at
 * class initialization and cast to StringArrayResourceBundle.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class Messages
{

    Messages()
    {
    }

    static String lookup(int index)
    {
        return bundle.getString(index);
    }

    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.runtime.ResTable");

}
