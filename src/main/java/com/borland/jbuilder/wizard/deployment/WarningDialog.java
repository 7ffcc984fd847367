/*
 * Warning dialog that shows a message beside the look-and-feel warning icon, with a checkbox and
 * OK and Help buttons. showWarning builds the dialog around a new "Don't prompt for this project
 * again" checkbox. It shows the dialog and then reports whether the user ticked the box. OK and
 * the cancel key both just close the dialog.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WarningDialog extends DefaultDialog implements ActionListener {
    private ButtonStrip buttonStrip;
    private JButton okButton;
    private JButton helpButton;

    private JLabel iconLabel = new JLabel();
    private JTextArea messageArea;

    /**
     * Only the OK and Help buttons are registered with this listener.
     */
    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource() == okButton) {
	    onOk();
	} else if (ae.getSource() == helpButton) {
	    showHelp();
	}
    }

    private void close() {
	setVisible(false);
	dispose();
    }

    private void showHelp() {
	JBuilderHelp.TOPIC_WDeploymentWarning.show(this);
    }

    private void onOk() {
	close();
    }

    /**
     * Fixed size; pack() in the constructor uses this, so the dialog is always 450 by 200.
     */
    public Dimension getPreferredSize() {
	return new Dimension(450, 200);
    }

    /**
     * The icon spans two rows on the left. The message takes all spare space to its right, the
     * checkbox sits below the message, and the button strip runs across both columns at the
     * bottom.
     */
    private void layoutDialog(String message, JCheckBox _checkBox) {
        iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
	messageArea.setText(message);

	getContentPane().setLayout(new GridBagLayout());

	getContentPane().add(iconLabel,
			     new GridBagConstraints(
		0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(8, 8, 4, 4), 0, 0));

	getContentPane().add(messageArea,
			     new GridBagConstraints(
		1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(8, 4, 4, 8), 0, 0));

	getContentPane().add(_checkBox,
			     new GridBagConstraints(
		1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(3, 6, 3, 6), 0, 0));

	getContentPane().add(buttonStrip,
			     new GridBagConstraints(
		0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(3, 6, 3, 6), 0, 0));

	okButton.addActionListener(this);
	helpButton.addActionListener(this);

	setDefaultButton(okButton);
	// OK also acts as cancel, so Escape closes the dialog the same way as OK.
	setCancelButton(okButton);
	setHelpButton(helpButton);
    }

    WarningDialog(Frame _parent, String _title, String _msg, JCheckBox _checkBox) {
	super(_parent, _title, true, true);

	messageArea = new JTextArea() {
	    // Styling is done in updateUI so it is applied again whenever the look and feel changes,
	    // which keeps the text area looking like a wrapped, read-only label.
	    public void updateUI() {
		super.updateUI();
		Font f = UIManager.getFont("Label.font");
		setFont(new java.awt.Font(f.getName(), f.PLAIN, f.getSize()));
		setEditable(false);
		setBorder(null);
		setBackground(UIManager.getColor("Label.background"));
		setForeground(UIManager.getColor("Label.foreground"));
		setLineWrap(true);
		setWrapStyleWord(true);
		setRequestFocusEnabled(false);
	    }

	    // Kept out of focus traversal, so focus stays on the buttons.
	    public boolean isFocusable() {
		return false;
	    }

	    public boolean isFocusTraversable() {
		return false;
	    }
	};

        buttonStrip = new ButtonStrip();
	okButton = buttonStrip.createOkButton(true);
	helpButton = buttonStrip.createHelpButton(true);

	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	// Buttons must exist before layoutDialog, which adds the strip and attaches listeners.
	layoutDialog(_msg, _checkBox);
	pack();
    }

    /**
     * Returns 1 when the checkbox was ticked and 0 otherwise; the box is read right after show()
     * returns.
     */
    static int showWarning(Component _prnt, String _ttl, String _msg) {

	final Frame parent = JOptionPane.getFrameForComponent(_prnt);

	JCheckBox checkBox = new JCheckBox();
	checkBox.setText(DeploymentStrings.getString(16));
	WarningDialog wd = new WarningDialog(parent, _ttl, _msg, checkBox);
	wd.show();

	return checkBox.isSelected() ? 1 : 0;
    }

}
