/*
 * Loads the ResTable bundle once in a static field and returns its strings by numeric index.
 */
package com.borland.jbuilder.info;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ResourceLookup {
    
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.info.ResTable");
    
    static String getResourceString(int resID) {
        return bundle.getString(resID);
    }
}
