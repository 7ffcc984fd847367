package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.node.JBProject;

/**
 * Settings used by the EJB deployment process.
 */
public abstract class CommandLineDeploySettings implements Cloneable {

    private String deployOptions = "";
    private String deployVmParameters = "";
    private String deployAction;
    /**
     * null means no jar names were ever saved; an empty array counts as a saved, empty choice.
     */
    private String[] deployJarNames = null;

    /**
     * Returns true if enough settings have been filled in to move forward
     * with the deployment process.
     */
    abstract public boolean isComplete();


    /**
     * Returns the default deployment options; "" unless overridden.
     */
    public String getDefaultDeployOptions(JBProject project) {
        return "";
    }

   /**
     * Returns the default VM parameters; "" unless overridden.
     */
   public String getDefaultDeployVmParameters(JBProject project) {
       return "";
   }


    /**
     * Returns a copy of this object.  This is a shallow copy.
     */
    public CommandLineDeploySettings copy() {
        // clone shares the same deployJarNames array, so changing an element in one object changes
        // it in the copy.
        CommandLineDeploySettings aCopy = null;
        try {
            aCopy = (CommandLineDeploySettings) this.clone();  // Simply a shallow clone
        }
        catch (CloneNotSupportedException e) { // should never happen
            // The fallback builds a plain anonymous subclass whose isComplete is always true, so
            // subclass fields and behaviour are lost.
            aCopy = new CommandLineDeploySettings(deployAction, deployOptions,
                    deployVmParameters, deployJarNames) {
                public boolean isComplete() {
                    return true;
                }
            };
        }
        return aCopy;
    }

    /**
     * Sets the deployment VM parameters
     */
    public void setDeployVmParameters(String deployVmParameters) {
        this.deployVmParameters = deployVmParameters;
    }


    /**
     * returns the deployment VM parameters
     */
    public String getDeployVmParameters() {
        return deployVmParameters;
    }

    /**
     * Sets the deployment options
     */
    public void setDeployOptions(String deployOptions) {
        this.deployOptions = deployOptions;
    }


    /**
     * returns the deployment options
     */
    public String getDeployOptions() {
        return deployOptions;
    }

    /**
     * Sets the first element of deployJarNames, creating a single-element
     * array if there is none.
     */
    public void setDeployJarName(String deployJarName) {
        // An existing array keeps its other elements; only element 0 is replaced.
        if (this.deployJarNames == null || this.deployJarNames.length == 0)
            this.deployJarNames = new String[1];
        this.deployJarNames[0] = deployJarName;
    }


    /**
     * Returns the first element of deployJarNames, or null if there is none.
     */
    public String getDeployJarName() {
        if (this.deployJarNames == null || this.deployJarNames.length == 0)
            return null;
        else
            return this.deployJarNames[0];
    }


    /**
     * Sets the set of jar names to deploy
     */
    public void setDeployJarNames(String[] deployJarNames) {
        this.deployJarNames = deployJarNames;
    }


    /**
     * returns the set of jar names to deploy
     */
    public String[] getDeployJarNames() {
        return deployJarNames;
    }


    /**
     * Sets the deployment action string
     */
    public void setDeployAction(String deployAction) {
        this.deployAction = deployAction;
    }


    /**
     * Returns the deployment action string
     */
    public String getDeployAction() {
        return deployAction;
    }


    /**
     * Creates default settings with an empty action name.
     */
    public CommandLineDeploySettings() {
        // deployAction becomes "", while the options and VM parameters keep their "" defaults and
        // the jar names stay null.
        this("");
    }


    /**
     * Instantiates with the given values.
     */
    public CommandLineDeploySettings(String deployAction, String deployOptions,
                                     String deployVmParameters, String[] deployJarNames) {
        // Setters are used so subclass overrides of them take effect, though they run before
        // subclass fields are set.
        setDeployAction(deployAction);
        setDeployOptions(deployOptions);
        setDeployVmParameters(deployVmParameters);
        setDeployJarNames(deployJarNames);
    }


    /**
     * Creates default settings with just the action name set.
     */
    public CommandLineDeploySettings(String deployAction) {
        // The field is set directly, skipping any overridden setDeployAction.
        this.deployAction = deployAction;
    }
}
