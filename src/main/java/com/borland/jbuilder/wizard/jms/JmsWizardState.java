/*
 * Holds every choice the JMS wizard collects and shares it between the pages and the generator.
 * Seven settings are global properties under the "wizards.jms" group: the p2p flag,
 * acknowledgement mode, header generation, transacted, durable, client ID and durable name. The
 * constructor reads them and savePreferences writes the same seven back. The JNDI, destination,
 * class, package and superclass names, the project and the component are not persisted by this
 * class.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;

import java.awt.Component;

public class JmsWizardState {
    private boolean durable;
    private String durableName;
    private String clientId;
    private Component component;
    private JBProject project;
    private boolean transacted;
    /**
     * 1 is auto, 2 is client and 3 is duplicates OK, the same numeric values as the
     * javax.jms.Session constants.
     */
    private int acknowledgeMode;
    private String superClass;
    private boolean generateHeaders;
    private String className;
    private String packageName;
    private String topicOrQueueName;
    private String jndiName;
    private boolean p2p;

    /**
     * Static, so the property definitions are shared by all instances.
     */
    static final GlobalProperty durableNameProperty;
    static final GlobalProperty clientIdProperty;
    static final GlobalBooleanProperty durableProperty;
    static final GlobalBooleanProperty transactedProperty;
    static final GlobalIntegerProperty acknowledgeModeProperty;
    static final GlobalBooleanProperty generateHeadersProperty;
    static final GlobalBooleanProperty p2pProperty;

    static {
           // Initial values given here: point-to-point off, header comments on, auto
           // acknowledgement (1), transacted off and durable off.
           p2pProperty = new GlobalBooleanProperty("wizards.jms",
                                 "P2P",
                                 false);
         generateHeadersProperty = new GlobalBooleanProperty("wizards.jms",
                "generate_headers", true);
         acknowledgeModeProperty = new GlobalIntegerProperty("wizards.jms",
                "acknowledgeMode",
                1);
        transactedProperty = new GlobalBooleanProperty("wizards.jms", "transacted",
                false);
        durableProperty = new GlobalBooleanProperty("wizards.jms", "durable",
                false);

        clientIdProperty = new GlobalProperty("wizards.jms", "clientId",
                                                         "");

        durableNameProperty = new GlobalProperty("wizards.jms", "durableName",
                                                 "");
    }

    /**
     * Called from the constructor, so a new state already reflects the last saved settings.
     */
    private void loadPreferences() {
        setDurableName(durableNameProperty.getValue());
        setDurable(durableProperty.getBoolean());
        setClientId(clientIdProperty.getValue());
        setGenerateHeaders(generateHeadersProperty.getBoolean());
        setP2p(p2pProperty.getBoolean());
        setTransacted(transactedProperty.getBoolean());
        // Stored as a raw integer, so a saved value outside 1 to 3 is loaded unchanged.
        setAcknowledgeMode(acknowledgeModeProperty.getInteger());
    }


    public boolean isDurable() {
        return durable;
    }

    public void setDurable(boolean durable) {
        this.durable = durable;
    }

    public String getDurableName() {
        return durableName;
    }

    public void setDurableName(String durableName) {
        this.durableName = durableName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public JBProject getProject() {
        return project;
    }

    public void setProject(JBProject project) {
        this.project = project;
    }

    public boolean isTransacted() {
        return transacted;
    }

    public void setTransacted(boolean transacted) {
        this.transacted = transacted;
    }

    /**
     * Builds the qualified constant name for the mode; for example, 3 gives
     * "Session.DUPS_OK_ACKNOWLEDGE". Any other value yields just "Session.".
     */
    public String getAcknowledgeModeAsString() {
        String ret = "Session.";
        if (getAcknowledgeMode() == 1) {
            ret += "AUTO_ACKNOWLEDGE";
        } else {
            if (getAcknowledgeMode() == 2) {
                ret += "CLIENT_ACKNOWLEDGE";
            } else {
                if (getAcknowledgeMode() == 3) {
                    ret += "DUPS_OK_ACKNOWLEDGE";
                }
            }
        }
        return ret;
    }


    public int getAcknowledgeMode() {
        return acknowledgeMode;
    }

    public void setAcknowledgeMode(int acknowledgeMode) {
        this.acknowledgeMode = acknowledgeMode;
    }

    public String getSuperClass() {
        return superClass;
    }

    public void setSuperClass(String superClass) {
        this.superClass = superClass;
    }

    public boolean isGenerateHeaders() {
        return generateHeaders;
    }

    public void setGenerateHeaders(boolean generateHeaders) {
        this.generateHeaders = generateHeaders;
    }

    /**
     * Called by JmsWizard.finish after generation; writes the same seven settings that
     * loadPreferences reads.
     */
    void savePreferences() {
        p2pProperty.setBoolean(isP2p());
        acknowledgeModeProperty.setInteger(getAcknowledgeMode());
        generateHeadersProperty.setBoolean(isGenerateHeaders());
        transactedProperty.setBoolean(isTransacted());
        clientIdProperty.setValue(getClientId());
        durableProperty.setBoolean(isDurable());
        durableNameProperty.setValue(getDurableName());
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public void setTopicOrQueueName(String s) {
        topicOrQueueName = s;
    }

    public String getTopicOrQueueName() {
        return topicOrQueueName;
    }

    /**
     * True selects queue wording and checks on the details page and hides the durable options;
     * false selects topic wording and shows them.
     */
    public boolean isP2p() {
        return p2p;
    }

    public void setP2p(boolean p2p) {
        this.p2p = p2p;
    }

    /**
     * Loads preferences immediately; the fields that are not persisted start unset.
     */
    public JmsWizardState() {
        loadPreferences();
    }
}
