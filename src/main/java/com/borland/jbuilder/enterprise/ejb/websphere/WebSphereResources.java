package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.primetime.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

/** Abstracts away the resource bundle for this package */
class WebSphereResources
{
    /**
     * The bundle is loaded when the class is first used. A missing bundle, or one of another type,
     * causes that first use to fail.
     */
    static final StringArrayResourceBundle resources =
        (StringArrayResourceBundle) ResourceBundle.getBundle("com.borland.jbuilder.enterprise.ejb.websphere.ResTable");

    /** Do NOT translate these values */
    static final String
        DB2 = "DB2";

    /**
     * Strings are looked up by numeric index into the bundle's table.
     */
    static String getString(int index)
    {
        return resources.getString(index);
    }
}
