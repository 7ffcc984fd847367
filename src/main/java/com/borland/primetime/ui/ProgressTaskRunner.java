/*
 * Runs the wizard's performTask() on a separate thread, then on the event thread fills the done
 * card with the success or failure text and icon, repacks when needed and switches to that card.
 */
package com.borland.primetime.ui;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class ProgressTaskRunner extends Thread {
	private final AbstractProgressWizard wizard;

	public void run() {
		// Recorded before the task so a longer success text afterwards can be detected; e.g. 20
		// characters before and 35 after makes the dialog repack and, if auto-centered, recenter.
		final int length = wizard.getDoneSuccessText().length();
		final boolean success = wizard.performTask();
		// Every Swing change after the task is posted to the event thread, since this run method
		// is on the runner thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AbstractProgressWizard.getCloseButton(wizard).requestFocus();
				AbstractProgressWizard.getCloseButton(wizard).requestDefaultFocus();
				AbstractProgressWizard.getContinueButton(wizard).setEnabled(false);
				if (success) {
					AbstractProgressWizard.getDoneMessageLabel(wizard)
							.setText(wizard.getDoneSuccessText());
					AbstractProgressWizard.getResultLabel(wizard)
							.setIcon(AbstractProgressWizard.getSuccessIcon(wizard));
					if (wizard.getDoneSuccessText().length() > length) {
						wizard.pack();
						if (wizard.isAutoCenter())
							wizard.centerOnScreen();
					}
				} else {
					AbstractProgressWizard.getResultLabel(wizard)
							.setIcon(AbstractProgressWizard.getFailureIcon(wizard));
					AbstractProgressWizard.getDoneMessageLabel(wizard)
							.setText(wizard.getDoneErrorText());
				}
				// A failure always repacks, because the error text was never measured when the
				// dialog was laid out.
				if (!success) {
					wizard.pack();
					if (wizard.isAutoCenter())
						wizard.centerOnScreen();
				}
				// Drops the wizard's references to the wait label and icon before the done card is
				// shown.
				AbstractProgressWizard.replaceWaitLabel(wizard, new JLabel());
				AbstractProgressWizard.replaceWaitIcon(wizard, null);
				AbstractProgressWizard.getCardLayout(wizard).show(
						AbstractProgressWizard.getCardPanel(wizard), "donePanel");
			}
		});
	}

	ProgressTaskRunner(AbstractProgressWizard wizard) {
		super();
		this.wizard = wizard;
	}
}
