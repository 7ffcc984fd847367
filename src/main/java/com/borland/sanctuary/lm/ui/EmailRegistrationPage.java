/*
 * Wizard page that shows registration data for the user to send by email and copies it to the
 * system clipboard on request. activated sets instructions that include the support address from
 * SanctuaryState, then calls loadRegistrationData, which regenerates the text on every visit. The
 * copy button's listener then copies whatever the read-only text area holds.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import com.borland.sanctuary.srs.v5.client.OnlineRegistration;
import com.borland.sanctuary.srs.v5.common.Spacial;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EmailRegistrationPage extends BasicWizardPage
{
    private SanctuaryState state;
    /**
     * System clipboard, fetched once in the constructor and used by the copy button.
     */
    final Clipboard clipboard;
    private JButton copyButton;
    private JTextArea textArea;
    private JScrollPane scrollPane;
    private GridBagLayout layout = new GridBagLayout();
    private static final String title = StringTable.get(25);

    static String getTitle()
    {
        return title;
    }

    /**
     * Asks the shared state for a data block, built with a fresh OnlineRegistration and the "E"
     * argument, and formats it with Spacial.breakup. The text is shown with the caret at the top
     * and all of it selected and focused, so the user can copy it directly.
     */
    private void loadRegistrationData()
    {
        OnlineRegistration reg = new OnlineRegistration();
        String registrationInfo = state.getDataBlock(reg, "E");
        registrationInfo = Spacial.breakup(registrationInfo);
        textArea.setText(registrationInfo);
        textArea.setCaretPosition(0);
        textArea.selectAll();
        textArea.requestFocus();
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
        //not used.
    }

    public void deactivated()
    {
    }

    public void activated(WizardHost host)
    {
        host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        String msg = StringTable.get(22) + state.getSupportEmail() + StringTable.get(23);
        setInstructions(msg);
        loadRegistrationData();
        host.getDialogParent().pack();
    }

    private void jbInit() throws Exception
    {
        setPageTitle(title);
        setLargeIcon(SanctuaryState.wizardLargeIcon);
        this.setLayout(layout);

        scrollPane.getViewport().add(textArea, null);
            // A zero preferred size keeps the length of the text from driving the size pack gives
            // the dialog. The weight of 1 and the BOTH fill in the layout let the scroll pane take
            // whatever space is left.
            scrollPane.setPreferredSize(new Dimension(0,0));

        textArea.setLineWrap(true);
        textArea.setEditable(false);
        copyButton.setText(StringTable.get(18));
        copyButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // The whole text is copied, not just what the user selected; selectAll only
                    // shows that visually. The StringSelection is also passed as its own clipboard
                    // owner.
                    textArea.selectAll();
                    String copyText = textArea.getText();
                    if(copyText != null)
                    {
                        StringSelection ss = new StringSelection(copyText);
                        clipboard.setContents(ss, ss);
                        JOptionPane.showMessageDialog(scrollPane.getViewport(), StringTable.get(19), getTitle(), JOptionPane.PLAIN_MESSAGE);
                    }
                }
            }
        );
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        this.add(copyButton, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    public EmailRegistrationPage(SanctuaryState state)
    {
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        copyButton = new JButton();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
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
