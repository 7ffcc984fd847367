/*
 * Registers a property group that, for a project with enterprise features enabled, supplies one
 * enterprise properties page. getPageFactory asks every server config for a page factory, keeps
 * the non-null ones and wraps them with the project in a factory that builds an
 * EnterprisePropertyPage nesting those pages. APPSERVER_FULL_NAME holds the project's chosen
 * application server, defaulting to the full name made from BESAppServer50's name and version.
 */
package com.borland.jbuilder.enterprise;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.bes.BESAppServer50;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;

public class EnterprisePropertyGroup implements PropertyGroup
{
    /**
     * Stored under category "enterprise" and key "appserver.fullname"; EnterprisePropertyPage
     * reads it to show the current server.
     */
    public static final NodeProperty APPSERVER_FULL_NAME =
        new NodeProperty("enterprise",
                         "appserver.fullname",
                         AppServer.makeFullName(BESAppServer50.APP_SERVER_NAME,
                                                BESAppServer50.APP_SERVER_VERSION));

    public static final String CATEGORY = "enterprise";
    public static final String PAGE_NAME =
        ResourceStrings.getMessage(4);

    public EnterprisePropertyGroup()
    {
    }

    /**
     * Given an object (usually a node), create and return a
     * PropertyPageFactory, or null. If the object is not a project or
     * enterprise features are not enabled, return null.
     */
    public PropertyPageFactory getPageFactory(final Object object)
    {
        if (object instanceof JBProject &&
            JBuilderInfo.isEnterpriseEnabled())
        {
            // A config may return null; only those returning a factory become nested pages, so the
            // array can be empty.
            ServerConfig[] configs = ServerConfigManager.getConfigs();

            ArrayList l = new ArrayList();

            for (int i = 0; i < configs.length; i++)
            {
                PropertyPageFactory factory = configs[ i].getPageFactory(object);
                if (factory != null)
                    l.add(factory);
            }

            final PropertyPageFactory[] factories =
                (PropertyPageFactory[])l.toArray(new PropertyPageFactory[l.size()]);

            // The project and the factory array are captured in final fields, so each
            // createPropertyPage call builds a new page from the same inputs.
            return new PropertyPageFactory(PAGE_NAME)
            {
                final private Object target = object;
                final private PropertyPageFactory[] pageFactories = factories;

                public PropertyPage createPropertyPage()
                {
                    return new EnterprisePropertyPage( (JBProject)target,
                        pageFactories);
                }
            };
        }
        else
            return null;
    }

    public void initializeProperties()
    {
    }

    public static void initOpenTool(byte major, byte minor)
    {
        PropertyManager.registerPropertyGroup(new EnterprisePropertyGroup());
    }
}
