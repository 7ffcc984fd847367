package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.primetime.properties.GlobalAndLegacyBooleanProperty;
import com.borland.primetime.properties.GlobalAndLegacyProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * This class represents the Properties for WebLogic Application Server Support.
 */
public class WebLogicPropertyGroup implements PropertyGroup
{

  /**
   * Every deploy property in this group uses this category, so the 5.1 and 6.0 keys differ only by
   * their suffix.
   */
  public static final String CATEGORY="weblogic";
                                                                                                  
  ////////////////////////////
  // 6.0 Properties
  ////////////////////////////
  /**
   * This Property stores the server name to deploy to per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_SERVER_60 = new MultipleNodeProperty(
      CATEGORY, "deploy.node.server.60");

  /**
   * This Property stores the VM parameters used at deployment time per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_60 = new MultipleNodeProperty(
      CATEGORY, "deploy.node.vm.parameters.60");

  /**
   * This Property stores the Options go to after the unit name on the command
   * line per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_OPTIONAL_PARAMETERS_60
      = new MultipleNodeProperty(CATEGORY, "deploy.node.options.60");

  /**
   * This Property stores the password used for deployment per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_PASSWORD_60 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.password.60");

  /**
   * This Property stores the deployment unit name per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_UNIT_NAME_60 =
      new MultipleNodeProperty(CATEGORY, "deploy.node.unit.name.60");

  /**
   * This Property stores the server name to deploy your EJB jar file.
   */
  public static final GlobalProperty DEPLOY_SERVER_60 = new GlobalProperty(
                                                          CATEGORY,
                                                          "deployer.server.60",
                                                          WebLogicDeploySettings60.DEFAULT_SERVER_NAME);

  /**
   * This Property stores the VM parameters used at deployment time.
   */
  public static final GlobalProperty DEPLOY_VM_PARAMETERS_60 =
      new GlobalProperty(CATEGORY, "deployer.vm.parameters.60");

  /**
   * This Property stores the optional deployment options.
   */
  public static final GlobalProperty DEPLOY_OPTIONAL_PARAMETERS_60 =
      new GlobalProperty(CATEGORY, "deployer.options.60");

  /**
   * This Property stores the deployment unit name.
   */
  public static final GlobalProperty DEPLOY_UNIT_NAME_60 =
      new GlobalProperty(CATEGORY, "deployer.unit.name.60");

  /**
   * This Property stores the password used to do the actual deployment.
   */
  public static final GlobalProperty DEPLOY_PASSWORD_60 =
      new GlobalProperty(CATEGORY, "deployer.password.60");

  /**
   * This Property stores the deployment action to use in WebLogic
   */
  public static final GlobalProperty DEPLOY_ACTION_60 =
      new GlobalProperty(CATEGORY, "deployer.action.60");


  ////////////////////////////
  // 5.1 Properties
  ////////////////////////////

  /**
   * This Property stores the VM Parameters to pass to the VM at Deployment time on a per Node basis.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_51 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.vm.parameters.51");

  /**
   * This Property stores the optional deployment options per Node.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_OPTIONAL_PARAMETERS_51
      = new MultipleNodeProperty(CATEGORY, "deploy.node.options.51");

  /**
   * This Property stores the password used to do the actual deployment.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_PASSWORD_51 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.password.51");

  /**
   * This Property stores the name of the jar file to Deploy WebLogic.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_UNIT_NAME_51 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.unit.name.51");

  /**
   * This Property stores the VM parameters used at deployment time.
   */
  public static final GlobalProperty DEPLOY_VM_PARAMETERS_51 =
      new GlobalProperty(CATEGORY, "deployer.vm.parameters.51");

  /**
   * This Property stores the optional deployment options.
   */
  public static final GlobalProperty DEPLOY_OPTIONAL_PARAMETERS_51 =
      new GlobalProperty(CATEGORY, "deployer.options.51");

  /**
   * This Property stores the name of the jar file to Deploy WebLogic.
   */
  public static final GlobalProperty DEPLOY_UNIT_NAME_51 =
      new GlobalProperty(CATEGORY, "deployer.unit.name.51");

  /**
   * This Property stores the password used to do the actual deployment.
   */
  public static final GlobalProperty DEPLOY_PASSWORD_51 = new GlobalProperty(
      CATEGORY, "deployer.password.51");

  /**
   * This Property stores the deployment action to use in WebLogic
   */
  public static final GlobalProperty DEPLOY_ACTION_51 = new GlobalProperty(
      CATEGORY, "deployer.action.51");


  ////////////////////////////
  // Node Properties
  ////////////////////////////

  /**
   * This Property stores additional options for ejbc.
   */
  public static final NodeProperty ADDITIONAL_OPTIONS = new NodeProperty(
      "weblogic.ejbc", "additional.options", "");

  /**
   * This Property stores if the files generated by ejbc should be kept.
   */
  public static final NodeProperty KEEP_GENERATED = new NodeProperty(
      "weblogic.ejbc", "keep.generated", "1");

