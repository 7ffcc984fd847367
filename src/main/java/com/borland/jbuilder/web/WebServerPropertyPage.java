/*
 * Builds a project property page where the user picks a servlet engine from a combo box. When
 * enterprise support is on and the project's application server has a web server, a checkbox can
 * switch to that server's web server instead. readProperties fills the controls from the project
 * and registers the page for app-server events, and writeProperties saves the controls back and
 * unregisters it. The checkbox state decides whether the combo is enabled and which setup the
 * configure button opens. The appServer and appServerChanged fields carry state from the listener
 * callbacks to the save.
 */
package com.borland.jbuilder.web;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.EnterprisePropertyPage;
import com.borland.jbuilder.enterprise.EnterprisePropertyPageListener;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.runtime.servlet.ServerManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class WebServerPropertyPage extends PropertyPage implements EnterprisePropertyPageListener {
    /**
     * Page title, read from the bundle by id when the class loads.
     */
    public static final String PAGE_NAME = ResourceStrings.getString(17);

    static {
        // Runs once per class load, so default configurations are attempted before any constructor
        // reads the server names.
        ServerManager.attemptDefaultConfigurations();
    }

    //////////////////////////////////////////////////////////////////////
    //
    // EnterprisePropertyPageListener Interface
    //
    //////////////////////////////////////////////////////////////////////

    public void appServerModified(AppServer appServer) {
    }

    /**
     * Compares servers by reference and latches to true once any saved selection swapped in a
     * different instance; nothing here resets it, and writeProperties passes it on.
     */
    public void appServerSelectionChangedAndSaved(AppServer origAppServer, AppServer newAppServer,
      JBProject project) {
        appServerChanged = appServerChanged || origAppServer != newAppServer;
    }

    /**
     * Recomputes the checkbox, combo and button enabling through updateAppServer, using
     * origAppServer.
     */
    public void appServerSelectionChanged(AppServer origAppServer, AppServer newAppServer, JBProject project) {
        updateAppServer(origAppServer);
    }

    public HelpTopic getHelpTopic() {
        return JBuilderHelp.TOPIC_DPropsEnt;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Property page methods
    //
    //////////////////////////////////////////////////////////////////////

    public void writeProperties() {
        // The app-server flag is saved as true only when the checkbox is both enabled and ticked,
        // so a ticked but disabled box saves false; the combo choice is saved either way.
        WebServerPropertyGroup.setAppServerWebServer(
          project, appServerCheckBox.isEnabled() && appServerCheckBox.isSelected(), appServerChanged);
        WebServerPropertyGroup.setWebServer(project, (String) serverComboBox.getSelectedItem());
        // Pairs with the add in readProperties, so the page stops getting selection events once
        // its values are saved.
        EnterprisePropertyPage.removeEnterprisePropertyPageListener(this);
    }

    public void readProperties() {
        // Selects the saved engine before updateAppServer runs, because updateComboState then
        // decides whether the combo stays enabled.
        serverComboBox.setSelectedItem(WebServerPropertyGroup.getServletEngine(project));
        updateAppServer(AppServerManager.getAppServer(project));
        // Runs after updateAppServer has set the enabling, so a disabled box is forced unticked
        // whatever was stored; setSelected fires the item listener, which runs updateComboState
        // again.
        appServerCheckBox.setSelected(
          appServerCheckBox.isEnabled() && WebServerPropertyGroup.isAppServerWebServer(project));
        EnterprisePropertyPage.addEnterprisePropertyPageListener(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Internal methods
    //
    //////////////////////////////////////////////////////////////////////

    private void updateComboState() {
        // In app-server mode the engine combo is locked and configure is offered only if the
        // server reports separate web server setup; appServer is non-null here because
        // updateAppServer enables the box only for a non-null server.
        if (appServerCheckBox.isEnabled() && appServerCheckBox.isSelected()) {
            serverComboBox.setEnabled(false);
            configureButton.setEnabled(appServer.isWebServerSetupSeparate());
        } else {
            serverComboBox.setEnabled(true);
            configureButton.setEnabled(true);
        }
    }

    /**
     * Stores the server for later combo-state and configure calls, then enables the checkbox only
     * if enterprise is on, the server exists and its getWebServer() is non-null; e.g. a null web
     * server leaves the box disabled and the combo enabled.
     */
    private void updateAppServer(AppServer appServer) {
        this.appServer = appServer;
        boolean enable = JBuilderInfo.isEnterpriseEnabled() && appServer != null &&
          appServer.getWebServer() != null;
        appServerCheckBox.setEnabled(enable);
        updateComboState();
    }

    /**
     * Configures the same target the checkbox chooses: the app server's web server when the box is
     * enabled and ticked, otherwise the setup registered under the combo's selected name. The
     * servlet library is verified only when configure returns true.
     */
    private void configureServer(ActionEvent e) {
        boolean retVal;
        if (appServerCheckBox.isEnabled() && appServerCheckBox.isSelected()) {
            retVal = appServer.getWebServer().configure();
        } else {
            retVal = ServerManager.getServerSetup(serverComboBox.getSelectedItem().toString()).configure();
        }
        if (retVal)
            ServletLibraryUtils.verifyServletLibrary(project);
    }

    /**
     * Fires on each tick and untick, including the setSelected call in readProperties.
     */
    void onAppServerToggled(ItemEvent e) {
        updateComboState();
    }

    //////////////////////////////////////////////////////////////////////
    //
    // UI
    //
    //////////////////////////////////////////////////////////////////////

    private JPanel panel;

    private JButton configureButton;

    private JComboBox serverComboBox;

    private JLabel serverLabel;

    private JCheckBox appServerCheckBox;

    /**
     * Sets mnemonics and listeners and lays the controls on a grid: the checkbox spans row 0, and
     * the label, a stretching combo and the button share row 1. The filler panel at row 9 takes
     * all spare space, which keeps those rows at the top.
     */
    private void initComponents() throws Exception {
        setLayout(layout);
        // Each mnemonic is the first character of its own bundle string, not of the displayed
        // text.
        appServerCheckBox.setMnemonic(ResourceStrings.getString(1).charAt(0));
        appServerCheckBox.setText(ResourceStrings.getString(0));
        appServerCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onAppServerToggled(e);
            }
        });

        serverLabel.setDisplayedMnemonic(ResourceStrings.getString(9).charAt(0));
        // Links the label to the combo, so the label's mnemonic moves focus to the combo.
        serverLabel.setLabelFor(serverComboBox);
        configureButton.setMnemonic(ResourceStrings.getString(12).charAt(0));
        configureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                configureServer(e);
            }
        });

        add(appServerCheckBox, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new java.awt.Insets(8, 8, 4, 8), 0, 0));
        add(serverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new java.awt.Insets(8, 8, 4, 8), 0, 0));
        add(serverComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new java.awt.Insets(8, 0, 4, 8), 0, 0));
        add(configureButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new java.awt.Insets(4, 0, 0, 8), 0, 0));
        add(panel, new GridBagConstraints(0, 9, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
    }

    private GridBagLayout layout = new GridBagLayout();

    /**
     * Set by appServerSelectionChangedAndSaved and handed to the property group in
     * writeProperties.
     */
    private boolean appServerChanged;
    /**
     * Server last passed to updateAppServer; updateComboState and configureServer read it.
     */
    private AppServer appServer;

    private JBProject project;

    /**
     * Creates every control before initComponents configures and places them, and fills the combo
     * from ServerManager's server names.
     */
    public WebServerPropertyPage(JBProject project) {
        appServerCheckBox = new JCheckBox();
        serverLabel = new JLabel(ResourceStrings.getString(10));
        serverComboBox = new JComboBox(ServerManager.getServerNames());
        configureButton = new JButton(ResourceStrings.getString(11));
        panel = new JPanel();

        this.project = project;

        try {
            initComponents();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Without enterprise support the checkbox is hidden, and updateAppServer also keeps it
        // disabled.
        appServerCheckBox.setVisible(JBuilderInfo.isEnterpriseEnabled());

        serverComboBox.setRenderer(new ServerNameRenderer());
    }

    // Shows server names, unconfigured servers in red
    private class ServerNameRenderer extends JLabel implements ListCellRenderer {
        /**
         * The background follows the selection state so the opaque label shows the highlight;
         * configured servers use the list's normal or selection foreground.
         */
        public Component getListCellRendererComponent(
          JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            if (ServerManager.getServerSetup((String) value).isConfigured())
                setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            else
                setForeground(Color.red);
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }

        private ServerNameRenderer() {
            super();
            // Opacity is needed for the background set in getListCellRendererComponent to be
            // painted.
            setOpaque(true);
        }
    }
}
