/*
 * Defines a wizard page that collects a module name, a file format, an optional version, an output
 * jar name and a jar directory, and keeps these values in a shared EjbGroupState. activated copies
 * the state into the fields and registers the page as document listener on the three text fields.
 * From then on every edit re-evaluates the Next and Finish buttons and, while the name field has
 * focus, rewrites the jar name. deactivated detaches the listeners and stores format and version,
 * while checkPage stores every field and asks before an existing group file or jar is overwritten.
 * Package-level static accessors let the anonymous listeners reach the page's private fields.
 */
package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This wizard page gathers information from the user required to define an ejbGroup file and a jar file.
 */
public class EjbGroupWizardPage1 extends BasicWizardPage implements DocumentListener {

    private JPanel topPanel = new JPanel();
    private JLabel nameLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JLabel formatLabel = new JLabel();
    private JComboBox formatCombo = new JComboBox();
    private JPanel versionPanel = new JPanel();
    private JLabel versionLabel = new JLabel();
    private JComboBox versionCombo = new JComboBox();
    /**
     * Decides in initialize whether versionPanel gets a row in the page layout.
     */
    private boolean showVersion;
    private JPanel jarPanel = new JPanel();
    private JLabel jarNameLabel = new JLabel();
    private JTextField jarNameField = new JTextField();
    private JLabel pathLabel = new JLabel();
    private JTextField pathField = new JTextField();
    private JButton browseButton = new JButton();
    /**
     * Shared wizard state that is read and written by activated, deactivated and checkPage; set to
     * null by shutDown.
     */
    private EjbGroupState state;

    /**
     * Default large icon for this wizard, also used by EjbGroupWizardPage2.
     */
    public static final Icon ICON_EJBGROUPWIZARD = Icons.getIcon(EjbGroupWizardPage1.class, "images/EjbGroupWizardLarge.gif");


