/*
 * Looks up localized wizard text by integer id from a string-array resource bundle, loaded once
 * when the class is first used.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class EarWizardStrings
{
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.wizard.ear.ResTable");
    static String getString(int id)
    {
        return bundle.getString(id);
    }
}
