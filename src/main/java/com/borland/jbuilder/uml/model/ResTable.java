/*
 * Supplies a fixed array of UI message strings, several with a {0} placeholder, by assigning it to
 * the strings field of the parent resource bundle.
 */
package com.borland.jbuilder.uml.model;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
    static private final String[] messages =
    {
        "Too many associations in {0} to diagram.",
        "Too many dependencies in {0} to diagram.",
        "Too many reverse associations in {0} to diagram.",
        "Too many reverse dependencies in {0} to diagram.",
        "UML",
    };

    public ResTable()
    {
        strings = messages;
    }
}
