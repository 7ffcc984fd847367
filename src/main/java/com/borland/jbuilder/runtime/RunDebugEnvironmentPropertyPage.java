/*
 * Builds the Swing page that edits the three update intervals declared in
 * RunDebugEnvironmentPropertyGroup, with one 0 to 500 slider each and a label beside every slider
 * that shows its current value. The constructor creates all nine components and then lays them out
 * through createRuntimePanel and createDebuggerPanel. Those two methods also attach change
 * listeners that keep the value labels current. readProperties loads the stored integers into the
 * sliders and refreshes the labels; writeProperties stores the slider values back and then
 * notifies the group's shared settings model.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Run/Debug properties page for the runtime and debugger update intervals.
 * <p/>
 */

public class RunDebugEnvironmentPropertyPage extends PropertyPage {

    /**
     * Bounds shared by all three sliders; JSlider clamps setValue into this range, so a stored
     * interval of 600 shows as 500 and is saved as 500 on the next writeProperties.
     */
    private final int minValue = 0;
    private final int maxValue = 500;
    /**
     * Pattern passed to Strings.format with the slider value as its only argument to build each
     * value label's text.
     */
    private final String valueFormat = Messages.lookup(125);


    private JLabel processUpdateValueLabel;
    private JSlider processUpdateSlider;
    private JLabel processUpdateLabel;
    private JLabel debuggerOutputValueLabel;
    private JSlider debuggerOutputSlider;
    private JLabel debuggerOutputLabel;
    private JLabel runtimeOutputValueLabel;
    private JSlider runtimeOutputSlider;
    private JLabel runtimeOutputLabel;

    /**
     * Renders the slider's current value into its label; for example, a slider at 150 formats
     * valueFormat with Integer 150. Called from the change listeners and from readProperties.
     */
    private void showSliderValue(JSlider slider, JLabel label) {
        label.setText(Strings.format(valueFormat, new Integer(slider.getValue())));
    }

    private JPanel createDebuggerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        // Relies on the constructor having created the labels and sliders first; setLabelFor ties
        // each label's mnemonic, the first character of its lookup string, to the slider it
        // describes.
        debuggerOutputLabel.setText(Messages.lookup(36));
        debuggerOutputLabel.setDisplayedMnemonic(Messages.lookup(37).charAt(0));
        debuggerOutputLabel.setLabelFor(debuggerOutputSlider);
        processUpdateLabel.setText(Messages.lookup(72));
        processUpdateLabel.setDisplayedMnemonic(Messages.lookup(73).charAt(0));
        processUpdateLabel.setLabelFor(processUpdateSlider);
        panel.setBorder(BorderFactory.createTitledBorder(Messages.lookup(38)));
        // Two-column grid: caption labels on rows 0 and 2, sliders on rows 1 and 3 in column 0
        // stretched horizontally, and value labels beside them in column 1.
        panel.add(this.debuggerOutputLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
        panel.add(this.debuggerOutputSlider, new GridBagConstraints(0, 1, 1, 1, 2.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
        panel.add(this.debuggerOutputValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 8), 0, 0));
        panel.add(this.processUpdateLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 8), 0, 0));
        panel.add(this.processUpdateSlider, new GridBagConstraints(0, 3, 1, 1, 2.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        panel.add(this.processUpdateValueLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));

        // These listeners update the value labels while a slider moves, so each label keeps
        // matching what writeProperties will store.
        this.debuggerOutputSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                showSliderValue(debuggerOutputSlider, debuggerOutputValueLabel);
            }
        });
        this.processUpdateSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                showSliderValue(processUpdateSlider, processUpdateValueLabel);
            }
        });
        return panel;
    }

    private JPanel createRuntimePanel() {
        this.runtimeOutputLabel.setText(Messages.lookup(103));
        this.runtimeOutputLabel.setDisplayedMnemonic(Messages.lookup(104).charAt(0));
        this.runtimeOutputLabel.setLabelFor(this.runtimeOutputSlider);
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(Messages.lookup(105)));
        panel.add(this.runtimeOutputLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
        // Single slider row; with a weighty of 1.0 and SOUTH anchoring, it takes the panel's spare
        // height.
        panel.add(this.runtimeOutputSlider, new GridBagConstraints(0, 1, 1, 1, 2.0, 1.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 4), 0, 0));
        panel.add(this.runtimeOutputValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 0, 0));

        this.runtimeOutputSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showSliderValue(runtimeOutputSlider, runtimeOutputValueLabel);
            }
        });
        return panel;
    }

    /**
     * The components must exist before the panel builders run, because those builders configure
     * and lay out the fields directly.
     */
    public RunDebugEnvironmentPropertyPage() {
        super(new GridBagLayout());
        this.runtimeOutputLabel = new JLabel();
        this.runtimeOutputSlider = new JSlider(minValue, maxValue);
        this.runtimeOutputValueLabel = new JLabel();
        this.debuggerOutputLabel = new JLabel();
        this.debuggerOutputSlider = new JSlider(minValue, maxValue);
        this.debuggerOutputValueLabel = new JLabel();
        this.processUpdateLabel = new JLabel();
        this.processUpdateSlider = new JSlider(minValue, maxValue);
        this.processUpdateValueLabel = new JLabel();
        // The runtime group sits above the debugger group; the debugger panel's weighty of 1.0
        // with NORTH anchoring keeps both groups at the top when the page is taller than needed.
        this.add(this.createRuntimePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        this.add(this.createDebuggerPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 8, 8), 0, 0));
    }

    public HelpTopic getHelpTopic() {
        return JBuilderHelp.TOPIC_ORunDebug;
    }

    public void writeProperties() {
        // All three properties hold the new intervals before the change is fired on the settings
        // model below.
        RunDebugEnvironmentPropertyGroup.RUNTIME_OUTPUT_UPDATE_INTERVAL.setInteger(this.runtimeOutputSlider.getValue());
        RunDebugEnvironmentPropertyGroup.DEBUGGER_OUTPUT_UPDATE_INTERVAL.setInteger(this.debuggerOutputSlider.getValue());
        RunDebugEnvironmentPropertyGroup.DEBUGGER_PROCESS_UPDATE_INTERVAL.setInteger(this.processUpdateSlider.getValue());
        RunDebugEnvironmentPropertyGroup.getSettings().firePropertyChange();
    }

    public void readProperties() {
        this.runtimeOutputSlider.setValue(RunDebugEnvironmentPropertyGroup.RUNTIME_OUTPUT_UPDATE_INTERVAL.getInteger());
        // The explicit refresh is needed because setValue fires no change event when the value is
        // unchanged: a new slider starts at 250, so a stored 250 would otherwise leave the label
        // blank.
        this.showSliderValue(this.runtimeOutputSlider, this.runtimeOutputValueLabel);
        this.debuggerOutputSlider.setValue(RunDebugEnvironmentPropertyGroup.DEBUGGER_OUTPUT_UPDATE_INTERVAL.getInteger());
        this.showSliderValue(this.debuggerOutputSlider, this.debuggerOutputValueLabel);
        this.processUpdateSlider.setValue(RunDebugEnvironmentPropertyGroup.DEBUGGER_PROCESS_UPDATE_INTERVAL.getInteger());
        this.showSliderValue(this.processUpdateSlider, this.processUpdateValueLabel);
    }
}
