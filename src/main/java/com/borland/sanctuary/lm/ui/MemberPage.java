/*
 * A sign-in page that collects a user id or an email plus a password and writes them into the
 * UserInfo held by the shared SanctuaryState. The page listens to the documents of all three
 * fields, so every edit runs updateNextButton, which greys out whichever identifier the other one
 * already fills. It enables Next only when one identifier and a password of at least four
 * characters are present. activated prefills from UserInfo, checkPage rejects an email the state
 * does not accept, and deactivated saves the fields and marks the user as an existing member.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.borland.sanctuary.lm.mgr.UserInfo;
import com.borland.sanctuary.lm.util.Data;
import com.borland.sanctuary.lm.util.FieldMask;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.TextEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MemberPage extends BasicWizardPage
    implements DocumentListener
{
    private JLabel userIdLabel = new JLabel();
    private JTextField userIdField = new JTextField();
    private JLabel hintLabel = new JLabel();
    private JLabel emailLabel = new JLabel();
    private JTextField emailField = new JTextField();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    private GridBagLayout layout = new GridBagLayout();
    private JPanel panel = new JPanel();

    private FieldMask userIdMask = new FieldMask(userIdField, 90);
    private FieldMask emailMask = new FieldMask(emailField, 240, false);

    private ButtonGroup buttonGroup = new ButtonGroup();
    private SanctuaryState state;


    public MemberPage(SanctuaryState state)
    {
        this.state = state;

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    static final String pageTitle = StringTable.get(75);


    public void shutDown()
    {
        if (state != null) {
            state = null;
            removeAll();
        }
    }


    /**
     * Recomputes field enabling and the Next button from the current text. Example: user id "bob",
     * email empty, password "abcd" gives email disabled and Next enabled; password " abc " trims
     * to 3 characters, so Next stays disabled.
     */
    private void updateNextButton()
    {
        boolean enable = false;

        String userId = userIdField.getText().trim();
        String email = emailField.getText().trim();
        String pwd = new String(passwordField.getPassword()).trim();
        // Each identifier field stays enabled only while the other is empty, so typing into one
        // locks the other.
        emailField.setEnabled(userId.equals(""));
        emailLabel.setEnabled(userId.equals(""));
        userIdField.setEnabled(email.equals(""));
        userIdLabel.setEnabled(email.equals(""));
        if ((!userId.equals("") || !email.equals("")) &&
            !pwd.equals("") && pwd.length() >= 4) {
            enable = true;
        }
        wizardHost.setNextEnabled(enable);
    }


    public void deactivated()
    {
        saveFields();
    }

    /**
     * Values are stored exactly as typed, without trimming; the method always returns true.
     */
    private boolean saveFields()
    {
        // save data in userInfo for the wizard
        state.getUserInfo().setValue(UserInfo.USERID, userIdField.getText());
        state.getUserInfo().setValue(UserInfo.EMAIL, emailField.getText());
        state.getUserInfo().setValue(UserInfo.PWD,
                                     new String(passwordField.getPassword()));
        // Marks the user as an existing member whenever this page is left, whatever was chosen
        // before.
        state.setExistingMember(true);
        return true;
    }

    public void activated(WizardHost wizardHost)
    {
        setInstructions(StringTable.get(21));
        String userId = state.getUserInfo().getUserId();
        String email = state.getUserInfo().getEmail();
        // At most one identifier is restored: email is used only when no user id is stored. The
        // setText calls fire the document listener.
        if (userId != null)
            userIdField.setText(userId);
        else
        if (email != null)
            emailField.setText(email);
        // Focus goes to the user id when nothing was restored, otherwise to the password.
        if (userIdField.getText().equals("") && emailField.getText().equals(""))
            userIdField.requestFocus();
        else
            passwordField.requestFocus();

        wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        wizardHost.getDialogParent().pack();
        // Recomputed after prefilling so Next matches the restored values.
        updateNextButton();
    }

    public void checkPage() throws VetoException
    {
        // An empty email is skipped, so signing in by user id alone passes; a non-empty one must
        // satisfy state.isValidEmail or the page shows an error, refocuses the email field and
        // throws VetoException.
        if (!emailField.getText().equals("")) {
            if (!state.isValidEmail(emailField.getText()))  {
                JOptionPane.showMessageDialog(this,
                                              StringTable.get(28),
                                              StringTable.get(29),
                                              JOptionPane.ERROR_MESSAGE);
                emailField.requestFocus();
                throw new VetoException();
            }
        }
        updateNextButton();
    }

    public void textValueChanged(TextEvent e)
    {
        updateNextButton();
    }

    public void changedUpdate(DocumentEvent e)
    {
        updateNextButton();
    }

    public void removeUpdate(DocumentEvent e)
    {
        updateNextButton();
    }

    public void insertUpdate(DocumentEvent e)
    {
        updateNextButton();
    }

    private void jbInit() throws Exception
    {
        setPageTitle(pageTitle);
        setLargeIcon(SanctuaryState.wizardLargeIcon);

        this.setLayout(layout);
        userIdLabel.setText(Data.UserId);
        emailLabel.setText(Data.Email);
        passwordLabel.setText(Data.Password);

        // Labels sit in column 0 and fields in column 1; only the user id field has weightx 1.0,
        // so column 1 takes the extra width, and the first row gets a 24-pixel top inset.
        this.add(userIdLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(24, 2, 2, 2), 0, 0));
        this.add(userIdField,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(24, 2, 2, 2), 0, 0));
        this.add(emailLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(emailField,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(passwordLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(passwordField,
                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));

        // Registering on every field's document is what keeps Next in step with each keystroke,
        // including programmatic setText.
        userIdField.getDocument().addDocumentListener(this);
        emailField.getDocument().addDocumentListener(this);
        passwordField.getDocument().addDocumentListener(this);
    }
}
