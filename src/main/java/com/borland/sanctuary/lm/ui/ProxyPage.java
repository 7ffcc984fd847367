package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.lm.util.FieldMask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page for the optional proxy host, port and credentials. It keeps Next disabled until the
 * enabled fields hold what the connection needs.
 */
public class ProxyPage extends BasicWizardPage implements DocumentListener
{
	//
	// Controls Validation objects
	//
	private FieldMask usernameMask;
	/**
	 * Built with a limit of 10 for the port field. The field still arrives as text and is saved as
	 * text.
	 */
	private FieldMask portMask;
	private FieldMask hostnameMask;

	//
	// Layout manager
	//
	private GridBagLayout layout = new GridBagLayout();
	/**
	 * A separate layout for the credentials panel, so its rows do not share columns with the host
	 * and port rows.
	 */
	private GridBagLayout credentialsLayout;

	//
	// Reference to the wizard state object
	//
	private SanctuaryState state;

	//
	// Controls
	//
	private JPasswordField passwordField;
	private JLabel passwordLabel;
	private JTextField usernameField;
	private JLabel usernameLabel;
	private JCheckBox authCheckBox;
	private JPanel credentialsPanel;
	private JPanel fillerPanel;
	private JTextField portField;
	private JLabel portLabel;
	private JTextField hostnameField;
	private JLabel hostLabel;
	private JCheckBox useProxyCheckBox;

	//
	// The title for the wizard page
	//
	private static final String pageTitle = StringTable.get(144);

	/**
	 * Set the enabled status on the credentials fields
	 */
	private void setCredentialsEnabled(boolean enabled)
	{
		usernameLabel.setEnabled(enabled);
		usernameField.setEnabled(enabled);
		passwordLabel.setEnabled(enabled);
		passwordField.setEnabled(enabled);

		// Disabling also wipes the values, so turning authentication off and back on never
		// restores old credentials. The wipe fires document events, which call updateNextEnabled
		// again.
		if (!enabled)
		{
			usernameField.setText("");
			passwordField.setText("");
		}
	}

	/**
	 * Set the enabled status on the fields used for proxy selection
	 */
	private void setHostFieldsEnabled(boolean enabled)
	{
		hostLabel.setEnabled(enabled);
		hostnameField.setEnabled(enabled);
		portLabel.setEnabled(enabled);
		portField.setEnabled(enabled);
		authCheckBox.setEnabled(enabled);
		// Credentials are enabled only when both the proxy and authentication are on. Turning the
		// proxy off always disables and clears them, whatever the auth box shows.
		setCredentialsEnabled(enabled ? authCheckBox.isSelected() : false);

		// Host and port are cleared only on disable, so a stale proxy address cannot survive
		// unticking the box.
		if (!enabled)
		{
			hostnameField.setText("");
			portField.setText("");
		}
	}

	/**
	 * When the authentication toggle button is used, enable/disable the
	 * credentials controls
	 */
	void onAuthToggled(ActionEvent e)
	{
		setCredentialsEnabled(authCheckBox.isSelected());
		updateNextEnabled();
	}


	/**
	 *   When the proxy toggle button is used, enable/disable the proxy
	 * selection controls
	 */
	void onUseProxyToggled(ActionEvent e)
	{
		setHostFieldsEnabled(useProxyCheckBox.isSelected());
		updateNextEnabled();
	}

	/**
	 * Allow all internal references to be cleared
	 */
	public void shutDown()
	{
		// The null check makes repeated calls harmless. This page releases its reference to the
		// state but does not shut the shared state down.
		if (state != null)
		{
			state = null;
			removeAll();
		}
	}

	/**
	 * Update the state of the Next button when any of the text controls
	 * change in the page
	 */
	private void updateNextEnabled()
	{
		// The rules are: with no proxy, Next is always allowed. With a proxy, host and port must
		// both be non-empty. With authentication as well, the user name must be non-empty too. The
		// password may stay empty.
		boolean enable = true;

		// Check to see if the proxy fields are populated if used
		if ((useProxyCheckBox.isSelected())
		    && (hostnameField.getText().equals("")
		        || portField.getText().equals("")))
			enable = false;

		// Check to see if authentication is used and the authentication data
		// is present
		if (useProxyCheckBox.isSelected()
		    && authCheckBox.isSelected()
		    && usernameField.getText().equals(""))
			enable = false;

		// Runs on every keystroke through the document listeners, so keep it cheap.
		wizardHost.setNextEnabled(enable);
	}

	/**
	 * When the page is left, saves the proxy configuration data and
	 * updates the Next button
	 */
	public void deactivated()
	{
		// Saves on any departure, Back included, then revalidates so the Next state matches the
		// saved fields.
		saveProxySettings();
		updateNextEnabled();
	};

	/**
	 * Save the current proxy settings
	 */
	private boolean saveProxySettings()
	{
		// Proxy off: host and port are stored as empty strings. Proxy on without authentication:
		// user name and password are stored as empty strings. Always returns true.
		if (useProxyCheckBox.isSelected())
		{
			state.dataProxy.hostname = hostnameField.getText();
			state.dataProxy.port = portField.getText();

			if (authCheckBox.isSelected())
			{
				state.dataProxy.username = usernameField.getText();
				// The password characters are copied into an immutable String held by the state.
				state.dataProxy.password = new String(passwordField.getPassword());
			}
			else
			{
				state.dataProxy.username = "";
				state.dataProxy.password = "";
			}
		}
		else
		{
			state.dataProxy.hostname = "";
			state.dataProxy.port = "";
		}

		return true;
	}

