/*
 * Holds the three Java structure sorting options as global boolean properties, all defaulting to
 * true, and caches their values in static fields that readProperties refreshes. initOpenTool
 * registers an instance with the property manager, and that instance's initializeProperties call
 * fills the cache. getPageFactory supplies the page that edits the options.
 */
package com.borland.jbuilder.node.java;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class JavaStructurePropertyGroup implements PropertyGroup {

    /**
     * Cached copies returned by the static getters. They change only when readProperties runs, so
     * a property set elsewhere is not seen until then.
     */
    private static boolean separatedByKind;
    private static boolean sortedAlphabetically;
    private static boolean groupedByVisibility;
    public static final GlobalBooleanProperty GROUP_BY_VISIBILITY = new GlobalBooleanProperty("java.structure", "GroupByVisibility", true);
    public static final GlobalBooleanProperty SEPARATE_BY_KIND = new GlobalBooleanProperty("java.structure", "SeparateByKind", true);
    public static final GlobalBooleanProperty SORT_ALPHABETICALLY = new GlobalBooleanProperty("java.structure", "SortAlphabetically", true);

    static Class groupClass;
    static Class loadClass(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }

    public void initializeProperties() {
        readProperties();
    }

    /**
     * A page factory is offered only when the context is this class itself or the editor topic;
     * any other context gets null. The factory's two strings come from entries 7 and 8 of the
     * resource table.
     */
    public PropertyPageFactory getPageFactory(Object context) {
        if(context == (groupClass != null ? groupClass : (groupClass = loadClass("com.borland.jbuilder.node.java.JavaStructurePropertyGroup"))) || context == EditorManager.EDITOR_TOPIC)
            return new PropertyPageFactory(ResourceLookup.getString(7), ResourceLookup.getString(8)) {

                public PropertyPage createPropertyPage() {
                    return new JavaStructurePropertyPage();
                }

            };
        else
            return null;
    }

    public static void readProperties() {
        groupedByVisibility = GROUP_BY_VISIBILITY.getBoolean();
        separatedByKind = SEPARATE_BY_KIND.getBoolean();
        sortedAlphabetically = SORT_ALPHABETICALLY.getBoolean();
    }

    public static boolean isSeparatedByKind() {
        return separatedByKind;
    }

    public static boolean isSortedAlphabetically() {
        return sortedAlphabetically;
    }

    public static boolean isGroupedByVisibility() {
        return groupedByVisibility;
    }

    public static void initOpenTool(byte byte0, byte byte1) {
        PropertyManager.registerPropertyGroup(new JavaStructurePropertyGroup());
    }

}
