/*
 * Declares what a wizard gives its host: title, step count, first page, next and finish steps that
 * may throw VetoException, help and a completion callback.
 */
package com.borland.primetime.wizard;

import com.borland.primetime.util.VetoException;

public abstract interface Wizard
{
	public void wizardCompleted();

	public void help(WizardPage currentPage, WizardHost wizardHost);

	public WizardPage finish(WizardPage currentPage, WizardHost wizardHost) throws VetoException;

	public WizardPage next(WizardPage currentPage, WizardHost wizardHost) throws VetoException;

	public WizardPage invokeWizard(WizardHost wizardHost);

	public int initTotalSteps();

	public String getWizardTitle();
}
