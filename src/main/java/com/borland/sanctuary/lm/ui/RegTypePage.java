/*
 * Shows a wizard page with four mutually exclusive radio buttons for choosing a registration
 * method, each with an indented explanatory label below it. When the page is deactivated, the
 * selected button is mapped to a code from 4 to 7 and passed to the shared SanctuaryState through
 * setRegistrationMethod. jbInit selects the first button, so Next is enabled without any check
 * whenever the page is shown.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RegTypePage extends BasicWizardPage
{
	private SanctuaryState state;
	/**
	 * Holds the last code that selectedRegistrationMethod returned. It starts at 4 to match the
	 * first button, which jbInit selects by default.
	 */
	private int selectedMethod = 4;

	private JRadioButton optionOne = new JRadioButton();
	private MessageLabel optionOneLabel = new MessageLabel(0);
	private JRadioButton optionTwo = new JRadioButton();
	private MessageLabel optionTwoLabel = new MessageLabel(0);
	private JRadioButton optionThree = new JRadioButton();
	private MessageLabel optionThreeLabel = new MessageLabel(0);
	private JRadioButton optionFour = new JRadioButton();
	private MessageLabel optionFourLabel = new MessageLabel(0);
	/**
	 * Groups the four buttons so that selecting one deselects the others.
	 */
	private ButtonGroup methodGroup = new ButtonGroup();
	private GridBagLayout layout = new GridBagLayout();

	//
	// The title for the wizard page
	//
	private static final String pageTitle = StringTable.get(161);

	public void shutDown()
	{
		// The null check makes repeated calls do nothing. The first call also shuts down the
		// shared state object before it drops the reference and removes the child components.
		if (state != null)
		{
			state.shutDown();
			state = null;
			removeAll();
		}
	}

	public void deactivated()
	{
		saveRegistrationMethod();
	}

	public void activated(WizardHost host)
	{
		super.activated(host);

		setInstructions(StringTable.get(128));
		// No input check is needed, because jbInit leaves one button selected in the group; Next
		// is therefore enabled without condition.
		wizardHost.setNextEnabled(true);
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
		host.getDialogParent().pack();
	}

	/**
	 * Tests the buttons in order and maps the first selected one to its code: optionOne gives 4,
	 * optionTwo 5, optionThree 6 and optionFour 7. If none is selected, the method returns the
	 * previous value of selectedMethod unchanged, which is 4 on first use.
	 */
	int selectedRegistrationMethod()
	{
		if (optionOne.isSelected())
			selectedMethod = 4;
		else if (optionTwo.isSelected())
			selectedMethod = 5;
		else if (optionThree.isSelected())
			selectedMethod = 6;
		else if (optionFour.isSelected())
			selectedMethod = 7;

		return selectedMethod;
	}

	/**
	 * Passes the user's choice of registration method to the wizard state
	 */
	private boolean saveRegistrationMethod()
	{
		// Runs each time the page is deactivated, so the state receives whatever selection is
		// current at that moment.
		state.setRegistrationMethod(selectedRegistrationMethod());
		return true;
	}

	private void jbInit() throws Exception
	{
		setPageTitle(pageTitle);

		setLargeIcon(SanctuaryState.wizardLargeIcon);

		setLayout(layout);

		//
		// Radio button labels
		//
		optionOne.setText(StringTable.get(192));
		optionOne.setMnemonic(StringTable.get(193).charAt(0));

		optionTwo.setText(StringTable.get(194));
		optionTwo.setMnemonic(StringTable.get(195).charAt(0));

		optionThree.setText(StringTable.get(208));
		optionThree.setMnemonic(StringTable.get(209).charAt(0));

		optionFour.setText(StringTable.get(204));
		optionFour.setMnemonic(StringTable.get(205).charAt(0));

		//
		// Radio button explanations
		//	
		optionOneLabel.setText(StringTable.get(211));

		optionTwoLabel.setText(StringTable.get(212));
		
		optionThreeLabel.setText(StringTable.get(220));

		optionFourLabel.setText(StringTable.get(218));

		// Each button sits in an even grid row and its label in the row below. The label's
		// 24-pixel left inset indents it under its button, and its weights of 1.0 give the labels
		// any extra space while the buttons keep their natural size.
		add(
			optionOne,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(
			optionOneLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 24, 2, 2),
				0,
				0));

		add(
			optionTwo,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(
			optionTwoLabel,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 24, 2, 2),
				0,
				0));

		add(
			optionThree,
			new GridBagConstraints(
				0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(
			optionThreeLabel,
			new GridBagConstraints(
				0,
				5,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 24, 2, 2),
				0,
				0));

		add(
			optionFour,
			new GridBagConstraints(
				0,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(
			optionFourLabel,
			new GridBagConstraints(
				0,
				7,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 24, 2, 2),
				0,
				0));

		methodGroup.add(optionOne);
		methodGroup.add(optionTwo);
		methodGroup.add(optionThree);
		methodGroup.add(optionFour);

		// Selecting a default here puts one button in the group as selected from the start, and
		// activated relies on this.
		optionOne.setSelected(true);
	}

	public RegTypePage(SanctuaryState st)
	{
		state = st;

		try
		{
			// Any exception from building the page is printed and then swallowed. The constructor
			// still returns a page, but some of its controls may not be set up.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
