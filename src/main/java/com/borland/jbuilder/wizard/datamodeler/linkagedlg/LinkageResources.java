/*
 * Gives the linkage dialog package its text by position: the ResTable bundle is looked up once,
 * cast, and indexed per call.
 */
package com.borland.jbuilder.wizard.datamodeler.linkagedlg;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class LinkageResources {

    static final StringArrayResourceBundle bundle =
        (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.wizard.datamodeler.linkagedlg.ResTable");

    static String getString(int index) {
        return bundle.getString(index);
    }
}
