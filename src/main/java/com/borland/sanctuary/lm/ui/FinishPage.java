/*
 * Last wizard page. On activation and deactivation it sets state.saveData. On activation it shows
 * one of two messages, depending on whether the state reports registration, and leaves Finish as
 * the only enabled button.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

public class FinishPage extends BasicWizardPage
{
    private SanctuaryState state;
    private static final String title = StringTable.get(46);

    /**
     * Unlike ContactPrefsPage, EmailRegistrationPage, ErrorPage and ImportPage, which only drop
     * their reference, this page also calls state.shutDown before releasing the state. The null
     * check makes that happen only once.
     */
    public void shutDown()
    {
        if(state != null)
        {
            state.shutDown();
            state = null;

            this.removeAll();
        }
    }

    private void jbInit() throws Exception
    {
        setPageTitle(title);
        setLargeIcon(SanctuaryState.wizardLargeIcon);

    }

    public void deactivated()
    {
        commitData();
    }

    public void activated(WizardHost host)
    {
        super.activated(host);
        commitData();
        String msg = "";
        if(state.registered)
            msg = StringTable.get(149);
        else
            msg = StringTable.get(119);
        setInstructions(msg);
        host.setBackEnabled(false);
        host.setNextEnabled(false);
        host.setCancelEnabled(false);
        host.setFinishEnabled(true);
        host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        host.getDialogParent().pack();
    }

    private boolean commitData()
    {
        state.saveData = true;
        return true;
    }


    public FinishPage(SanctuaryState state)
    {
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
