package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Holds the "bes" category properties. The 45 and 50 variants store settings for each server
 * version under separate keys.
 */
public class BESPropertyGroup implements PropertyGroup {
  public static final GlobalProperty INSTALL_PATH_45 = new GlobalProperty("bes", "install.path.45");
  public static final GlobalProperty INSTALL_PATH_50 = new GlobalProperty("bes", "install.path.50");

  /**
   * Should we install the SonicMQ tool
   */
  public static final GlobalBooleanProperty ADD_SONIC_MQ_BROKER_TOOL_50 = new GlobalBooleanProperty("bes", "add.sonic.broker.tool.50", true);

  /**
   * Defaults to true, which means wizard deployment goes through the console unless the user turns
   * it off.
   */
  public static final GlobalBooleanProperty USE_CONSOLE_FOR_WIZARD_DEPLOYMENT_50 = new GlobalBooleanProperty("bes", "use.console.for.wizard.deployment.50", true);
  // Node Properties for deployment

  /**
   * Node Property used to store name of server to which this project is deployed by default.
   */
  public static final MultipleNodeProperty DEPLOY_HOST_NAME_50 =
      new MultipleNodeProperty("bes", "deploy.host.name.50");
  /**
   * The 4.5 variant of the host name setting, kept under a separate key from the 5.0 one.
   */
  public static final MultipleNodeProperty DEPLOY_HOST_NAME_45 =
      new MultipleNodeProperty("bes", "deploy.host.name.45");

  /**
   * Node Property used to store name of container where this project is deployed by default.
   */
  public static final MultipleNodeProperty DEPLOY_CONTAINER_NAME_50 =
      new MultipleNodeProperty("bes", "deploy.container.name.50");
  public static final MultipleNodeProperty DEPLOY_CONTAINER_NAME_45 =
      new MultipleNodeProperty("bes", "deploy.container.name.45");

  /**
   * Node Property used to store VM parameters when this project is deployed
   */
  public static final MultipleNodeProperty DEPLOY_VM_PARAMETERS_50 =
      new MultipleNodeProperty("bes", "deploy.vm.parameters.50");
  public static final MultipleNodeProperty DEPLOY_VM_PARAMETERS_45 =
      new MultipleNodeProperty("bes", "deploy.vm.parameters.45");

  /**
   * Global property to store default value for "add classpath" flag. false is
   * the default value.
   */
  public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_50 =
      new GlobalBooleanProperty("bes", "add.project.classpath.on.deploy.50", false);
  /**
   * The global and node "add classpath" properties share the same key name. The global one is a
   * boolean defaulting to false; the node one is a "1"/"0" string.
   */
  public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_45 =
      new GlobalBooleanProperty("bes", "add.project.classpath.on.deploy.45", false);


  /**
   * Node Property for the "add project classpath" flag
   */
  public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_50 =
      new MultipleNodeProperty("bes", "add.project.classpath.on.deploy.50", "0"); // defaults to 0
  public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_45 =
          new MultipleNodeProperty("bes", "add.project.classpath.on.deploy.45", "0"); // defaults to 0

  public BESPropertyGroup() {
  }

  public static final String CATEGORY = "bes";

  public void initializeProperties() {

  }

  /**
   * This group supplies no property page of its own.
   */
  public PropertyPageFactory getPageFactory(Object object) {
    return null;
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new BESPropertyGroup());
  }
}
