/*
 * Builds the second page of the SAX parser wizard, where the user ticks SAX properties and general
 * properties in two separate check trees. The constructor stores the host and the shared
 * SaxInterfacesAndMethods, then initialize sets the title, instructions and icon and calls
 * buildPanels. checkPage copies both trees' selections into the shared object for generation. Next
 * is disabled and Finish enabled both when the page is built and each time it is activated.
 */
package com.borland.jbuilder.wizard.xml.saxparser;

import com.borland.jbuilder.xml.PropertiesCheckTreePanel;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

// ----------------------------------------------------------------------------------------------------
// The 2nd page of the SaXParser wizard panel.
//	o allows choosing of properties to generate code for...
// ----------------------------------------------------------------------------------------------------
public class SaxParserWizardPage2 extends BasicWizardPage {

	// ----------------------------------------------------------------------------------------------------
	// Vars
	// ----------------------------------------------------------------------------------------------------
	PropertiesCheckTreePanel saxPanel;
	/**
	 * Built in buildPanels; checkPage reads its selections into the shared general-property list.
	 */
	PropertiesCheckTreePanel generalPanel;
	/**
	 * Shared with the first page; it supplies the option string arrays and receives both
	 * selections.
	 */
	SaxInterfacesAndMethods options;
	WizardHost host;

	// ----------------------------------------------------------------------------------------------------
	// checkPage
	// ----------------------------------------------------------------------------------------------------
	public void checkPage() throws VetoException {
		// Only stores the selections: this check never throws a VetoException, so the page can
		// always be left.
		options.setGeneralPropertySelections(generalPanel.getSelections());
		options.setSaxPropertySelections(saxPanel.getSelections());
	}

	// ----------------------------------------------------------------------------------------------------
	// activated
	// ----------------------------------------------------------------------------------------------------
	public void activated(WizardHost host) {
		// Runs each time the page is shown. The first page enables Next on the same host, so Next
		// is turned off again here.
		host.setNextEnabled(false);
		host.setFinishEnabled(true);
	}

	// ----------------------------------------------------------------------------------------------------
	// initialize
	// ----------------------------------------------------------------------------------------------------
	void initialize() {
		setPageTitle(SaxStringResources.getString(10));
		setInstructions(SaxStringResources.getString(2));

		// Reuses the first page's static icon; reading it initializes SaxParserWizardPage1's
		// statics if that has not happened yet.
		setLargeIcon(SaxParserWizardPage1.ICON_SAXPARSERWIZARD);

		buildPanels();

		host.setNextEnabled(false);
		host.setFinishEnabled(true);
	}

	// ----------------------------------------------------------------------------------------------------
	// buildPanels
	// ----------------------------------------------------------------------------------------------------
	void buildPanels() {
		setLayout(new GridBagLayout());
		// The boolean array is freshly allocated, so every entry is false by Java default; its
		// length matches the option string array.
		generalPanel = new PropertiesCheckTreePanel(options.generalOptionStrings, 
				new boolean[options.generalOptionStrings.length],
				options.generalOptionStrings);
		saxPanel = new PropertiesCheckTreePanel(options.saxOptionStrings, 
					new boolean[options.saxOptionStrings.length],
					options.saxOptionStrings);

		// The SAX row has weighty 1.0 and the general row 3.0, so extra height splits 1:3. For
		// example, 400 spare pixels give 100 to SAX and 300 to general.
		add(titledPanel(SaxStringResources.getString(23), saxPanel),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));
		add(titledPanel(SaxStringResources.getString(8), generalPanel),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 3.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));
	}

	// ----------------------------------------------------------------------------------------------------
	// titledPanel
	// ----------------------------------------------------------------------------------------------------
	private JPanel titledPanel(String title, JPanel panel) {
		// Wraps the given panel in a BorderLayout container so the titled border surrounds it and
		// the panel fills the centre.
		JPanel retval = new JPanel(new BorderLayout());
		retval.setBorder(BorderFactory.createTitledBorder(title));
		retval.add(panel, BorderLayout.CENTER);
		return retval;
	}

	// ----------------------------------------------------------------------------------------------------
	// SaxParserWizardPage2
	// ----------------------------------------------------------------------------------------------------
	public SaxParserWizardPage2(WizardHost host, SaxInterfacesAndMethods options) {
		// Both fields are assigned before initialize, because buildPanels reads options.
		this.host = host;
		this.options = options;
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
