/*
 * Options page for the Java structure view, with a parse-delay slider and three checkboxes for
 * visibility grouping, kind separation and alphabetic sorting. readProperties copies the stored
 * global values into the controls. writeProperties stores them back and then re-reads both
 * property groups, so the groups' cached values update at once. A change listener on the slider
 * keeps the readout label beside it current.
 */
package com.borland.jbuilder.node.java;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.TextStructurePropertyGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JavaStructurePropertyPage extends PropertyPage {

    private JLabel delayLabel;
    private JSlider delaySlider;
    private JLabel parseDelayLabel;
    private JCheckBox sortAlphabeticallyBox;
    private JCheckBox separateByKindBox;
    private JCheckBox groupByVisibilityBox;
    /**
     * Format for the delay readout, loaded once per class from entry 11 of the resource table.
     */
    private static final String delayFormat = ResourceLookup.getString(11);

    /**
     * Static bridge that lets the slider's anonymous listener reach the private updateDelayLabel.
     */
    static void notifyDelayChanged(JavaStructurePropertyPage page) {
        page.updateDelayLabel();
    }

    public HelpTopic getHelpTopic() {
        return JBuilderHelp.TOPIC_DJavaStructureProps;
    }

    /**
     * The properties are set before the two readProperties calls. In the reverse order the groups'
     * cached values would keep the old settings.
     */
    public void writeProperties() {
        TextStructurePropertyGroup.PARSE_DELAY.setInteger(delaySlider.getValue());
        JavaStructurePropertyGroup.GROUP_BY_VISIBILITY.setBoolean(groupByVisibilityBox.isSelected());
        JavaStructurePropertyGroup.SEPARATE_BY_KIND.setBoolean(separateByKindBox.isSelected());
        JavaStructurePropertyGroup.SORT_ALPHABETICALLY.setBoolean(sortAlphabeticallyBox.isSelected());
        TextStructurePropertyGroup.readProperties();
        JavaStructurePropertyGroup.readProperties();
    }

    public void readProperties() {
        delaySlider.setValue(TextStructurePropertyGroup.PARSE_DELAY.getInteger());
        groupByVisibilityBox.setSelected(JavaStructurePropertyGroup.GROUP_BY_VISIBILITY.getBoolean());
        separateByKindBox.setSelected(JavaStructurePropertyGroup.SEPARATE_BY_KIND.getBoolean());
        sortAlphabeticallyBox.setSelected(JavaStructurePropertyGroup.SORT_ALPHABETICALLY.getBoolean());
        // Refreshing here covers the case where setValue leaves the slider value unchanged, so no
        // change event reaches the listener.
        updateDelayLabel();
    }

    private void updateDelayLabel() {
        // The slider's current value fills the format's placeholder.
        delayLabel.setText(Strings.format(delayFormat, new Integer(delaySlider.getValue())));
    }

    public JavaStructurePropertyPage() {
        super(new GridBagLayout());
        groupByVisibilityBox = new JCheckBox();
        separateByKindBox = new JCheckBox();
        sortAlphabeticallyBox = new JCheckBox();
        parseDelayLabel = new JLabel();
        // The delay range is 100 to 5000, starting at 100 until readProperties loads the stored
        // setting.
        delaySlider = new JSlider(100, 5000, 100);
        delayLabel = new JLabel();
        groupByVisibilityBox.setText(ResourceLookup.getString(4));
        // Each mnemonic is the first character of its resource string, so an empty entry would
        // throw StringIndexOutOfBoundsException.
        groupByVisibilityBox.setMnemonic(ResourceLookup.getString(5).charAt(0));
        separateByKindBox.setText(ResourceLookup.getString(15));
        separateByKindBox.setMnemonic(ResourceLookup.getString(16).charAt(0));
        sortAlphabeticallyBox.setText(ResourceLookup.getString(17));
        sortAlphabeticallyBox.setMnemonic(ResourceLookup.getString(18).charAt(0));
        parseDelayLabel.setText(ResourceLookup.getString(12));
        parseDelayLabel.setDisplayedMnemonic(ResourceLookup.getString(13).charAt(0));
        parseDelayLabel.setLabelFor(delaySlider);
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceLookup.getString(19)));
        optionsPanel.add(groupByVisibilityBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));
        optionsPanel.add(separateByKindBox, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));
        // Only the last checkbox takes vertical weight and anchors north, so spare height collects
        // below it and the boxes stay at the top.
        optionsPanel.add(sortAlphabeticallyBox, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 8, 0, 8), 0, 0));
        // The top row holds the label, then the slider taking all spare width, then the value
        // readout. The options panel below spans all three columns.
        add(parseDelayLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(8, 8, 8, 8), 0, 0));
        add(delaySlider, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(8, 0, 8, 8), 0, 0));
        add(delayLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(8, 0, 8, 8), 0, 0));
        delaySlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                JavaStructurePropertyPage.notifyDelayChanged(page);
            }

            // Holds the enclosing page, assigned in the instance initializer below.
            private final JavaStructurePropertyPage page;

            {
                page = JavaStructurePropertyPage.this;
            }
        });
        add(optionsPanel, new GridBagConstraints(0, 1, 3, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 8, 8, 8), 0, 0));
    }
}
