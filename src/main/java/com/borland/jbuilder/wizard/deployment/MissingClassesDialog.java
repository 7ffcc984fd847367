package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Lists the classes the deployment wizard found referenced but could not read; they are left out
 * of the archive.
 */
class MissingClassesDialog extends DefaultDialog implements ActionListener {
    /**
     * Each button is made by the strip it sits in; the true flag's meaning belongs to ButtonStrip.
     */
    private ButtonStrip buttonStrip = new ButtonStrip();
    private JButton okButton = buttonStrip.createOkButton(true);
    private JButton helpButton = buttonStrip.createHelpButton(true);

    /**
     * OK hides and disposes the dialog; Help opens the missing-classes topic and leaves the dialog
     * open.
     */
    public void actionPerformed(ActionEvent ae) {
	if (ae.getSource() == okButton) {
	    setVisible(false);
	    dispose();
	} else if (ae.getSource() == helpButton) {
	    JBuilderHelp.TOPIC_WDeploymentMissing.show(this);
	}
    }

    /**
     * Fixed at 450 by 300 whatever the list length, so pack() below gives that size and the list
     * scrolls.
     */
    public Dimension getPreferredSize() {
	return new Dimension(450, 300);
    }

    /**
     * The list shows a snapshot of _classes taken by toArray, so later changes to the ArrayList
     * don't appear.
     */
    MissingClassesDialog(Frame _parent, String _title, ArrayList _classes) {
	super(_parent, _title, true, true);

	getContentPane().setLayout(new GridBagLayout());
	// The icon spans rows 0 and 1 beside both labels; only the list in row 2 takes extra height.
	getContentPane().add(new JLabel(UIManager.getIcon("OptionPane.warningIcon")),
			     new GridBagConstraints(
		0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
		new Insets(8, 8, 4, 4), 0, 0));
	getContentPane().add(new JLabel(DeploymentStrings.getString(36)),
			     new GridBagConstraints(
		1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(8, 4, 2, 8), 0, 0));
	getContentPane().add(new JLabel(DeploymentStrings.getString(37)),
			     new GridBagConstraints(
		1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(2, 4, 4, 8), 0, 0));
	getContentPane().add(new JScrollPane(new JList(_classes.toArray())),
			     new GridBagConstraints(
		1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(4, 4, 4, 8), 0, 0));
	// The button strip spans both columns under the icon and the list.
	getContentPane().add(buttonStrip,
			     new GridBagConstraints(
		0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(3, 6, 3, 6), 0, 0));

	okButton.addActionListener(this);
	helpButton.addActionListener(this);
	setDefaultButton(okButton);
	// OK is also the cancel button, so there is no separate dismiss path.
	setCancelButton(okButton);
	setHelpButton(helpButton);

	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	pack();
    }

    static void show(Component _prnt, String _ttl, ArrayList _classes) {
	// getFrameForComponent walks up to the owning Frame, or uses the shared root frame when there
	// is none.
	new MissingClassesDialog(JOptionPane.getFrameForComponent(_prnt), _ttl, _classes).show();
    }
}
