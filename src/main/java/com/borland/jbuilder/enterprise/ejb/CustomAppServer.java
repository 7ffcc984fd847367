/*
 * Supplies an application server with neutral defaults: empty strings and arrays, a null home, no
 * shutdown, no setup step and no optional EJB features. Three static properties in the
 * "custom.appserver" category control whether the project classpath is added. The deploy node
 * property stores "0" or "1", and CommandLineEjbDeployer treats only "1" as on. Both deploy
 * switches are off by default, and so is the run switch.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.runtime.RunJavaProcessTracker;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Map;

public class CustomAppServer extends AppServer 
{
    /**
     * Per-node string property with default "0"; it shares the key addProjectClassPathOnDeploy
     * with the global property, so the two are told apart only by their kind.
     */
    private static MultipleNodeProperty addProjectClassPathOnDeployNodeProperty;
    private static GlobalBooleanProperty addProjectClassPathOnDeployGlobalProperty;
    /**
     * Global switch for adding the project classpath when running, false unless the user changes
     * it.
     */
    private static GlobalBooleanProperty addProjectClassPathOnRunGlobalProperty = new GlobalBooleanProperty("custom.appserver", "addProjectClassPathOnRun", false);

    static {
        addProjectClassPathOnDeployGlobalProperty = new GlobalBooleanProperty("custom.appserver", "addProjectClassPathOnDeploy", false);
        addProjectClassPathOnDeployNodeProperty = new MultipleNodeProperty("custom.appserver", "addProjectClassPathOnDeploy", "0");
    }

    public MultipleNodeProperty getAddProjectClassPathOnDeployNodeProperty() {
        return addProjectClassPathOnDeployNodeProperty;
    }

    public GlobalBooleanProperty getAddProjectClassPathOnDeployGlobalProperty() {
        return addProjectClassPathOnDeployGlobalProperty;
    }

    public GlobalBooleanProperty getAddProjectClassPathOnRunGlobalProperty() {
        return addProjectClassPathOnRunGlobalProperty;
    }

    public String getShortName() {
        return "AppServer";
    }

    /**
     * Performs no shutdown and reports false.
     */
    public boolean shutdown(Project project, Map runParams, RunJavaProcessTracker runTracker) 
    {
        return false;
    }

    public void updateSetup(Component parent) 
    {
    }

    /**
     * Returns null for any directory.
     */
    public String isValidSetupDirectory(String dir) 
    {
        return null;
    }

    public boolean hasSetup() {
        return false;
    }

    /**
     * Reports the server as already set up, while hasSetup reports that there is no setup step to
     * run.
     */
    public boolean isSetup() {
        return true;
    }

    public void deploy(ArrayList deployableNodes) 
    {
    }

    public int getEjbCompliance() 
    {
        return 2;
    }

    public boolean supportsCmp1xRelations() 
    {
        return false;
    }

    public boolean supportsMessageDrivenBeans() 
    {
        return false;
    }

    /**
     * Returns a one-element array built from getEjbCompliance, so an override of that method
     * changes both results.
     */
    public int [] supportedEjbSpecifications() 
    {
        return (new int[]{getEjbCompliance()});
    }

    public boolean supportsPoolNames() 
    {
        return false;
    }

    public boolean supportsPrimitivePrimaryKeys() 
    {
        return false;
    }

    public boolean supportsMinimalJars() 
    {
        return false;
    }

    /**
     * Returns defaultParams unchanged, ignoring the nodes, project and run parameters;
     * customizeVmParameters does the same.
     */
    public String customizeParameters(String defaultParams, ArrayList alNodes, Project project, Map runParams) 
    {
        return defaultParams;
    }

    public String customizeVmParameters(String defaultParams, ArrayList alNodes, Project project, Map runParams) 
    {
        return defaultParams;
    }

    public String getDefaultServerName() 
    {
        return "";
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a null check.
     */
    public Url [] getDefaultClassPath() 
    {
        return new Url[0];
    }

    public Url getDefaultHomeDirectory() 
    {
        return null;
    }

    public String getDefaultNecessaryVmParameters() 
    {
        return "";
    }

    public String getDefaultVmParameters() 
    {
        return "";
    }

    public String getDefaultNecessaryParameters() 
    {
        return "";
    }

    public String getDefaultParameters() 
    {
        return "";
    }

    public String getDefaultClassName() 
    {
        return "";
    }

    public String getDefaultVersion() 
    {
        return "";
    }

    public String getDefaultName() 
    {
        return "";
    }

    public CustomAppServer(String name) 
    {
        super(name);
    }

    public CustomAppServer() 
    {
    }
}
