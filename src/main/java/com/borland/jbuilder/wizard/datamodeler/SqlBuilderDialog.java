/*
 * Shows a modal dialog that wraps a QueryPropertySqlBuilder panel over a button strip. The
 * constructor stores the parent's query descriptor and database subcomponents, then buildUi
 * creates the panel, gives it the databases, loads the descriptor and wires OK, Cancel and Help.
 * The ok flag is set only by the OK button. Callers check isOk after the dialog closes and then
 * read getQueryString.
 */
package com.borland.jbuilder.wizard.datamodeler;

import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.primetime.ui.ButtonStrip;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class SqlBuilderDialog extends JDialog {

	CmtSubcomponent[] subcomponents;
	Frame owner;
	QueryDescriptor queryDescriptor;
	/**
	 * Stays false on Cancel or on closing the window, so only onOk marks the result as accepted.
	 */
	boolean ok;
	ButtonStrip buttonStrip = new ButtonStrip (true);
	JButton okButton = buttonStrip.createOkButton(true);
	JButton cancelButton = buttonStrip.createCancelButton(true);
	JButton helpButton = buttonStrip.createHelpButton(true);
	QueryPropertySqlBuilder queryBuilder;
	GridBagLayout layout = new GridBagLayout();

	void showHelp(ActionEvent e) {
		JBuilderHelp.TOPIC_DSqlBuilder.show(this);
	}

	/**
	 * Disposing without setting ok tells the caller to discard the edit.
	 */
	void onCancel(ActionEvent e) {
		dispose();
	}

	void onOk(ActionEvent e) {
		ok = true;
		dispose();
	}

	/**
	 * The databases are handed to the panel before the descriptor is loaded, so loading happens
	 * with the connection list already in place.
	 */
	void buildUi() {
		getContentPane().setLayout(layout);

		queryBuilder = new QueryPropertySqlBuilder(owner);
		// The panel spans both columns of the first row and takes all extra space, while the
		// button strip sits alone at the bottom right.
		getContentPane().add(queryBuilder, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		queryBuilder.setDatabases(subcomponents);
		queryBuilder.initFromQueryDescriptor(queryDescriptor);
		((ExplorerBean)queryBuilder.getModelerInfo().getFieldPickerComponent()).setRootText(Messages.getString(29));
		queryBuilder.setRootPane(getRootPane());
		getContentPane().add(buttonStrip, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk(e);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		});
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelp(e);
			}
		});
	}

	/**
	 * The builder object outlives dispose(), so this still returns the edited SQL after the dialog
	 * has closed.
	 */
	public String getQueryString() {
		return queryBuilder.getQueryString();
	}

	public boolean isOk() {
		return ok;
	}

	/**
	 * The true argument makes the dialog modal. Any exception thrown while building the UI is only
	 * printed, and the dialog is still constructed.
	 */
	public SqlBuilderDialog(JDialog parent, Frame owner, QueryDescriptor qd, CmtSubcomponent[] subcomponents) {
		super(parent, Messages.getString(142), true);
		this.queryDescriptor = qd;
		this.owner = owner;
		this.subcomponents = subcomponents;
		try {
			buildUi();
			pack();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
