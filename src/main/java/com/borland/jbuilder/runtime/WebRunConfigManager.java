/*
 * Static registry of WebRunConfig contributors that keeps them in registration order and allows
 * duplicates; getConfigs returns a new array snapshot on each call.
 */
package com.borland.jbuilder.runtime;

import java.util.ArrayList;

public class WebRunConfigManager
{

    public static WebRunConfig[] getConfigs()
    {
        return (WebRunConfig[])configs.toArray(new WebRunConfig[configs.size()]);
    }

    public static void registerConfig(WebRunConfig producer)
    {
        configs.add(producer);
    }

    private WebRunConfigManager()
    {
    }

    private static ArrayList configs = new ArrayList();

}
