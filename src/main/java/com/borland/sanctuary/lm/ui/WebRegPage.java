/*
 * Wizard page whose instructions give the state's registration URL and session code; showing it
 * enables Finish and Back, disables Next and sets the state's saveData flag.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dialog;

public class WebRegPage extends BasicWizardPage
{
	private SanctuaryState	state;

	public WebRegPage(SanctuaryState state)
	{
		this.state = state;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Also shuts down the state; the null guard makes a second call do nothing.
	 */
	public void shutDown()
	{
		if (state != null)
		{
			state.shutDown();
			state = null;
			removeAll();
		}
	}

	private static final String	pageTitle= StringTable.getString(183);
	
	private void jbInit() throws Exception
	{
		setPageTitle(pageTitle);

		// Built once at construction, so the URL and code shown are those the state held then.
		setInstructions(StringTable.getString(184) + state.getRegistrationUrl() + StringTable.getString(185) + state.getSessionCode() + StringTable.getString(186));
		setLargeIcon(SanctuaryState.wizardLargeIcon);
	}

	private void refresh()
	{
	}

	public void deactivated()
	{
		isPageValid();
	}

	public void activated(WizardHost host)
	{
		super.activated(host);

		host.setFinishEnabled(true);
		host.setBackEnabled(true);
		host.setNextEnabled(false);

		// Set on every activation; nothing in this class resets it.
		state.saveData = true;

		refresh();
		Dialog d = host.getDialogParent();
		d.setTitle(SanctuaryState.wizardTitle);
		d.pack();
	}

	public void checkPage() throws VetoException
	{
		refresh();
	}

	private boolean isPageValid()
	{
		return true;
	}
}
