/*
 * Wizard page showing the license text read-only, with accept and decline radio buttons. Next
 * follows the accept button alone, and checkPage never vetoes. The license is loaded once, at
 * construction. It is the state's license file as HTML if that file exists, otherwise license.txt
 * from the same root directory as plain text, and a fallback string if loading throws IOException.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class TermsPage extends BasicWizardPage
{
	/**
	 * Lets the button listener built in jbInit reach the private updateNext.
	 */
	static void refreshNext(TermsPage p)
	{
		p.updateNext();
	}

	JScrollPane		scrollPane	= new JScrollPane();
	JEditorPane		editor;
	GridBagLayout	layout;
	BorderLayout	borderLayout;
	JRadioButton	declineButton;
	JRadioButton	acceptButton;
	ButtonGroup		buttonGroup;

	private SanctuaryState	state;

	/**
	 * Picks the file and the editor's content type together; for example, a missing license file
	 * gives license.txt as text/plain. A MalformedURLException yields null.
	 */
	private URL getLicenseUrl()
	{
		File f = new File(state.getRootDir(), state.getLicenseFile());
		if (!f.exists())
		{
			f = new File(state.getRootDir(), "license.txt");
			editor.setContentType("text/plain");
		}
		else
			editor.setContentType("text/html");

		try
		{
			return new URL("file", "localhost", f.getAbsolutePath());
		}
		catch (MalformedURLException ex)
		{
		}
		return null;
	}

	public void shutDown()
	{
		if (state != null)
		{
			state.shutDown();
			state = null;
			removeAll();
		}
	}

	/**
	 * Declining, or choosing neither button, leaves Next disabled.
	 */
	private void updateNext()
	{
		wizardHost.setNextEnabled(acceptButton.isSelected());
	}

	public void deactivated()
	{
		isPageValid();
	}

	public void activated(WizardHost host)
	{
		super.activated(host);

		acceptButton.setSelected(false);
		declineButton.setSelected(false);
		updateNext();

		Dialog d = host.getDialogParent();
		d.setTitle(SanctuaryState.wizardTitle);
		d.pack();
	}

	/**
	 * Never vetoes; it only refreshes Next from the accept button.
	 */
	public void checkPage() throws VetoException
	{
		updateNext();
	}

	private boolean isPageValid()
	{
		return true;
	}

	private static final String	pageTitle	= StringTable.getString(67);
	
	private void jbInit() throws Exception
	{
		setPageTitle(pageTitle);
		setLargeIcon(SanctuaryState.wizardLargeIcon);
		setInstructions(StringTable.getString(64));

		try
		{
			editor.setPage(getLicenseUrl());
		}
		catch (IOException ex)
		{
			editor.setText(StringTable.getString(174));
		}

		editor.setEditable(false);
		setLayout(layout);
		scrollPane.getViewport().add(editor, null);
		// A zero preferred size keeps long license text from dictating the packed dialog size.
		scrollPane.setPreferredSize(new Dimension(0, 0));
		// The scroll pane in row 0 takes all extra width and height through weights of 1.0, while
		// the buttons below keep their natural size.
		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(acceptButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		add(declineButton,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				TermsPage.refreshNext(TermsPage.this);
			}
		};
		// The group makes the two buttons exclusive, and one listener on both re-evaluates Next on
		// either click.
		buttonGroup.add(acceptButton);
		buttonGroup.add(declineButton);
		acceptButton.setSelected(false);
		declineButton.setSelected(false);

		acceptButton.addActionListener(al);
		declineButton.addActionListener(al);
	}

	public TermsPage(SanctuaryState state)
	{
		// Components are created here before jbInit, which lays them out and loads the license.
		this.buttonGroup = new ButtonGroup();
		this.acceptButton = new JRadioButton(StringTable.getString(0));
		this.declineButton = new JRadioButton(StringTable.getString(113));
		this.borderLayout = new BorderLayout();
		this.layout = new GridBagLayout();
		this.editor = new TermsEditorPane();

		this.state = state;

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
