/*
 * Declares the saved options for Javadoc doclets as keyed properties under one category, and plugs
 * a property page for them into the IDE's property system. Each NodeProperty has a string default,
 * such as "1" or "0". initOpenTool registers an instance with PropertyManager, and getPageFactory
 * offers a DocletPropertyPage only for JavadocNode objects.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

public class DocletPropertyGroup implements PropertyGroup {

    /**
     * Every key below uses this category, so changing it changes all of their keys.
     */
    public static final String CATEGORY = "docletJavadoc";

    // Property global keys
    public static final GlobalProperty LAST_DOCLET_SELECTION = new GlobalProperty(CATEGORY, "lastDocletSelection");

    // Tag options
    public static final NodeProperty TAG_ADDITONAL_OPTIONS = new NodeProperty(CATEGORY, "additionalOptions", "");
    public static final NodeProperty TAG_DEPRECATEDLIST = new NodeProperty(CATEGORY, "deprecatedList", "1");
    public static final NodeProperty TAG_DEPRECATED = new NodeProperty(CATEGORY, "deprecated", "1");
    public static final NodeProperty TAG_VERSION = new NodeProperty(CATEGORY, "version", "0");
    public static final NodeProperty TAG_AUTHOR = new NodeProperty(CATEGORY, "author", "0");
    public static final NodeProperty TAG_USE = new NodeProperty(CATEGORY, "use", "0");

    // File generation options
    public static final NodeProperty GENERATE_SPLITINDEX = new NodeProperty(CATEGORY, "splitIndex", "0");
    public static final NodeProperty GENERATE_INDEX = new NodeProperty(CATEGORY, "index", "1");
    public static final NodeProperty GENERATE_NAVBAR = new NodeProperty(CATEGORY, "navbar", "1");
    public static final NodeProperty GENERATE_TREE = new NodeProperty(CATEGORY, "tree", "1");

    /**
     * Nothing to set up; the properties are static fields created when the class loads.
     */
    public void initializeProperties() {
    }

    public PropertyPageFactory getPageFactory(final Object object) {
        if (object instanceof JavadocNode) {
            // A final copy lets the anonymous factory capture it, so each page it creates is bound
            // to this node.
            final JavadocNode node = (JavadocNode)object;
            return new PropertyPageFactory(ResourceStrings.getMessage(22), ResourceStrings.getMessage(19)) {
                public PropertyPage createPropertyPage() {
                    return new DocletPropertyPage(node);
                }
            };
        }
        // Any object other than a JavadocNode gets null, meaning this group offers it no page.
        return null;
    }

    public static void initOpenTool(byte major, byte minor) {
        // Each call registers a new group instance.
        PropertyManager.registerPropertyGroup(new DocletPropertyGroup());
    }

}
