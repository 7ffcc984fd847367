package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/**
 * Support class used to quickly fetch strings from the internal resource bundle managed
 * by {@link ResTable}.
 */

class WizardStrings {

    /**
     * Loaded once when the class is first used; the cast requires that this bundle name resolve to
     * a StringArrayResourceBundle.
     */
    static final StringArrayResourceBundle bundle = (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.ejbgroup.ResTable");


    /**
     * msgID is an index into ResTable's array.
     */
    static String lookup(int msgID) {
        return bundle.getString(msgID);
    }
}
