/*
 * Property group, registered only when Pro features are enabled, that merges the pages of every
 * registered WebRunConfig into one page named by message 134.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

public class WebRunPropertyGroup
    implements PropertyGroup
{

    private WebRunPropertyGroup()
    {
    }

    public static void initOpenTool(byte majorVersion, byte minorVersion)
    {
        if(JBuilderInfo.isProEnabled())
            PropertyManager.registerPropertyGroup(new WebRunPropertyGroup());
    }

    public PropertyPageFactory getPageFactory(Object target)
    {
        // Configs are read on each call, so ones registered after this group was created still
        // take part; a config returning null for the target is skipped.
        WebRunConfig producers[] = WebRunConfigManager.getConfigs();
        ArrayList factories = new ArrayList();
        for(int i = 0; i < producers.length; i++)
        {
            PropertyPageFactory factory = producers[i].getPageFactory(target);
            if(factory != null)
                factories.add(factory);
        }

        // If no config contributes, the result is null rather than an empty page; otherwise every
        // factory is nested under one page.
        if(factories.size() > 0)
        {
            final PropertyPageFactory pageFactories[] = (PropertyPageFactory[])factories.toArray(new PropertyPageFactory[factories.size()]);
            return new WebRunPropertyPageFactory(pageFactories, PAGE_NAME);
        } else
        {
            return null;
        }
    }

    public void initializeProperties()
    {
    }

    public static final String PAGE_NAME;

    static {
        PAGE_NAME = Messages.lookup(134);
    }
}
