/*
 * Second page of the create-module wizard, where the user writes the new module's description. The
 * text area starts with a default text. A caret listener keeps the host's Next button enabled only
 * while the text is not blank, and checkPage repeats that test before storing the text in the
 * shared CVSProjectState.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard page 2 for CreateCVSModuleWizard.
 *
 */
public class CreateCVSModuleWizardPage2 extends BasicWizardPage {
	private CVSProjectState projectState;

	private JTextArea descriptionArea = new JTextArea();
	private JScrollPane scrollPane = new JScrollPane(descriptionArea);
	private final String initialDescription = ModuleStrings.getMessage(13);

	public void checkPage() throws VetoException {
		// validate description
		if (descriptionArea.getText().trim().equals("")) {
			throw new VetoException("New module description is blank");
		} else {
			// The text is stored untrimmed; only the blank test uses the trimmed text, so "  fix
			// " is saved with its spaces.
			projectState.setDescription(descriptionArea.getText());
		}
	}

	public void activated(WizardHost host) {
		super.activated(host);
		// select the default description so it can be replaced
		if (descriptionArea.getText().equals(initialDescription)) {
			descriptionArea.selectAll();
			descriptionArea.requestFocus();
		}
	}

	private void initialize() throws Exception {
		this.setPageTitle(ModuleStrings.getMessage(8));
		this.setInstructions(ModuleStrings.getMessage(1));
		this.setLayout(new GridBagLayout());

		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
					0, 0));

		descriptionArea.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				// enable Next button only while the description is not blank
				WizardHost wizardHost = getWizardHost();
				// No host may be attached yet, for example for caret events before the page is
				// activated, so the update is skipped then.
				if (wizardHost != null) {
					if (descriptionArea.getText().trim().equals("")) {
						wizardHost.setNextEnabled(false);
					} else {
						wizardHost.setNextEnabled(true);
					}
				}
			}
		});
		descriptionArea.setText(initialDescription);

		HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPlaceProjectStep2);
	}

	public CreateCVSModuleWizardPage2(CVSProjectState projectState) {
		this.projectState = projectState;
		try {
			initialize();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
