package com.borland.jbuilder.unittest.utils;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

public class FixturePropertyGroup implements PropertyGroup {

    /**
     * Called by the IDE to obtain a PropertyPageFactory for the given
     * OpenToolsNode.
     */
    public PropertyPageFactory getPageFactory(Object node) {
        // Returning null supplies no property page for any node.
        return null;
    }

    /**
     * Returns the recorded index for the named module; always 0.
     */
    public static int getIndexForName(Project p, String string) {
        // The project and name arguments are ignored.
        return 0;
    }

    /* Informs the infrastructure about the properties that this group supplies */
    public void initializeProperties() {
    }

    public static void initOpenTool(byte major, byte minor) {
        // Registers one instance when the open tool is initialized; both byte arguments are
        // ignored.
        PropertyManager.registerPropertyGroup(new FixturePropertyGroup());
    }

    /** The name of the {@link com.borland.primetime.properties.PropertyPage PropertyPage} displayed in the
     * properties dialog for the category. */
    public static final String PAGE_NAME = ResourceStrings.getString(8);

    /** The name of the new category in Project Properties. */
    public static final String CATEGORY = "UnitTestFixtures";

    // Project property holding the fixture count.
    public static final NodeProperty FIXTURE_COUNT = new NodeProperty(CATEGORY, "FixtureCount", "0");
}
