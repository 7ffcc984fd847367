/*
 * Defines the toolbar action that terminates the tracker's running process. It is enabled only
 * when the base class allows it and a process is attached, the reverse of the run action's check.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class StopAction extends JBuilderUpdateAction {
	private final RunJavaProcessTracker tracker;

	StopAction(RunJavaProcessTracker tracker, int commandCode, String text, char mnemonic, String tooltip, Icon icon) {
		super(commandCode, text, mnemonic, tooltip, icon);
		this.tracker = tracker;
	}

	public void actionPerformed(ActionEvent evt) {
		tracker.terminate();
	}

	public void update(Object sender) {
		super.update(sender);

		if (isEnabled())
			setEnabled(tracker.getJavaProcess() != null);
	}
}
