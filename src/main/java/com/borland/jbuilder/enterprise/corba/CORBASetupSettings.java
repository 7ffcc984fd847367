package com.borland.jbuilder.enterprise.corba;

/**
 * Plain value holder that carries the page's choices into updateCorbaSettings, so the same update
 * can run without the page.
 */
public class CORBASetupSettings {

    private boolean makeOrbConfigurationDefault;
    private boolean applyToProject;
    private boolean addSmartAgentToTools;
    private String orbConfigurationName;
    private boolean smartAgentSettingEnabled;
    /**
     * The port defaults to SmartAgent's default port. The page always replaces it with the parsed
     * port, which can be -1.
     */
    private int smartAgentPort = SmartAgent.getDefaultPort();

    /**
     * Sets the new value for makeOrbConfigurationDefault.
     *
     * @param makeOrbConfigurationDefault The value of makeOrbConfigurationDefault.
     */
    public void setMakeOrbConfigurationDefault(boolean makeOrbConfigurationDefault) {
        this.makeOrbConfigurationDefault = makeOrbConfigurationDefault;
    }

    /**
     * Returns the value for makeOrbConfigurationDefault.
     *
     * @return The value of makeOrbConfigurationDefault.
     */
    public boolean getMakeOrbConfigurationDefault() {
        return makeOrbConfigurationDefault;
    }

    /**
     * Sets the new value for applyToProject.
     *
     * @param applyToProject The value of applyToProject.
     */
    public void setApplyToProject(boolean applyToProject) {
        this.applyToProject = applyToProject;
    }

    /**
     * Returns the value for applyToProject.
     *
     * @return The value of applyToProject.
     */
    public boolean getApplyToProject() {
        return applyToProject;
    }

    /**
     * Sets the new value for addSmartAgentToTools.
     *
     * @param addSmartAgentToTools The value of addSmartAgentToTools.
     */
    public void setAddSmartAgentToTools(boolean addSmartAgentToTools) {
        this.addSmartAgentToTools = addSmartAgentToTools;
    }

    /**
     * Returns the value for addSmartAgentToTools.
     *
     * @return The value of addSmartAgentToTools.
     */
    public boolean getAddSmartAgentToTools() {
        return addSmartAgentToTools;
    }

    /**
     * Sets the new value for smartAgentSettingEnabled.
     *
     * @param smartAgentSettingEnabled The value of smartAgentSettingEnabled.
     */
    public void setSmartAgentSettingEnabled(boolean smartAgentSettingEnabled) {
        this.smartAgentSettingEnabled = smartAgentSettingEnabled;
    }

    /**
     * Returns the value for smartAgentSettingEnabled.
     *
     * @return The value of smartAgentSettingEnabled.
     */
    public boolean getSmartAgentSettingEnabled() {
        return smartAgentSettingEnabled;
    }

    /**
     * Sets the new value for orbConfigurationName.
     *
     * @param orbConfigurationName The value of orbConfigurationName.
     */
    public void setOrbConfigurationName(String orbConfigurationName) {
        this.orbConfigurationName = orbConfigurationName;
    }

    /**
     * Returns the value for orbConfigurationName.
     *
     * @return The value of orbConfigurationName.
     */
    public String getOrbConfigurationName() {
        return orbConfigurationName;
    }

    /**
     * Sets the new value for smartAgentPort.
     *
     * @param smartAgentPort The value of smartAgentPort.
     */
    public void setSmartAgentPort(int smartAgentPort) {
        this.smartAgentPort = smartAgentPort;
    }

    /**
     * Returns the value for smartAgentPort.
     *
     * @return The value of smartAgentPort.
     */
    public int getSmartAgentPort() {
        return smartAgentPort;
    }

    /**
     * Constructor for a bean representing all the CORBA configuration settings
     *
     */
    public CORBASetupSettings() {
        // Defaults: no configuration name, smart agent setting enabled, no smart agent tool, and
        // both apply-to-project and make-default switched on. A null name is treated as a real
        // configuration by updateCorbaSettings, since it only skips the literal "None".
        orbConfigurationName = null;
        smartAgentSettingEnabled = true;
        addSmartAgentToTools = false;
        applyToProject = true;
        makeOrbConfigurationDefault = true;
    }
}
