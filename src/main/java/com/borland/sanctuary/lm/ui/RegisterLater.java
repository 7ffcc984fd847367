/*
 * Shows a wizard page with only a title, instructions and icon, from which the user can finish
 * right away. When the page is activated, Finish is enabled and Next is disabled. When it is left,
 * it sets saveData on the shared SanctuaryState.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

public class RegisterLater extends BasicWizardPage
{
	private SanctuaryState state;

	//
	// Instruction strings
	//
	private static final String instructions = StringTable.get(146);

	//
	// Wizard page title
	//
	private static final String title = StringTable.get(147);

	public void shutDown()
	{
		// The null check means only the first call shuts down the shared state and clears the
		// components; later calls do nothing.
		if (state != null)
		{
			state.shutDown();
			state = null;
			removeAll();
		}
	}

	private void jbInit() throws Exception
	{
		setPageTitle(title);
		setInstructions(instructions);
		setLargeIcon(SanctuaryState.wizardLargeIcon);
	}
  
	/**
	 * Does nothing, so checkPage never throws a VetoException and never blocks leaving the page.
	 */
	private void checkStep()
	{
	}

	public void deactivated()
	{
		markDataForSave();
	}

	public void activated(WizardHost host)
	{
		super.activated(host);
		host.setFinishEnabled(true);
		host.setNextEnabled(false);
		checkStep();
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
		host.getDialogParent().pack();
	}

	public void checkPage() throws VetoException
	{
		checkStep();
	}
	
	private boolean markDataForSave()
	{
		state.saveData = true;
		return true;
	}
  
	public RegisterLater(SanctuaryState st)
	{
		state = st;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
