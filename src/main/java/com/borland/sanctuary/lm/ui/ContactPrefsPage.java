/*
 * Wizard page that lets the user choose how they may be contacted, backed by the UserInfo of the
 * shared SanctuaryState. On each activation the checkboxes are enabled and preselected from the
 * phone, fax, address and email values already stored. On deactivation their selections are
 * written back as contact flags. shutDown drops the state reference, after which activation or
 * deactivation would fail on the null field, so it must be the last call.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.Data;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;

public class ContactPrefsPage extends BasicWizardPage
{

    /**
     * Each checkbox has a MessageLabel beneath it, and activated greys out the label together with
     * its box.
     */
    private MessageLabel introLabel;

    private MessageLabel communityNewsLabel;

    private MessageLabel postalLabel;

    private MessageLabel faxLabel;

    private MessageLabel phoneLabel;

    private MessageLabel emailLabel;

    private JCheckBox communityNewsBox;

    private JCheckBox postalBox;

    private JCheckBox faxBox;

    private JCheckBox phoneBox;

    private JCheckBox emailBox;

    private GridBagLayout layout = new GridBagLayout();

    private SanctuaryState state;

    static final String pageTitle = StringTable.get(15);

    public void shutDown()
    {
        // The null check makes repeated shutDown calls harmless: only the first one clears the
        // state and removes the child components.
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
        saveSettings();
        refresh();
    }

    /**
     * Copies each checkbox's selection into the matching UserInfo flag. activated leaves disabled
     * boxes unselected, so a contact method with no stored value is saved as false. This method
     * always returns true, and deactivated ignores the result.
     */
    private boolean saveSettings()
    {
        state.getUserInfo().setValue(UserInfo.CONTACT_BY_PHONE, phoneBox.isSelected());
        state.getUserInfo().setValue(UserInfo.CONTACT_BY_FAX, faxBox.isSelected());
        state.getUserInfo().setValue(UserInfo.CONTACT_BY_EMAIL, emailBox.isSelected());
        state.getUserInfo().setValue(UserInfo.CONTACT_BY_POSTAL, postalBox.isSelected());
        state.getUserInfo().setValue(UserInfo.COMMUNITY_NEWS, communityNewsBox.isSelected());
        return true;
    }

    /**
     * Rebuilds the selections from stored user data every time the page is shown, so choices from
     * an earlier visit are replaced. Example: a stored phone that is null or "" disables and
     * clears the phone box and greys its label, while a non-empty phone enables and ticks it.
     */
    public void activated(WizardHost host)
    {
        String msg = StringTable.get(14);
        setInstructions(msg);
        String phone = state.getUserInfo().getValue(UserInfo.PHONE);
        phoneBox.setEnabled(phone != null && phone.length() > 0);
        phoneBox.setSelected(phoneBox.isEnabled());
        phoneLabel.setEnabled(phoneBox.isEnabled());
        String fax = state.getUserInfo().getValue(UserInfo.FAX);
        faxBox.setEnabled(fax != null && fax.length() > 0);
        faxBox.setSelected(faxBox.isEnabled());
        faxLabel.setEnabled(faxBox.isEnabled());
        String email = state.getUserInfo().getEmail();
        // The email box is never disabled here; only its selection follows whether an email
        // exists. The community news box is ticked under the same condition.
        emailBox.setSelected(email != null && email.length() > 0);
        communityNewsBox.setSelected(email != null && email.length() > 0);
        String postal = state.getUserInfo().getValue(UserInfo.ADDRESS);
        postalBox.setEnabled(postal != null && postal.length() > 0);
        postalBox.setSelected(postalBox.isEnabled());
        postalLabel.setEnabled(postalBox.isEnabled());
        // Next is enabled unconditionally because checkPage accepts any combination of choices,
        // including none.
        host.setNextEnabled(true);
        host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        host.getDialogParent().pack();
    }

    public void checkPage() throws VetoException
    {
        refresh();
    }

    /**
     * Sets the texts and mnemonics, then lays everything out in one column: the intro label in row
     * 0, then each checkbox in an odd row with its description label in the next even row. The raw
     * numbers are GridBagConstraints constants: anchor 17 is WEST, fill 2 is HORIZONTAL and fill 0
     * is NONE. Labels get weight 1 and a 24-pixel left inset so they sit indented under their box.
     */
    private void jbInit() throws Exception
    {
        setPageTitle(pageTitle);
        setSmallIcon(SanctuaryState.wizardIcon);
        setLayout(layout);
        introLabel.setText(StringTable.get(16));
        emailBox.setText(Data.titleEmail);
        // Each mnemonic is the first character of its table string.
        emailBox.setMnemonic(StringTable.get(24).charAt(0));
        phoneBox.setText(Data.titlePhone);
        phoneBox.setMnemonic(StringTable.get(127).charAt(0));
        faxBox.setText(Data.titleFax);
        faxBox.setMnemonic(StringTable.get(43).charAt(0));
        postalBox.setText(Data.titlePostal);
        postalBox.setMnemonic(StringTable.get(72).charAt(0));
        communityNewsBox.setText(Data.titleCommunityNews);
        communityNewsBox.setMnemonic(StringTable.get(71).charAt(0));
        emailLabel.setText(Data.ContactByEmail);
        phoneLabel.setText(Data.ContactByPhone);
        faxLabel.setText(Data.ContactByFax);
        postalLabel.setText(Data.ContactByPostal);
        communityNewsLabel.setText(Data.CommunityNews);
        this.add(introLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0D, 1D, 17, 2, new java.awt.Insets(0, 2, 2, 2), 0, 0));
        this.add(emailBox, new java.awt.GridBagConstraints(0, 1, 1, 1, 0D, 0D, 17, 0, new java.awt.Insets(10, 2, 0, 2), 0, 0));
        this.add(emailLabel, new java.awt.GridBagConstraints(0, 2, 1, 1, 1D, 1D, 17, 2, new java.awt.Insets(0, 24, 2, 2), 0, 0));
        this.add(phoneBox, new java.awt.GridBagConstraints(0, 3, 1, 1, 0D, 0D, 17, 0, new java.awt.Insets(0, 2, 0, 2), 0, 0));
        this.add(phoneLabel, new java.awt.GridBagConstraints(0, 4, 1, 1, 1D, 1D, 17, 2, new java.awt.Insets(0, 24, 2, 2), 0, 0));
        this.add(faxBox, new java.awt.GridBagConstraints(0, 5, 1, 1, 0D, 0D, 17, 0, new java.awt.Insets(0, 2, 0, 2), 0, 0));
        this.add(faxLabel, new java.awt.GridBagConstraints(0, 6, 1, 1, 1D, 1D, 17, 2, new java.awt.Insets(0, 24, 2, 2), 0, 0));
        this.add(postalBox, new java.awt.GridBagConstraints(0, 7, 1, 1, 0D, 0D, 17, 0, new java.awt.Insets(0, 2, 0, 2), 0, 0));
        this.add(postalLabel, new java.awt.GridBagConstraints(0, 8, 1, 1, 1D, 1D, 17, 2, new java.awt.Insets(0, 24, 2, 2), 0, 0));
        this.add(communityNewsBox, new java.awt.GridBagConstraints(0, 9, 1, 1, 0D, 0D, 17, 0, new java.awt.Insets(0, 2, 0, 2), 0, 0));
        this.add(communityNewsLabel, new java.awt.GridBagConstraints(0, 10, 1, 1, 1D, 1D, 17, 2, new java.awt.Insets(0, 24, 2, 2), 0, 0));
    }

    public ContactPrefsPage(SanctuaryState state)
    {
        // Every component must exist before jbInit runs, because jbInit only configures and places
        // them. An exception thrown there is printed and leaves the page partly built.
        emailBox = new JCheckBox();
        phoneBox = new JCheckBox();
        faxBox = new JCheckBox();
        postalBox = new JCheckBox();
        communityNewsBox = new JCheckBox();
        emailLabel = new MessageLabel(0);
        phoneLabel = new MessageLabel(0);
        faxLabel = new MessageLabel(0);
        postalLabel = new MessageLabel(0);
        communityNewsLabel = new MessageLabel(0);
        introLabel = new MessageLabel(1);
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
