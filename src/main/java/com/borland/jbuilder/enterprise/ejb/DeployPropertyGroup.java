/*
 * Registers a property group, when enterprise features are enabled, that adds a deployment page to
 * file nodes. The page appears only when the project's app server treats the node or its companion
 * as deployable and supplies a page factory. That factory is wrapped so each page is a
 * DeployPropertyPage nesting the server's page. The action titles are looked up once, when the
 * class loads, and mapped from the DeployConstants codes.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * A property group that will provide the deployment options UI.
 */
public class DeployPropertyGroup implements PropertyGroup
    {
    /**
     * Titles are read from ResourceMessages by index once, at class load, so they do not change
     * afterwards.
     */
    public static final String START_CONTAINER_ACTION_TITLE = ResourceMessages.getMessage(123);
    public static final String STOP_CONTAINER_ACTION_TITLE = ResourceMessages.getMessage(124);
    public static final String LIST_DEPLOYMENTS_ACTION_TITLE = ResourceMessages.getMessage(100);
    public static final String UNDEPLOY_ACTION_TITLE = ResourceMessages.getMessage(125);
    public static final String REDEPLOY_ACTION_TITLE = ResourceMessages.getMessage(113);
    public static final String DEPLOY_ACTION_TITLE = ResourceMessages.getMessage(44);

    public static final String CATEGORY = "jbuilder.ejb.deploy"; // $NON-NLS$

    /**
     * CommandLineEjbDeployer passes this name to PropertyManager.showPropertyDialog to open this
     * page.
     */
    public static final String PAGE_NAME = ResourceMessages.getMessage(73);

    /**
     * Page factory for the deployment page of a deployable node.
     */
    @Override
    public PropertyPageFactory getPageFactory(Object nodeObj)
        {
        // Returns a factory only for a FileNode whose project has an app server that deems the
        // node or its companion deployable and supplies a non-null factory.
        if (nodeObj != null && nodeObj instanceof FileNode)
            {
            FileNode node = (FileNode)nodeObj;

            AppServer appServer = AppServerManager.getAppServer(((FileNode)nodeObj).getProject());

            if (appServer != null && appServer.isNodeOrCompanionNodeDeployable(node))
                {
                final PropertyPageFactory deployPropertyPageFactory = appServer.getDeployPropertyPageFactory((FileNode)nodeObj);

                if (deployPropertyPageFactory != null)
                    {
                    // The anonymous factory keeps the server's factory in a field and builds a new
                    // DeployPropertyPage each time a page is requested.
                    return new PropertyPageFactory(PAGE_NAME)
                        {
                        private final PropertyPageFactory pageFactory = deployPropertyPageFactory;

                        public PropertyPage createPropertyPage()
                            {
                            return new DeployPropertyPage(pageFactory);
                            }
                        };
                    }
                }
            }

        // Null tells the property system that this object gets no deployment page.
        return null;
        }

    public void initializeProperties()
        {
        }

    /**
     * Only the codes 1, 2, 4 and 8 have their own titles. Every other value, including 0 and the
     * container and server codes such as 64, falls to the default deploy title.
     */
    public static String getGenericDeployActionStringFromValue(int iValue)
        {
        String actionSt;

        switch (iValue)
            {
        case DeployConstants.DEPLOY_ACTION:
            actionSt = DEPLOY_ACTION_TITLE;
            break;
        case DeployConstants.REDEPLOY_ACTION:
            actionSt = REDEPLOY_ACTION_TITLE;
            break;
        case DeployConstants.UNDEPLOY_ACTION:
            actionSt = UNDEPLOY_ACTION_TITLE;
            break;
        case DeployConstants.LIST_ACTION:
            actionSt = LIST_DEPLOYMENTS_ACTION_TITLE;
            break;
        default:
            actionSt = DEPLOY_ACTION_TITLE;
            break;
            }

        return actionSt;
        }

    /**
     * Registers the group only when enterprise features are enabled, so in other cases no
     * deployment page exists.
     */
    public static void initOpenTool(byte major, byte minor)
        {
        if (JBuilderInfo.isEnterpriseEnabled())
            {
            DeployPropertyGroup deployPropertyGroup = new DeployPropertyGroup();

            PropertyManager.registerPropertyGroup(deployPropertyGroup);
            }
        }
    }
