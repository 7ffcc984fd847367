/*
 * A registration page for a new member: user id, email, password with confirmation, and a button
 * that opens a local privacy policy. Edits to any of the four fields run updateNextButton, which
 * enables Next only when user id and email are non-blank and both password entries are at least
 * four characters after trimming. checkPage applies the stricter rules when the page is left: the
 * two passwords must match exactly, the password must be at least four characters, and the state
 * must accept the email. Each failure shows an error dialog and throws VetoException. activated
 * prefills from the shared UserInfo and deactivated writes trimmed values back.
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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NewMemberPage extends BasicWizardPage
    implements DocumentListener
{
    private JLabel userIdLabel = new JLabel();
    private JTextField userIdField = new JTextField();
    private JLabel emailLabel = new JLabel();
    private JTextField emailField = new JTextField();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    private GridBagLayout layout = new GridBagLayout();
    private JPanel panel = new JPanel();

    private FieldMask userIdMask = new FieldMask(userIdField, 90, false);
    private FieldMask emailMask = new FieldMask(emailField, 240, false);

    private JLabel confirmPasswordLabel = new JLabel();
    private JPasswordField confirmPasswordField = new JPasswordField();
    private JButton privacyButton = new JButton();

    private SanctuaryState state;


    public NewMemberPage(SanctuaryState state)
    {
        this.state = state;

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private URL privacyUrl()
    {
        File file = new File(state.getRootDir(), "privacy.html");
        try {
            return new URL("file", "localhost", file.getAbsolutePath());
        }
        catch (MalformedURLException murle) {
            return null;
        }
    }

    private void showPrivacyPolicy()
    {
        // The read-only pane is made non-focus-traversable so keyboard focus in the dialog does
        // not stop inside the policy text.
        JEditorPane editorPane =  new JEditorPane() {
                public boolean isFocusTraversable() {
                    return false;
                }
            };
        editorPane.setContentType("text/html");
        // If the page cannot be loaded, a fallback message from the string table is shown instead
        // of the policy.
        try {
            editorPane.setPage(privacyUrl());
        }
        catch (IOException ioe) {
            editorPane.setText(StringTable.get(111));
        }
        editorPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(editorPane);
        // The scroll pane is fixed at 400 by 500 pixels, and the view is reset to the top-left so
        // the dialog opens at the start of the document.
        scrollPane.setPreferredSize(new Dimension(400, 500));
        scrollPane.getViewport().setViewPosition(new Point(0,0));
        // The policy is shown in a plain message dialog parented to this page.
        JOptionPane.showMessageDialog(this, scrollPane,
                                      StringTable.get(132),
                                      JOptionPane.PLAIN_MESSAGE);
    }

    static final String pageTitle = StringTable.get(108);


    public void shutDown()
    {
        if (state != null) {
            state = null;
            removeAll();
        }
    }

    private void updateNextButton()
    {
        // Both passwords are trimmed before their lengths are checked, so "  abc " counts as 3 and
        // keeps Next disabled.
        String pwd = new String(passwordField.getPassword()).trim();
        String pwd2 = new String(confirmPasswordField.getPassword()).trim();

        // A mismatch is not checked here: "abcd" and "wxyz" still enable Next, and checkPage
        // catches the difference.
        boolean canFinish = (!userIdField.getText().trim().equals("") &&
                             pwd.length() >= 4 &&
                             pwd2.length() >= 4 &&
                             !emailField.getText().trim().equals(""));
        wizardHost.setNextEnabled(canFinish);
    }

    public void deactivated()
    {
        // Saves first, then recomputes Next from the current field values.
        saveFields();
        updateNextButton();
    }

    /**
     * Stores trimmed values, so a password typed as " abcd" that passes checkPage is saved as
     * "abcd".
     */
    private boolean saveFields()
    {
        // save data in userInfo for the wizard
        state.getUserInfo().setValue(UserInfo.USERID, userIdField.getText().trim());
        state.getUserInfo().setValue(UserInfo.PWD,
                                     new String(passwordField.getPassword()).trim());
        state.getUserInfo().setValue(UserInfo.EMAIL, emailField.getText().trim());
        return true;
    }

    public void activated(WizardHost wizardHost)
    {
        setInstructions(StringTable.get(107));
        // Focus is requested before the fields are prefilled, so it always starts on the user id.
        userIdField.requestFocus();

        String userId = state.getUserInfo().getUserId();
        String email = state.getUserInfo().getEmail();
        // Unlike the sign-in page, user id and email are restored independently, so both can be
        // filled at once.
        if (userId != null)
            userIdField.setText(userId);
        if (email != null)
            emailField.setText(email);
        updateNextButton();
        wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
        wizardHost.getDialogParent().pack();
    }

    public void checkPage() throws VetoException
    {
        String pwd = new String(passwordField.getPassword());
        // Compares the raw, untrimmed entries, so "abcd " and "abcd" count as different. On a
        // mismatch both password fields are cleared and the user must type them again.
        if (!pwd.equals(new String(confirmPasswordField.getPassword())))
        {
            JOptionPane.showMessageDialog(this,
                                          StringTable.get(36),
                                          StringTable.get(37),
                                          JOptionPane.ERROR_MESSAGE);
            passwordField.setText("");
            confirmPasswordField.setText("");
            passwordField.requestFocus();
            throw new VetoException();
        }
        else
        if (pwd.length() < 4) {
            JOptionPane.showMessageDialog(this,
                                          StringTable.get(34),
                                          StringTable.get(35),
                                          JOptionPane.ERROR_MESSAGE);
            passwordField.requestFocus();
            passwordField.setText("");
            confirmPasswordField.setText("");
            throw new VetoException();
        }
        // The email is always checked here, even when empty, unlike the sign-in page, which skips
        // an empty email.
        if (!state.isValidEmail(emailField.getText())) {
            JOptionPane.showMessageDialog(this,
                                          StringTable.get(28),
                                          StringTable.get(29),
                                          JOptionPane.ERROR_MESSAGE);
            emailField.requestFocus();
            throw new VetoException();
        }
        // After every check passes, Next is brought back in line with the current field values.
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
        setSmallIcon(SanctuaryState.wizardIcon);

        this.setLayout(layout);
        userIdLabel.setLabelFor(userIdField);
        userIdLabel.setText(Data.UserId);
        emailLabel.setLabelFor(emailField);
        emailLabel.setText(Data.Email);
        passwordLabel.setLabelFor(passwordField);
        passwordLabel.setText(Data.Password);
        confirmPasswordLabel.setLabelFor(confirmPasswordField);
        confirmPasswordLabel.setText(StringTable.get(121));

        privacyButton.setText(StringTable.get(133));

        // The anonymous listener holds the page in a final field and opens the privacy dialog on
        // each click.
        privacyButton.addActionListener(new ActionListener() {
                private final NewMemberPage page = NewMemberPage.this;
                public void actionPerformed(ActionEvent e)
                {
                    page.showPrivacyPolicy();
                }
            });

        // Labels fill column 0 and fields column 1; the user id field alone has weightx 1.0, so
        // column 1 takes the extra width.
        this.add(userIdLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(12, 2, 2, 2), 0, 0));
        this.add(userIdField,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(12, 2, 2, 2), 0, 0));
        this.add(emailLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(emailField,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(passwordLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(passwordField,
                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(confirmPasswordLabel,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(2, 2, 2, 2), 0, 0));
        this.add(confirmPasswordField,
                 new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 2, 2, 2), 0, 0));
        // The empty panel spans both columns with weighty 1.0, sharing the leftover height with
        // the privacy button row below it.
        this.add(panel,
                 new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0
                                        ,GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // The privacy button sits in column 1 under the fields with a 16-pixel top gap and keeps
        // its preferred size.
        this.add(privacyButton,
                 new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(16, 0, 0, 0), 0, 0));

        // Listening on all four documents makes every edit, including the prefill in activated,
        // re-run updateNextButton.
        userIdField.getDocument().addDocumentListener(this);
        passwordField.getDocument().addDocumentListener(this);
        confirmPasswordField.getDocument().addDocumentListener(this);
        emailField.getDocument().addDocumentListener(this);
    }
}
