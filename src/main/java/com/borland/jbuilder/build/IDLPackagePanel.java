/*
 * A Swing panel that puts a label and a text field in one GridBag row. Callers read the entry
 * through getTextField and grey out both controls with enableUI. main shows the panel alone in a
 * frame under the Motif look and feel.
 */
package com.borland.jbuilder.build;


import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Panel with a labelled text field for entering a package name.
 */
public class IDLPackagePanel
        extends JPanel {
    private JTextField textField = new JTextField();

    private JLabel label = new JLabel();

    public static void main(String[] args) {

        try {
            // Set the Look and Feel to Motif.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            // Build the test frame.
            JFrame f = new JFrame() {
                protected void processWindowEvent(WindowEvent e) {
                    super.processWindowEvent(e);
                    // Closing the test frame ends the whole process.
                    if (e.getID() == WindowEvent.WINDOW_CLOSING)
                        System.exit(0);
                }
            };
            BorderLayout borderLayout1 = new BorderLayout();
            f.getContentPane().setLayout(borderLayout1);
            IDLPackagePanel panel = new IDLPackagePanel();
            f.getContentPane().add(panel, BorderLayout.CENTER);
            panel.enableUI(true);
            f.pack();
            f.setVisible(true);
            f = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public IDLPackagePanel() {
        try {
            initComponents();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public JTextField getTextField() {
        return this.textField;
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Cap the preferred width at 560 pixels
        if (dim.width > 56 * 10) {
            dim.width = 56 * 10;
        }
        return dim;
    }

    /**
     * Toggle enable/disable of the control group.
     */
    public void enableUI(boolean enable) {
        label.setEnabled(enable);
        textField.setEnabled(enable);
        // The disabled field takes the label background so it reads as inactive.
        textField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    }

    private void preInit() {
	}

    private void initComponents() throws Exception {
	preInit();

	setLayout(new GridBagLayout());

	label.setText(BuildResources.getString(173));
	// Only the first character of resource 174 becomes the mnemonic.
	label.setDisplayedMnemonic(BuildResources.getString(174).charAt(0));
	// This lets the mnemonic move focus into the field.
	label.setLabelFor(textField);
	add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	// RELATIVE places the field after the label. A weight of 1.0 with HORIZONTAL fill gives the
	// field all extra width, and a 4-pixel inset keeps a gap from the label.
	add(textField, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
    }
}
