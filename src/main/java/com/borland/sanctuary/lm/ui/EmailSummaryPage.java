/*
 * SummaryPage variant that, after the base class activation, selects summary 5 through setSummary.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.wizard.WizardHost;

public class EmailSummaryPage extends SummaryPage
{
    private SanctuaryState state;

    public void activated(WizardHost host)
    {
        super.activated(host);
        setSummary(5);
    }

    public EmailSummaryPage(SanctuaryState state)
    {
        super(state);
    }
}
