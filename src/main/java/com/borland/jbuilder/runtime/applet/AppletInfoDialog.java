package com.borland.jbuilder.runtime.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This dialog shows applet information provided by the Applet.getAppletInfo and Applet.getParameterInfo methods.
 * If the latter information is not provided, an appropriate string is shown.
 * The dialog is opened as a modal dialog and is closed by a button.
 *
 *
 * @see                      Applet#getAppletInfo
 * @see                      Applet#getParameterInfo
 *
 */
class AppletInfoDialog extends JDialog {

    /**
     *
     * the JTable used to display the parameter info
     * NOTE:  the JTable is only created when it is actually needed, so this field might indeed be null
     */
    private JTable parameterTable;

    private Applet applet;


    /**
     *
     * Centers the dialog on the screen before showing it.
     */

    public void show(){

	// This uses the current dialog size, so pack must have run before show; the constructor ends
	// with pack. A dialog larger than the screen gets a negative offset.
	Dimension	dim		 = Toolkit.getDefaultToolkit().getScreenSize();
	int			abs_x	 = (dim.width - this.getSize().width) / 2;
	int			abs_y	 = (dim.height - this.getSize().height) / 2;


	setLocation(abs_x, abs_y);

	super.show();
    }


    /**
     *
     * This constructor creates an applet information dialog for given applet
     * @param applet  Applet for which info is shown
     */
    public AppletInfoDialog(Applet applet) {
	// call super
	super();

	// remember the applet
	this.applet = applet;

	// make modal
	setModal(true);

	// Applet's own default for getParameterInfo is null, and that case shows a placeholder label
	// instead of the table.
	String[][] parameterText	 = applet.getParameterInfo();
	String	   appletInfoText	 = applet.getAppletInfo();

	// A null applet info string leaves the label empty.
	getContentPane().add(new JLabel(appletInfoText),
			     BorderLayout.NORTH);
	if(parameterText == null) {

	    // show that no parameter info is available
	    JComponent parameterComponent;

	    parameterComponent      = new JLabel(ResourceStrings.getResourceString(20),
						 JLabel.CENTER);


	    // show as empty as possible
	    parameterComponent.setBorder(BorderFactory.createLoweredBevelBorder());
	    // This is the same preferred size as the table's scroll pane, so the dialog has one size
	    // whichever branch runs.
	    parameterComponent.setPreferredSize(new Dimension(300, 200));
	    getContentPane().add(parameterComponent, BorderLayout.CENTER);
	}
	else {

	    // create table
	    parameterTable = new JTable();

	    // set the model holding the parameter info
	    parameterTable.setModel(new ParameterTableModel(parameterText));

	    JComponent parameterComponent;

	    // scroll table in its own scroll pane
	    parameterComponent      = new JScrollPane(parameterTable);
	    parameterComponent.setPreferredSize(new Dimension(300, 200));

	    // add table
	    getContentPane().add(parameterComponent, BorderLayout.CENTER);
	}

	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));


	// create close button
	JButton closeButton = new JButton(ResourceStrings.getResourceString(22));

	closeButton.addActionListener(new ActionListener() {

	    private final AppletInfoDialog dialog = AppletInfoDialog.this;


	    public void actionPerformed(ActionEvent e) {
		// Hiding the modal dialog returns control to the caller of show; the dialog is not
		// disposed here.
		dialog.setVisible(false);
	    }
	});

	buttonPanel.add(closeButton);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	// Enter closes the dialog through this default button.
	getRootPane().setDefaultButton(closeButton);

	// size
	pack();
    }
}
