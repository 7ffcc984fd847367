/*
 * Collects the CVS connection settings: access method (local, pserver or ext), server, username
 * and, for ext, a remote shell, while a read-only field at the bottom previews the CVSROOT string
 * built from them. Radio buttons switch the mode through the enable methods, which set
 * accessMethod, toggle the server fields and rebuild the preview. Combo actions and typing in the
 * server editor refresh the preview, and a StatusUpdater thread started on each activation
 * re-syncs it every 300 ms. checkPage checks the CVS version, saves non-empty entries to history
 * and copies the choices into the shared CVSProjectState.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRoot;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class NewCVSProjectWizardPage2
    extends BasicWizardPage
{

    /**
     * Replaced on each activation because a Java Thread instance cannot be started twice.
     */
    StatusUpdater statusUpdater;

    /**
     * Holds "local", "pserver" or "ext"; buildRoot and checkPage branch on it. It starts as
     * "pserver" to match the preselected radio button.
     */
    String accessMethod;
    JTextField rootField;
    ButtonGroup accessGroup;
    JComboBox serverBox;
    JLabel serverLabel;
    JTextField remoteShellField;
    JLabel remoteShellLabel;
    JComboBox usernameBox;
    JLabel usernameLabel;
    JRadioButton extRadio;
    JRadioButton pserverRadio;
    JRadioButton localRadio;
    GridBagLayout serverLayout;
    GridBagLayout accessLayout;
    JPanel serverPanel;
    JPanel accessPanel;
    JPanel mainPanel = new JPanel();
    CVSProjectState projectState;


    /**
     * Stops the poller. A fresh one is started each time the page is activated.
     */
    public void deactivated()
    {
        this.statusUpdater.shutdown();
    }

    public void activated(WizardHost wizardHost)
    {
        super.activated(wizardHost);

        // Stops the previous poller before creating a new one; on the first activation that is the
        // never-started instance from initialize, so stopping it only clears its flag.
        this.statusUpdater.shutdown();
        this.statusUpdater = new StatusUpdater();
        this.statusUpdater.start();

        // Reapplies the current mode so field enablement and the preview match accessMethod each
        // time the page is shown.
        if(this.accessMethod.equals("local"))
            enableLocalMode();
        else if(this.accessMethod.equals("pserver"))
            enablePserverMode();
        if(this.accessMethod.equals("ext"))
        {
            enableExtMode();
        }
    }

    private String buildRoot()
    {
        // Reads the combo editors, so text still being typed counts before it is committed as a
        // selection. Only ext passes the remote shell field; pserver and local ignore whatever it
        // holds.
        if(this.accessMethod.equals("ext"))
            return (new CVSRoot(accessMethod, (String)this.serverBox.getEditor().getItem(), (String)this.usernameBox.getEditor().getItem(), CvsWizardStrings.getMessage(35), remoteShellField.getText())).toString();
        else
            return (new CVSRoot(accessMethod, (String)this.serverBox.getEditor().getItem(), (String)this.usernameBox.getEditor().getItem(), CvsWizardStrings.getMessage(35))).toString();
    }

    public void checkPage()
        throws VetoException
    {

        // Runs first, so a veto leaves the histories and the state untouched.
        if (!CVSOperation.isCvsVersionOK(Browser.getActiveBrowser(), this)) {
            throw new VetoException("Wrong CVS Version");
        }

        String server = this.serverBox.getEditor().getItem().toString().trim();
        // History gets trimmed values, while the state below gets the untrimmed editor items: a
        // server typed as " host " is recorded as host in history but keeps its spaces in the
        // state.
        if(!server.equals(""))
            CVSUtils.addServerHistoryItem(server);
        String username = this.usernameBox.getEditor().getItem().toString().trim();
        if(!username.equals(""))
            CVSUtils.addUsernameHistoryItem(username);

        // For local, only the method is stored; server, username and remote shell keep whatever
        // values the state held before.
        projectState.setAccessMethod(this.accessMethod);

        if(this.accessMethod.equals("pserver") || this.accessMethod.equals("ext"))
        {
            this.projectState.setServer((String)serverBox.getEditor().getItem());
            this.projectState.setUsername((String)usernameBox.getEditor().getItem());
            this.projectState.setRemoteShell(remoteShellField.getText());
            // Both remote modes save the shell field, including pserver where it is disabled, and
            // including an empty field.
            CVSUtils.addExtHistoryItem(remoteShellField.getText());
        }
    }

    private void enableExtMode()
    {
        serverBox.setEnabled(true);
        serverLabel.setEnabled(true);
        usernameLabel.setEnabled(true);
        usernameBox.setEnabled(true);
        remoteShellLabel.setEnabled(true);
        remoteShellField.setEnabled(true);
        // accessMethod is set before buildRoot in each enable method because buildRoot branches on
        // it.
        accessMethod = "ext";
        rootField.setText(buildRoot());
    }

    private void enablePserverMode()
    {
        serverBox.setEnabled(true);
        serverLabel.setEnabled(true);
        usernameLabel.setEnabled(true);
        usernameBox.setEnabled(true);
        remoteShellLabel.setEnabled(false);
        remoteShellField.setEnabled(false);
        accessMethod = "pserver";
        rootField.setText(buildRoot());
    }

    private void enableLocalMode()
    {
        serverBox.setEnabled(false);
        serverLabel.setEnabled(false);
        usernameLabel.setEnabled(false);
        usernameBox.setEnabled(false);
        remoteShellLabel.setEnabled(false);
        remoteShellField.setEnabled(false);        
        accessMethod = "local";
        rootField.setText(buildRoot());
    }

    void onExtSelected(ActionEvent actionEvent)
    {
        // Applies the mode only when this button ends up selected.
        if(extRadio.isSelected())
            enableExtMode();
    }

    void onPserverSelected(ActionEvent actionEvent)
    {
        if(pserverRadio.isSelected())
            enablePserverMode();
    }

    void onLocalSelected(ActionEvent actionEvent)
    {
        if(localRadio.isSelected())
            enableLocalMode();
    }

    private void initialize()
        throws Exception
    {
        HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPullProjectStep2);
        rootField.setEditable(false);
        rootField.setOpaque(true);
        Color color = UIManager.getColor("Label.background");
        // Copying the RGB into a plain Color keeps a later look-and-feel update from replacing it,
        // since Swing replaces only UIResource values.
        rootField.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
        rootField.setBorder(BorderFactory.createLineBorder(Color.black));
        setLargeIcon(NewCVSProjectWizard.largeIcon);
        setPageTitle(CvsWizardStrings.getMessage(8));
        setInstructions(CvsWizardStrings.getMessage(44));
        setLayout(new BorderLayout());
        accessPanel.setLayout(accessLayout);
        serverPanel.setLayout(serverLayout);
        accessGroup.add(pserverRadio);
        accessGroup.add(localRadio);
        accessGroup.add(extRadio);
        // pserver starts selected, matching the initial accessMethod, which is why the remote
        // shell controls start disabled below.
        pserverRadio.setSelected(true);
        usernameBox.setEditable(true);
        usernameBox.setModel(CVSUtils.getUsernameHistory());
        accessPanel.setBorder(BorderFactory.createTitledBorder(CvsWizardStrings.getMessage(15)));
        serverPanel.setBorder(BorderFactory.createTitledBorder(CvsWizardStrings.getMessage(26)));
        localRadio.setToolTipText(CvsWizardStrings.getMessage(0));
        // Each mnemonic is the first character of its resource string.
        localRadio.setMnemonic(CvsWizardStrings.getMessage(25).charAt(0));
        localRadio.setText(CvsWizardStrings.getMessage(24));
        pserverRadio.setToolTipText(CvsWizardStrings.getMessage(1));
        pserverRadio.setMnemonic(CvsWizardStrings.getMessage(32).charAt(0));
        pserverRadio.setText(CvsWizardStrings.getMessage(31));
        extRadio.setText(CvsWizardStrings.getMessage(22));
        extRadio.setMnemonic(CvsWizardStrings.getMessage(23).charAt(0));
        extRadio.setToolTipText(CvsWizardStrings.getMessage(2));
        usernameLabel.setLabelFor(usernameBox);
        usernameLabel.setText(CvsWizardStrings.getMessage(47));
        usernameLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(48).charAt(0));
        serverLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(42).charAt(0));
        serverLabel.setLabelFor(serverBox);
        serverLabel.setText(CvsWizardStrings.getMessage(41));
        serverBox.setEditable(true);
        serverBox.setModel(CVSUtils.getServerHistory());
        remoteShellLabel.setText(CvsWizardStrings.getMessage(33));
        remoteShellLabel.setDisplayedMnemonic(CvsWizardStrings.getMessage(34).charAt(0));
        remoteShellLabel.setLabelFor(remoteShellField);
        remoteShellLabel.setEnabled(false);
        remoteShellField.setEnabled(false);
   		// The remote shell field is prefilled from saved history, while the server and username
   		// combos take their history models above.
   		remoteShellField.setText(CVSUtils.getExtHistory());
        
        Insets fieldInsets = new Insets(2, 2, 2, 2);
        accessPanel.add(localRadio, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
        accessPanel.add(pserverRadio, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
        accessPanel.add(extRadio, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
        serverPanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        serverPanel.add(serverBox, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        serverPanel.add(usernameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        serverPanel.add(usernameBox, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        serverPanel.add(remoteShellLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
        serverPanel.add(remoteShellField, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));

        mainPanel.setLayout(new GridBagLayout());
        Insets noInsets = new Insets(0, 0, 0, 0);
        // The access panel sits on the left with 25 pixels of internal width padding; the server
        // panel on the right takes spare width, and the spacer below it reserves a preferred 200
        // by 120 area.
        mainPanel.add(accessPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, noInsets, 25, 0));
        mainPanel.add(serverPanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, noInsets, 0, 2));

        JComponent spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(200, 120));
        mainPanel.add(spacer, new GridBagConstraints(1, 1, 1, 3, 0.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, noInsets, 0, 0));
        add(mainPanel, BorderLayout.CENTER);
        // The preview field spans the bottom edge of the page.
        add(rootField, BorderLayout.SOUTH);
        localRadio.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                onLocalSelected(actionEvent);
            }
        });

        pserverRadio.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                onPserverSelected(actionEvent);
            }
        });

        extRadio.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                onExtSelected(actionEvent);
            }
        });

        // The username editor has no key listener, so typed names reach the preview through an
        // action event or the poller.
        usernameBox.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                rootField.setText(rootOf(NewCVSProjectWizardPage2.this));
            }
        });

        serverBox.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent actionEvent)
            {
                rootField.setText(rootOf(NewCVSProjectWizardPage2.this));
            }
        });

        // Refreshes on every keystroke in the server editor, before the combo fires any action
        // event.
        serverBox.getEditor().getEditorComponent().addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyReleased(KeyEvent keyEvent)
            {
                rootField.setText(rootOf(NewCVSProjectWizardPage2.this));
            }
        });

        // The poller runs from each activation until deactivated is called.
        statusUpdater = new StatusUpdater();
    }


    /**
     * Lets the listeners and StatusUpdater reach buildRoot through a page reference.
     */
    static String rootOf(NewCVSProjectWizardPage2 a)
    {
        return a.buildRoot();
    }

    public NewCVSProjectWizardPage2(CVSProjectState projectState)
    {

        // Components are created first because initialize configures and lays them out;
        // accessMethod is set before initialize so any buildRoot call sees a valid mode.
        accessPanel = new JPanel();
        serverPanel = new JPanel();
        accessLayout = new GridBagLayout();
        serverLayout = new GridBagLayout();
        localRadio = new JRadioButton();
        pserverRadio = new JRadioButton();
        extRadio = new JRadioButton();
        usernameLabel = new JLabel();
        usernameBox = new JComboBox();
        remoteShellLabel = new JLabel();
        remoteShellField = new JTextField();
        serverLabel = new JLabel();
        serverBox = new JComboBox();
        accessGroup = new ButtonGroup();
        rootField = new JTextField();

        accessMethod = "pserver";

        this.projectState = projectState;

        try
        {
            initialize();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Polling thread that keeps rootField equal to a freshly built root, catching edits that no
     * listener reports, such as typing in the username editor.
     */
    class StatusUpdater extends Thread
    {

        private final NewCVSProjectWizardPage2 page;
        /**
         * Cleared by shutdown and checked once per loop pass.
         */
        private boolean running;

        public void run()
        {
            try
            {
                Thread.currentThread();
                // Initial 2 s delay before the first check; a shutdown during it ends the thread
                // right after, without touching the field.
                Thread.sleep(2000L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            while(running)
                try
                {
                    // Writes only when the text differs, so an unchanged root causes no setText
                    // every 300 ms. Exceptions are printed and polling continues.
                    if(!page.rootField.getText().equals(rootOf(page)))
                        page.rootField.setText(rootOf(page));
                    Thread.currentThread();
                    Thread.sleep(300L);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
        }

        public void shutdown()
        {
            // Only clears the flag; the thread ends after its current sleep finishes rather than
            // at once.
            running = false;
        }

        /**
         * running starts true so a started instance begins polling after the initial delay.
         */
        StatusUpdater()
        {
            page = NewCVSProjectWizardPage2.this;
            running = true;
        }
    }
}
