/*
 * Wizard page that takes a serial number and a code in masked fields and checks them through the
 * shared SanctuaryState. Each activation reloads the state's known serials, lists them in the
 * instructions and clears both fields. Next is enabled when some serial is known or both fields
 * hold their full masked length, and every edit re-evaluates that. checkPage lets empty fields
 * pass when serials exist, and otherwise vetoes any non-zero validation result.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.Serial;
import com.borland.sanctuary.lm.util.DocumentMask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.TextEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SerialPage extends BasicWizardPage implements DocumentListener
{
	/**
	 * Reloaded from the state on each activation; when non-empty the page may advance without new
	 * input.
	 */
	private Serial[]		serials;
	/**
	 * Set by checkPage when both fields were left empty and serials already exist; addMore reads
	 * it.
	 */
	private boolean			blankInput;
	private boolean			locked;
	private SanctuaryState	state;
	private JTextField		serialField;
	private DocumentMask	serialMask;
	private JLabel			serialLabel;
	private JTextField		codeField;
	private DocumentMask	codeMask;
	private JLabel			codeLabel;
	private GridBagLayout	layout = new GridBagLayout();

	/**
	 * True only if the state holds more than one product info entry and the last checkPage
	 * validated real input. A null set gives false through the short-circuit; a set of length 2
	 * with blankInput false gives true.
	 */
	public boolean addMore()
	{
		return (state.productInfoSet != null && state.productInfoSet.length > 1) && !blankInput;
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
	 * 23 and 7 are the full lengths of the serial mask (4+6+6+4 characters plus 3 dashes) and the
	 * code mask (3+3 plus 1 dash). So a 23-character serial with a 6-character code leaves Next
	 * disabled unless serials are known.
	 */
	private void updateNext()
	{
		boolean nexty = serials.length > 0 || (serialField.getText().length() == 23 && codeField.getText().length() == 7);

		wizardHost.setNextEnabled(nexty);
	}

	public void deactivated()
	{
		isLocked();

		updateNext();
	}

	private boolean isLocked()
	{
		return locked;
	}

	public void activated(WizardHost host)
	{
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);

		// updateNext and checkPage both read serials, so this must run before either.
		serials = state.refreshSerialSet();
		boolean valid = serials.length > 0;

		String instructions;
		if (!valid)
			instructions = StringTable.getString(165);
		else
			instructions = (serials.length == 1 ? StringTable.getString(176) : StringTable.getString(177)) + getSerials()
				+ StringTable.getString(134);

		setInstructions(instructions);

		// Clearing fires document events that call updateNext, and the fields start empty on every
		// visit.
		serialField.setText("");
		codeField.setText("");
		host.getDialogParent().pack();

		updateNext();
	}

	/**
	 * Builds one line per serial, each ending in a newline; an empty array yields an empty string.
	 */
	private String getSerials()
	{
		String result = "";
		for (int i = 0; i < serials.length; i++)
			result += serials[i].getSerial() + '\n';

		return result;
	}

	public void checkPage() throws VetoException
	{
		if (serials.length > 0 && serialField.getText().equals("") && codeField.getText().equals(""))
		{
			blankInput = true;
			return;
		}

		blankInput = false;

		int result = state.validateSerial(serialField.getText(), codeField.getText());
		String message = "";

		// Codes 5, 7 and 8 each pick their own message; every other code falls to the default
		// text, which is shown only when the result is non-zero.
		switch (result)
		{
			case 5:
				message = StringTable.getString(60);
				break;

			case 7:
				message = StringTable.getString(41);
				break;

			case 8:
				message = StringTable.getString(106);
				break;

			default:
				message = StringTable.getString(58);
		}

		// a result of 0 means the serial number and code were accepted
		if (result != 0)
		{
			JOptionPane.showMessageDialog(this, message, StringTable.getString(62), JOptionPane.ERROR_MESSAGE);
			serialField.requestFocus();
			// The veto keeps the wizard on this page with focus back in the serial field.
			throw new VetoException();
		}

		updateNext();
	}

	public SerialPage(SanctuaryState state)
	{
		this.serialLabel = new JLabel();
		this.serialField = new JTextField(23);
		this.codeLabel = new JLabel();
		this.codeField = new JTextField(7);
		this.serialMask = new DocumentMask(this.serialField, "xxxx-xxxxxx-xxxxxx-xxxx");
		this.codeMask = new DocumentMask(this.codeField, "xxx-xxx");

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

	private static final String	pageTitle	= StringTable.getString(164);
	
	private void jbInit() throws Exception
	{
		setPageTitle(pageTitle);
		setLargeIcon(SanctuaryState.wizardLargeIcon);
		setLayout(layout);

		serialLabel.setLabelFor(serialField);
		serialLabel.setText(StringTable.getString(219));
		codeLabel.setLabelFor(codeField);
		codeLabel.setText(StringTable.getString(215));
		
		add(serialLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(serialField,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(codeLabel,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		add(codeField,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

		serialField.getDocument().addDocumentListener(this);
		codeField.getDocument().addDocumentListener(this);
	}

	public void textValueChanged(TextEvent e)
	{
		updateNext();
	}

	/**
	 * Each DocumentListener callback re-evaluates Next, so insertions, removals and attribute
	 * changes all update the button at once.
	 */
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
