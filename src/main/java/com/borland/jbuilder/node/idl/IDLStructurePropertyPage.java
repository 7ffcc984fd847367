/*
 * Builds the settings page with a parse-delay slider and a live millisecond label on the first
 * row, and the two IDL ordering checkboxes in a titled panel below. readProperties loads the
 * shared parse delay and the two IDL flags into the controls. writeProperties stores the controls
 * back into the global properties and then has both groups re-read them, so their cached values
 * follow the new settings. Moving the slider rewrites the label from the "{0} ms" pattern.
 */
package com.borland.jbuilder.node.idl;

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

    public class IDLStructurePropertyPage extends PropertyPage
    {

        /**
         * Resource index 4 is "{0} ms", so a slider value of 250 is shown as "250 ms".
         */
        private static final String labelFormat = ResourceStrings.getString(4);
        private JCheckBox separateCheckBox;
        private JCheckBox sortCheckBox;
        private JLabel delayTitleLabel;
        private JSlider delaySlider;
        private JLabel valueLabel;

        public IDLStructurePropertyPage()
        {
            super(new GridBagLayout());
            separateCheckBox = new JCheckBox();
            sortCheckBox = new JCheckBox();
            delayTitleLabel = new JLabel();
            // Minimum 100, maximum 5000 and initial value 100 milliseconds, until readProperties
            // loads the stored delay.
            delaySlider = new JSlider(100, 5000, 100);
            valueLabel = new JLabel();
            separateCheckBox.setText(ResourceStrings.getString(8));
            // Only the first character of the resource string is used as the mnemonic, so that
            // string must not be empty or charAt throws.
            separateCheckBox.setMnemonic(ResourceStrings.getString(9).charAt(0));
            sortCheckBox.setText(ResourceStrings.getString(10));
            sortCheckBox.setMnemonic(ResourceStrings.getString(11).charAt(0));
            delayTitleLabel.setText(ResourceStrings.getString(5));
            delayTitleLabel.setDisplayedMnemonic(ResourceStrings.getString(6).charAt(0));
            delayTitleLabel.setLabelFor(delaySlider);
            JPanel optionsPanel = new JPanel(new GridBagLayout());
            optionsPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(12)));
            // Anchor 10 is CENTER and fill 2 is HORIZONTAL, so each checkbox stretches across the
            // panel's width.
            optionsPanel.add(separateCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));
            optionsPanel.add(sortCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));
            add(delayTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(8, 8, 8, 8), 0, 0));
            add(delaySlider, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(8, 0, 8, 8), 0, 0));
            add(valueLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(8, 0, 8, 8), 0, 0));
            // The listener reaches the private updateLabel through the static refreshLabel helper.
            delaySlider.addChangeListener(new ChangeListener() {

                private final IDLStructurePropertyPage page = IDLStructurePropertyPage.this;

                public void stateChanged(ChangeEvent e)
                {
                    IDLStructurePropertyPage.refreshLabel(page);
                }

            });
            // The options panel spans all three columns and takes the spare vertical space
            // (weighty 1), and anchor 11 (NORTH) keeps it directly under the slider row.
            add(optionsPanel, new GridBagConstraints(0, 1, 3, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 8, 8, 8), 0, 0));
        }

        static void refreshLabel(IDLStructurePropertyPage page)
        {
            page.updateLabel();
        }

        public HelpTopic getHelpTopic()
        {
            return JBuilderHelp.TOPIC_DIDLStructureProps;
        }

        public void writeProperties()
        {
            // The parse delay belongs to the general text-structure group, so this page also
            // changes the delay for other structure views.
            TextStructurePropertyGroup.PARSE_DELAY.setInteger(delaySlider.getValue());
            IDLStructurePropertyGroup.SEPARATE_BY_KIND.setBoolean(separateCheckBox.isSelected());
            IDLStructurePropertyGroup.SORT_ALPHABETICALLY.setBoolean(sortCheckBox.isSelected());
            // Re-reading after the writes refreshes the cached statics; without it
            // isSeparatedByKind and isSortedAlphabetically would keep their old values.
            TextStructurePropertyGroup.readProperties();
            IDLStructurePropertyGroup.readProperties();
        }

        public void readProperties()
        {
            delaySlider.setValue(TextStructurePropertyGroup.PARSE_DELAY.getInteger());
            separateCheckBox.setSelected(IDLStructurePropertyGroup.SEPARATE_BY_KIND.getBoolean());
            sortCheckBox.setSelected(IDLStructurePropertyGroup.SORT_ALPHABETICALLY.getBoolean());
            // Called explicitly because setValue notifies listeners only when the value actually
            // changes, and the label would otherwise stay blank when the stored delay equals the
            // slider's current value.
            updateLabel();
        }

        private void updateLabel()
        {
            valueLabel.setText(Strings.format(labelFormat, new Integer(delaySlider.getValue())));
        }
    }
