/*
 * A wizard page that asks whether the user is an existing member or a new one, using two radio
 * buttons backed by a shared SanctuaryState. The constructor builds and lays out the buttons with
 * the existing-member choice preselected. activated always enables Next and resets the dialog
 * title, deactivated copies the choice into the state when the page is left, and isNewMember lets
 * callers read it directly.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class MemberCheckPage extends BasicWizardPage
{
    private ButtonGroup buttonGroup;
    private JRadioButton existingMemberButton;
    private JRadioButton newMemberButton;
    private GridBagLayout layout = new GridBagLayout();

    /**
     * Shared wizard state; set to null by shutDown, so deactivated must not run after shutDown.
     */
    private SanctuaryState state;


    public MemberCheckPage(SanctuaryState state)
    {
        existingMemberButton = new JRadioButton();
        newMemberButton = new JRadioButton();
        buttonGroup = new ButtonGroup();
        this.state = state;

        // Failures while building the UI are printed, not rethrown, so the page object is still
        // created.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final String pageTitle = StringTable.get(73);


    public void shutDown()
    {
        // The null check lets shutDown run more than once; removeAll happens only on the first
        // call.
        if (state != null) {
            state = null;
            removeAll();
        }
    }

    public void deactivated()
    {
        // Because the existing-member button starts selected and shares a group with the other,
        // false here means the new-member button was chosen.
        state.setExistingMember(existingMemberButton.isSelected());
    }

    public void activated(WizardHost wizardHost)
    {
        // Next needs no condition here since one of the two choices is always selected.
        wizardHost.setNextEnabled(true);

        setInstructions(StringTable.get(8));
        wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        wizardHost.getDialogParent().pack();
    }

    public boolean isNewMember()
    {
        return newMemberButton.isSelected();
    }
    private void jbInit() throws Exception
    {
        setPageTitle(pageTitle);
        setLargeIcon(SanctuaryState.wizardLargeIcon);
        this.setLayout(layout);
        existingMemberButton.setText(StringTable.get(201));
        existingMemberButton.setMnemonic(StringTable.get(74).charAt(0));
        existingMemberButton.setSelected(true);
        newMemberButton.setText(StringTable.get(202));
        newMemberButton.setMnemonic(StringTable.get(112).charAt(0));
        this.add(existingMemberButton,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(12, 2, 2, 2), 0, 0));
        this.add(newMemberButton,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                                        ,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));

        // Adding both buttons to one group makes selecting either deselect the other.
        buttonGroup.add(existingMemberButton);
        buttonGroup.add(newMemberButton);

        existingMemberButton.requestFocus();

    }
}
