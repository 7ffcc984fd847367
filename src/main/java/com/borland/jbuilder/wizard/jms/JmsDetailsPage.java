/*
 * Second wizard page, which collects the connection-factory JNDI name, the destination name,
 * durable-subscriber settings, the transacted flag, the acknowledgement mode and the
 * header-comment option. The owning wizard must call loadFromState before the page is shown,
 * because activated and checkPage both read the shared JmsWizardState it stores. Each time the
 * page is activated, its labels, instructions and durable rows switch between queue and topic
 * wording according to the state's p2p flag. checkPage validates the fields in a fixed order and,
 * only when all pass, copies every control back into the state through applyToState.
 */
package com.borland.jbuilder.wizard.jms;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class JmsDetailsPage extends BasicWizardPage {
    JCheckBox generateHeadersCheckBox;
    /**
     * Shared with the wizard and the generator; null until loadFromState runs.
     */
    private JmsWizardState wizardState;
    TitledBorder titledBorder;
    Border border;
    JTextField clientIdField;
    JLabel clientIdLabel;
    JTextField durableNameField;
    JLabel durableNameLabel;
    JCheckBox durableCheckBox;
    JRadioButton dupsOkRadio;
    JRadioButton autoRadio;
    JRadioButton clientRadio;
    GridBagLayout radioPanelLayout;
    JPanel radioPanel;
    JCheckBox transactedCheckBox;
    JTextField topicOrQueueNameField;
    JLabel topicOrQueueNameLabel;
    JTextField jndiNameField;
    JLabel jndiNameLabel;
    /**
     * Created by its field initializer, so it already exists when the constructor calls initialize
     * and setLayout uses it.
     */
    GridBagLayout pageLayout = new GridBagLayout();

    /**
     * The acknowledgement radios are usable only while the transacted box is clear. Their
     * selection is kept while they are disabled, so applyToState still records a mode for
     * transacted sessions.
     */
    void onTransactedChanged(ItemEvent ie) {
        boolean enable = !transactedCheckBox.isSelected();
        autoRadio.setEnabled(enable);
        clientRadio.setEnabled(enable);
        dupsOkRadio.setEnabled(enable);
    }

    /**
     * Assumes the constructor has already created every component, since each one is configured
     * and added here.
     */
    private void initialize() throws Exception {
        // The group makes the three acknowledgement radios mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        // Registered during construction, before loadFromState runs, so setting the transacted box
        // from saved state also fires this listener and disables the radios when needed.
        transactedCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onTransactedChanged(e);
            }
        });

        bg.add(autoRadio);
        bg.add(dupsOkRadio);
        bg.add(clientRadio);
        setSmallIcon(Icons.getIcon(Images.getImage(getClass(), "Jms.gif")));
        setPageStyle(1);

        // Message 0 ("Acknowledgement Mode") titles the border around the radio panel.
        titledBorder = BorderFactory.createTitledBorder(ResourceText.getMessage(0));
        jndiNameLabel.setLabelFor(jndiNameField);
        setPageTitle(ResourceText.getMessage(33));
        setLayout(pageLayout);
        topicOrQueueNameLabel.setLabelFor(topicOrQueueNameField);
        transactedCheckBox.setText(ResourceText.getMessage(68));
        // Each mnemonic is the first character of a separate message, here 69 ("s") for the
        // "Transacted" text at 68; an empty message would make charAt(0) throw.
        transactedCheckBox.setMnemonic(ResourceText.getMessage(69).charAt(0));
        radioPanel.setLayout(radioPanelLayout);
        radioPanel.setBorder(titledBorder);
        clientRadio.setText(ResourceText.getMessage(9));
        clientRadio.setMnemonic(ResourceText.getMessage(10).charAt(0));
        autoRadio.setText(ResourceText.getMessage(2));
        autoRadio.setMnemonic(ResourceText.getMessage(3).charAt(0));
        dupsOkRadio.setText(ResourceText.getMessage(14));
        dupsOkRadio.setMnemonic(ResourceText.getMessage(15).charAt(0));
        generateHeadersCheckBox.setText(ResourceText.getMessage(22));
        generateHeadersCheckBox.setMnemonic(ResourceText.getMessage(23).charAt(0));
        durableCheckBox.setText(ResourceText.getMessage(16));
        durableCheckBox.setMnemonic(ResourceText.getMessage(17).charAt(0));
        durableNameLabel.setText(ResourceText.getMessage(18));
        durableNameLabel.setDisplayedMnemonic(ResourceText.getMessage(19).charAt(0));
        durableNameLabel.setLabelFor(durableNameField);
        clientIdLabel.setText(ResourceText.getMessage(7));
        clientIdLabel.setDisplayedMnemonic(ResourceText.getMessage(8).charAt(0));
        clientIdLabel.setLabelFor(clientIdField);
        // Controls sit in grid rows 6 to 13. The label column has no horizontal weight, while the
        // JNDI and destination fields take weight 1.0, so column 1 absorbs extra width.
        add(jndiNameLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 0, 0, 0), 0,
                                                  0));
        add(jndiNameField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 4, 0, 0), 0,
                                                  0));
        add(topicOrQueueNameLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 0, 0), 0, 0));
        add(topicOrQueueNameField, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 0, 0), 0, 0));
        // The durable name and client ID rows are hidden in point-to-point mode by
        // setDurableFieldsEnabled, and GridBagLayout gives invisible components no space.
        add(durableNameLabel,
            new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(4, 0, 0, 0), 0, 0));
        add(durableNameField,
            new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(4, 4, 0, 0), 0, 0));
        add(clientIdLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 0, 0, 0), 0,
                                                  0));
        add(clientIdField, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(4, 4, 0, 0), 0,
                                                  0));
        add(durableCheckBox, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 0, 0, 0), 0, 0));
        // The transacted box, the radio panel and the header option span both columns.
        add(transactedCheckBox, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        add(radioPanel, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        add(generateHeadersCheckBox,
            new GridBagConstraints(0, 13, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        // Inside the bordered panel the radios stack in rows 0 to 2: auto, duplicates OK, client.
        radioPanel.add(autoRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 4, 0, 4), 0, 0));
        radioPanel.add(dupsOkRadio,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 4, 0, 4), 0, 0));
        radioPanel.add(clientRadio,
                       new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 4, 0, 4), 0, 0));
        // An empty panel at row 18 with vertical weight 1.0 takes all spare height, which keeps
        // the controls packed at the top of the page.
        add(new JPanel(), new GridBagConstraints(0, 18, 1, 2, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Called only from checkPage, after validation passes.
     */
    void applyToState() {
        wizardState.setJndiName(jndiNameField.getText());
        wizardState.setTopicOrQueueName(topicOrQueueNameField.getText());
        wizardState.setGenerateHeaders(generateHeadersCheckBox.isSelected());
        wizardState.setTransacted(transactedCheckBox.isSelected());
        // 1 = auto, 2 = client, 3 = duplicates ok
        int ackMode = 3;
        if (autoRadio.isSelected()) {
            ackMode = 1;
        } else {
            if (clientRadio.isSelected()) {
                ackMode = 2;
            }
        }
        // These codes match getAcknowledgeModeAsString in JmsWizardState; for example, 2 becomes
        // Session.CLIENT_ACKNOWLEDGE.
        wizardState.setAcknowledgeMode(ackMode);
        wizardState.setDurable(durableCheckBox.isSelected());
        // Durable name and client ID are stored even in point-to-point mode, where their fields
        // are hidden.
        wizardState.setDurableName(durableNameField.getText());
        wizardState.setClientId(clientIdField.getText());
    }

    /**
     * Stores the state for later use. Only the acknowledgement radios, the transacted box and the
     * header box are set from it; the name fields and the durable box keep their initial component
     * values.
     */
    void loadFromState(JmsWizardState state) {
        wizardState = state;
        int ackMode = state.getAcknowledgeMode();
        // Any code other than 1 or 2 selects duplicates OK, matching the default that applyToState
        // writes.
        if (ackMode == 1) {
            autoRadio.setSelected(true);
        } else {
            if (ackMode == 2) {
                clientRadio.setSelected(true);
            } else {
                dupsOkRadio.setSelected(true);
            }
        }
        // Changing this box fires onTransactedChanged through the listener added in initialize.
        transactedCheckBox.setSelected(state.isTransacted());
        generateHeadersCheckBox.setSelected(state.isGenerateHeaders());
    }

    /**
     * Modal error dialog titled with message 1 ("Alert").
     */
    void showError(String message) {
        JOptionPane.showMessageDialog(this, message, ResourceText.getMessage(1),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Checks stop at the first failure in this order: JNDI name, destination name, then, for
     * publish-and-subscribe with durable selected, client ID and durable name. Each failure shows
     * a message, focuses the offending field and throws VetoException.
     */
    public void checkPage() throws VetoException {
        // verify jndiname
        if (jndiNameField.getText().length() == 0) {
            // The p2p flag selects queue wording (41, 42) or topic wording (43, 44) for the same
            // check.
            if (wizardState.isP2p()) {
                showError(ResourceText.getMessage(41));
            } else {
                showError(ResourceText.getMessage(43));
            }
            jndiNameField.requestFocus();
            throw new VetoException();
        }
        if (topicOrQueueNameField.getText().length() == 0) {
            if (wizardState.isP2p()) {
                showError(ResourceText.getMessage(42));
            } else {
                showError(ResourceText.getMessage(44));
            }
            topicOrQueueNameField.requestFocus();
            throw new VetoException();
        }


        // Verify domain specific properties
        if (wizardState.isP2p() == false &&
            durableCheckBox.isSelected() == true) {
            // Example: in topic mode with durable checked, a filled client ID and an empty durable
            // name, the page reports message 40 and focuses the durable name field. The durable
            // name is examined only once a client ID is present.
            if (clientIdField.getText().length() == 0) {
                showError(ResourceText.getMessage(39));
                clientIdField.requestFocus();
                throw new VetoException();
            } else {
                if (durableNameField.getText().length() == 0) {
                    showError(ResourceText.getMessage(40));
                    durableNameField.requestFocus();
                    throw new VetoException();
                }
            }
        }
        applyToState();
    }

    /**
     * Toggles both enabled and visible on the durable box and the two durable rows, so in
     * point-to-point mode they disappear rather than just graying out.
     */
    void setDurableFieldsEnabled(boolean enable) {
        durableCheckBox.setEnabled(enable);
        durableCheckBox.setVisible(enable);
        durableNameLabel.setEnabled(enable);
        durableNameLabel.setVisible(enable);
        durableNameField.setEnabled(enable);
        durableNameField.setVisible(enable);
        clientIdLabel.setEnabled(enable);
        clientIdLabel.setVisible(enable);
        clientIdField.setEnabled(enable);
        clientIdField.setVisible(enable);
    }

    /**
     * Runs each time the page is shown, so the wording follows the p2p flag as it stands when the
     * user arrives here. It dereferences wizardState, which loadFromState must already have set.
     */
    public void activated(WizardHost host) {
        super.activated(host);
        if (wizardState.isP2p()) {
            // Queue wording: messages 57 and 58 label the fields, and 34 gives the queue
            // instructions.
            jndiNameLabel.setText(ResourceText.getMessage(57));
            jndiNameLabel.setDisplayedMnemonic(ResourceText.getMessage(56).
                                               charAt(0));

            topicOrQueueNameLabel.setText(ResourceText.getMessage(58));
            topicOrQueueNameLabel.setDisplayedMnemonic(ResourceText.getMessage(59).
                                                       charAt(0));
            setInstructions(ResourceText.getMessage(34));
            setDurableFieldsEnabled(false);
        } else {
            // Topic wording uses 64, 66 and 35, and the durable rows are shown.
            jndiNameLabel.setText(ResourceText.getMessage(64));
            jndiNameLabel.setDisplayedMnemonic(ResourceText.getMessage(65).
                                               charAt(0));

            topicOrQueueNameLabel.setText(ResourceText.getMessage(66));
            topicOrQueueNameLabel.setDisplayedMnemonic(ResourceText.getMessage(67).
                    charAt(0));
            setInstructions(ResourceText.getMessage(35));
            setDurableFieldsEnabled(true);
        }
    }

    /**
     * Components are created before initialize because initialize configures and lays them out.
     */
    public JmsDetailsPage() {
        jndiNameLabel = new JLabel();
        jndiNameField = new JTextField();
        topicOrQueueNameLabel = new JLabel();
        topicOrQueueNameField = new JTextField();
        transactedCheckBox = new JCheckBox();
        radioPanel = new JPanel();
        radioPanelLayout = new GridBagLayout();
        clientRadio = new JRadioButton();
        autoRadio = new JRadioButton();
        dupsOkRadio = new JRadioButton();
        durableCheckBox = new JCheckBox();
        durableNameLabel = new JLabel();
        durableNameField = new JTextField();
        clientIdLabel = new JLabel();
        clientIdField = new JTextField();
        generateHeadersCheckBox = new JCheckBox();
        // A failure during layout is only printed, which leaves the page constructed but possibly
        // incompletely laid out.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
