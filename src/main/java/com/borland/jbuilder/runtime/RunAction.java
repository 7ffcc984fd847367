/*
 * Defines the toolbar action that compiles and runs the tracker's project in the tracker's
 * browser, handing the tracker along, and that keeps itself disabled while the tracker still holds
 * a process.
 */
package com.borland.jbuilder.runtime;

import com.borland.jbuilder.ide.JBuilderUpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class RunAction extends JBuilderUpdateAction {
	private final RunJavaProcessTracker tracker;

	public void actionPerformed(ActionEvent evt) {
		RuntimeActionPool.compileAndRun(
			tracker.getProject(),
			tracker.getBrowser(),
			null,
			tracker,
			false,
			false
		);
	}

	public void update(Object sender) {
		super.update(sender);

		// The base class decides enabling first, and this only narrows it, so a second run cannot
		// start while a process is attached.
		if (isEnabled())
			setEnabled(tracker.getJavaProcess() == null);
	}

	RunAction (RunJavaProcessTracker tracker, int commandCode, String text, char mnemonic, String tooltip, Icon icon) {
		super(commandCode, text, mnemonic, tooltip, icon);
		this.tracker = tracker;
	}

}
