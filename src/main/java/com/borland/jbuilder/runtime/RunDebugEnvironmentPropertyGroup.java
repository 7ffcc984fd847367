/*
 * Declares three global integer settings and offers the page that edits them: a process update
 * interval and an output update interval under the "debug" category (defaults 150 and 100), and an
 * output update interval under "runtime" (default 100). initOpenTool registers an instance with
 * PropertyManager, and getPageFactory then supplies RunDebugEnvironmentPropertyPage. A single
 * static MenuModel is shared through getSettings, and the page fires its property change after
 * saving.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Property group for run/debug properties.
 * <p/>
 */

public class RunDebugEnvironmentPropertyGroup implements PropertyGroup {
    public static final String RUNTIME_CATEGORY = "runtime";
    public static final String DEBUGGER_CATEGORY = "debug";

    public static final GlobalIntegerProperty DEBUGGER_PROCESS_UPDATE_INTERVAL =
            new GlobalIntegerProperty(DEBUGGER_CATEGORY, "ProcessUpdateInterval", 150);
    public static final GlobalIntegerProperty DEBUGGER_OUTPUT_UPDATE_INTERVAL =
            new GlobalIntegerProperty(DEBUGGER_CATEGORY, "IOHandlerOutputUpdateInterval", 100);
    public static final GlobalIntegerProperty RUNTIME_OUTPUT_UPDATE_INTERVAL =
            new GlobalIntegerProperty(RUNTIME_CATEGORY, "IOHandlerOutputUpdateInterval", 100);

    private static final MenuModel settings = new MenuModel();

    public void initializeProperties() {
    }

    public PropertyPageFactory getPageFactory(Object owner) {
        // A non-null owner gets no factory, so the page is offered only for the global, ownerless
        // request.
        if (owner != null)
            return null;
        return new PropertyPageFactory(Messages.lookup(84), Messages.lookup(83)) {
            public PropertyPage createPropertyPage() {
                return new RunDebugEnvironmentPropertyPage();
            }
        };
    }

    public static MenuModel getSettings() {
        return settings;
    }

    public static void initOpenTool(byte major, byte minor) {
        PropertyManager.registerPropertyGroup(new RunDebugEnvironmentPropertyGroup());
    }
}
