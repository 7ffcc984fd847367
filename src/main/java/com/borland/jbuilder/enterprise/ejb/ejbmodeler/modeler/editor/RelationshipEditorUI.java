/*
 * Edits one side of an EJB relationship: the relation's name, multiplicity and participation, plus
 * the CMR field held by the bean being viewed, its collection type and where its getter and setter
 * appear. updateEmtPeer loads an EmtEjbRelation and one EmtEntityField into the controls and
 * records whether that field belongs to the omega bean. commit reads the controls back, adjusts
 * the collection choice to fit the multiplicity, writes everything to the model and asks the root
 * pane to refresh its relation panel. Both methods raise holdCommits while they run, so commits
 * reached through their own control changes do nothing.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.editor;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerRootPane;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEjbRelation;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.ui.ValidIdentifierTextField;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RelationshipEditorUI extends EjbModelerEditorUI {
	JComboBox setterComboBox;
	JLabel setterLabel;
	JComboBox getterComboBox;
	JLabel getterLabel;
	protected JComboBox participationComboBox;
	protected JLabel participationLabel;
	protected JComboBox multiplicityComboBox;
	protected JLabel multiplicityLabel;
	JComboBox collectionComboBox;
	JLabel collectionLabel;
	ValidIdentifierTextField cmrFieldNameField;
	JLabel cmrFieldNameLabel;
	JTextField relationshipNameField;
	JLabel relationshipNameLabel;
	/**
	 * Holds LEFT_ALPHA or RIGHT_OMEGA; it decides how multiplicity codes 2 and 4 map to the
	 * one-to-many and many-to-one choices, and which CMR field name argument commit passes to
	 * setRelationship.
	 */
	protected int lookupIndex;
	/**
	 * Re-entrancy guard shared by commit and updateEmtPeer; while it is true, commit runs only the
	 * superclass commit.
	 */
	protected boolean holdCommits = false;
	protected EmtEntityField emtCmrField = null;
	protected EmtEjbRelation emtEjbRelation = null;
	protected static final int RIGHT_OMEGA = 1;
	protected static final int LEFT_ALPHA = 0;

	public RelationshipEditorUI(EjbModelerRootPane ejbModelerRootPanePeer) {
		super(ejbModelerRootPanePeer);

		relationshipNameLabel = new JLabel();
		relationshipNameField = new JTextField();
		cmrFieldNameLabel = new JLabel();
		cmrFieldNameField = new ValidIdentifierTextField();
		collectionLabel = new JLabel();
		collectionComboBox = new JComboBox(selectCollectionStrings);
		multiplicityLabel = new JLabel();
		multiplicityComboBox = new JComboBox(multiplicityStings);
		participationLabel = new JLabel();
		participationComboBox = new JComboBox(participationStrings);
		getterLabel = new JLabel();
		getterComboBox = new JComboBox(localEntityFieldStrings);
		setterLabel = new JLabel();
		setterComboBox = new JComboBox(localEntityFieldStrings);

		// Relationship properties editors...
		this.addTitledSeparator(MessageCatalog.get(78));
		relationshipNameLabel.setText(MessageCatalog.get(77));
		applyPreferences(relationshipNameLabel);
		applyPreferences(relationshipNameField);
		this.addEditorPair(relationshipNameLabel, relationshipNameField);

		multiplicityLabel.setText(MessageCatalog.get(66));
		applyPreferences(multiplicityLabel);
		applyPreferences(multiplicityComboBox);
		this.addEditorPair(multiplicityLabel, multiplicityComboBox);

		participationLabel.setText(MessageCatalog.get(67));
		applyPreferences(participationLabel);
		applyPreferences(participationComboBox);
		this.addEditorPair(participationLabel, participationComboBox);

		this.addTitledSeparator(MessageCatalog.get(16));
		cmrFieldNameLabel.setText(MessageCatalog.get(29));
		applyPreferences(cmrFieldNameLabel);
		applyPreferences(cmrFieldNameField);
		this.addEditorPair(cmrFieldNameLabel, cmrFieldNameField);

		collectionLabel.setText(MessageCatalog.get(85));
		applyPreferences(collectionLabel);
		applyPreferences(collectionComboBox);
		this.addEditorPair(collectionLabel, collectionComboBox);

		getterLabel.setText(MessageCatalog.get(32));
		applyPreferences(getterLabel);
		applyPreferences(getterComboBox);
		this.addEditorPair(getterLabel, getterComboBox);

		setterLabel.setText(MessageCatalog.get(89));
		applyPreferences(setterLabel);
		applyPreferences(setterComboBox);
		this.addEditorPair(setterLabel, setterComboBox);

		this.relationshipNameField.addActionListener(this);
		this.relationshipNameField.addFocusListener(this);
		this.relationshipNameField.addKeyListener(this);
		this.collectionComboBox.addActionListener(this);
		this.collectionComboBox.addKeyListener(this);
		this.multiplicityComboBox.addActionListener(this);
		this.multiplicityComboBox.addKeyListener(this);
		this.participationComboBox.addActionListener(this);
		this.participationComboBox.addKeyListener(this);
		this.cmrFieldNameField.addActionListener(this);
		this.cmrFieldNameField.addFocusListener(this);
		this.cmrFieldNameField.addKeyListener(this);
		this.getterComboBox.addActionListener(this);
		this.getterComboBox.addKeyListener(this);
		this.setterComboBox.addActionListener(this);
		this.setterComboBox.addKeyListener(this);
	}

	/**
	 * Runs the superclass commit first, then writes the editors back unless a load or another
	 * commit is under way or no relation is loaded. emtCmrField is assigned in updateEmtPeer
	 * together with emtEjbRelation, so a non-null relation is taken to mean the field is set too.
	 */
	protected void commit() {
		super.commit();
		if (!this.holdCommits && emtEjbRelation != null) {
			// Raised before the combo boxes are changed below, because setSelectedItem fires
			// action events to this listener; any commit those events reach returns at the guard.
			this.holdCommits = true;
			this.cmrFieldNameField.validateText(this.ejbModelerRootPane
					.getBrowser(), this.cmrFieldNameLabel.getText());
			emtEjbRelation.setName(this.relationshipNameField.getText());

			// Starts from the model's current values, so a combo holding none of the known choices
			// leaves that value unchanged; the cascade-delete flags are not edited here and are
			// passed back as read.
			int multiplicity = emtEjbRelation.getMultiplicity();
			int participation = emtEjbRelation.getParticipation();
			boolean cascadeDeleteSource = emtEjbRelation.cascadeDeleteSource();
			boolean cascadeDeleteTarget = emtEjbRelation.cascadeDeleteTarget();
			boolean useCollections = emtEjbRelation.useCollections();

			// multiplicity codes: 1 one to one, 2 one to many, 3 many to many, 4 many to one
			if (multiplicityComboBox.getSelectedItem().equals(ONE_TO_ONE_SELECTION)) {
				multiplicity = 1;
				// A single-valued end must hold the bean instance, so the collection choice is
				// forced to BEAN_INSTANCE_SELECTION whatever was picked.
				collectionComboBox.setSelectedItem(BEAN_INSTANCE_SELECTION);
			} else if (multiplicityComboBox.getSelectedItem().equals(MANY_TO_MANY_SELECTION)) {
				multiplicity = 3;
				// A many-valued end cannot be a bare bean instance, so it is switched to
				// java.util.Collection; any other collection type already chosen is kept.
				if (((String) collectionComboBox.getSelectedItem()).equals(BEAN_INSTANCE_SELECTION))
					collectionComboBox.setSelectedItem("java.util.Collection");
			} else {
				// Codes 2 and 4 depend on direction, so the choices swap when seen from the omega
				// side. Example: with lookupIndex RIGHT_OMEGA, choosing ONE_TO_MANY_SELECTION
				// stores 4 and choosing MANY_TO_ONE_SELECTION stores 2; updateEmtPeer applies the
				// same swap when loading.
				if (this.lookupIndex == LEFT_ALPHA) {
					if (multiplicityComboBox.getSelectedItem().equals(ONE_TO_MANY_SELECTION)) {
						multiplicity = 2;
						if (((String) collectionComboBox.getSelectedItem()).equals(BEAN_INSTANCE_SELECTION))
							collectionComboBox.setSelectedItem("java.util.Collection");
					} else if (multiplicityComboBox.getSelectedItem().equals(MANY_TO_ONE_SELECTION)) {
						multiplicity = 4;
						collectionComboBox.setSelectedItem(BEAN_INSTANCE_SELECTION);
					}
				} else {
					if (multiplicityComboBox.getSelectedItem().equals(ONE_TO_MANY_SELECTION)) {
						multiplicity = 4;
						if (((String) collectionComboBox.getSelectedItem()).equals(BEAN_INSTANCE_SELECTION))
							collectionComboBox.setSelectedItem("java.util.Collection");
					} else if (multiplicityComboBox.getSelectedItem().equals(MANY_TO_ONE_SELECTION)) {
						multiplicity = 2;
						collectionComboBox.setSelectedItem(BEAN_INSTANCE_SELECTION);
					}
				}
			}

			// participation codes: 1 unidirectional, 2 bidirectional
			if (participationComboBox.getSelectedItem().equals(UNIDIRECTIONAL_SELECTION))
				participation = 1;
			else if (participationComboBox.getSelectedItem().equals(BIDIRECTIONAL_SELECTION))
				participation = 2;

			// True only for the exact text java.util.Collection, so any other collection type kept
			// above gives false.
			if (((String) collectionComboBox.getSelectedItem()).equals("java.util.Collection"))
				useCollections = true;
			else
				useCollections = false;

			// The CMR field name goes into the argument for this editor's side and null into the
			// other. Any exception is printed and ignored, and the getter and setter flags below
			// are still written.
			try {
				if (this.lookupIndex == LEFT_ALPHA) {
					emtEjbRelation.setRelationship(multiplicity, participation, cascadeDeleteSource,
							cascadeDeleteTarget, useCollections, this.cmrFieldNameField.getText(), null);
				} else {
					emtEjbRelation.setRelationship(multiplicity, participation, cascadeDeleteSource,
							cascadeDeleteTarget, useCollections, null, this.cmrFieldNameField.getText());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// LOCAL_REMOTE_SELECTION turns on both the local and the remote flag; NONE_SELECTION
			// turns off both.
			emtCmrField.getterInLocal(getterComboBox.getSelectedItem().equals(LOCAL_SELECTION)
					|| getterComboBox.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));

			emtCmrField.getterInRemote(getterComboBox.getSelectedItem().equals(REMOTE_SELECTION)
					|| getterComboBox.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));

			emtCmrField.setterInLocal(setterComboBox.getSelectedItem().equals(LOCAL_SELECTION)
					|| setterComboBox.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));

			emtCmrField.setterInRemote(setterComboBox.getSelectedItem().equals(REMOTE_SELECTION)
					|| setterComboBox.getSelectedItem().equals(LOCAL_REMOTE_SELECTION));

			this.ejbModelerRootPane.updateRelationPanel();

			this.holdCommits = false;
		}
	}

	public void selectDefaultEditorField() {
		// set focus and selection to the first editor field
		if (this.relationshipNameField.isEnabled()) {
			this.relationshipNameField.requestFocus();
			this.relationshipNameField.selectAll();
		}
	}

	/**
	 * Only ever disables controls, and only when EbuUtil.runningInDdEditor() is true; otherwise
	 * nothing changes. The relationship name field stays enabled in both cases.
	 */
	public void enableDisableEditors() {
		if (EbuUtil.runningInDdEditor()) {
			this.multiplicityLabel.disable();
			this.multiplicityComboBox.disable();
			this.participationLabel.disable();
			this.participationComboBox.disable();
			this.cmrFieldNameLabel.disable();
			this.cmrFieldNameField.disable();
			this.collectionLabel.disable();
			this.collectionComboBox.disable();
			this.getterLabel.disable();
			this.getterComboBox.disable();
			this.setterLabel.disable();
			this.setterComboBox.disable();
		}
	}

	/**
	 * Loads a relation and the CMR field of the bean being viewed. holdCommits is raised so that
	 * the setText and setSelectedItem calls below, which can fire events, do not write half-loaded
	 * values back to the model.
	 */
	public void updateEmtPeer(EmtEjbRelation emtEjbRelation, EmtEntityField emtCmrField) {
		this.holdCommits = true;
		this.emtEjbRelation = emtEjbRelation;
		this.emtCmrField = emtCmrField;
		this.lookupIndex = LEFT_ALPHA;
		// This is a reference comparison: the field counts as the omega side only when its parent
		// is the very object returned by getBeanOmega(); otherwise the side stays LEFT_ALPHA.
		if (emtEjbRelation.getBeanOmega() == emtCmrField.getParent())
			this.lookupIndex = RIGHT_OMEGA;

		relationshipNameField.setText(emtEjbRelation.getName());

		// A multiplicity code outside 1 to 4 leaves the combo on its previous selection, and the
		// same holds for participation codes other than 1 and 2.
		if (emtEjbRelation.getMultiplicity() == 1)
			multiplicityComboBox.setSelectedItem(ONE_TO_ONE_SELECTION);
		else if (emtEjbRelation.getMultiplicity() == 3)
			multiplicityComboBox.setSelectedItem(MANY_TO_MANY_SELECTION);
		else {
			if (this.lookupIndex == LEFT_ALPHA) {
				if (emtEjbRelation.getMultiplicity() == 2)
					multiplicityComboBox.setSelectedItem(ONE_TO_MANY_SELECTION);
				else if (emtEjbRelation.getMultiplicity() == 4)
					multiplicityComboBox.setSelectedItem(MANY_TO_ONE_SELECTION);
			} else {
				if (emtEjbRelation.getMultiplicity() == 2)
					multiplicityComboBox.setSelectedItem(MANY_TO_ONE_SELECTION);
				else if (emtEjbRelation.getMultiplicity() == 4)
					multiplicityComboBox.setSelectedItem(ONE_TO_MANY_SELECTION);
			}
		}

		if (emtEjbRelation.getParticipation() == 1)
			participationComboBox.setSelectedItem(UNIDIRECTIONAL_SELECTION);
		else if (emtEjbRelation.getParticipation() == 2)
			participationComboBox.setSelectedItem(BIDIRECTIONAL_SELECTION);

		cmrFieldNameField.setInitialText(emtCmrField.getName());
		// The field's type string is selected directly. JComboBox ignores an item it does not
		// contain when it is not editable, so an unknown type leaves the old selection showing.
		collectionComboBox.setSelectedItem(emtCmrField.getType());

		// Only the local flags are read here, so the getter and setter combos load as
		// LOCAL_SELECTION or NONE_SELECTION and never as a remote choice.
		if (emtCmrField.getterInLocal())
			getterComboBox.setSelectedItem(LOCAL_SELECTION);
		else
			getterComboBox.setSelectedItem(NONE_SELECTION);

		if (emtCmrField.setterInLocal())
			setterComboBox.setSelectedItem(LOCAL_SELECTION);
		else
			setterComboBox.setSelectedItem(NONE_SELECTION);

		// The editors are locked and focus is requested after the values are set, while the guard
		// is still raised.
		enableDisableEditors();
		requestFocus();
		this.holdCommits = false;
	}
}
