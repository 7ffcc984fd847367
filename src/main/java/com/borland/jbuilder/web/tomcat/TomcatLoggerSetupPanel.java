/*
 * Swing panel for picking a logger level and sending output either to the console or to a file.
 * The two radio buttons share one ButtonGroup. The file field and its chooser button are enabled
 * only while the file radio is selected, kept in step by an item listener on that radio and by
 * direct calls from the setters. The constructor creates every component before buildLayout and
 * initComponents run, because both use the fields; an exception there is printed and construction
 * continues.
 */
package com.borland.jbuilder.web.tomcat;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TomcatLoggerSetupPanel extends JPanel {
    ButtonGroup buttonGroup;
    JRadioButton fileRadio;
    JRadioButton consoleRadio;
    JButton fileChooserButton;
    JTextField fileField;
    JComboBox levelCombo;
    JLabel levelLabel;
    GridBagLayout layout = new GridBagLayout();

    public String getLevel() {
        return levelCombo.getSelectedItem().toString();
    }

    public void setLevel(String level) {
        levelCombo.setSelectedItem(level);
    }

    public boolean getConsole() {
        return consoleRadio.isSelected();
    }

    public void setConsole(boolean console) {
        consoleRadio.setSelected(console);

        updateFileControls(null);
    }

    /**
     * Blank or whitespace-only text yields null; otherwise the text comes back trimmed, so "
     * tomcat.log " becomes "tomcat.log".
     */
    public String getFile() {
        String substance = fileField.getText();

        if (substance.trim().length() == 0) {
            substance = null;
        } else {
            substance = substance.trim();
        }

        return substance;
    }

    /**
     * Null or blank input empties the field and selects console. Any other value is shown exactly
     * as given, without trimming, and selects the file radio.
     */
    public void setFile(String file) {
        if (file == null || file.trim().length() == 0) {
            fileField.setText("");
            consoleRadio.setSelected(true);
        } else {
            fileField.setText(file);
            fileRadio.setSelected(true);
            updateFileControls(null);
        }
    }

    /**
     * The event is never read, which is why the setters can pass null.
     */
    void updateFileControls(ItemEvent event) {
        if (fileRadio.isSelected()) {
            fileField.setEnabled(true);
            fileChooserButton.setEnabled(true);
        } else {
            fileField.setEnabled(false);
            fileChooserButton.setEnabled(false);
        }
    }

    /**
     * The chooser opens at the field's current text taken as a file path. On cancel the result is
     * null, the field is left as it was, and false is returned.
     */
    private boolean chooseFile(JTextField target) {
        Url chosen = UrlChooser.promptForUrl(this, new Url(new File(target.getText())));

        if (chosen != null) {
            target.setText(chosen.getFile());
            return true;
        }

        return false;
    }

    void onChooseFile(ActionEvent event) {
        chooseFile(fileField);
    }

    void buildLayout()
        throws Exception {
        setLayout(layout);
        levelLabel.setText(TomcatMessages.getMessage(4));
        consoleRadio.setText(TomcatMessages.getMessage(7));
        // The file radio starts out selected, so the file controls begin enabled until a setter
        // changes the choice.
        fileRadio.setSelected(true);
        fileRadio.setText(TomcatMessages.getMessage(6));
        // Item events fire on deselection as well as selection, so choosing the console radio also
        // disables the file controls.
        fileRadio.addItemListener(
            new ItemListener() {
                private final TomcatLoggerSetupPanel panel;
{
    panel = TomcatLoggerSetupPanel.this;
}

                public void itemStateChanged(ItemEvent e) {
                    panel.updateFileControls(e);
                }
            }
        );
        fileChooserButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        fileChooserButton.addActionListener(
            new ActionListener() {
                private final TomcatLoggerSetupPanel panel;
{
    panel = TomcatLoggerSetupPanel.this;
}

                public void actionPerformed(ActionEvent e) {
                    panel.onChooseFile(e);
                }
            }
        );
        // Anchor 17 is WEST, 10 is CENTER and fill 2 is HORIZONTAL. Row 0 holds the level, row 1
        // the console radio, and row 2 the file radio, field and button. The field is the only
        // cell with weightx 1.0, so it takes any extra width.
        add(
            levelLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(8, 8, 0, 0), 0, 0)
        );
        add(
            levelCombo,
            new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, 17, 0, new Insets(8, 0, 0, 0), 0, 0)
        );
        add(
            consoleRadio,
            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 17, 0, new Insets(0, 8, 0, 0), 0, 0)
        );
        add(
            fileRadio,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 8, 8, 0), 0, 0)
        );
        add(
            fileField,
            new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, 17, 2, new Insets(0, 0, 8, 0), 50, 0)
        );
        add(
            fileChooserButton,
            new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 4, 8, 8), 0, 0)
        );
        // Grouping makes selecting one radio deselect the other.
        buttonGroup.add(consoleRadio);
        buttonGroup.add(fileRadio);
    }

    void initComponents() {
        // The combo lists exactly the LOGGER_LEVELS entries, which are the values getLevel can
        // return after a user selection.
        levelCombo.setModel(new DefaultComboBoxModel(TomcatLoggingPropertyGroup.LOGGER_LEVELS));
        fileField.setMinimumSize(new Dimension(350, fileField.getPreferredSize().height));
    }

    public TomcatLoggerSetupPanel() {
        levelLabel = new JLabel();
        levelCombo = new JComboBox();
        fileField = new NarrowTextField();
        fileChooserButton = new JButton();
        consoleRadio = new JRadioButton();
        fileRadio = new JRadioButton();
        buttonGroup = new ButtonGroup();

        try {
            buildLayout();
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
