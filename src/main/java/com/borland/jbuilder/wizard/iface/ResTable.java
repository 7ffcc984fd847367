/*
 * Supplies the interface wizard's visible text as one string array handed to the
 * StringArrayResourceBundle base class, which ResourceStrings loads by class name. Callers such as
 * the wizard page ask for entries by integer key, so the order of this array matters.
 */
package com.borland.jbuilder.wizard.iface;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
    private static final String[] strings = {
        "S", "Select class:", "Implement this {0} method", "Implement Interface...",
        "I", 
        "If the interface you would like to implement is not in the listing, check your project's classpath.", 
        "Select from the listing of available interfaces to implement. ", 
        "Available interfaces:", 
        "I", "Method {0}() not yet implemented.", 
        "Select a Java interface to implement", 
        "Syntax error in {0}", "Implements a Java interface in the current class", "Implement Interface Wizard", "Implement Interface Wizard"
    };
  
    public ResTable() {
        // Hands the static array to the inherited field, so every instance shares that one array.
        super.strings = ResTable.strings;
    }
}
