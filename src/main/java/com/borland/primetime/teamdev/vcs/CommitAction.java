package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.util.runner.OutputRunnerListener;

/**
 * Used to perform the actual commit operation on the selected file(s).
 */
public abstract class CommitAction {

	/**
	 * The outcome is read afterwards through wasCommitSuccessfull and getErrorMessage.
	 */
	public abstract void performAction(VCSFileInfo[] selectedFiles);

	/**
	 * Get the error message from the vcs
	 */
	public abstract String getErrorMessage();

	/**
	 * Was the commit successfull?
	 */
	public abstract boolean wasCommitSuccessfull();

	/**
	 * Sets the listener that is interested in any normal output or error
	 * output that may occur.
	 */
	public abstract void setRunnerListener(OutputRunnerListener listener);
}
