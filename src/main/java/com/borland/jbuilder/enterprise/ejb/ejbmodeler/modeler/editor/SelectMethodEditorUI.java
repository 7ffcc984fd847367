/*
 * Edits a query method of an entity bean, held as an EmtFinderMethod: its name, return type,
 * parameters and EJB QL text. updateEmtPeer copies the method into the controls and shows the
 * bean's local or remote class where the model stores its bean-instance marker. commit writes the
 * controls back, reports a rejected name or parameter list in a dialog and restores that field
 * from the model. holdCommits stops either method's own control changes from starting a nested
 * commit, and enableDisableEditors locks the controls for immutable methods.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFinderMethod;
import com.borland.jbuilder.enterprise.ejb.emt.InvalidNameException;
import com.borland.jbuilder.ui.ValidIdentifierTextField;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SelectMethodEditorUI extends EjbModelerEditorUI {
	protected JScrollPane queryScrollPane;
	protected JTextArea queryTextArea;
	protected JLabel queryLabel;
	JTextField parametersField;
	JLabel parametersLabel;
	JComboBox returnTypeComboBox;
	JLabel returnTypeLabel;
	ValidIdentifierTextField methodNameField;
	JLabel methodNameLabel;
	/**
	 * Re-entrancy guard raised by commit and updateEmtPeer; while it is true, commit runs only the
	 * superclass commit.
	 */
	protected boolean holdCommits = false;
	protected EmtFinderMethod emtFinderMethod = null;

	public SelectMethodEditorUI(EjbModelerRootPane ejbModelerRootPanePeer) {
		super(ejbModelerRootPanePeer);

		methodNameLabel = new JLabel();
		methodNameField = new ValidIdentifierTextField();
		returnTypeLabel = new JLabel();
		returnTypeComboBox = new JComboBox(selectCollectionStrings);
		parametersLabel = new JLabel();
		parametersField = new JTextField();
		queryLabel = new JLabel();
		queryTextArea = new JTextArea();

		// Select method properties editors...
		methodNameLabel.setText(MessageCatalog.get(86));
		applyPreferences(methodNameLabel);
		applyPreferences(methodNameField);
		this.addEditorPair(methodNameLabel, methodNameField);

		returnTypeLabel.setText(MessageCatalog.get(85));
		applyPreferences(returnTypeLabel);
		applyPreferences(returnTypeComboBox);
		// The combo is editable, so a return type missing from selectCollectionStrings can be
		// typed in; the selected item is then the typed text.
		returnTypeComboBox.setEditable(true);
		this.addEditorPair(returnTypeLabel, returnTypeComboBox);

		parametersLabel.setText(MessageCatalog.get(43));
		applyPreferences(parametersLabel);
		applyPreferences(parametersField);
		this.addEditorPair(parametersLabel, parametersField);

		queryLabel.setText(MessageCatalog.get(76));
		applyPreferences(queryLabel);
		queryTextArea.setRows(4);
		applyPreferences(queryTextArea);
		queryScrollPane = new JScrollPane(queryTextArea);
		// Pins the preferred size to the value computed now, with four rows set, so later layout
		// uses that fixed size.
		queryScrollPane.setPreferredSize(new Dimension(queryScrollPane.getPreferredSize().width,
				queryScrollPane.getPreferredSize().height));
		this.addSingleElement(queryLabel);
		this.addSingleElement(queryScrollPane);

		this.methodNameField.addActionListener(this);
		this.methodNameField.addFocusListener(this);
		this.methodNameField.addKeyListener(this);
		this.returnTypeComboBox.addActionListener(this);
		this.returnTypeComboBox.addKeyListener(this);
		this.parametersField.addActionListener(this);
		this.parametersField.addFocusListener(this);
		this.parametersField.addKeyListener(this);
		this.queryTextArea.addFocusListener(this);
		this.queryTextArea.addKeyListener(this);
	}

	/**
	 * Runs the superclass commit, then writes name, return type, parameters and query in that
	 * order unless guarded or no method is loaded. A rejected name or parameter list does not stop
	 * the later fields from being written.
	 */
	protected void commit() {
		super.commit();
		if (!this.holdCommits && emtFinderMethod != null) {
			this.holdCommits = true;
			this.methodNameField.validateText(this.ejbModelerRootPane.getBrowser(), this.methodNameLabel.getText());
			// An InvalidNameException shows an error dialog and puts the model's current name back
			// into the field; any other exception is printed and ignored.
			try {
				emtFinderMethod.setMethodName(this.methodNameField.getText());
			} catch (InvalidNameException ex) {
				JOptionPane.showMessageDialog(this.browser, ex.getMessage(), MessageCatalog.get(45),
						JOptionPane.ERROR_MESSAGE);
				this.methodNameField.setText(emtFinderMethod.getName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Finds the class that stands for the bean instance: the local class when the entity
			// bean has a local interface, otherwise the remote class. It stays empty when the
			// parent is not an EmtEntityBean.
			String localRemoteClass = "";
			if (emtFinderMethod.getParent() instanceof EmtEntityBean) {
				if (((EmtEntityBean) emtFinderMethod.getParent()).hasLocalInterface()) {
					localRemoteClass = ((EmtEntityBean) emtFinderMethod.getParent()).getLocalClass();
				} else {
					localRemoteClass = ((EmtEntityBean) emtFinderMethod.getParent()).getRemoteClass();
				}
			}
			// Choosing the bean-instance entry, or typing that class name, stores the marker
			// __BEAN_INSTANCE$$ instead of a class name. Example: for a bean whose local class is
			// OrderLocal, typing OrderLocal stores the marker and keeps OrderLocal on display, and
			// updateEmtPeer shows the same on the next load.
			if (((String) returnTypeComboBox.getSelectedItem()).equals(BEAN_INSTANCE_SELECTION) || ((String) returnTypeComboBox.getSelectedItem()).equals(localRemoteClass)) {
				emtFinderMethod.setReturnType("__BEAN_INSTANCE$$");
				// This selection change fires an action event while holdCommits is still true, so
				// any commit it reaches returns at the guard.
				returnTypeComboBox.setSelectedItem(localRemoteClass);
			} else
				emtFinderMethod.setReturnType((String) returnTypeComboBox.getSelectedItem());

			try {
				emtFinderMethod.setParameters(parametersField.getText());
			} catch (InvalidNameException ex) {
				JOptionPane.showMessageDialog(this.browser, ex.getMessage(), MessageCatalog.get(46),
						JOptionPane.ERROR_MESSAGE);
				parametersField.setText(emtFinderMethod.getParameters());
			}
			emtFinderMethod.setEjbQl(queryTextArea.getText());
			this.holdCommits = false;
		}
	}

	public void selectDefaultEditorField() {
		// set focus and selection to the first editor field
		if (this.methodNameField.isEnabled()) {
			this.methodNameField.requestFocus();
			this.methodNameField.selectAll();
		}
	}

	/**
	 * Needs a loaded method, because emtFinderMethod is used at once. Immutability enables or
	 * disables every control. When EbuUtil.runningInDdEditor() is true, the name, return type and
	 * parameter controls are then disabled again, but the query label and area keep the state set
	 * above.
	 */
	public void enableDisableEditors() {
		if (emtFinderMethod.isImmutable()) {
			this.methodNameLabel.disable();
			this.methodNameField.disable();
			this.returnTypeLabel.disable();
			this.returnTypeComboBox.disable();
			this.returnTypeComboBox.setEditable(false);
			this.parametersLabel.disable();
			this.parametersField.disable();
			this.queryLabel.disable();
			this.queryTextArea.disable();
		} else {
			this.methodNameLabel.enable();
			this.methodNameField.enable();
			this.returnTypeLabel.enable();
			this.returnTypeComboBox.enable();
			this.returnTypeComboBox.setEditable(true);
			this.parametersLabel.enable();
			this.parametersField.enable();
			this.queryLabel.enable();
			this.queryTextArea.enable();
		}

		if (EbuUtil.runningInDdEditor()) {
			this.methodNameLabel.disable();
			this.methodNameField.disable();
			this.returnTypeLabel.disable();
			this.returnTypeComboBox.disable();
			this.returnTypeComboBox.setEditable(false);
			this.parametersLabel.disable();
			this.parametersField.disable();
		}
	}

	/**
	 * Loads the method under holdCommits. The combo is made editable first so that a class name
	 * missing from its entries can still be shown as the selection.
	 */
	public void updateEmtPeer(EmtFinderMethod emtFinderMethod) {
		this.holdCommits = true;
		this.emtFinderMethod = emtFinderMethod;

		methodNameField.setInitialText(emtFinderMethod.getMethodName());
		returnTypeComboBox.setEditable(true);
		// Turns the marker back into the bean's local or remote class for display. For a parent
		// that is not an EmtEntityBean, the combo keeps its previous selection.
		if (emtFinderMethod.getReturnType().equals("__BEAN_INSTANCE$$")) {
			if (emtFinderMethod.getParent() instanceof EmtEntityBean) {
				if (((EmtEntityBean) emtFinderMethod.getParent()).hasLocalInterface()) {
					String localClass = ((EmtEntityBean) emtFinderMethod.getParent()).getLocalClass();
					returnTypeComboBox.setSelectedItem(localClass);
				} else {
					String remoteClass = ((EmtEntityBean) emtFinderMethod.getParent()).getRemoteClass();
					returnTypeComboBox.setSelectedItem(remoteClass);
				}
			}
		} else
			returnTypeComboBox.setSelectedItem(emtFinderMethod.getReturnType());

		parametersField.setText(emtFinderMethod.getParameters());
		queryTextArea.setText(emtFinderMethod.getEjbQl());
		// Runs after the values are loaded, so the editable flag set above is turned off again for
		// immutable methods or inside the DdEditor.
		enableDisableEditors();
		requestFocus();
		this.holdCommits = false;
	}
}