    /**
     * When showVersion is false the version panel is never added to the layout, although versionCombo
     * still exists and is still read in deactivated() and checkPage().
     */
    public EjbGroupWizardPage1(EjbGroupState state, Icon icon, boolean showVersion) {
        this.state = state;
        this.showVersion = showVersion;

        // An exception from initialize is printed, not rethrown, so the page is still built but
        // may be partly laid out, and the icon is then never set.
        try {
            this.initialize();
            this.setLargeIcon(icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * These static accessors give the anonymous ActionListener and Runnable in this class access
     * to private fields.
     */
    static EjbGroupState getState(EjbGroupWizardPage1 o) {
        return o.state;
    }


    static JTextField getNameField(EjbGroupWizardPage1 o) {
        return o.nameField;
    }


    static JTextField getJarField(EjbGroupWizardPage1 o) {
        return o.jarNameField;
    }


    static JTextField getPathField(EjbGroupWizardPage1 o) {
        return o.pathField;
    }


    /**
     * The null check makes a second call do nothing, because state has already been released and
     * the components removed.
     */
    public void shutDown() {
        if (this.state != null) {
            this.state.shutDown();
            this.state = null;
            this.removeAll();
        }
    }


    /**
     * Labels every control from WizardStrings and lays out the page. It shares the state's format
     * and version models with the combos and wires the browse button. Rows run top to bottom: name
     * and format, then version (only when showVersion), then the jar panel.
     */
    private void initialize() throws Exception {
        this.setPageTitle(WizardStrings.lookup(10));
        // The instructions are three string entries joined end to end; entries 15 and 16 begin
        // with their own spaces to separate the sentences.
        this.setInstructions(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(WizardStrings.lookup(14))))).append(WizardStrings.lookup(15)).append(WizardStrings.lookup(16)))));
        this.nameLabel.setText(WizardStrings.lookup(22));
        // Each mnemonic is the first character of its string entry, so those entries must not be
        // empty or charAt(0) throws.
        this.nameLabel.setDisplayedMnemonic((WizardStrings.lookup(23)).charAt(0));
        this.nameLabel.setLabelFor(this.nameField);

        this.formatLabel.setText(WizardStrings.lookup(24));
        this.formatLabel.setDisplayedMnemonic((WizardStrings.lookup(25)).charAt(0));
        this.formatLabel.setLabelFor(this.formatCombo);
        // The combo uses the state's own model, so its items come from the state and not from this
        // page.
        this.formatCombo.setModel(this.state.getFileTypeModel());

        this.versionLabel.setText(WizardStrings.lookup(26));
        this.versionLabel.setDisplayedMnemonic((WizardStrings.lookup(27)).charAt(0));
        this.versionLabel.setLabelFor(this.versionCombo);
        this.versionCombo.setModel(this.state.getVersionModel());

        this.jarNameLabel.setText(WizardStrings.lookup(29));
        this.jarNameLabel.setDisplayedMnemonic((WizardStrings.lookup(30)).charAt(0));
        this.jarNameLabel.setLabelFor(this.jarNameField);

        this.pathLabel.setText(WizardStrings.lookup(31));
        this.pathLabel.setDisplayedMnemonic((WizardStrings.lookup(32)).charAt(0));
        this.pathLabel.setLabelFor(this.pathField);

        this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        this.topPanel.setLayout(new GridBagLayout());

        this.topPanel.add(this.nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        this.topPanel.add(this.nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 4), 0, 0));
        this.topPanel.add(this.formatLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        this.topPanel.add(this.formatCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 2, 4, 2), 0, 0));

        this.versionPanel.setLayout(new GridBagLayout());
        this.versionPanel.add(this.versionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        this.versionPanel.add(this.versionCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        this.jarPanel.setLayout(new GridBagLayout());
        this.jarPanel.setBorder(BorderFactory.createTitledBorder(WizardStrings.lookup(20)));
        this.jarPanel.add(this.jarNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
        this.jarPanel.add(this.jarNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));
        this.jarPanel.add(this.pathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));

        JPanel btnPanel = new JPanel(new GridBagLayout());
        btnPanel.add(this.pathField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
        btnPanel.add(this.browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        this.jarPanel.add(btnPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        this.setLayout(new GridBagLayout());
        this.add(this.topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        // When the version panel is left out, grid row 1 stays empty and GridBagLayout gives it no
        // height, so the jar panel sits right under the top panel.
        if (this.showVersion) {
            this.add(this.versionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
        }
        this.add(this.jarPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));
        // An empty filler at row 10 takes all spare vertical space (weighty 1.0) and pushes the
        // real rows to the top.
        this.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The browse button opens the state's directory prompt, starting from the current trimmed
        // path.
        this.browseButton.addActionListener(new ActionListener() {
            private final EjbGroupWizardPage1 page;


            {
                this.page = EjbGroupWizardPage1.this;
            }


            public void actionPerformed(ActionEvent e) {
                Url url;
                // A null result leaves the path unchanged. Otherwise setText fires the document
                // listener and the buttons are re-evaluated.
                url = EjbGroupWizardPage1.getState(this.page).promptDirectory(EjbGroupWizardPage1.getPathField(this.page).getText().trim());
                if (url != null) {
                    EjbGroupWizardPage1.getPathField(this.page).setText(url.getFile());
                }
            }
        });
    }


    /**
     * Sets the jar name to the trimmed module name plus ".jar", for example "  Beans " becomes
     * "Beans.jar".
     */
    private void appendJarSuffix() {
        // Deferred with invokeLater because a Swing document may not be changed from inside one of
        // its own DocumentListener callbacks, and this runs from one.
        SwingUtilities.invokeLater(new Runnable() {
            private final EjbGroupWizardPage1 page;
            private final DocumentListener listener;


            {
                this.page = EjbGroupWizardPage1.this;
                this.listener = EjbGroupWizardPage1.this;
            }


            public void run() {
                try {
                    // The page stops listening on the jar field while it writes to it, so that
                    // write does not call updateButtons and queue yet another rewrite while the
                    // name field has focus.
                    EjbGroupWizardPage1.getJarField(this.page).getDocument().removeDocumentListener(this.listener);
                    String suffix = ".jar";

                    String name = EjbGroupWizardPage1.getNameField(this.page).getText().trim();
                    // Any exception in this block is swallowed.
                    EjbGroupWizardPage1.getJarField(this.page).setText(((String.valueOf((new StringBuffer(String.valueOf(String.valueOf(name)))).append(String.valueOf(String.valueOf(suffix))))).toString()));
                    EjbGroupWizardPage1.getJarField(this.page).getDocument().addDocumentListener(this.listener);
                } catch (Exception ex) {
                }
            }
        });
    }


    /**
     * Next is enabled only when name, jar name and path are all non-blank after trimming. Finish
     * is also enabled only when the wizard has exactly one step. For example, "Beans", "Beans.jar"
     * and "/tmp" in a two-step wizard enable Next but not Finish.
     */
    private void updateButtons() {
        String name = this.nameField.getText().trim();
        String jarName = this.jarNameField.getText().trim();
        String path = this.pathField.getText().trim();

        // A blank field disables both buttons, whatever the step count.
        if ((name.length() == 0) || (jarName.length() == 0) || (path.length() == 0)) {
            this.wizardHost.setFinishEnabled(false);
            this.wizardHost.setNextEnabled(false);
        } else {
            this.wizardHost.setNextEnabled(true);

            int totalSteps = this.wizardHost.getTotalSteps();
            this.wizardHost.setFinishEnabled(totalSteps == 1);
        }
        // The jar name follows the module name only while the user is in the name field, so edits
        // to the jar or path fields never overwrite a jar name typed by hand.
        if (this.nameField.hasFocus()) {
            this.appendJarSuffix();
        }
    }


    /**
     * All three document callbacks only recompute the buttons, whichever field changed.
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        this.updateButtons();
    }


    public void removeUpdate(DocumentEvent documentEvent) {
        this.updateButtons();
    }


    public void insertUpdate(DocumentEvent documentEvent) {
        this.updateButtons();
    }


    /**
     * Listeners are removed first, so the combo and state changes below cannot trigger
     * updateButtons or a jar rename.
     */
    public void deactivated() {
        this.nameField.getDocument().removeDocumentListener(this);
        this.jarNameField.getDocument().removeDocumentListener(this);
        this.pathField.getDocument().removeDocumentListener(this);

        String name = this.nameField.getText().trim();
        int idx = name.lastIndexOf(".");

        // Looks for an extension after the last dot that is at least one character long.
        // "Beans.xml" gives "xml", while "Beans." and "Beans" are skipped.
        if ((idx > -1) && (name.length() > idx + 1)) {
            String ext = name.substring(idx + 1);

            // A known extension typed into the name switches the format combo to its label, and
            // that label then decides the stored extension below.
            if (this.state.isKnownFileType(ext)) {
                String shortName = name.substring(0, idx);
                String label = this.state.mapExtensionLabel(ext);

                this.formatCombo.setSelectedItem(label);
            }
        }
        // mapExtensionLabel is called here with the selected combo label, while activated calls it
        // with the stored extension. The state stores the value it returns.
        this.state.setExtension(this.state.mapExtensionLabel((String) this.formatCombo.getSelectedItem()));
        this.state.setVersionSelection((String) this.versionCombo.getSelectedItem());
    }


    /**
     * super.activated runs first, before updateButtons reads the inherited wizardHost.
     */
    public void activated(WizardHost wizardHost) {
        super.activated(wizardHost);
        // Listeners are attached before the fields are filled, so the setText calls below already
        // refresh the buttons.
        this.nameField.getDocument().addDocumentListener(this);
        this.jarNameField.getDocument().addDocumentListener(this);
        this.pathField.getDocument().addDocumentListener(this);
        this.nameField.setText(this.state.getGroupName());
        this.formatCombo.setSelectedItem(this.state.mapExtensionLabel(this.state.getExtension()));
        this.versionCombo.setSelectedItem(this.state.getVersionSelection());
        this.jarNameField.setText(this.state.getJarName());
        this.pathField.setText(this.state.getJarDir());
        // Called explicitly because setting empty fields to empty text fires no document event,
        // and the buttons would otherwise keep their earlier state.
        this.updateButtons();
    }


    /**
     * Every field is copied into the state first, because getGroupFileUrl and getJarUrl are built
     * from these values. The group file is checked before the jar, and declining either prompt
     * vetoes leaving the page.
     */
    public void checkPage() throws VetoException {
        this.state.setGroupName(this.nameField.getText().trim());
        this.state.setExtension(this.state.mapExtensionLabel((String) this.formatCombo.getSelectedItem()));
        this.state.setVersionSelection((String) this.versionCombo.getSelectedItem());
        this.state.setJarName(this.jarNameField.getText().trim());
        this.state.setJarDir(this.pathField.getText().trim());

        // Only files that already exist lead to a prompt. New targets pass without a question.
        Url url = this.state.getGroupFileUrl();

        if (url.getFileObject().exists()) {
            if (!this.confirmOverwrite(url)) {
                throw new VetoException();
            }
        }
        url = this.state.getJarUrl();
        // Asks about the jar only after the group file was kept or accepted for overwrite, so the
        // user may see two prompts in a row.
        if (url.getFileObject().exists() && !this.confirmOverwrite(url)) {
            throw new VetoException();
        }
    }


    /**
     * Shows a Yes/No dialog naming the file's absolute path, which fills the {0} slot of string
     * entry 34.
     */
    boolean confirmOverwrite(Url url) {
        String title = WizardStrings.lookup(33);
        String msg = WizardStrings.lookup(34);
        int rc;

        msg = Strings.format(msg, url.getFileObject().getAbsolutePath());
        rc = JOptionPane.showConfirmDialog(this.wizardHost.getDialogParent(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
        // Only an explicit Yes returns true. No, or closing the dialog, returns false, and
        // checkPage then vetoes.
        return rc == JOptionPane.YES_OPTION;
    }

}
