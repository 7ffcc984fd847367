/*
 * Wizard page that asks for an eargrp project name, an EAR name and an output directory, and binds
 * the wizard to the matching eargrp node. The constructor lays out the controls, then picks
 * default names that clash with no existing .ear or .eargrp file in the project directory. While
 * the page is active, it listens to the project-name and directory documents and enables Next only
 * when all three trimmed fields are non-empty. checkPage vetoes invalid input; otherwise it
 * rebinds the node in the active user project and stops listening. The browse button opens a
 * directory chooser that starts at the nearest existing ancestor of the current directory.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EarGrpWizardPage
    extends BasicWizardPage
    implements DocumentListener {

    private EarWizard wizard;

    JLabel projectNameLabel = new JLabel();
    NarrowTextField projectNameField = new NarrowTextField();
    JPanel fillerPanel = new JPanel();
    JPanel detailsPanel = new JPanel();
    GridBagLayout detailsLayout = new GridBagLayout();
    JLabel earNameLabel = new JLabel();
    NarrowTextField earNameField = new NarrowTextField();
    JLabel dirLabel = new JLabel();
    NarrowTextField dirField = new NarrowTextField();
    JButton browseButton = new JButton();
    GridBagLayout pageLayout = new GridBagLayout();

    public EarGrpWizardPage(EarWizard wizard, Project proj) {
        this.wizard = wizard;
        try {
            // Any layout failure is printed and swallowed, so initDefaults still runs and the page
            // is still created.
            initialize();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        initDefaults(proj);
    }

    private void initialize() throws Exception {
        setPageTitle(EarWizardStrings.getString(53));
        setInstructions(EarWizardStrings.getString(39));
        setLargeIcon(EarWizard.largeIcon);

        projectNameLabel.setDisplayedMnemonic(EarWizardStrings.getString(76).charAt(0));
        projectNameLabel.setLabelFor(projectNameField);
        projectNameLabel.setText(EarWizardStrings.getString(75));
        this.setLayout(pageLayout);

        detailsPanel.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(148, 145, 140)),
            EarWizardStrings.getString(82)));

        detailsPanel.setLayout(detailsLayout);

        earNameLabel.setDisplayedMnemonic(EarWizardStrings.getString(41).charAt(0));
        earNameLabel.setText(EarWizardStrings.getString(40));
        earNameLabel.setLabelFor(earNameField);

        dirLabel.setDisplayedMnemonic(EarWizardStrings.getString(43).charAt(0));
        dirLabel.setText(EarWizardStrings.getString(42));
        // The label points at the browse button rather than the directory field, because the field
        // is read-only and the mnemonic should focus a control that can change it.
        dirLabel.setLabelFor(browseButton);

        // The directory can change only through the defaults or the browse dialog, never by
        // typing.
        dirField.setEditable(false);

        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        browseButton.addActionListener(new ActionListener() {

            // Captures the enclosing page so the click can be forwarded to the static
            // onBrowseClicked.
            private final EarGrpWizardPage page = EarGrpWizardPage.this;

            public void actionPerformed(ActionEvent e) {
                EarGrpWizardPage.onBrowseClicked(page, e);
            }

        });
        // Row 0 holds the project name, row 2 the details panel across two columns, and row 3 a
        // filler with weighty 1.0 that takes the spare vertical space and keeps the controls at
        // the top.
        this.add(projectNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(4, 0, 4, 4), 0, 0));
        this.add(projectNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 4), 0, 0));
        this.add(fillerPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(detailsPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(8, 0, 0, 2), 0, 0));
        detailsPanel.add(earNameLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 4, 8, 4), 0, 0));
        // Inside the details panel, the EAR name field spans columns 1 and 2. Below it, the
        // directory field takes the horizontal slack (weightx 1.0) and the browse button sits in
        // column 2.
        detailsPanel.add(earNameField,
            new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 4, 8, 4), 0, 0));
        detailsPanel.add(dirLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 4, 8, 4), 0, 0));
        detailsPanel.add(dirField,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 4, 8, 4), 0, 0));
        detailsPanel.add(browseButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 4, 8, 4), 0, 0));
    }

    public void activated(WizardHost wizardHost) {
        super.activated(wizardHost);

        // Finish stays disabled on this page. Next starts disabled and is recomputed only after
        // the listeners are attached.
        wizardHost.setFinishEnabled(false);
        wizardHost.setNextEnabled(false);

        projectNameField.getDocument().addDocumentListener(this);
        dirField.getDocument().addDocumentListener(this);

        updateNextButton();
    }

    public void deactivated() {
        projectNameField.getDocument().removeDocumentListener(this);
        dirField.getDocument().removeDocumentListener(this);
    }

    public void checkPage() throws VetoException {
        if (isInputValid()) {
            bindProjectNode(getWizardHost().getBrowser().
                getActiveUserProject());

            // Listeners are removed here as well as by the host, so leaving the page stops Next
            // updates.
            deactivated();
        } else {
            throw new VetoException();
        }
    }

    public void changedUpdate(DocumentEvent e) {
        updateNextButton();
    }

    public void removeUpdate(DocumentEvent e) {
        updateNextButton();
    }

    public void insertUpdate(DocumentEvent e) {
        updateNextButton();
    }

    private boolean isInputValid() {
        // Lengths are measured after trimming, so a field holding only spaces counts as empty and
        // blocks Next.
        return(getProjectName().length() > 0 && getEarName().length() > 0 &&
               getDirectory().length() > 0);
    }

    private void bindProjectNode(Project proj) {
        // The node is resolved relative to the project path as "<project name>.eargrp", for
        // example Shop.eargrp.
        wizard.setNode( proj.getNode(
            proj.getProjectPath().getRelativeUrl(getEargrpFileName())) );
    }

    private void updateNextButton() {
        getWizardHost().setNextEnabled(isInputValid());
    }

    String getDirectory() {
        return dirField.getText().trim();
    }

    String getEarName() {
        return earNameField.getText().trim();
    }

    String getProjectName() {
        return projectNameField.getText().trim();
    }

    Url getEarUrl() {
        return new Url(new File(getDirectory(), getEarFileName()));
    }

    String getEarFileName() {
        return getEarName() + ".ear";
    }

    String getEargrpFileName() {
        return getProjectName() + '.' + "eargrp";
    }

    /**
     * Builds candidate names. For example, ("Shop", 0, "ear") gives "Shop.ear" and ("Shop", 2,
     * "ear") gives "Shop2.ear". A root ending in a digit gets a hyphen, so ("App1", 2, "ear")
     * gives "App1-2.ear", and a null ext adds no extension.
     */
    private String buildName(String root, int index, String ext) {
        String extStr;

        extStr = ext == null ? "" : '.' + ext;

        if (index == 0)
            return root + extStr;
        else if (Character.isDigit(root.charAt(root.length() - 1)))
            return new StringBuffer(root).append('-').append(index).append(extStr).toString();
        else
            return new StringBuffer(root).append(index).append(extStr).toString();
    }

    private void initDefaults(Project proj) {
        String defaultName;
        int index, dotIndex;

        defaultName = proj.getDisplayName();
        dotIndex = defaultName.indexOf('.');

        // Cuts the display name at the first dot unless the dot comes first, so "Shop.jpx" becomes
        // "Shop" but ".x" is left as it is.
        if (dotIndex > 0)
            defaultName = defaultName.substring(0, dotIndex);

        index = 0;
        // The index grows until neither <name>.ear nor <name>.eargrp exists in the project
        // directory. For example, if only Shop.ear exists, the loop stops at index 1 and the
        // default becomes Shop1.
        while(VFS.exists(proj.getProjectPath().getRelativeUrl(
            buildName(defaultName, index, "ear"))) ||
            VFS.exists(proj.getProjectPath().getRelativeUrl(buildName(
                defaultName, index, "eargrp"))))
            index++;

        // Both names share the same base, and the directory defaults to the project path.
        projectNameField.setText(buildName(defaultName, index, null));
        earNameField.setText(buildName(defaultName, index, null));
        dirField.setText(proj.getProjectPath().getFile());

        // Binds a node right away, so the wizard holds one even before checkPage rebinds it from
        // the edited fields.
        bindProjectNode(proj);
    }

    private void browseDirectory(ActionEvent evt) {
        Url url;
        File file = null;

        if (getDirectory().length() > 0) {
            file = new File(getDirectory());

            // A path that is not a directory is replaced by its parent, and the loop below climbs
            // until a directory exists. For example, /a/b/c with only /a present starts the
            // chooser at /a.
            if (!file.isDirectory())
                file = file.getParentFile();

            while (file != null && !file.exists())
                file = file.getParentFile();

            url = file != null ? new Url(file) : null;
        } else
            url = null;

        // An empty directory field, or a path with no existing ancestor, makes the chooser start
        // at the active project's path.
        if (url == null)
            url = getWizardHost().getBrowser().getActiveUserProject().
                getProjectPath();

        url = UrlChooser.promptForDir(getWizardHost().getBrowser(), url,
                                      EarWizardStrings.getString(16));

        // A null result (the chooser cancelled) leaves the field unchanged. Setting the text fires
        // the document listener, which recomputes Next.
        if (url != null)
            dirField.setText(url.getFile());
    }

    static void onBrowseClicked(EarGrpWizardPage ear, ActionEvent evt) {
        ear.browseDirectory(evt);
    }
}
