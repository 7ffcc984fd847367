package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.MultipleNodeProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;

import javax.swing.JCheckBox;

/**
 * Allows user to view and edit properties related to deployment of a particular
 * node.
 */
public class DeployNodePropertyPage extends PropertyPage
    {

    /**
     * Returns the companion node corresponding to a node, as supplied by the
     * AppServer. In some cases, there is no companion node.
     */
    public Node getCompanionNode()
        {
        return companionNode;
        }

    /**
     * The node that identifies both the project and the node for which the
     * deploy options are to be viewed/edited.
     */
    public Node getNode()
        {
        return node;
        }

    /**
     * The AppServer object for the selected node.
     */
    public AppServer getAppServer()
        {
        return appServer;
        }

    /**
     * The checkbox mirrors the node's add-project-classpath property as "1" or "0".
     */
    protected JCheckBox getAddProjectClassPathCheck()
        {
        return addProjectClassPathCheck;
        }

    public void readProperties()
        {
        NodeProperty nodeProperty = appServer.getAddProjectClassPathOnDeployNodeProperty();
        // Servers without this property leave the checkbox unchanged.
        if (nodeProperty != null)
            {
            addProjectClassPathCheck.setSelected("1".equals(nodeProperty.getValue(node)));
            }
        }

    /**
     * References are cleared when the page is cancelled; the page must not be read or written
     * after this.
     */
    public void pageCanceled()
        {
        appServer = null;
        node = null;
        companionNode = null;
        }

    /**
     * Constructor. Initializes the property page.
     * 
     * @param node
     *            the node whose deploy options are shown
     * @param appServer
     *            the AppServer for the node
     */
    public DeployNodePropertyPage(Node node, AppServer appServer)
        {
        super();

        this.node = node;
        this.appServer = appServer;

        companionNode = appServer.getCompanionNode(node);

        }

    public HelpTopic getHelpTopic()
        {
        return JBuilderHelp.TOPIC_DEjbGroupPropsDeploy;
        }

    public void writeProperties()
        {
        MultipleNodeProperty nodeProperty = appServer.getAddProjectClassPathOnDeployNodeProperty();
        if (nodeProperty != null)
            {
            // The value is written to the node and its companion together, so both stay in sync;
            // the companion may be null.
            nodeProperty.setValue(new Node[] { getNode(), getCompanionNode()}, addProjectClassPathCheck.isSelected() ? "1" : "0");
            }
        }

    private AppServer appServer = null;
    private Node node = null;
    private Node companionNode = null;

    private JCheckBox addProjectClassPathCheck = new JCheckBox(ResourceMessages.getMessage(45));
    }
