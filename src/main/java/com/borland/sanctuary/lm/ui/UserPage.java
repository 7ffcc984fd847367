/*
 * Wizard page collecting a first name, last name and company, prefilled at construction from the
 * UserInfo the state returns. Next stays enabled only while both names contain non-blank text, and
 * each edit of either name field re-evaluates it. checkPage vetoes a first name with no character
 * that can start a Java identifier. Deactivation copies all three fields back into the UserInfo. A
 * privacy button opens a modal dialog showing privacy.html from the state's root directory.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.lm.util.FieldMask;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UserPage extends BasicWizardPage implements DocumentListener
{
	/**
	 * Fetched from the state in jbInit; saveUserInfo writes into this same object.
	 */
	UserInfo			info;
	private SanctuaryState	state;
	private JLabel			companyLabel;
	private JTextField		companyField;
	private JLabel			lastNameLabel;
	private JTextField		lastNameField;
	private JLabel			firstNameLabel;
	private JTextField		firstNameField;
	private FieldMask		firstNameMask;
	private FieldMask		lastNameMask;
	private FieldMask		companyMask;
	private GridBagLayout	layout	= new GridBagLayout();
	/**
	 * These three hold the loaded values during jbInit and the field text captured by checkPage.
	 */
	private String			company;
	private String			lastName;
	private String			firstName;
	private JPanel			panel;
	private JButton			privacyButton;
	private JEditorPane		privacyPane;

	/**
	 * Always points at privacy.html in the root directory and sets the HTML content type first; a
	 * MalformedURLException yields null.
	 */
	private URL getPrivacyUrl()
	{
		File f = new File(state.getRootDir(), "privacy.html");
		privacyPane.setContentType("text/html");

		try
		{
			return new URL("file", "localhost", f.getAbsolutePath());
		}
		catch (MalformedURLException ex)
		{
		}
		return null;
	}

	/**
	 * Lets the button listener built in jbInit reach the private showPrivacy.
	 */
	static void openPrivacy(UserPage p)
	{
		p.showPrivacy();
	}

	/**
	 * Builds a new pane on every click, so the page is reloaded each time; if setPage throws
	 * IOException, the pane shows a fallback string instead.
	 */
	private void showPrivacy()
	{
		privacyPane = new PrivacyEditorPane();
		try
		{
			privacyPane.setPage(getPrivacyUrl());
		}
		catch (IOException ex)
		{
			privacyPane.setText(StringTable.getString(111));
		}

		privacyPane.setEditable(false);

		JScrollPane scrollPane = new JScrollPane(privacyPane);
		scrollPane.setPreferredSize(new Dimension(400, 500));
		scrollPane.getViewport().setViewPosition(new Point(0, 0));

		// The message dialog is modal, so this call returns only after the user closes it.
		JOptionPane.showMessageDialog(this, scrollPane, StringTable.getString(132), JOptionPane.PLAIN_MESSAGE);
	}

	public void shutDown()
	{
		if (state != null)
		{
			state = null;
			removeAll();
		}
	}

	/**
	 * Trimming means blank names do not count: a first name of "  " with a last name of "Doe"
	 * disables Next. The company may stay empty.
	 */
	private void updateNext()
	{
		int count = 0;
		boolean good = firstNameField.getText().trim().length() != 0 && lastNameField.getText().trim().length() != 0;

		wizardHost.setNextEnabled(good);
	}

	/**
	 * Saves the raw, untrimmed field text whenever the page is left.
	 */
	public void deactivated()
	{
		saveUserInfo();
		updateNext();
	}

	private boolean saveUserInfo()
	{
		info.setValue(UserInfo.FNAME, firstNameField.getText());
		info.setValue(UserInfo.LNAME, lastNameField.getText());
		info.setValue(UserInfo.COMPANY, companyField.getText());
		return true;
	}

	public void activated(WizardHost host)
	{
		firstNameField.requestFocus();
		setInstructions(StringTable.getString(181));
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
		host.getDialogParent().pack();
		updateNext();
	}

	/**
	 * Counts characters for which Character.isJavaIdentifierStart is true, that is letters,
	 * currency signs and connectors such as '_'. "123" gives 0 and vetoes; "J2" gives 1 and
	 * passes. The last name gets no check here beyond updateNext's blank test.
	 */
	public void checkPage() throws VetoException
	{
		firstName = firstNameField.getText();
		lastName = lastNameField.getText();
		company = companyField.getText();

		int count = 0;
		for (int i = 0; i < firstName.length(); ++i)
			if (Character.isJavaIdentifierStart(firstName.charAt(i)))
				count++;

		if (count == 0)
		{
			JOptionPane.showMessageDialog(this, StringTable.getString(26), StringTable.getString(30), JOptionPane.ERROR_MESSAGE);
			firstNameField.requestFocus();
			// The veto keeps the wizard on this page with focus back in the first name field.
			throw new VetoException();
		}

		updateNext();
	}

	public void textValueChanged(TextEvent e)
	{
		updateNext();
	}

	public UserPage(SanctuaryState state)
	{
		this.firstNameLabel = new JLabel();
		this.firstNameField = new JTextField();
		this.lastNameLabel = new JLabel();
		this.lastNameField = new JTextField();
		this.companyLabel = new JLabel();
		this.companyField = new JTextField();
		this.panel = new JPanel();
		this.privacyButton = new JButton();
		this.firstNameMask = new FieldMask(this.firstNameField, 90);
		this.lastNameMask = new FieldMask(this.lastNameField, 90);
		this.companyMask = new FieldMask(this.companyField, 240);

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

	static final String pageTitle = StringTable.getString(179);
	
	private void jbInit() throws Exception
	{
		setPageTitle(pageTitle);
		setLargeIcon(SanctuaryState.wizardLargeIcon);
		setLayout(layout);

		info = state.getUserInfo();

		// A null saved value becomes an empty string, so the field starts blank.
		firstName = info.getFirstName();
		if (firstName == null)
			firstName = "";

		lastName = info.getLastName();
		if (lastName == null)
			lastName = "";

		company = info.getCompany();
		if (company == null)
			company = "";

		firstNameLabel.setLabelFor(firstNameField);
		firstNameField.requestFocus();
		firstNameLabel.setText(Data.FirstName);
		firstNameField.setText(firstName);

		lastNameLabel.setLabelFor(lastNameField);
		lastNameLabel.setText(Data.LastName);
		lastNameField.setText(lastName);

		companyLabel.setLabelFor(companyField);
		companyLabel.setText(Data.Company);
		companyField.setText(company);

		privacyButton.setText(StringTable.getString(133));

		privacyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { UserPage.openPrivacy(UserPage.this); }
		});
		add(firstNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 2, 2, 2), 0, 0));
		add(firstNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(2, 2, 2, 2), 0, 0));
		add(lastNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
			2, 2, 2, 2), 0, 0));
		add(lastNameField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
			2, 2, 2, 2), 0, 0));

		add(companyLabel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(companyField,
			new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		// The privacy button sits under the fields in column 1. Its weighty of 1.0 gives it the
		// leftover height, and the 16-pixel top inset spaces it from the company row.
		add(privacyButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 0, 0,
			0), 0, 0));

		// Only the two name fields are listened to, since only they decide Next.
		firstNameField.getDocument().addDocumentListener(this);
		lastNameField.getDocument().addDocumentListener(this);
	}

	public void changedUpdate(DocumentEvent e)
	{
		updateNext();
	}

	public void removeUpdate(DocumentEvent e)
	{
		updateNext();
	}

	public void insertUpdate(DocumentEvent e)
	{
		updateNext();
	}
}