  /**
   * This Property stores if ejbc should be run during the make
   */
  public static final NodeProperty RUN_EJBC = new NodeProperty("weblogic.ejbc",
      "run", "1");

  /**
   * This holds the same category string the ejbc node properties above pass directly; the two must
   * stay equal.
   */
  public static final String STUBS_CATEGORY = "weblogic.ejbc";

  /** A node property that says whether or not to add the project
   *  classpath when deploying app.
   */
  public static final MultipleNodeProperty
      ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_51 = new MultipleNodeProperty(
          CATEGORY, "add.project.classpath.on.deploy.51", "0");

  /** A node property that says whether or not to add the project
   *  classpath when deploying app.
   */
  public static final MultipleNodeProperty
      ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_60 = new MultipleNodeProperty(
          CATEGORY, "add.project.classpath.on.deploy.60", "0");

  /** A global property that handles the name of the domain to deploy to. */
  public static final GlobalProperty DOMAIN_NAME_60 = new GlobalProperty(
      CATEGORY, "domain.name", "mydomain");

  /** A global property that handles the name of the server to deploy to. */
  public static final GlobalProperty SERVER_NAME_60 = new GlobalProperty(
      CATEGORY, "server.name",
      WebLogicDeploySettings60.DEFAULT_SERVER_NAME);

  /** A global property that says whether or not to add the project
   *  classpath when deploying app.
   */
  public static final GlobalBooleanProperty
      ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_60 = new GlobalBooleanProperty(
                    CATEGORY, "add.project.classpath.on.deploy.60", false);

  /** A global property that says whether or not to add the project
   *  classpath when deploying app.
   */
  public static final GlobalBooleanProperty
      ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_51 = new GlobalBooleanProperty(
                    CATEGORY, "add.project.classpath.on.deploy.51", false);

  ////////////////////////////
  // Global (Property Group) Properties
  ////////////////////////////
  /**
   * This Property stores the location to use for the external compiler when enabled.
   */
  public static final GlobalProperty COMPILER_PATH_60 = new GlobalProperty(
      CATEGORY, "ejbc.compiler.60");

  /**
   * This Property stores the location to use for the external compiler when enabled.
   */
  public static final GlobalProperty COMPILER_PATH_LEGACY = new GlobalProperty(
      CATEGORY, "ejbc.compiler");

  /**
   * This Property stores if the external compiler should be used or not.
   */
  public static final GlobalBooleanProperty USE_EXTERNAL_COMPILER_LEGACY = new GlobalBooleanProperty(
      CATEGORY, "use.external", false);

  /**
   * This GlobalAndLegacyProperty stores the location to use for the
   * external compiler when enabled.
   */
  public static final GlobalAndLegacyProperty COMPILER_PATH_51 =
      new GlobalAndLegacyProperty(CATEGORY, "ejbc.compiler.51",
                                  COMPILER_PATH_LEGACY);

  /**
   * This GlobalBooleanProperty stores if the external compiler should be used or not.
   */
  public static final GlobalBooleanProperty USE_EXTERNAL_COMPILER_60 = new GlobalBooleanProperty(
      CATEGORY, "use.external.60", false);

  /**
   * This GlobalAndLegacyBooleanProperty stores if the external compiler should be used or not,
   * falling back to the legacy property.
   */
  public static final GlobalAndLegacyBooleanProperty USE_EXTERNAL_COMPILER_51
      =
      new GlobalAndLegacyBooleanProperty(CATEGORY, "use.external.51",
                                         USE_EXTERNAL_COMPILER_LEGACY);

  /**
   * This Property stores the BEA home setting.
   */
  public static final GlobalBooleanProperty BEA_HOME_60 = new
      GlobalBooleanProperty(CATEGORY, "bea.home.60");

  /**
   * This Property stores the default systemPassword information
   */
  public static final GlobalBooleanProperty SYSTEM_PASSWORD_60 = new
      GlobalBooleanProperty(CATEGORY, "system.password.60");

  /**
   * This Property stores the WebLogic installation path.
   */
  public static final GlobalProperty INSTALL_PATH_60 = new GlobalProperty(
      CATEGORY, "install.path.60");

  /**
   * This Property stores the WebLogic installation path.
   */
  public static final GlobalProperty INSTALL_PATH_LEGACY = new
      GlobalProperty(CATEGORY, "install.path");

  /**
   * This GlobalAndLegacyProperty stores the WebLogic installation path,
   * falling back to the legacy property.
   */
  public static final GlobalAndLegacyProperty INSTALL_PATH_51 =
      new GlobalAndLegacyProperty(CATEGORY, "install.path.51",
                                  INSTALL_PATH_LEGACY);

  /**
   * Registering the group is the only setup; initializeProperties does nothing.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    PropertyManager.registerPropertyGroup(new WebLogicPropertyGroup());
  }

  public WebLogicPropertyGroup()
  {
  }

  public void initializeProperties()
  {
  }

  /**
   * This property group provides no property pages.
   * @param obj the page context
   * @return null
   */
  public PropertyPageFactory getPageFactory(Object obj) {
    return null;
  }

}