	/**
	 * Sync the enabled state of the controls on page activation
	 */
	public void activated(WizardHost host)
	{
		// Re-syncs the enabled state before validating. After setHostFieldsEnabled, the second
		// call only repeats the credentials state when the proxy is on.
		setHostFieldsEnabled(useProxyCheckBox.isSelected());
		setCredentialsEnabled(authCheckBox.isSelected());

		updateNextEnabled();
		host.getDialogParent().setTitle(SanctuaryState.wizardTitle);
		host.getDialogParent().pack();
	}

	public void checkPage() throws VetoException
	{
		updateNextEnabled();
	}

	public void textValueChanged(TextEvent e)
	{
		updateNextEnabled();
	}

	/**
	 * An attribute changed on a document
	 */
	public void changedUpdate(DocumentEvent e)
	{
		updateNextEnabled();
	}

	/**
	 * Text has been removed from the document
	 */
	public void removeUpdate(DocumentEvent e)
	{
		updateNextEnabled();
	}

	/**
	 * Text has been inserted into the document
	 */
	public void insertUpdate(DocumentEvent e)
	{
		updateNextEnabled();
	}

	/**
	 * Builds the grid. Rows 0 to 2 hold the proxy box, host and port, row 3 the credentials panel
	 * and row 4 a filler.
	 */
	private void jbInit() throws Exception
	{
		//
		// The Etched Border 
		//
		CompoundBorder frameBorder =
			BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));

		//
		// Checkbox to use proxy
		//
		useProxyCheckBox.setText(StringTable.get(178));
		useProxyCheckBox.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onUseProxyToggled(e);
				}
			});

		setPageTitle(pageTitle);
		setInstructions(StringTable.get(143));
		setLargeIcon(SanctuaryState.wizardLargeIcon);

		setLayout(layout);

		//
		// Proxy Host
		//
		hostLabel.setLabelFor(hostnameField);
		hostLabel.setText(Data.ProxyHost);

		//
		// Proxy Port
		//
		portLabel.setLabelFor(portField);
		portLabel.setText(Data.ProxyPort);
    
		//
		// Authentication checkbox
		//
		authCheckBox.setText(StringTable.get(142));
		authCheckBox.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onAuthToggled(e);
				}
			});

		usernameLabel.setText(StringTable.get(180));
		passwordLabel.setText(Data.Password);

		//
		// Layout for password related information
		//
		credentialsPanel.setLayout(credentialsLayout);
		credentialsPanel.setBorder(frameBorder);

		//
		// Add the controls
		//
		add(useProxyCheckBox,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(hostLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		// The only horizontal weight on the page. Column 1 absorbs extra width, and the port field
		// widens with it because it also fills BOTH.
		add(hostnameField,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(portLabel,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		add(portField,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		// Only the filler has a vertical weight, so extra height collects at the bottom and the
		// controls stay packed at the top.
		add(
			fillerPanel,
			new GridBagConstraints(
				0,
				4,
				2,
				1,
				0,
				1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

		add(credentialsPanel,
			new GridBagConstraints(
				0,
				3,
				2,
				1,
				0,
				0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(6, 2, 2, 2),
				0,
				0));

		credentialsPanel.add(passwordField,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		credentialsPanel.add(passwordLabel,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the user name field runs to the end
		// of its row.
		credentialsPanel.add(usernameField,
			new GridBagConstraints(
				1,
				1,
				0,
				1,
				1,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		credentialsPanel.add(usernameLabel,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		// The auth box spans three columns above the credential rows, so it sits inside the framed
		// panel.
		credentialsPanel.add(authCheckBox,
			new GridBagConstraints(
				0,
				0,
				3,
				1,
				0,
				0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2),
				0,
				0));

		//
		// Add the Document listeners for validation
		//
		hostnameField.getDocument().addDocumentListener(this);
		// Listeners are attached last, after every control is configured, so no validation runs
		// while the page is still being built.
		portField.getDocument().addDocumentListener(this);
		usernameField.getDocument().addDocumentListener(this);
	}

	public ProxyPage(SanctuaryState st)
	{
		useProxyCheckBox = new JCheckBox();
		hostLabel = new JLabel();
		hostnameField = new JTextField();
		portLabel = new JLabel();
		portField = new JTextField();
		fillerPanel = new JPanel();
		credentialsPanel = new JPanel();
		authCheckBox = new JCheckBox();
		usernameLabel = new JLabel();
		usernameField = new JTextField();
		passwordLabel = new JLabel();
		passwordField = new JPasswordField();
		// Every control must exist before the masks and jbInit below use them.
		credentialsLayout = new GridBagLayout();

		//
		// Masks enforce validation rules on the input
		//
		hostnameMask = new FieldMask(hostnameField, 90);
		// Masks are bound to the fields here and are not otherwise referenced in this class.
		portMask = new FieldMask(portField, 10);
		usernameMask = new FieldMask(usernameField, 90);

		state = st;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// A failure is only printed, and the page is left partly built.
			e.printStackTrace();
		}
	}
}
