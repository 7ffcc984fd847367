/*
 * A Swing panel that collects a package name, a class name and, when the panel is customizable, a
 * superclass name. Package and superclass are editable combo boxes. setPackage and setSuperName
 * add a value only if it is missing and then select it. The getters read back the selected item or
 * the field text. Both constructors create every component and then call initUi, which sets the
 * labels and mnemonics, fills the combo models and lays out a four-row grid. The browse button
 * opens the project's class browser and puts the chosen class into the superclass combo.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

public class ClassPanel extends JPanel {
    /**
     * Defaults to true, so the no-argument constructor builds the full panel. When false, initUi
     * adds neither the superclass combo nor the browse button. It still adds superNameLabel, but
     * without text.
     */
    boolean customizable = true;
    JPanel bottomPanel;
    JButton browseButton;
    JComboBox superNameCombo;
    JComboBox packageNameCombo;
    JLabel superNameLabel;
    GridBagLayout gridLayout;
    JTextField classNameField;
    JLabel classNameLabel;
    JLabel packageNameLabel = new JLabel();

    /**
     * A null or empty name is ignored and the current selection is kept.
     */
    public void setSuperName(String superName) {
        if (superName == null || superName.length() <= 0) {
            return;
        }
        ListModel set = this.superNameCombo.getModel();
        boolean missing = true;
        int i = 0;
        int cnt = set.getSize();
        // A linear scan with equals decides whether superName must be added; it is added only once, so
        // repeated calls do not make duplicates.
        while (i < cnt) {
            if (set.getElementAt(i).equals(superName)) {
                missing = false;
            }
            ++i;
        }
        if (missing) {
            this.superNameCombo.addItem(superName);
        }
        this.superNameCombo.setSelectedItem(superName);
    }

    public String getSuperName() {
        // Returns the text of the selected item. When customizable, initUi seeds the combo with
        // java.lang.Object already selected.
        return this.superNameCombo.getSelectedItem().toString();
    }

    public void setClassname(String classname) {
        this.classNameField.setText(classname);
    }

    public String getClassname() {
        return this.classNameField.getText();
    }

    public void setPackage(String packageName) {
        // Uses the same rules as setSuperName: null or empty is ignored, and an existing equal
        // entry is reselected rather than added again.
        if (packageName == null || packageName.length() <= 0) {
            return;
        }
        ListModel set = this.packageNameCombo.getModel();
        boolean missing = true;
        int i = 0;
        int cnt = set.getSize();
        while (i < cnt) {
            if (set.getElementAt(i).equals(packageName)) {
                missing = false;
            }
            ++i;
        }
        if (missing) {
            this.packageNameCombo.addItem(packageName);
        }
        this.packageNameCombo.setSelectedItem(packageName);
    }

    public String getPackage() {
        Object item = this.packageNameCombo.getSelectedItem();
        // Returns "" when nothing is selected, for example when initUi gave the combo an empty
        // model because there was no active project.
        return item == null ? "" : item.toString();
    }

    void onBrowseClicked(ActionEvent e) {
        // Acts only on events from browseButton.
        if (e.getSource() == this.browseButton) {
            this.browseClass();
        }
    }

    public void browseClass() {
        JBProject project = (JBProject)Browser.getActiveBrowser().getActiveUserProject();
        // Without an active user project nothing happens.
        if (project == null) {
            return;
        }
        String current = this.superNameCombo.getSelectedItem().toString();
        // The current superclass is passed so the browser can start from it.
        String selectedClassName = PackageBrowserTree.browseClass(project, this, ResourceStrings.getString(104), current);
        if (selectedClassName != null && selectedClassName.length() > 0) {
            // The chosen class is added without checking for an existing entry, so browsing the
            // same class twice leaves two equal items in the combo.
            this.superNameCombo.addItem(selectedClassName);
            this.superNameCombo.setSelectedItem(selectedClassName);
        }
    }

    void initUi() throws Exception {
        this.packageNameLabel.setText(ResourceStrings.getString(70));
        this.setLayout(this.gridLayout);
        this.classNameLabel.setText(ResourceStrings.getString(64));
        // This default class name is replaced by callers such as CustomFixtureWizardPage1 through
        // setClassname.
        this.classNameField.setText("JndiFixture1");
        if (this.customizable) {
            this.superNameLabel.setText(ResourceStrings.getString(69));
            this.browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
            this.browseButton.addActionListener(new ActionListener(){
                private final ClassPanel panel;

                public void actionPerformed(ActionEvent e) {
                    this.panel.onBrowseClicked(e);
                }

                {
                    this.panel = ClassPanel.this;
                }
            });
        }
        this.packageNameLabel.setDisplayedMnemonic(ResourceStrings.getString(67).charAt(0));
        this.packageNameLabel.setLabelFor(this.packageNameCombo);
        this.classNameLabel.setDisplayedMnemonic(ResourceStrings.getString(65).charAt(0));
        this.classNameLabel.setLabelFor(this.classNameField);
        if (this.customizable) {
            this.superNameLabel.setDisplayedMnemonic(ResourceStrings.getString(68).charAt(0));
            this.superNameLabel.setLabelFor(this.superNameCombo);
            // Seeds the superclass combo with java.lang.Object selected. Because the combo is
            // editable, any other name can be typed.
            this.superNameCombo.addItem("java.lang.Object");
            this.superNameCombo.setSelectedIndex(0);
            this.superNameCombo.setEditable(true);
        }
        Browser browser = Browser.getActiveBrowser();
        // With no active project the package combo gets an empty model. Otherwise it gets the
        // likely package names, with the first one selected.
        if (Browser.getActiveBrowser().getActiveProject() == null) {
            this.packageNameCombo.setModel(new DefaultComboBoxModel());
        } else {
            this.packageNameCombo.setModel(ProjectUtil.getLikelyPackageNames(browser));
            this.packageNameCombo.setSelectedIndex(0);
        }
        this.packageNameCombo.setEditable(true);
        // Row 0 holds the package label and combo, row 1 the class label and field (the field
        // spans columns 1 to 3 and takes the horizontal weight), and row 2 the superclass label,
        // combo and browse button. bottomPanel in row 3 has weighty 1.0, so it absorbs extra
        // height and keeps the rows at the top.
        this.add(this.packageNameLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.classNameField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, 17, 2, new Insets(0, 4, 4, 4), 0, 0));
        this.add(this.classNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.superNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.packageNameCombo, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, 10, 2, new Insets(4, 4, 4, 4), 0, 0));
        if (this.customizable) {
            this.add(this.superNameCombo, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 4, 4, 4), 0, 0));
            this.add(this.browseButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 4, 4, 4), 0, 0));
        }
        this.add(this.bottomPanel, new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0, 10, 3, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Sets customizable before initUi, because initUi reads it to decide which controls to build.
     */
    public ClassPanel(boolean customizable) {
        this.classNameLabel = new JLabel();
        this.classNameField = new JTextField();
        this.gridLayout = new GridBagLayout();
        this.superNameLabel = new JLabel();
        this.packageNameCombo = new JComboBox();
        this.superNameCombo = new JComboBox();
        this.browseButton = new JButton();
        this.bottomPanel = new JPanel();
        this.customizable = customizable;
        try {
            this.initUi();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves customizable at its default of true.
     */
    public ClassPanel() {
        this.classNameLabel = new JLabel();
        this.classNameField = new JTextField();
        this.gridLayout = new GridBagLayout();
        this.superNameLabel = new JLabel();
        this.packageNameCombo = new JComboBox();
        this.superNameCombo = new JComboBox();
        this.browseButton = new JButton();
        this.bottomPanel = new JPanel();
        try {
            this.initUi();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
