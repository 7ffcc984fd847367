/*
 * Options panel that maps a VM mode choice and two checkboxes to a VM option string and back.
 * getUIOptions builds the string from the controls, and setUIOption applies one option to them and
 * returns true when it recognizes the option. The compiler checkbox is enabled only while the
 * classic mode is selected, which a change listener on the three radio buttons keeps up to date.
 */
package com.borland.jbuilder.runtime;

import com.borland.primetime.ui.OptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JavaRuntimeOptionsPanel extends OptionsPanel
{
    private JPanel vmPanel = new JPanel(new GridBagLayout());
    private ButtonGroup vmModeGroup;
    private JRadioButton defaultRadio;
    private JRadioButton serverRadio;
    private JRadioButton classicRadio;
    private JCheckBox noCompilerCheckBox;
    private JCheckBox verifyCheckBox;

    /**
     * Static accessor through which the anonymous change listener calls the private
     * updateCompilerEnabled.
     */
    static void refreshCompilerEnabled(JavaRuntimeOptionsPanel panel)
    {
        panel.updateCompilerEnabled();
    }

    /**
     * A checked box adds nothing and a cleared box adds its option. Example: classic mode with
     * both boxes cleared gives "-classic -Djava.compiler=NONE -Xverify:none"; default mode with
     * verification checked gives "".
     */
    protected String getUIOptions()
    {
        String str = "";
        if (this.classicRadio.isSelected())
        {
            str = "-classic";
            // The compiler option is added only in classic mode, matching the checkbox being
            // enabled only then.
            if (!this.noCompilerCheckBox.isSelected()) {
                str = new StringBuffer().append(str).append(' ').append("-Djava.compiler=NONE").toString();
            }
        }
        else if (this.serverRadio.isSelected())
        {
            str = "-server";
        }
        if (!this.verifyCheckBox.isSelected())
        {
            if (str != "") {
                str = new StringBuffer().append(str).append(' ').toString();
            }
            str = new StringBuffer().append(str).append("-Xverify:none").toString();
        }
        return str;
    }

    /**
     * Undoes what getUIOptions produces: the mode options select their radio, which the
     * ButtonGroup makes exclusive, and the other two options clear their checkbox. Returns false
     * for any option it does not recognize.
     */
    protected boolean setUIOption(String option)
    {
        if (option.equals("-server"))
        {
            this.serverRadio.setSelected(true);
            return true;
        }
        if (option.equals("-classic"))
        {
            this.classicRadio.setSelected(true);
            return true;
        }
        if (option.equals("-Xverify:none"))
        {
            this.verifyCheckBox.setSelected(false);
            return true;
        }
        if (option.equals("-Djava.compiler=NONE"))
        {
            this.noCompilerCheckBox.setSelected(false);
            return true;
        }
        return false;
    }

    /**
     * Enables the compiler checkbox only while classic mode is selected.
     */
    private void updateCompilerEnabled()
    {
        this.noCompilerCheckBox.setEnabled(this.classicRadio.isSelected());
    }

    public JavaRuntimeOptionsPanel()
    {
        this.vmModeGroup = new ButtonGroup();

        this.defaultRadio = new JRadioButton(Messages.lookup(10));

        this.serverRadio = new JRadioButton(Messages.lookup(107));

        this.classicRadio = new JRadioButton(Messages.lookup(8));

        this.noCompilerCheckBox = new JCheckBox(Messages.lookup(50));

        this.verifyCheckBox = new JCheckBox(Messages.lookup(51));

        setLayout(new GridBagLayout());
        this.vmPanel.setBorder(BorderFactory.createTitledBorder(Messages.lookup(129)));

        this.vmModeGroup.add(this.defaultRadio);
        this.vmModeGroup.add(this.serverRadio);
        this.vmModeGroup.add(this.classicRadio);

        // The radio buttons stack in one column, anchored to the west (17) and filled horizontally
        // (2).
        this.vmPanel.add(this.defaultRadio, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 0), 0, 0));

        this.vmPanel.add(this.serverRadio, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 0), 0, 0));

        this.vmPanel.add(this.classicRadio, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 8, 0, 0), 0, 0));

        add(this.vmPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(8, 8, 8, 8), 0, 0));

        add(this.noCompilerCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));

        add(this.verifyCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 0, 8), 0, 0));

        add(new JLabel(Messages.lookup(55)), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 8, 1, 8), 0, 0));

        add(this.extraField, new GridBagConstraints(0, 4, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 8, 8, 8), 150, 0));

        // One listener serves all three radios, so selecting any mode re-evaluates whether the
        // compiler checkbox is enabled.
        ChangeListener changeListener = new ChangeListener()
        {
            private final JavaRuntimeOptionsPanel panel;

            {
                panel = JavaRuntimeOptionsPanel.this;
            }

            public void stateChanged(ChangeEvent event)
            {
                JavaRuntimeOptionsPanel.refreshCompilerEnabled(this.panel);
            }
        };
        this.defaultRadio.addChangeListener(changeListener);
        this.serverRadio.addChangeListener(changeListener);
        this.classicRadio.addChangeListener(changeListener);

        // Defaults are default mode and both boxes checked, so getUIOptions returns "" until the
        // user changes something.
        this.defaultRadio.setSelected(true);
        this.noCompilerCheckBox.setSelected(true);
        this.verifyCheckBox.setSelected(true);

        // Called directly because the listener may not fire for the initial selection, which
        // ensures the compiler checkbox starts disabled.
        updateCompilerEnabled();
    }
}
