/*
 * Modal dialog that edits six boolean settings held in Preferences through one radio pair and five
 * check boxes. The constructor creates every component, then buildUi sets texts, attaches
 * listeners, lays out nested GridBag panels and ends with loadPreferences, which copies the stored
 * values into the controls. OK writes the controls back to Preferences and closes; Cancel closes
 * without writing, so edits are dropped. Toggling the main check box drives a dependent box
 * through updateDependent.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class OptionsDialog extends DefaultDialog
{

    void onMainToggled(ItemEvent e)
    {
        updateDependent();
    }

    /**
     * The dependent box is enabled only while mainCheck is selected, and its selection follows
     * mainCheck: checking mainCheck turns it on, unchecking turns it off. The else-if repeats the
     * test, so exactly one branch runs.
     */
    void updateDependent()
    {
        dependentCheck.setEnabled(mainCheck.isSelected());
        if(!mainCheck.isSelected())
            dependentCheck.setSelected(false);
        else
        if(mainCheck.isSelected())
            dependentCheck.setSelected(true);
    }

    void onHelp(ActionEvent e)
    {
        JBuilderHelp.TOPIC_DDataModelerOptions.show(this);
    }

    void onCancel(ActionEvent e)
    {
        dispose();
    }

    /**
     * The radio pair maps to one boolean, true when customRadio is selected. secondCheck's value
     * is written even when it was left off the layout, so its loaded value is saved back
     * unchanged.
     */
    void onOk(ActionEvent e)
    {
        Preferences.generateWString.setBoolean(customRadio.isSelected());
        Preferences.crossJoinWarning.setBoolean(extraCheck.isSelected());
        Preferences.itsWarnings.setBoolean(secondCheck.isSelected());
        Preferences.generateUserAndPassword.setBoolean(thirdCheck.isSelected());
        Preferences.generateEntities.setBoolean(mainCheck.isSelected());
        Preferences.createAppGenDirStructure.setBoolean(dependentCheck.isSelected());
        dispose();
    }

    /**
     * Selecting one radio of the group deselects the other, so the single stored boolean picks
     * between them.
     */
    void loadPreferences()
    {
        if(Preferences.generateWString.getBoolean())
            customRadio.setSelected(true);
        else
            defaultRadio.setSelected(true);
        extraCheck.setSelected(Preferences.crossJoinWarning.getBoolean());
        secondCheck.setSelected(Preferences.itsWarnings.getBoolean());
        thirdCheck.setSelected(Preferences.generateUserAndPassword.getBoolean());
        // mainCheck's listener is already attached, so selecting it here can run updateDependent;
        // the next line then overwrites the dependent box with its stored value.
        mainCheck.setSelected(Preferences.generateEntities.getBoolean());
        dependentCheck.setSelected(Preferences.createAppGenDirStructure.getBoolean());
        // Keeps the dependent option off whenever the main one is off: stored generateEntities
        // false with createAppGenDirStructure true loads the dependent box unchecked.
        if(!mainCheck.isSelected())
            dependentCheck.setSelected(false);
        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setHelpButton(helpButton);
    }

    /**
     * Only configures and places components, so it needs the constructor to have created them all
     * first. It ends with loadPreferences, so the stored values are applied after the listeners
     * are attached.
     */
    void buildUi()
        throws Exception
    {
        border = new TitledBorder(Messages.getString(51));
        checkPanel.setBorder(border);
        thirdCheck.setText(Messages.getString(150));
        mainCheck.setText(Messages.getString(48));
        mainCheck.setMnemonic(Messages.getString(49).charAt(0));
        checkPanel.setLayout(checkPanelLayout);
        mainCheck.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
                dialog.onMainToggled(e);
            }

            private final OptionsDialog dialog;

            
            {
                dialog = OptionsDialog.this;
                
            }
        }
);
        // Grouping makes the two radios mutually exclusive, which the single generateWString
        // boolean relies on.
        radioGroup.add(defaultRadio);
        radioGroup.add(customRadio);
        rootPanel.setLayout(rootLayout);
        mainPanel.setLayout(mainPanelLayout);
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onCancel(e);
            }

            private final OptionsDialog dialog;

            
            {
                dialog = OptionsDialog.this;
                
            }
        }
);
        customRadio.setText(Messages.getString(157));
        defaultRadio.setText(Messages.getString(145));
        extraCheck.setText(Messages.getString(151));
        extraCheck.setMnemonic(Messages.getString(152).charAt(0));
        secondCheck.setText(Messages.getString(153));
        radioPanel.setLayout(radioPanelLayout);
        radioPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(52)));
        extraPanel.setLayout(extraPanelLayout);
        extraPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString(56)));
        helpButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onHelp(e);
            }

            private final OptionsDialog dialog;

            
            {
                dialog = OptionsDialog.this;
                
            }
        }
);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                dialog.onOk(e);
            }

            private final OptionsDialog dialog;

            
            {
                dialog = OptionsDialog.this;
                
            }
        }
);
        getContentPane().setLayout(new GridBagLayout());
        // Anchor 10 is CENTER and fill 1 is BOTH, so rootPanel fills the dialog and takes all
        // extra space.
        getContentPane().add(rootPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
        // Anchor 14 is SOUTHEAST with fill NONE, so the button strip keeps its natural size in the
        // bottom-right cell, below mainPanel, which spans both columns of row 0.
        rootPanel.add(buttonStrip, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 14, 0, new Insets(0, 0, 0, 0), 0, 0));
        rootPanel.add(mainPanel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        // Rows in mainPanel come from gridy, not from the order of adding: radioPanel in row 0,
        // checkPanel in row 1, extraPanel in row 2, each with 5-pixel insets.
        mainPanel.add(extraPanel, new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        extraPanel.add(extraCheck, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        // secondCheck is laid out only when the constructor flag was true; otherwise it is not
        // shown but still holds its loaded value.
        if(showExtra)
            extraPanel.add(secondCheck, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        radioPanel.add(customRadio, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        // defaultRadio is added after customRadio but sits above it in row 0; fill 2 is
        // HORIZONTAL, so each control stretches across the panel.
        radioPanel.add(defaultRadio, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        radioPanel.add(thirdCheck, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));
        mainPanel.add(radioPanel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(checkPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
        // Anchor 17 is WEST, so the main box sits left-aligned in checkPanel.
        checkPanel.add(mainCheck, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 5, 0, 0), 0, 0));
        loadPreferences();
    }

    /**
     * flag becomes showExtra, which buildUi reads to decide whether secondCheck appears.
     */
    public OptionsDialog(Frame frame, boolean flag)
    {
        super(frame, Messages.getString(110), true);
        radioGroup = new ButtonGroup();
        rootPanel = new JPanel();
        rootLayout = new GridBagLayout();
        buttonStrip = new ButtonStrip();
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);
        mainPanel = new JPanel();
        extraPanel = new JPanel();
        mainPanelLayout = new GridBagLayout();
        radioPanel = new JPanel();
        extraPanelLayout = new GridBagLayout();
        radioPanelLayout = new GridBagLayout();
        customRadio = new JRadioButton();
        defaultRadio = new JRadioButton();
        extraCheck = new JCheckBox();
        secondCheck = new JCheckBox();
        spareLayout = new GridBagLayout();
        thirdCheck = new JCheckBox();
        checkPanel = new JPanel();
        checkPanelLayout = new GridBagLayout();
        mainCheck = new JCheckBox();
        dependentCheck = new JCheckBox();
        showExtra = flag;
        // A failure in buildUi is only printed; pack() is then skipped and the dialog may be only
        // partly built.
        try
        {
            buildUi();
            pack();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    ButtonGroup radioGroup;
    JCheckBox dependentCheck;
    TitledBorder border;
    JCheckBox mainCheck;
    GridBagLayout checkPanelLayout;
    JPanel checkPanel;
    JCheckBox thirdCheck;
    GridBagLayout spareLayout;
    JCheckBox secondCheck;
    JCheckBox extraCheck;
    JRadioButton defaultRadio;
    JRadioButton customRadio;
    GridBagLayout radioPanelLayout;
    GridBagLayout extraPanelLayout;
    JPanel radioPanel;
    GridBagLayout mainPanelLayout;
    JPanel extraPanel;
    JPanel mainPanel;
    JButton helpButton;
    JButton cancelButton;
    JButton okButton;
    ButtonStrip buttonStrip;
    GridBagLayout rootLayout;
    JPanel rootPanel;
    boolean showExtra;
}
