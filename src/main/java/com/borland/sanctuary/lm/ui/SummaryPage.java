/*
 * Wizard page showing a read-only text summary built by the shared SanctuaryState; each activation
 * rebuilds it at indent level 4, enables Next and disables Finish.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SummaryPage extends BasicWizardPage
{
	private SanctuaryState	state;
	JScrollPane		scrollPane	= new JScrollPane();
	BorderLayout	layout;
	JTextArea		textArea;

	/**
	 * The caret moves to 0 so the scrolled view opens at the top of the summary.
	 */
	protected void setSummary(int indentLevel)
	{
		textArea.setText(state.buildSummary(indentLevel, false));
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		textArea.setCaretPosition(0);
	}

	/**
	 * Also shuts down the state itself; the null guard makes a second call do nothing.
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

	public void deactivated()
	{
		recordState();
	}

	public void activated(WizardHost host)
	{
		super.activated(host);

		setSummary(4);

		host.setNextEnabled(true);
		host.setFinishEnabled(false);
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
	}

	protected boolean recordState()
	{
		return true;
	}

	public SummaryPage(SanctuaryState state)
	{
		this.textArea = new JTextArea();
		this.layout = new BorderLayout();
		this.state = state;

		try
		{
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static final String	pageTitle	= StringTable.getString(169);
	static final String	instructions= StringTable.getString(170);

	protected void jbInit() throws Exception
	{
		setPageTitle(pageTitle);
		setInstructions(instructions);
		setLargeIcon(SanctuaryState.wizardLargeIcon);

		setLayout(layout);

		add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(textArea, null);
		// A zero preferred size keeps the text from dictating the dialog's packed size; the CENTER
		// slot still stretches the pane over the space it gets.
		scrollPane.setPreferredSize(new Dimension(0, 0));
	}
}
