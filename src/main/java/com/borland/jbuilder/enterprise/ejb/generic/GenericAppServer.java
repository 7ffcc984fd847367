/*
 * Registers a minimal application server entry with AppServerManager, and answers the IDE's
 * queries with fixed values: it needs no setup, supplies empty or null defaults, and passes run
 * parameters through unchanged. Three static property objects, all under the "generic.appserver"
 * category, are created once when the class loads and are shared by every instance through their
 * getters. initOpenTool is the entry point, and it registers only when the enterprise features are
 * enabled.
 */
package com.borland.jbuilder.enterprise.ejb.generic;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Map;

/**
 * A fake Generic AppServer
 */
public class GenericAppServer extends com.borland.jbuilder.enterprise.ejb.AppServer {
  /**
   * Being static, these property objects are shared by all GenericAppServer instances and are
   * built only once, in the static initializer below.
   */
  private static com.borland.primetime.properties.MultipleNodeProperty addProjectClassPathOnDeployNode;
  private static GlobalBooleanProperty addProjectClassPathOnDeployGlobal;
  private static GlobalBooleanProperty addProjectClassPathOnRunGlobal;
  public static String APP_SERVER_NAME = "Generic AppServer";
  public static String APP_SERVER_VERSION = "1.0";

  static {
    addProjectClassPathOnRunGlobal =
        new GlobalBooleanProperty("generic.appserver", "addProjectClassPathOnRun", false);

    addProjectClassPathOnDeployGlobal =
        new GlobalBooleanProperty("generic.appserver", "addProjectClassPathOnDeploy", false);

    // The node-level property uses the string default "0", while the two global properties use the
    // boolean default false.
    addProjectClassPathOnDeployNode =
        new MultipleNodeProperty("generic.appserver", "addProjectClassPathOnDeploy", "0");
  }

  /**
   * Returns the shared static object, not a copy, so every caller reads and writes the same
   * property.
   */
  public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
    return addProjectClassPathOnDeployNode;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
    return addProjectClassPathOnDeployGlobal;
  }

  public GlobalBooleanProperty getAddProjectClassPathOnRunGlobalProperty() {
    return addProjectClassPathOnRunGlobal;
  }

  /**
   * The short name is built from getDefaultName and getDefaultVersion, so changing APP_SERVER_NAME
   * or APP_SERVER_VERSION changes it as well.
   */
  public String getShortName() {
    return AppServer.makeFullName(getDefaultName(), getDefaultVersion());
  }

  /**
   * Does nothing: together with hasSetup returning false and isSetup returning true, this server
   * has no setup step and always counts as set up.
   */
  public void updateSetup(Component aComponent) {
  }

  /**
   * Returns null for any directory, whatever its contents, because no directory is checked.
   */
  public String isValidSetupDirectory(String aDirectory) {
    return null;
  }

  public boolean hasSetup() {
    return false;
  }

  public boolean isSetup() {
    return true;
  }

  public int getEjbCompliance() {
    return 3;
  }

  public boolean supportsCmp1xRelations() {
    return false;
  }

/**
 * Message-driven beans are not supported.
 */
  public boolean supportsMessageDrivenBeans() {
    return false;
  }

  public int[] supportedEjbSpecifications() {
    return new int[] {2, 3};
  }

  public boolean supportsPoolNames() {
    return false;
  }

  public boolean supportsPrimitivePrimaryKeys() {
    return false;
  }

  /**
   * Returns the parameters unchanged; extraParameters, project and properties are ignored.
   */
  public String customizeParameters(String parameters,
                                    ArrayList extraParameters,
                                    Project project,
                                    Map properties) {
    return parameters;
  }

  public String getDefaultClassName() {
    return "generic.Server";
  }

  public String getDefaultNecessaryParameters() {
    return "";
  }

  private String getExtraParameters(ArrayList extraParameters) {
    StringBuffer result = new StringBuffer();

    return result.toString();
  }

  /**
   * Returns vmParameters unchanged; the other arguments are ignored, as in customizeParameters.
   */
  public String customizeVmParameters(String vmParameters,
                                      ArrayList extraParameters,
                                      Project project,
                                      Map properties) {
    return vmParameters;
  }

  public String getDefaultVersion() {
    return APP_SERVER_VERSION;
  }

  public String getDefaultName() {
    return APP_SERVER_NAME;
  }

  public String getDefaultServerName() {
    return "";
  }

  /**
   * No home directory is known, so callers receive null rather than a Url.
   */
  public com.borland.primetime.vfs.Url getDefaultHomeDirectory() {
    return null;
  }

  /**
   * Returns false without using the project, the properties or the tracker.
   */
  public boolean shutdown(Project project, Map properties, RunJavaProcessTracker tracker) {
    return false;
  }

  public String getDefaultParameters() {
    return "";
  }

/**
 * A list of classpath entries that this app server, by default, uses.
 */
  public com.borland.primetime.vfs.Url[] getDefaultClassPath()
  {
    // Returns an empty array rather than null, so callers can iterate over it without a null
    // check.
    return new Url[0];
  }

/**
 * The string representing the default vm parameters for this app server.
 */
  public String getDefaultVmParameters() {
    return "";
  }

/**
 * Whether this app server can work with minimal standard library jars.
 */
  public boolean supportsMinimalJars()  {
    return true;
  }

  public String getDefaultNecessaryVmParameters() {
    return "";
  }

  /**
   * Both byte arguments are ignored; a new instance is registered only when JBuilderInfo reports
   * that the enterprise features are enabled.
   */
  public static void initOpenTool(byte aByte, byte minor) {
    if(JBuilderInfo.isEnterpriseEnabled()) {
      AppServerManager.registerAppServer(new GenericAppServer());
    }
  }
}
