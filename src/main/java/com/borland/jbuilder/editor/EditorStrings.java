/*
 * Loads the editor's localized strings by numeric id from one resource bundle cast to an
 * array-indexed bundle type.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

class EditorStrings {
    final static StringArrayResourceBundle bundle = (com.borland.primetime.util.StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbuilder.editor.ResTable");

    static String loadString(int id) {
        return bundle.getString(id);
    }
}
