/*
 * Swing panel with four GridBagLayout rows: a target-type combo, a path field with a browse
 * button, a main-class combo, and a checkbox. The constructor creates the labels, field, button,
 * checkbox and layout, then initComponents creates both combos and places everything. The panel
 * listens to its own browse button and main-class combo. Callers read and set its state through
 * the package-level getters and setters, and populateCombo replaces the main-class list.
 */
package com.borland.jbuilder.wizard.deployment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DeploymentOptionsPanel extends JPanel implements DeploymentWizardConstants, ActionListener
{
    private GridBagLayout layout;
    private JCheckBox keepNameCheck;
    /**
     * Created in initComponents. Entry 0 always holds a default entry, either from
     * defaultComboItems or the auto-generate string added by populateCombo.
     */
    JComboBox mainClassCombo;
    private JLabel comboLabel;
    private JButton browseButton;
    private JTextField pathField;
    private JLabel dirLabel;
    JComboBox targetCombo;
    private JLabel targetLabel;
    /**
     * Single placeholder entry shown until populateCombo replaces the list.
     */
    private String[] defaultComboItems = { DeploymentStrings.getString(10) };

    /**
     * Order matters: actionPerformed treats index 0 specially and initComponents selects index 2
     * as the default.
     */
    private static final String[] targetItems = {
        DeploymentStrings.getString(7),
        DeploymentStrings.getString(8),
        DeploymentStrings.getString(5),
        DeploymentStrings.getString(9),
        DeploymentStrings.getString(6)
    };


    // Logic for the DeploymentOptionsPanel

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == browseButton) {
            JFileChooser jfc = new JFileChooser();
            jfc.setDialogTitle(DeploymentStrings.getString(50));

            // An existing directory opens the chooser inside it; anything else, such as a file or
            // a path that does not exist, is preselected as the file.
            File f = new File(getPath());
            if (!f.isDirectory()) {
                jfc.setSelectedFile(f);
            }
            else {
                jfc.setCurrentDirectory(f);
            }
            // Only an approved choice changes the field; cancelling leaves the path as it was.
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // the first target type takes the chosen file itself, the others its parent directory
                if (getTargetIndex() != 0) {
                    // Every target index except 0 stores the chosen path unchanged.
                    pathField.setText(jfc.getSelectedFile().toString());
                }
                else {
                    // Target index 0 keeps only the parent of the choice, so choosing /a/b/x.jar
                    // stores /a/b.
                    pathField.setText(jfc.getSelectedFile().getParent());
                }
            }
        }
        else if (source == mainClassCombo) {
            // The checkbox is usable only while entry 0 is selected; choosing any other class also
            // clears it, so no earlier tick survives.
            boolean enabled = (mainClassCombo.getSelectedIndex() == 0);
            keepNameCheck.setEnabled(enabled);
            if (!enabled) {
                keepNameCheck.setSelected(false);
            }
        }
    }

    void setCheckSelected(boolean b)
    {
        keepNameCheck.setSelected(b);
    }

    boolean isCheckSelected()
    {
        return keepNameCheck.isSelected();
    }

    void setComboItem(String str)
    {
        mainClassCombo.setSelectedItem(str);
    }

    String getComboItem()
    {
        // Relies on the combo never being empty, which holds because initComponents and
        // populateCombo always leave one entry selected.
        return mainClassCombo.getSelectedItem().toString();
    }

    void setPath(String str)
    {
        pathField.setText(str);
    }

    String getPath()
    {
        return pathField.getText();
    }

    void setTargetIndex(int index)
    {
        targetCombo.setSelectedIndex(index);
    }

    int getTargetIndex()
    {
        return targetCombo.getSelectedIndex();
    }

    void populateCombo(ArrayList classes)
    {
        // Rebuilds the list as the auto-generate entry followed by each class in order, so [A, B]
        // gives [auto, A, B], then selects entry 0.
        mainClassCombo.removeAllItems();
        mainClassCombo.addItem (DeploymentWizardConstants.autoGenerateString);
        for (int i = 0; i < classes.size(); i++) {
            mainClassCombo.addItem(classes.get(i));
        }
        mainClassCombo.setSelectedIndex(0);
    }


    // GUI - component definition section
    void initComponents() throws Exception
    {
        // The labels, button, field and checkbox must already exist from the constructor; only the
        // two combos are created here.
        targetLabel.setText(DeploymentStrings.getString(4));
        targetCombo = new JComboBox(targetItems);

        dirLabel.setText(DeploymentStrings.getString(50));

        browseButton.setText(DeploymentStrings.getString(11));
        browseButton.setMnemonic(DeploymentStrings.getString(12).charAt(0));
        browseButton.addActionListener(this);

        comboLabel.setText(DeploymentStrings.getString(49));
        mainClassCombo = new JComboBox(defaultComboItems);

        keepNameCheck.setText(DeploymentStrings.getString(27));
        // Column 0 holds labels, column 1 the inputs, and column 2 the browse button. The combos
        // span columns 1 and 2, while the path field takes only column 1 so the button sits beside
        // it. Only components with weightx 1.0 grow horizontally.
        setLayout(layout);
        add(targetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
        add(targetCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 0), 0, 0));
        add(dirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        add(pathField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
        add(comboLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
        add(mainClassCombo, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 0), 0, 0));
        add(keepNameCheck, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // The listener is attached only after the combo exists, so every later selection runs the
        // checkbox enabling logic in actionPerformed.
        mainClassCombo.addActionListener(this);
        mainClassCombo.setSelectedIndex(0);

        // targetCombo has no listener, so changing the target does not touch the path field; the
        // index is read only when browsing.
        targetCombo.setSelectedIndex(2);
    }

    DeploymentOptionsPanel()
    {
        // These components must be created before initComponents, which configures them. Any
        // exception it throws is printed and swallowed, leaving the panel partly built.
        targetLabel = new JLabel();
        dirLabel = new JLabel();
        pathField = new JTextField();
        browseButton = new JButton();
        comboLabel = new JLabel();
        keepNameCheck = new JCheckBox();
        layout = new GridBagLayout();
        try {
            initComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
