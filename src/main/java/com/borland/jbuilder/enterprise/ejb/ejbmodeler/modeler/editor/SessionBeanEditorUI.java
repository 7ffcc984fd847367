/*
 * Adds session-bean settings to the shared enterprise bean editor: session type, synchronous flag
 * and transaction type. updateEmtPeer fills these from an EmtSessionBean after the superclass has
 * loaded its own editors, and commit writes them back after the superclass commit. A stateless
 * session type forces the synchronous choice to false and disables it, both when loading and when
 * committing.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.emt.EmtSessionBean;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SessionBeanEditorUI extends EnterpriseJavaBeanEditorUI {
	JComboBox transactionTypeComboBox;
	JLabel transactionTypeLabel;
	JComboBox synchronousComboBox;
	JLabel synchronousLabel;
	JComboBox sessionTypeComboBox;
	JLabel sessionTypeLabel;
	protected EmtSessionBean emtSessionBean = null;

	public SessionBeanEditorUI(EjbModelerRootPane ejbModelerRootPanePeer) {
		super(ejbModelerRootPanePeer);

		sessionTypeLabel = new JLabel();
		sessionTypeComboBox = new JComboBox(sessionTypeStrings);
		synchronousLabel = new JLabel();
		synchronousComboBox = new JComboBox(trueFalseStrings);
		transactionTypeLabel = new JLabel();
		transactionTypeComboBox = new JComboBox(transactionTypeStrings);

		addInterfaceSelector();

		sessionTypeLabel.setText(MessageCatalog.get(88));
		applyPreferences(sessionTypeLabel);
		applyPreferences(sessionTypeComboBox);
		this.addEditorPair(sessionTypeLabel, sessionTypeComboBox);

		synchronousLabel.setText(MessageCatalog.get(87));
		applyPreferences(synchronousLabel);
		applyPreferences(synchronousComboBox);
		this.addEditorPair(synchronousLabel, synchronousComboBox);

		transactionTypeLabel.setText(MessageCatalog.get(92));
		applyPreferences(transactionTypeLabel);
		applyPreferences(transactionTypeComboBox);
		this.addEditorPair(transactionTypeLabel, transactionTypeComboBox);

		addPackageInheritanceEditors();

		sessionTypeComboBox.addActionListener(this);
		sessionTypeComboBox.addKeyListener(this);
		synchronousComboBox.addActionListener(this);
		synchronousComboBox.addKeyListener(this);
		transactionTypeComboBox.addActionListener(this);
		transactionTypeComboBox.addKeyListener(this);
	}

	/**
	 * Session type is written first and then read back from the model. That stored value decides
	 * whether the synchronous choice is forced and locked before it is written.
	 */
	protected void commit() {
		super.commit();
		if (!this.holdCommits && emtSessionBean != null) {
			this.holdCommits = true;
			emtSessionBean.setSessionType((String) sessionTypeComboBox.getSelectedItem());
			if (emtSessionBean.getSessionType().equals(EmtSessionBean.STATELESS)) {
				// Changing this selection fires an action event while holdCommits is true, so no
				// nested commit writes anything.
				synchronousComboBox.setSelectedItem(String.valueOf(false));
				synchronousComboBox.disable();
				synchronousLabel.disable();
			} else {
				synchronousComboBox.enable();
				synchronousLabel.enable();
			}
			// new Boolean(String) yields true only for the text true, ignoring case; any other
			// selection stores false.
			emtSessionBean.isSynchronous(new Boolean((String) synchronousComboBox.getSelectedItem()).booleanValue());
			emtSessionBean.setTransactionType((String) transactionTypeComboBox.getSelectedItem());
			this.holdCommits = false;
		}
	}

	/**
	 * The superclass update runs before holdCommits is raised here. The session fields are then
	 * set under the guard, and the synchronous value is loaded from the model only for a bean that
	 * is not stateless.
	 */
	public void updateEmtPeer(EmtSessionBean emtSessionBean) {
		super.updateEmtPeer(emtSessionBean);
		this.holdCommits = true;
		this.emtSessionBean = emtSessionBean;
		sessionTypeComboBox.setSelectedItem(emtSessionBean.getSessionType());
		if (emtSessionBean.getSessionType().equals(EmtSessionBean.STATELESS)) {
			// synchronous not valid for stateless session beans
			synchronousComboBox.setSelectedItem(String.valueOf(false));
			synchronousComboBox.disable();
			synchronousLabel.disable();
		} else {
			synchronousComboBox.enable();
			synchronousLabel.enable();
			synchronousComboBox.setSelectedItem(String.valueOf(emtSessionBean.isSynchronous()));
		}
		transactionTypeComboBox.setSelectedItem(emtSessionBean.getTransactionType());
		requestFocus();
		this.holdCommits = false;
	}
}
