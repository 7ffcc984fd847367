/*
 * Declares the WebSphere settings the IDE stores, as static property objects that other code reads
 * and writes directly, and registers one instance of the group with PropertyManager when the open
 * tool starts. Most keys sit under the "websphere" category, and the descriptor tools get their
 * own "websphere.jetace" and "websphere.ejbdeploy40" categories. Nearly every setting is repeated
 * per server flavour with a .35, .40 or .40.ae suffix, so each installation keeps its own value.
 * Global properties hold IDE-wide values, while NodeProperty and MultipleNodeProperty counterparts
 * hold per-node values under parallel deploy.node.* names.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.ProjectAutoArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

public class WebSpherePropertyGroup implements PropertyGroup {
  public static final String CATEGORY = "websphere";
  /**
   * Node properties for the 3.5 descriptor tool live under this sub-category, so JETACE_RUN's
   * "run" key stays apart from EJBDEPLOY_RUN_40's identically named "run" key under
   * DD_CATEGORY_40.
   */
  public static final String DD_CATEGORY_35 = "websphere.jetace";

  public static final String DD_CATEGORY_40 = "websphere.ejbdeploy40";

  /**
   * Install roots are separate keys per flavour (.35, .40, .40.ae), so configuring one server
   * never overwrites another's path.
   */
  public static final GlobalProperty INSTALL_PATH_35 =
      new GlobalProperty(CATEGORY, "install.path.35");
  public static final GlobalProperty INSTALL_PATH_40 =
      new GlobalProperty(CATEGORY, "install.path.40");
  public static final GlobalProperty INSTALL_PATH_40_AE =
      new GlobalProperty(CATEGORY, "install.path.40.ae");

  /**
   * Only this install property is given a default, the string "4.0.1"; the other two-argument
   * GlobalProperty constructions here pass no default.
   */
  public static final GlobalProperty INSTALL_VERSION_STRING_40 =
      new GlobalProperty(CATEGORY, "install.version.string.40", "4.0.1");

  public static final GlobalProperty JDK_VERSION_35 =
      new GlobalProperty(CATEGORY, "jdk.version.35");
  public static final GlobalProperty JDK_VERSION_40 =
      new GlobalProperty(CATEGORY, "jdk.version.40");
  public static final GlobalProperty JDK_VERSION_40_AE =
      new GlobalProperty(CATEGORY, "jdk.version.40.ae");

  // installation properties
  public static final GlobalProperty IBM_JDK_INSTALL_PATH_35 =
      new GlobalProperty(CATEGORY, "ibmjdk.install.path.35");
  public static final GlobalProperty IBM_JDK_INSTALL_PATH_40 =
      new GlobalProperty(CATEGORY, "ibmjdk.install.path.40");
  public static final GlobalProperty IBM_JDK_INSTALL_PATH_40_AE =
      new GlobalProperty(CATEGORY, "ibmjdk.install.path.40.ae");

  /**
   * DB2 install paths follow the same three-way split as the install and IBM JDK paths above.
   */
  public static final GlobalProperty DB2_INSTALL_PATH_35 =
      new GlobalProperty(CATEGORY, "db2.install.path.35");
  public static final GlobalProperty DB2_INSTALL_PATH_40 =
      new GlobalProperty(CATEGORY, "db2.install.path.40");
  public static final GlobalProperty DB2_INSTALL_PATH_40_AE =
      new GlobalProperty(CATEGORY, "db2.install.path.40.ae");

  /**
   * The IDE-wide flag defaults to true. The MultipleNodeProperty counterparts below reuse exactly
   * the same category and name strings, but they hold a string default of "1" instead of a
   * boolean.
   */
  public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_35 =
      new GlobalBooleanProperty(CATEGORY,
                                "add.project.classpath.on.deploy.35", true);
  public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_40 =
      new GlobalBooleanProperty(CATEGORY,
                                "add.project.classpath.on.deploy.40", true);
  public static final GlobalBooleanProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_GLOBAL_40_AE =
      new GlobalBooleanProperty(CATEGORY,
                                "add.project.classpath.on.deploy.40.ae", true);

  /**
   * This is the node-level form of the classpath flag, typed as a string with the default "1",
   * which lines up with the global boolean's true.
   */
  public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_35 =
      new MultipleNodeProperty(CATEGORY, "add.project.classpath.on.deploy.35",
                               "1");
  public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_40 =
      new MultipleNodeProperty(CATEGORY, "add.project.classpath.on.deploy.40",
                               "1");
  public static final MultipleNodeProperty ADD_PROJECT_CLASSPATH_ON_DEPLOY_NODE_40_AE =
      new MultipleNodeProperty(CATEGORY,
                               "add.project.classpath.on.deploy.40.ae", "1");

  /**
   * The 3.5 descriptor-tool run flag defaults to "1", the same default as the 4.0 ejbdeploy run
   * flag.
   */
  public static final NodeProperty JETACE_RUN = new NodeProperty(DD_CATEGORY_35,
      "run", "1");

  // The main property regulating whether to run ejbdeploy
  public static final NodeProperty EJBDEPLOY_RUN_40 = new NodeProperty(
      DD_CATEGORY_40, "run", "1");

  // The third party programs options and arguments
  public static final NodeProperty EJBDEPLOY_OPTIONS_40 = new NodeProperty(
      DD_CATEGORY_40, "options", "");

  // The property used to compute the dbtype property
  public static final NodeProperty EJBDEPLOY_SUGGESTED_DBTYPE_40 = new NodeProperty(
      DD_CATEGORY_40, "suggested.dbtype");

  // property to hold available DB type names for the ejbdeploy DBType option
  public static final GlobalArrayProperty EJBDEPLOY_AVAILABLE_DBTYPES = new
      GlobalArrayProperty(DD_CATEGORY_40, "dbtypes");

  /**
   * This is a project-level array of jar names. It exists only for 3.5 and 4.0 AE; there is no 4.0
   * counterpart.
   */
  public static final ProjectAutoArrayProperty DEPLOY_JAR_NAMES_35 =
      new ProjectAutoArrayProperty(CATEGORY, "deploy.jars.35");
  public static final ProjectAutoArrayProperty DEPLOY_JAR_NAMES_40_AE =
      new ProjectAutoArrayProperty(CATEGORY, "deploy.jars.40.ae");

  // EJB Deploy Properties
  public static final GlobalProperty DEPLOY_ACTION_35 = new GlobalProperty(
      CATEGORY, "deploy.action.35");
  /**
   * The deploy action exists for all three flavours.
   */
  public static final GlobalProperty DEPLOY_ACTION_40 = new GlobalProperty(
      CATEGORY, "deploy.action.40");
  public static final GlobalProperty DEPLOY_ACTION_40_AE = new GlobalProperty(
      CATEGORY, "deploy.action.40.ae");
  /**
   * The node name, app server name, container name and remote jar location settings exist only for
   * 3.5 and 4.0 AE, not for plain 4.0.
   */
  public static final GlobalProperty DEPLOY_NODE_NAME_35 =
      new GlobalProperty(CATEGORY, "deploy.node.name.35");
  public static final GlobalProperty DEPLOY_NODE_NAME_40_AE =
      new GlobalProperty(CATEGORY, "deploy.node.name.40.ae");
  /**
   * Server and container names default to the literal strings "Default Server" and "Default
   * Container". The matching deploy.node.* properties carry the same defaults, so global and node
   * values begin alike.
   */
  public static final GlobalProperty DEPLOY_APP_SERVER_NAME_35 =
      new GlobalProperty(CATEGORY, "deploy.appserver.name.35",
                         "Default Server");
  public static final GlobalProperty DEPLOY_APP_SERVER_NAME_40_AE =
      new GlobalProperty(CATEGORY, "deploy.appserver.name.40.ae",
                         "Default Server");
  public static final GlobalProperty DEPLOY_CONTAINER_NAME_35 =
      new GlobalProperty(CATEGORY, "deploy.container.name.35",
                         "Default Container");
  public static final GlobalProperty DEPLOY_CONTAINER_NAME_40_AE =
      new GlobalProperty(CATEGORY, "deploy.container.name.40.ae",
                         "Default Container");
  /**
   * Deploy options are free-form strings with no default, kept per flavour.
   */
  public static final GlobalProperty DEPLOY_OPTIONS_35 =
      new GlobalProperty(CATEGORY, "deploy.options.35");
  public static final GlobalProperty DEPLOY_OPTIONS_40 =
      new GlobalProperty(CATEGORY, "deploy.options.40");
  public static final GlobalProperty DEPLOY_OPTIONS_40_AE =
      new GlobalProperty(CATEGORY, "deploy.options.40.ae");
  public static final GlobalProperty DEPLOY_REMOTE_JAR_LOCATION_35 =
      new GlobalProperty(CATEGORY, "deploy.remote.jar.location.35");
  public static final GlobalProperty DEPLOY_REMOTE_JAR_LOCATION_40_AE =
      new GlobalProperty(CATEGORY, "deploy.remote.jar.location.40.ae");
  /**
   * VM parameters for the deploy run are free-form strings with no default, kept per flavour.
   */
  public static final GlobalProperty DEPLOY_VM_PARAMETERS_35 =
      new GlobalProperty(CATEGORY, "deploy.vm.parameters.35");
  public static final GlobalProperty DEPLOY_VM_PARAMETERS_40 =
      new GlobalProperty(CATEGORY, "deploy.vm.parameters.40");
  public static final GlobalProperty DEPLOY_VM_PARAMETERS_40_AE =
      new GlobalProperty(CATEGORY, "deploy.vm.parameters.40.ae");

  // Flag property to indicate whether to generate deployment XML
  public static final GlobalBooleanProperty DEPLOY_GENERATE_XML_35 = new
      GlobalBooleanProperty(CATEGORY, "deploy.generate.xml.35", true);
  /**
   * XML generation is on by default for every flavour at the global level.
   */
  public static final GlobalBooleanProperty DEPLOY_GENERATE_XML_40 = new
      GlobalBooleanProperty(CATEGORY, "deploy.generate.xml.40", true);
  public static final GlobalBooleanProperty DEPLOY_GENERATE_XML_40_AE = new
      GlobalBooleanProperty(CATEGORY, "deploy.generate.xml.40.ae", true);

  /**
   * The remote server home exists only for 4.0 AE; its node-level form is declared near the end of
   * the class.
   */
  public static final GlobalProperty DEPLOY_REMOTE_SERVER_HOME_40_AE =
      new GlobalProperty(CATEGORY, "deploy.remote.server.home.40.ae");

  // properties used to hold multiple deploy settings associated with the
  // deployable nodes.
  public static final MultipleNodeProperty DEPLOY_NODE_ACTION_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.action.35");
  /**
   * The deploy.node.* properties mirror the global deploy.* ones key for key, with a "node." infix
   * in the name. A setting added for one flavour therefore needs both a global and a node property
   * to keep the pairing.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_ACTION_40 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.action.40");
  public static final MultipleNodeProperty DEPLOY_NODE_ACTION_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.action.40.ae");
  public static final MultipleNodeProperty DEPLOY_NODE_NODE_NAME_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.node.name.35");
  public static final MultipleNodeProperty DEPLOY_NODE_NODE_NAME_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.node.name.40.ae");
  /**
   * The node-level server and container names repeat the global defaults exactly, and like them
   * exist only for 3.5 and 4.0 AE.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_APP_SERVER_NAME_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.appserver.name.35",
                           "Default Server");
  public static final MultipleNodeProperty DEPLOY_NODE_APP_SERVER_NAME_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.appserver.name.40.ae",
                           "Default Server");
  public static final MultipleNodeProperty DEPLOY_NODE_CONTAINER_NAME_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.container.name.35",
                           "Default Container");
  public static final MultipleNodeProperty DEPLOY_NODE_CONTAINER_NAME_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.container.name.40.ae",
                           "Default Container");
  public static final MultipleNodeProperty DEPLOY_NODE_OPTIONS_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.options.35");
  public static final MultipleNodeProperty DEPLOY_NODE_OPTIONS_40 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.options.40");
  public static final MultipleNodeProperty DEPLOY_NODE_OPTIONS_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.options.40.ae");
  public static final MultipleNodeProperty DEPLOY_NODE_REMOTE_JAR_LOCATION_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.remote.jar.location.35");
  public static final MultipleNodeProperty DEPLOY_NODE_REMOTE_JAR_LOCATION_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.remote.jar.location.40.ae");
  /**
   * Node-level VM parameters, like the global ones, exist for all three flavours.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.vm.parameters.35");
  public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_40 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.vm.parameters.40");
  public static final MultipleNodeProperty DEPLOY_NODE_VM_PARAMETERS_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.vm.parameters.40.ae");
  /**
   * Node-level XML generation exists only for 3.5 and 4.0 AE and defaults to the string "1",
   * whereas the global boolean form also has a 4.0 entry.
   */
  public static final MultipleNodeProperty DEPLOY_NODE_GENERATE_XML_35 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.generate.xml.35", "1");
  public static final MultipleNodeProperty DEPLOY_NODE_GENERATE_XML_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.generate.xml.40.ae", "1");

  /**
   * The list option exists only for 4.0 and defaults to "ejbjars" in both its global and node
   * forms.
   */
  public static final GlobalProperty DEPLOY_LIST_OPTION_40 =
      new GlobalProperty(CATEGORY, "deploy.list.option.40", "ejbjars");
  public static final MultipleNodeProperty DEPLOY_NODE_LIST_OPTION_40 = new
      MultipleNodeProperty(CATEGORY, "deploy.node.list.option.40", "ejbjars");
  public static final MultipleNodeProperty DEPLOY_NODE_REMOTE_SERVER_HOME_40_AE = new
      MultipleNodeProperty(CATEGORY, "deploy.node.remote.server.home.40.ae");

  /**
   * This is a bare key string rather than a property object. Its text starts with the "websphere"
   * prefix, but it is written out in full rather than built from CATEGORY.
   */
  public static final String XMLCONFIG_GENERATED_PROPERTY =
      "websphere.xmlconfig.deploy.xml";

  /**
   * Does nothing, because every property of the group is a static final field created when the
   * class is loaded.
   */
  public void initializeProperties() {
  }

  // This group provides no property pages.
  public PropertyPageFactory getPageFactory(Object objType) {
    return null;
  }

  /**
   * Registers a fresh instance with PropertyManager; the phase and major arguments are not
   * consulted.
   */
  public static void initOpenTool(byte phase, byte major) {
    PropertyManager.registerPropertyGroup(new WebSpherePropertyGroup());
  }
}
