/*
 * Defines a wizard page that lets the user point to a directory holding deployment descriptors and
 * shows which descriptor files the state finds there. Typing in the directory field re-checks the
 * path on every edit and enables Finish only for an existing directory with at least one
 * descriptor. The read-only list is rebuilt when the page is activated and after a browse, but not
 * while the user types. checkPage saves the trimmed directory into the shared EjbGroupState.
 */
package com.borland.jbuilder.wizard.ejbgroup;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This wizard page gathers information from the user required to define an ejbGroup file based on an existing set of descriptor files.
 */
public class EjbGroupWizardPage2 extends BasicWizardPage implements DocumentListener {

    private JTextField dirField = new JTextField();
    private JButton browseButton = new JButton();
    private JLabel listLabel = new JLabel();
    private JLabel dirLabel = new JLabel();
    private JList fileList = new JList();
    private EjbGroupState state;
    /**
     * Preferred height of the descriptor list; populateList pads the list to at least two entries.
     */
    private static final int VISIBLE_ROWS = 3;

    public EjbGroupWizardPage2(EjbGroupState state, Icon icon) {
        this.state = state;
        try {
            this.initialize();
            // This icon replaces the default that initialize sets, unless initialize throws first.
            this.setLargeIcon(icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    static EjbGroupState getState(EjbGroupWizardPage2 o) {
        return o.state;
    }


    static JTextField getDirField(EjbGroupWizardPage2 o) {
        return o.dirField;
    }


    /**
     * Static bridge that lets the browse listener rebuild the private list.
     */
    static void refreshList(EjbGroupWizardPage2 page, Url url) {
        page.populateList(url);
    }


    /**
     * Only drops the reference to the state; unlike EjbGroupWizardPage1, this page does not call
     * state.shutDown. A second call does nothing.
     */
    public void shutDown() {
        if (this.state != null) {
            this.state = null;
            this.removeAll();
        }
    }


    public void deactivated() {
        this.dirField.getDocument().removeDocumentListener(this);
    }


    public void activated(WizardHost wizardHost) {
        // The listener is attached before setText, so filling the field already runs
        // updateFinishButton.
        this.dirField.getDocument().addDocumentListener(this);
        this.dirField.setText(this.state.getMetaInfDir());
        // The list is built from the stored directory as a plain file URL, while
        // updateFinishButton resolves the typed text through state.toUrl.
        this.populateList(new Url(new File(this.state.getMetaInfDir())));
    }


    public void checkPage() throws VetoException {
        this.state.setMetaInfDir(this.dirField.getText().trim());
    }


    /**
     * Shows descriptor file names, or the "no compatible descriptors" text when none are found,
     * then pads with blank entries up to two rows. With no files the list holds the message and
     * one blank; with one file it holds its name and one blank.
     */
    private void populateList(Url dir) {
        Url[] sources = this.state.findDescriptorFiles(dir);
        DefaultListModel model = new DefaultListModel();

        if (sources.length == 0) {
            model.addElement(WizardStrings.lookup(28));
        }
        for (int i = 0; i < sources.length; i++) {
            model.addElement(sources[i].getName());
        }
        for (; model.getSize() < 2; ) {
            model.addElement(" ");
        }

        this.fileList.setModel(model);
    }


    /**
     * Enables Finish only when the trimmed path resolves to an existing directory in which
     * findDescriptorFiles finds at least one file. An empty or non-directory path disables it.
     */
    private void updateFinishButton() {
        String path = this.dirField.getText().trim();
        Url url = this.state.toUrl(path);
        boolean enable = false;

        if (VFS.exists(url) && VFS.isDirectory(url)) {
            Url[] sources = this.state.findDescriptorFiles(url);

            if (sources.length > 0) {
                enable = true;
            }
        }
        this.wizardHost.setFinishEnabled(enable);
    }


    public void changedUpdate(DocumentEvent documentEvent) {
        this.updateFinishButton();
    }


    public void removeUpdate(DocumentEvent documentEvent) {
        this.updateFinishButton();
    }


    public void insertUpdate(DocumentEvent documentEvent) {
        this.updateFinishButton();
    }


    private void initialize() throws Exception {

        this.setPageTitle(WizardStrings.lookup(5));
        this.setInstructions(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(WizardStrings.lookup(17))))).append(WizardStrings.lookup(18))));

        this.setLargeIcon(EjbGroupWizardPage1.ICON_EJBGROUPWIZARD);

        this.setLayout(new GridBagLayout());

        this.dirLabel.setText(WizardStrings.lookup(1));
        this.dirLabel.setDisplayedMnemonic((WizardStrings.lookup(2)).charAt(0));
        this.dirLabel.setLabelFor(this.dirField);

        this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

        this.listLabel.setText(WizardStrings.lookup(0));
        this.fileList.setVisibleRowCount(EjbGroupWizardPage2.VISIBLE_ROWS);
        // The list is disabled because it only shows results; the user cannot select from it.
        this.fileList.setEnabled(false);

        this.add(this.dirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 1, 6), 0, 0));

        JPanel subPanel = new JPanel(new GridBagLayout());
        subPanel.add(this.dirField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
        subPanel.add(this.browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        this.add(subPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 2), 0, 0));

        this.add(this.listLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 1, 6), 0, 0));
        this.add(this.fileList, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 4, 6), 0, 0));

        // An empty filler at row 10 takes all spare vertical height and keeps rows 0 to 3 at the
        // top.
        this.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.browseButton.addActionListener(new ActionListener() {
            private final EjbGroupWizardPage2 page;


            {
                this.page = EjbGroupWizardPage2.this;
            }


            public void actionPerformed(ActionEvent e) {
                Url url;
                url = EjbGroupWizardPage2.getState(this.page).promptDirectory(EjbGroupWizardPage2.getDirField(this.page).getText().trim());
                if (url != null) {
                    // setText triggers updateFinishButton through the document listener. The list
                    // is then refreshed from the chosen URL, since typing alone never refreshes
                    // it.
                    EjbGroupWizardPage2.getDirField(this.page).setText(url.getFile());
                    EjbGroupWizardPage2.refreshList(this.page, url);
                }
            }
        });
    }

}
