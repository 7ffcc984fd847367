/*
 * Wizard page shown after a failure. It displays the last error recorded in SanctuaryState and
 * offers two exclusive choices, try again or restore. activated refreshes the error text and
 * enables restore only when the state holds serials. It leaves Next as the only enabled button
 * among Back, Next and Finish, and callers read tryAgain to learn which choice was made.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorPage extends BasicWizardPage
{
    GridBagLayout layout;
    JRadioButton restoreButton;
    JRadioButton tryAgainButton;
    ButtonGroup buttonGroup;
    JTextArea errorText;
    JScrollPane scrollPane = new JScrollPane();
    private SanctuaryState state;
    static final String title = StringTable.get(4);




    /**
     * Builds the text as a table prefix followed by String.valueOf(state.lastError). The text is
     * unwrapped and read-only, with the caret at the start so the scroll pane opens at the top.
     */
    private void updateErrorText()
    {
        String typeError = StringTable.get(27);
        String typeInstr = String.valueOf(state.lastError);
        String newText = typeError + typeInstr;
        errorText.setText(newText);
        errorText.setLineWrap(false);
        errorText.setEditable(false);
        errorText.setCaretPosition(0);
    }


    public void shutDown()
    {
        if(state != null)
        {
            state = null;

            this.removeAll();
        }
    }

    private void refresh()
    {
    }

    public void deactivated()
    {
        refresh();
    }

    public void activated(WizardHost host)
    {
        updateErrorText();
        // Example: with an empty serialSet, hasSerials is false, so the restore button is disabled
        // and the instruction ends with the fixed try-again sentence instead of the table string.
        boolean hasSerials = state.serialSet.length > 0;
        String tryAgainInstr = hasSerials ? StringTable.get(39) : " You can try again.";
        String msg = StringTable.get(38) + tryAgainInstr;
        setInstructions(msg);
        restoreButton.setEnabled(hasSerials);



        host.setBackEnabled(false);
        host.setNextEnabled(true);
        host.setFinishEnabled(false);
        host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        host.getDialogParent().pack();
        refresh();
    }



    public void checkPage() throws VetoException
    {
        refresh();
    }

    /**
     * Returns true while the try-again radio is selected; because of the button group, false means
     * restore was chosen.
     */
    public boolean tryAgain()
    {
        return tryAgainButton.isSelected();
    }

    private void jbInit() throws Exception
    {
        setPageTitle(title);
        setLargeIcon(SanctuaryState.wizardLargeIcon);
        tryAgainButton.setText(StringTable.get(206));
        tryAgainButton.setMnemonic(StringTable.get(207).charAt(0));
        restoreButton.setText(StringTable.get(5));
        restoreButton.setMnemonic(StringTable.get(200).charAt(0));

        scrollPane.getViewport().add(errorText, null);
        scrollPane.setPreferredSize(new Dimension(0,0));

        this.setLayout(layout);
        this.add(tryAgainButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(2, 2, 2, 2), 0, 0));
        this.add(restoreButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(2, 2, 2, 2), 0, 0));
        this.add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));


        // The button group keeps the two radios exclusive. Try again is selected at build time, so
        // a choice exists even when restore is disabled.
        buttonGroup.add(tryAgainButton);
        buttonGroup.add(restoreButton);
        tryAgainButton.setSelected(true);
    }

    public ErrorPage(SanctuaryState state)
    {
        errorText = new JTextArea();
        buttonGroup = new ButtonGroup();
        tryAgainButton = new JRadioButton();
        restoreButton = new JRadioButton();
        layout = new GridBagLayout();
        this.state = state;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
