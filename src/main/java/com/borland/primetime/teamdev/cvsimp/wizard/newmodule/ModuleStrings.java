/*
 * Loads the ResTable string-array bundle once, when the class initializes, and hands out its
 * entries by numeric position through getMessage for this package.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class ModuleStrings
{

    static final StringArrayResourceBundle bundle = 
        (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.primetime.teamdev.cvsimp." +
                                                            "wizard.newmodule.ResTable");
    
    static String getMessage(int index) { return bundle.getString(index); }
}
