/*
 * Edits the master-detail link of a DataSet in a Swing panel. The user picks a master data set
 * from the designer's other components, pairs master columns with detail columns across four
 * lists, and sets the fetch and cascade flags. getMasterLinkDescriptorValue turns that state back
 * into a MasterLinkDescriptor. Columns are listed as labels of the form "name [type]" and stripped
 * back to names when a descriptor is built. setPropertyState resets the panel through initEditor,
 * and setMasterLinkDescriptorValue loads a descriptor, which takes effect only once buildLayout
 * has set layoutBuilt. The detail data set is opened to read its columns and closed again;
 * detailWasOpen lets releaseEditor reopen it.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.metadata.DataSetAnalyzer;
import com.borland.dx.sql.metadata.MetaData;
import com.borland.jbuilder.cmt.CmtPropertyAccessor;
import com.borland.jbuilder.cmt.CmtPropertyChangeException;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.primetime.util.FastStringBuffer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MasterLinkDescriptorChooserPanel extends JPanel implements ListSelectionListener, CmtPropertyAccessor, ActionListener, ItemListener {
	static Class form;

	/**
	 * Wraps Class.forName and turns the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError with the same message.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The panel registers for list selection events but does nothing with them; all work happens
	 * in actionPerformed and itemStateChanged.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}

	/**
	 * The descriptor is applied only when both arguments have the expected types; otherwise
	 * nothing happens. On failure, the detail data set displays errors while the exception dialog
	 * runs, then error display is turned off. A CmtPropertyChangeException then tells the caller
	 * the change was rejected.
	 */
	public void setPropertyValue(CmtPropertyState propertyState, Object object, Object value) throws Exception {
		try {
			if (object instanceof DataSet && value instanceof MasterLinkDescriptor) {
				((DataSet) object).setMasterLink((MasterLinkDescriptor) value);
			}
		} catch (Exception e) {
			detailDataSet.setDisplayErrors(true);
			ExceptionDialog.handleException((DataSet) object, this, e, true);
			detailDataSet.setDisplayErrors(false);
			requestFocus();
			throw new CmtPropertyChangeException();
		}
		detailDataSet.setDisplayErrors(false);
	}

	/**
	 * Delegates to JbPropertyState; any other CmtPropertyState implementation fails the cast.
	 */
	public Object getPropertyValue(CmtPropertyState propertyState, Object displayObject) throws Exception {
		return ((JbPropertyState) propertyState).getPropertyValue(displayObject);
	}

	/**
	 * Names an object after the designer subcomponent whose live instance it is, matched by
	 * identity, as "name [subcomponent]". The subcomponent called "this" is skipped, and unmatched
	 * objects fall back to toString.
	 */
	private String describeObject(Object object) {
		if (object == null)
			return "null";
		if (this.propertyState != null) {
			CmtSubcomponent loc = this.propertyState.getSubcomponent();
			CmtSubcomponent[] subcomponents = loc.getOuterComponent().getSubcomponents();
			for (int i = 0; i < subcomponents.length; i++) {
				if (!subcomponents[i].getName().equals("this")) {
					if (subcomponents[i].getLiveInstance() == object) {
						return subcomponents[i].getName() + " [" + subcomponents[i] + "]";
					}
				}
			}
		}
		return object.toString();
	}

	public void actionPerformed(ActionEvent e) {
		// Dispatch goes by source identity, and the handler names are used as they stand.
		// unlinkMasterButton moves an available master column into the linked list.
		// unlinkDetailButton does the same for detail columns through a type check.
		// linkMasterButton and linkDetailButton move a linked pair back out.
		Object source = e.getSource();
		// inEvent stays true only while the handler runs, so exceptions reported meanwhile reach
		// the designer messages.
		inEvent = true;
		if (unlinkMasterButton == source || masterAvailableList == source) {
			unlinkMasterColumn();
		} else if (unlinkDetailButton == source || detailAvailableList == source) {
			applyDetailChoice();
		} else if (linkMasterButton == source || masterLinkedList == source) {
			linkMasterColumn();
		} else if (linkDetailButton == source || detailLinkedList == source) {
			linkDetailColumn();
		} else if (testLinkButton == source)
			testLink();
		inEvent = false;
	}

	public void itemStateChanged(ItemEvent e) {
		// The event's state change is not checked, so every item event from a listened control
		// runs its branch. Checkbox branches copy the box state into the matching flag and
		// announce the change.
		ItemSelectable selectable = e.getItemSelectable();
		inEvent = true;
		if (selectable == dataSetCombo) {
			onDataSetChanged();
			changed = true;
		} else if (selectable == fetchAsNeededBox) {
			fetchAsNeeded = fetchAsNeededBox.isSelected();
			markChanged(true);
		} else if (selectable == cascadeDeletesBox) {
			cascadeDeletes = cascadeDeletesBox.isSelected();
			markChanged(true);
		} else if (selectable == cascadeUpdatesBox) {
			cascadeUpdates = cascadeUpdatesBox.isSelected();
			markChanged(true);
		}
		inEvent = false;
	}

	/**
	 * The data set being edited, which acts as the detail side of the link. setDetailDataSet sets
	 * it and initEditor clears it.
	 */
	DataSet detailDataSet;

	/**
	 * Trial run of the link under edit. The link is installed on the detail data set, which is
	 * then opened and closed to prove it works. The previous link is put back afterwards whether
	 * or not the trial succeeded. The status label shows one message before the trial and another
	 * on success or on failure.
	 */
	private void testLink() {
		DataSet dependent = detailDataSet;
		if (dependent == null)
			return;
		statusLabel.setText(EditorMessages.getString(200));
		MasterLinkDescriptor saved = dependent.getMasterLink();
		// A data set with no link gets an empty descriptor, so the restore step below still has
		// something to set.
		if (saved == null)
			saved = new MasterLinkDescriptor(null, null, null);
		MasterLinkDescriptor currentLinkColumns = getMasterLinkDescriptorValue();
		try {
			dependent.setMasterLink(currentLinkColumns);
			dependent.open();
			dependent.close();
			statusLabel.setText(EditorMessages.getString(195));
		} catch (Exception e) {
			statusLabel.setText(EditorMessages.getString(191));
			ExceptionDialog.handleException(dependent, this, e, true);
			requestFocus();
		}
		// Restoring runs in its own try so a failed trial never leaves the test link installed.
		try {
			dependent.setMasterLink(saved);
		} catch (Exception exc) {
			ExceptionDialog.handleException(dependent, this, exc, true);
			requestFocus();
		}
	}

	/**
	 * Links the chosen available detail column only when its type suffix equals that of the master
	 * column at the same position. The next free detail slot is linkedCount. Example: with two
	 * detail columns linked and master linked ["ID [T]", "NAME [S]", "CODE [T]"], a pick of "REF
	 * [T]" is compared with "CODE [T]". Both suffixes are "[T]", so it moves. With no master
	 * column at that index, itemAt returns null and nothing moves.
	 */
	private void applyDetailChoice() {
		int linkedCount = this.detailLinkedModel.getSize();
		String descr = typeSuffix(itemAt(masterLinkedList, linkedCount));
		// With no selection, firstSelectedIndex falls back to index 0, so the first available
		// column is tried; the index is -1 only for an empty list.
		int detailChoiceIndex = firstSelectedIndex(detailAvailableList);
		String choice = detailChoiceIndex < 0 ? null : typeSuffix((String) (detailAvailableModel.getElementAt(detailChoiceIndex)));
		// only columns of the same type as the matching master column may be linked
		if (descr != null && choice != null) {
			if (descr.equals(choice)) {
				moveSelectedItem(detailLinkedList, detailAvailableList, true);
				markChanged(true);
			}
		}
	}

	/**
	 * Takes the selected linked master column, or the last one if none is selected, back to the
	 * available list. The detail column at the same index moves with it, so both linked lists stay
	 * aligned pair by pair. With an empty linked list ix is -1; moveElementAt swallows the bad
	 * index and only the change marking happens.
	 */
	private void linkMasterColumn() {
		int ix = moveSelectedItem(masterAvailableList, masterLinkedList, false);
		// Selecting the removed index puts the selection on the entry that slid into its place.
		masterLinkedList.setSelectedIndex(ix);
		try {
			moveElementAt(detailAvailableModel, detailLinkedModel, ix);
		} catch (Exception e) {
		}
		markChanged(true);
	}

	/**
	 * Mirror of linkMasterColumn: removes a linked detail column and the master column paired with
	 * it at the same index.
	 */
	private void linkDetailColumn() {
		int ix = moveSelectedItem(detailAvailableList, detailLinkedList, false);
		detailLinkedList.setSelectedIndex(ix);
		try {
			moveElementAt(masterAvailableModel, masterLinkedModel, ix);
		} catch (Exception e) {
		}
		markChanged(true);
	}

	/**
	 * Appends the selected available master column, or the first one if none is selected, to the
	 * linked list. The detail side is filled separately through applyDetailChoice.
	 */
	private void unlinkMasterColumn() {
		moveSelectedItem(masterLinkedList, masterAvailableList, true);
		markChanged(true);
	}

	/**
	 * Clears the linked master columns, loads the new master's columns, and then re-pairs detail
	 * columns by label.
	 */
	private void onDataSetChanged() {
		masterLinkedModel.removeAllElements();
		setMasterDataSet(selectedDataSet());
		markChanged(true);
		syncDetailColumns();
	}

	private void syncDetailColumns() {
		// Returns every linked detail column to the available list, taking them from the end.
		while (detailLinkedModel.getSize() > 0) {
			String item = (String) detailLinkedModel.getElementAt(detailLinkedModel.getSize() - 1);
			moveElement(detailAvailableModel, detailLinkedModel, item);
		}
		// The loop below removes from detailAvailableModel, so it iterates over this snapshot
		// instead of the live model.
		String list[] = new String[detailAvailableModel.getSize()];
		for (int i = 0; i < list.length; i++) {
			list[i] = (String) detailAvailableModel.getElementAt(i);
		}
		// link detail columns whose label matches an available master column
		for (int i = 0; i < list.length; i++) {
			String column = list[i];
			if (masterAvailableModel.contains(column)) {
				moveElement(detailLinkedModel, detailAvailableModel, column);
				moveElement(masterLinkedModel, masterAvailableModel, column);
				markChanged(true);
			}
		}
	}

	DataSet masterDataSet;

	/**
	 * Resolves the combo text to a live DataSet by case-insensitive comparison with the names of
	 * designer subcomponents. It returns null for an empty combo or for the fixed first entry
	 * added by populateDataSetChoices. When no name matches, or there is no property state, it
	 * falls back to the current masterDataSet.
	 */
	private DataSet selectedDataSet() {
		DataSet dataSet = masterDataSet;
		String selectedItem = null;
		if (dataSetCombo.getItemCount() > 0) {
			selectedItem = (String) dataSetCombo.getSelectedItem();
			if (selectedItem == null)
				selectedItem = (String) dataSetCombo.getItemAt(0);
			if (selectedItem.equals(EditorMessages.getString(128)))
				return null;
			if (this.propertyState != null) {
				if (selectedItem != null) {
					CmtSubcomponent loc = this.propertyState.getSubcomponent();
					CmtSubcomponent[] subcomponents = loc.getOuterComponent().getSubcomponents();
					for (int i = 0; i < subcomponents.length; i++) {
						if (subcomponents[i].getLiveInstance() instanceof DataSet) {
							if (selectedItem.equalsIgnoreCase(subcomponents[i].getName())) {
								return (DataSet) subcomponents[i].getLiveInstance();
							}
						}
					}
				}
			}
		} else
			return null;
		return dataSet;
	}

	/**
	 * The identity guard also covers re-entry. masterDataSet is assigned before the combo
	 * selection changes, and an item event fired by setSelectedItem resolves to this same instance
	 * and returns here. The master column lists are reloaded only for a different data set.
	 */
	private void setMasterDataSet(DataSet dataSet) {
		if (this.masterDataSet == dataSet)
			return;
		this.masterDataSet = dataSet;
		if (this.propertyState != null) {
			if (dataSet != null) {
				CmtSubcomponent loc = this.propertyState.getSubcomponent();
				CmtSubcomponent[] subcomponents = loc.getOuterComponent().getSubcomponents();
				for (int i = 0; i < subcomponents.length; i++) {
					if (subcomponents[i].getLiveInstance() instanceof DataSet) {
						if (dataSet == (DataSet) subcomponents[i].getLiveInstance()) {
							dataSetCombo.setSelectedItem(subcomponents[i].getName());
							break;
						}
					}
				}
			}
		}
		refreshMasterColumns();
	}

	private void refreshDetailColumns() {
		if (detailLinkedList == null)
			return;
		populateColumns(detailLinkedList, detailAvailableList, detailDataSet);
	}

	private void refreshMasterColumns() {
		if (this.masterLinkedList == null)
			return;
		populateColumns(masterLinkedList, masterAvailableList, masterDataSet);
	}

	/**
	 * Empties the available list ("source") and refills it with one label per column read through
	 * the metadata analyzer. Each label goes through moveElement, which also removes an equal
	 * entry from the linked list ("storage"), so a label ends up only among the available ones.
	 * Columns whose lookup throws are skipped, and a null data set leaves the list empty.
	 */
	private void populateColumns(JList storage, JList source, DataSet dataSet) {
		((DefaultListModel) source.getModel()).removeAllElements();
		if (dataSet == null)
			return;
		// The data set is opened so the analyzer can read its columns; only the detail data set is
		// closed again below.
		openDataSet(dataSet);
		DataSetAnalyzer analyzer = MetaData.getDataSetAnalyzer(dataSet);
		if (analyzer != null) {
			for (int i = 0; i < analyzer.getColumnCount(); i++) {
				try {
					Column column = analyzer.getColumn(i);
					if (column != null) {
						String label = columnLabel(column);
						moveElement((DefaultListModel) source.getModel(), (DefaultListModel) storage.getModel(), label);
					}
				} catch (DataSetException e) {
				}
			}
			analyzer.close();
		}
		if (dataSet != null)
			if (dataSet == detailDataSet) {
				// Uses OR so that a true value recorded earlier survives the close.
				this.detailWasOpen |= dataSet.isOpen();
				try {
					dataSet.close();
				} catch (DataSetException e) {
				}
			}
	}

	JCheckBox fetchAsNeededBox;
	JCheckBox cascadeUpdatesBox;
	JCheckBox cascadeDeletesBox;

	/**
	 * Returns open()'s result, or false for null or when open throws. A failure is passed to
	 * reportException, which shows it only during an event.
	 */
	private boolean openDataSet(DataSet dataSet) {
		if (dataSet == null)
			return false;
		boolean status = false;
		try {
			status = dataSet.open();
		} catch (Exception e) {
			reportException(e);
		}
		return status;
	}

	/**
	 * Destination comes first. A bad index throws on the read, before anything is added, and the
	 * exception is swallowed, so an invalid index changes neither model.
	 */
	private void moveElementAt(DefaultListModel to, DefaultListModel from, int ix) {
		try {
			to.addElement(from.getElementAt(ix));
			from.removeElementAt(ix);
		} catch (Exception e) {
		}
	}

	/**
	 * The item is added even when "from" does not hold it. removeElement drops only the first
	 * equal entry and does nothing when the item is absent.
	 */
	private void moveElement(DefaultListModel to, DefaultListModel from, String item) {
		try {
			to.addElement(item);
			from.removeElement(item);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the item when the AWT list held it, or null when remove throws because the item was
	 * absent.
	 */
	private String removeListItem(List list, String item) {
		try {
			list.remove(item);
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Linear search by equals that returns -1 when the item is absent. item must not be null.
	 */
	private int indexOfItem(String item, DefaultListModel model) {
		for (int i = 0; i < model.getSize(); i++) {
			if (item.equals(model.getElementAt(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Combo entries: a fixed first entry followed by the names of DataSet subcomponents.
	 */
	DefaultComboBoxModel dataSetChoicesModel;

	/**
	 * Builds the combo choices only once, returning when the model already has entries. Every
	 * DataSet subcomponent except the detail is listed, so the detail is never offered as its own
	 * master. The current master's name is preselected, or otherwise the fixed first entry.
	 */
	private void populateDataSetChoices() {
		if (dataSetCombo == null)
			return;
		if (this.propertyState == null)
			return;
		if (dataSetChoicesModel.getSize() > 0)
			return;
		// The listener is detached while the model fills, so adding entries does not trigger
		// onDataSetChanged. It is reattached before setSelectedItem, so a changed final selection
		// does reach itemStateChanged.
		dataSetCombo.removeItemListener(this);
		Object currentDetailDataSet = detailDataSet;
		// Before setDetailDataSet runs, the detail is taken from the edited subcomponent's live
		// instance.
		if (currentDetailDataSet == null && this.propertyState != null) {
			currentDetailDataSet = this.propertyState.getSubcomponent().getLiveInstance();
		}
		dataSetChoicesModel.removeAllElements();
		Object selectedItem = EditorMessages.getString(128);
		dataSetChoicesModel.addElement(selectedItem);
		if (this.propertyState != null) {
			CmtSubcomponent loc = this.propertyState.getSubcomponent();
			CmtSubcomponent[] subcomponents = loc.getOuterComponent().getSubcomponents();
			for (int i = 0; i < subcomponents.length; i++) {
				Object subcomponent = subcomponents[i].getLiveInstance();
				if (subcomponent != null) {
					if (subcomponent instanceof DataSet) {
						if (subcomponent != currentDetailDataSet) {
							dataSetChoicesModel.addElement(subcomponents[i].getName());
							if (subcomponent == masterDataSet)
								selectedItem = subcomponents[i].getName();
						}
					}
				}
			}
		}
		dataSetCombo.addItemListener(this);
		dataSetCombo.setSelectedItem(selectedItem);
	}

	/**
	 * Moves one entry from "from" to the end of "to" and returns its old index. With reverse the
	 * selected entry is used, or else the first; without it the selected entry, or else the last.
	 * An empty "from" gives -1 and nothing moves. changed is set in every case.
	 */
	private int moveSelectedItem(JList to, JList from, boolean reverse) {
		int index = -1;
		changed = true;
		try {
			index = reverse ? firstSelectedIndex(from) : lastOrSelectedIndex(from);
			moveElementAt((DefaultListModel) to.getModel(), (DefaultListModel) from.getModel(), index);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return index;
	}

	/**
	 * Returns null when index is at or past the end; for example, size 2 with index 2 gives null.
	 */
	private String itemAt(JList listBox, int index) {
		if (listBox.getModel().getSize() <= index)
			return null;
		else
			return (String) listBox.getModel().getElementAt(index);
	}

	/**
	 * Returns the selected index, or the last index when nothing is selected; -1 for an empty
	 * list.
	 */
	private int lastOrSelectedIndex(JList listBox) {
		if (listBox.getModel().getSize() <= 0)
			return -1;
		int selected = listBox.getSelectedIndex();
		if (selected == -1)
			selected = listBox.getModel().getSize() - 1;
		return selected;
	}

	/**
	 * Returns the selected index, or 0 when nothing is selected; -1 for an empty list.
	 */
	private int firstSelectedIndex(JList listBox) {
		if (listBox.getModel().getSize() <= 0)
			return -1;
		int selected = listBox.getSelectedIndex();
		if (selected < 0)
			selected = 0;
		return selected;
	}

	JLabel statusLabel = new JLabel();
	/**
	 * The designer property being edited. While it is null, every subcomponent lookup in this
	 * panel is skipped.
	 */
	CmtPropertyState propertyState;
	/**
	 * True only while actionPerformed or itemStateChanged runs; reportException checks it.
	 */
	boolean inEvent;

	/**
	 * markChanged calls this hook with the current descriptor when a change is to be announced.
	 * Here it only sets changed; subclasses can override it.
	 */
	protected void MasterLinkDescriptorChanged(MasterLinkDescriptor link) {
		changed = true;
	}

	boolean changed;

	public boolean isChanged() {
		return changed;
	}

	/**
	 * changeMasterLinkDescriptor ends in markChanged, which sets changed, so it is cleared
	 * afterwards and a freshly loaded descriptor counts as unchanged.
	 */
	public void setMasterLinkDescriptorValue(MasterLinkDescriptor value) {
		changeMasterLinkDescriptor(value, false);
		changed = false;
	}

	/**
	 * When true, releaseEditor reopens the master data set and then clears the flag.
	 */
	boolean masterReopenPending;

	/**
	 * Does nothing until buildLayout has finished, and descriptor must not be null. The master and
	 * detail data sets are set first to fill their column lists. The combo choices come next,
	 * since they need the detail to exclude it. Linked columns are restored last, because
	 * restoreLinkColumns moves labels out of the lists those steps filled.
	 */
	protected void changeMasterLinkDescriptor(MasterLinkDescriptor descriptor, boolean fireChange) {
		if (!layoutBuilt) {
			return;
		}
		setMasterDataSet(descriptor.getMasterDataSet());
		if (this.propertyState != null) {
			Object lis = this.propertyState.getSubcomponent().getLiveInstance();
			if (lis instanceof DataSet)
				setDetailDataSet((DataSet) lis);
		}
		populateDataSetChoices();
		restoreLinkColumns(masterLinkedModel, masterAvailableModel, descriptor.getMasterLinkColumns(), masterDataSet);
		restoreLinkColumns(detailLinkedModel, detailAvailableModel, descriptor.getDetailLinkColumns(), detailDataSet);
		fetchAsNeeded = descriptor.isFetchAsNeeded();
		fetchAsNeededBox.setSelected(fetchAsNeeded);
		cascadeDeletes = descriptor.isCascadeDeletes();
		cascadeDeletesBox.setSelected(cascadeDeletes);
		cascadeUpdates = descriptor.isCascadeUpdates();
		cascadeUpdatesBox.setSelected(cascadeUpdates);
		markChanged(fireChange);
	}

	/**
	 * Announces the change only when asked, always sets changed, and replaces any non-blank status
	 * text with a fixed message, so an earlier test result stops showing.
	 */
	protected void markChanged(boolean fireChange) {
		if (fireChange)
			MasterLinkDescriptorChanged(getMasterLinkDescriptorValue());
		changed = true;
		String curStatus = statusLabel.getText();
		if (curStatus != null) {
			if (curStatus.trim().length() > 0)
				statusLabel.setText(EditorMessages.getString(190));
		}
	}

	boolean cascadeUpdates;
	boolean cascadeDeletes;
	boolean fetchAsNeeded;

	/**
	 * Returns the linked labels with their type suffixes stripped, in list order. A null or empty
	 * model gives null, so an empty link produces null column arrays in the descriptor.
	 */
	private String[] columnNames(DefaultListModel model) {
		String dest[];
		if (model == null)
			return null;
		int count = model.getSize();
		if (count == 0)
			return null;
		dest = new String[count];
		for (int i = 0; i < count; i++) {
			dest[i] = stripTypeSuffix((String) model.getElementAt(i));
		}
		return dest;
	}

	/**
	 * Before the layout exists this returns an empty descriptor. Otherwise it re-reads the master
	 * from the combo, updating masterDataSet as a side effect, and pairs names by position.
	 * Example: master linked ["ID [T]", "CODE [T]"] with detail linked ["MASTER_ID [T]", "CODE
	 * [T]"] gives master {"ID", "CODE"} and detail {"MASTER_ID", "CODE"}.
	 */
	public MasterLinkDescriptor getMasterLinkDescriptorValue() {
		if (!layoutBuilt)
			return new MasterLinkDescriptor(null, null, null, true);
		masterDataSet = selectedDataSet();
		String masterColumns[] = columnNames(masterLinkedModel);
		String detailColumns[] = columnNames(detailLinkedModel);
		return new MasterLinkDescriptor(masterDataSet, masterColumns, detailColumns, fetchAsNeeded, cascadeUpdates, cascadeDeletes);
	}

	/**
	 * Replaces the contents of "to" with the descriptor's column names. Each name is turned into a
	 * label through the data set's column, so it matches the entries of "from", and that label is
	 * removed from "from". A null list, data set or name array leaves "to" untouched.
	 */
	private void restoreLinkColumns(DefaultListModel to, DefaultListModel from, String columnNames[], DataSet dataSet) {
		if (to == null)
			return;
		if (dataSet == null)
			return;
		if (columnNames == null)
			return;
		to.removeAllElements();
		if (columnNames == null)
			return;
		for (int index = 0; index < columnNames.length; index++) {
			String name = columnNames[index];
			// If the column lookup fails, the bare name is used. Since moveElement adds
			// regardless, the bare name still appears in "to".
			try {
				Column column = dataSet.getColumn(name);
				name = columnLabel(column);
			} catch (Exception e) {
			}
			moveElement(to, from, name);
		}
	}

	// column name followed by its type in brackets, unless the type is unassigned
	private String columnLabel(Column column) {
		if (column.getDataType() == 0) {
			return column.getColumnName();
		} else
			return column.getColumnName() + " [" + Variant.typeName(column.getDataType()) + "]";
	}

	// drops the " [type]" part of a column label
	private String stripTypeSuffix(String value) {
		if (value == null)
			return null;
		// Scans from the end for the last "[" and cuts one character before it, dropping the
		// separating space. Example: in "ID [T]" the "[" is at index 3, so the length becomes 2
		// and the result is "ID". A value without "[" comes back whole.
		FastStringBuffer name = new FastStringBuffer(value);
		char nameChars[] = name.getValue();
		int j = name.length() - 1;
		for (; j >= 0; j--) {
			if (nameChars[j] == '[') {
				name.setLength(j - 1);
				break;
			}
		}
		return name.toString();
	}

	// returns the "[type]" part of a column label
	private String typeSuffix(String value) {
		if (value == null)
			return null;
		// Scans backwards for the last "[" and returns everything from there to the end, so "ID
		// [T]" gives "[T]". A value without "[" gives null, and applyDetailChoice then links
		// nothing.
		FastStringBuffer name = new FastStringBuffer(value);
		char nameChars[] = name.getValue();
		int i = name.length();
		for (int j = i; j >= 0; j--) {
			if (nameChars[j] == '[')
				return new String(nameChars, j, i - j);
		}
		return null;
	}

	/**
	 * Opens the detail so its columns can be listed, then closes it again. wasOpen is captured
	 * before opening and keeps any earlier true value. It is written back after
	 * refreshDetailColumns because populateColumns also ORs into detailWasOpen, and the captured
	 * value replaces that.
	 */
	public void setDetailDataSet(DataSet dataSet) {
		detailDataSet = dataSet;
		boolean wasOpen = this.detailWasOpen || (detailDataSet != null && detailDataSet.isOpen());
		openDataSet(detailDataSet);
		refreshDetailColumns();
		if (detailDataSet != null) {
			try {
				this.detailWasOpen = wasOpen;
				detailDataSet.close();
			} catch (DataSetException e) {
				reportException(e);
			}
		}
	}

	/**
	 * Going from a state to null releases the editor first, which may reopen data sets. Every
	 * call, attach or detach, then resets the panel through initEditor.
	 */
	public void setPropertyState(CmtPropertyState propertyState) {
		if (propertyState == null && this.propertyState != null)
			releaseEditor();
		this.propertyState = propertyState;
		initEditor();
		if (propertyState == null)
			return;
	}

	boolean detailWasOpen;

	/**
	 * Errors reach the designer messages only during an event handler; at any other time they are
	 * dropped.
	 */
	void reportException(Exception e) {
		if (this.inEvent) {
			DesignerViewer.addDesignerMessage(e.toString(), e);
		}
	}

	/**
	 * Unregisters the panel as the property accessor and reopens data sets according to the flags.
	 * Each flag is cleared before its open, so a failing open is not tried again, and the failure
	 * is ignored.
	 */
	private void releaseEditor() {
		if (this.propertyState != null && this.propertyState instanceof JbPropertyState)
			((JbPropertyState) this.propertyState).resetPropertyAccessor();
		try {
			if (this.detailWasOpen && detailDataSet != null) {
				this.detailWasOpen = false;
				detailDataSet.open();
			}
			if (this.masterReopenPending && this.masterDataSet != null) {
				this.masterReopenPending = false;
				this.masterDataSet.open();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resets both data sets, the linked lists and the flags to their defaults: fetchAsNeeded on
	 * and both cascades off. The available lists are left as they are and get refilled when data
	 * sets are set.
	 */
	public void initEditor() {
		if (this.propertyState != null && this.propertyState instanceof JbPropertyState)
			((JbPropertyState) this.propertyState).setPropertyAccessor(this);
		masterDataSet = null;
		detailDataSet = null;
		this.changed = false;
		masterLinkedModel.removeAllElements();
		detailLinkedModel.removeAllElements();
		this.fetchAsNeeded = true;
		this.cascadeDeletes = false;
		this.cascadeUpdates = false;
		statusLabel.setText(EditorMessages.getString(190));
	}

	/**
	 * Detaches the panel from every control it listens to. These registrations come from
	 * buildLayout, plus populateDataSetChoices for the combo.
	 */
	public void removeNotify() {
		super.removeNotify();
		removeAll();
		dataSetCombo.removeItemListener(this);
		masterLinkedList.removeListSelectionListener(this);
		detailLinkedList.removeListSelectionListener(this);
		linkMasterButton.removeActionListener(this);
		linkDetailButton.removeActionListener(this);
		masterAvailableList.removeListSelectionListener(this);
		detailAvailableList.removeListSelectionListener(this);
		unlinkMasterButton.removeActionListener(this);
		unlinkDetailButton.removeActionListener(this);
		fetchAsNeededBox.removeItemListener(this);
		cascadeDeletesBox.removeItemListener(this);
		cascadeUpdatesBox.removeItemListener(this);
		testLinkButton.removeActionListener(this);
	}

	/**
	 * layoutBuilt stays false while building, so the descriptor methods ignore calls until the
	 * end. The four column panels fill the 2x2 grid in add order: linked master, linked detail,
	 * available master, available detail. Listeners are attached last, after the models are in
	 * place.
	 */
	void buildLayout() {
		layoutBuilt = false;
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridLayout linkColumnsLayout = new GridLayout();
		linkColumnsLayout.setRows(2);
		linkColumnsLayout.setColumns(2);
		linkColumnsLayout.setHgap(4);
		linkColumnsLayout.setVgap(4);
		linkColumnsPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
		linkColumnsPanel.setLayout(linkColumnsLayout);
		detailButtonsPanel.setLayout(new GridBagLayout());
		masterButtonsPanel.setLayout(new GridBagLayout());
		masterColumnsPanel.setLayout(new GridBagLayout());
		detailColumnsPanel.setLayout(new GridBagLayout());
		masterLinkedList.setModel(this.masterLinkedModel);
		detailLinkedList.setModel(this.detailLinkedModel);
		masterAvailableList.setModel(this.masterAvailableModel);
		detailAvailableList.setModel(this.detailAvailableModel);
		dataSetLabel.setText(EditorMessages.getString(107));
		dataSetLabel.setLabelFor(dataSetCombo);
		dataSetLabel.setDisplayedMnemonic(EditorMessages.getString(108).charAt(0));
		dataSetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		add(dataSetLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 4), 0, 0));
		dataSetCombo.setModel(dataSetChoicesModel);
		// During construction propertyState is null, so this call returns immediately and the
		// combo stays empty until a descriptor is loaded with a state attached.
		populateDataSetChoices();
		add(dataSetCombo, new GridBagConstraints(1, 0, 2, 1, 10, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
		add(linkColumnsPanel, new GridBagConstraints(0, 1, 3, 1, 10, 10, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		masterLinkedScroll.getViewport().add(masterLinkedList, null);
		masterButtonsPanel.add(masterLinkedScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		masterButtonsPanel.add(linkMasterButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		linkColumnsPanel.add(masterButtonsPanel);
		detailLinkedScroll.getViewport().add(detailLinkedList, null);
		detailButtonsPanel.add(detailLinkedScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		detailButtonsPanel.add(this.linkDetailButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		linkColumnsPanel.add(detailButtonsPanel);
		masterAvailableScroll.getViewport().add(masterAvailableList, null);
		masterColumnsPanel.add(masterAvailableScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		masterColumnsPanel.add(unlinkMasterButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		linkColumnsPanel.add(masterColumnsPanel);
		detailAvailableScroll.getViewport().add(detailAvailableList, null);
		detailColumnsPanel.add(detailAvailableScroll, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 0, 4), 0, 0));
		detailColumnsPanel.add(unlinkDetailButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		linkColumnsPanel.add(detailColumnsPanel);
		add(fetchAsNeededBox, new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		add(cascadeUpdatesBox, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		add(cascadeDeletesBox, new GridBagConstraints(0, 4, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		add(testLinkButton, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
		statusLabel.setText(EditorMessages.getString(201));
		statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(statusLabel, new GridBagConstraints(1, 5, 2, 1, 10, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
		statusLabel.setEnabled(true);
		dataSetCombo.setEnabled(true);
		masterLinkedList.setEnabled(true);
		detailLinkedList.setEnabled(true);
		linkMasterButton.setEnabled(true);
		linkDetailButton.setEnabled(true);
		masterAvailableList.setEnabled(true);
		detailAvailableList.setEnabled(true);
		unlinkMasterButton.setEnabled(true);
		unlinkDetailButton.setEnabled(true);
		fetchAsNeededBox.setEnabled(true);
		cascadeDeletesBox.setEnabled(true);
		cascadeUpdatesBox.setEnabled(true);
		testLinkButton.setEnabled(true);
		masterLinkedList.addListSelectionListener(this);
		detailLinkedList.addListSelectionListener(this);
		linkMasterButton.addActionListener(this);
		linkDetailButton.addActionListener(this);
		masterAvailableList.addListSelectionListener(this);
		detailAvailableList.addListSelectionListener(this);
		unlinkMasterButton.addActionListener(this);
		unlinkDetailButton.addActionListener(this);
		fetchAsNeededBox.addItemListener(this);
		cascadeDeletesBox.addItemListener(this);
		cascadeUpdatesBox.addItemListener(this);
		testLinkButton.addActionListener(this);
		layoutBuilt = true;
	}

	JPanel linkColumnsPanel;
	JPanel masterButtonsPanel;
	JPanel detailButtonsPanel;
	JPanel masterColumnsPanel;
	JPanel detailColumnsPanel;
	DefaultListModel masterLinkedModel;
	DefaultListModel detailLinkedModel;
	DefaultListModel masterAvailableModel;
	DefaultListModel detailAvailableModel;
	JScrollPane masterLinkedScroll;
	JScrollPane masterAvailableScroll;
	JScrollPane detailLinkedScroll;
	JScrollPane detailAvailableScroll;
	JList masterLinkedList;
	JList detailLinkedList;
	JList masterAvailableList;
	JList detailAvailableList;
	JLabel dataSetLabel;
	JComboBox dataSetCombo;
	JButton unlinkMasterButton;
	JButton unlinkDetailButton;
	JButton linkMasterButton;
	JButton linkDetailButton;
	JButton testLinkButton;
	boolean layoutBuilt;

	/**
	 * Builds the panel and loads value. With no property state yet, the data set lookups and combo
	 * filling are skipped.
	 */
	public MasterLinkDescriptorChooserPanel(MasterLinkDescriptor value) {
		this();
		setMasterLinkDescriptorValue(value);
	}

	/**
	 * All components are created before buildLayout runs. An exception while setting texts or
	 * building is swallowed, which leaves layoutBuilt false, and the descriptor methods then do
	 * nothing.
	 */
	public MasterLinkDescriptorChooserPanel() {
		dataSetLabel = new JLabel();
		dataSetCombo = new JComboBox();
		dataSetChoicesModel = new DefaultComboBoxModel();
		masterLinkedList = new JList();
		detailLinkedList = new JList();
		masterAvailableList = new JList();
		detailAvailableList = new JList();
		masterLinkedScroll = new JScrollPane();
		masterAvailableScroll = new JScrollPane();
		detailLinkedScroll = new JScrollPane();
		detailAvailableScroll = new JScrollPane();
		masterLinkedModel = new DefaultListModel();
		detailLinkedModel = new DefaultListModel();
		masterAvailableModel = new DefaultListModel();
		detailAvailableModel = new DefaultListModel();
		linkColumnsPanel = new JPanel();
		masterButtonsPanel = new JPanel();
		detailButtonsPanel = new JPanel();
		masterColumnsPanel = new JPanel();
		detailColumnsPanel = new JPanel();
		unlinkMasterButton = new JButton();
		unlinkDetailButton = new JButton();
		linkMasterButton = new JButton();
		linkDetailButton = new JButton();
		testLinkButton = new JButton();
		cascadeDeletesBox = new JCheckBox();
		cascadeUpdatesBox = new JCheckBox();
		fetchAsNeededBox = new JCheckBox();
		inEvent = false;
		try {
			masterButtonsPanel.setBorder(new TitledBorder(EditorMessages.getString(109)));
			linkMasterButton.setText(EditorMessages.getString(155));
			linkMasterButton.setMnemonic(EditorMessages.getString(156).charAt(0));
			detailButtonsPanel.setBorder(new TitledBorder(EditorMessages.getString(63)));
			linkDetailButton.setText(EditorMessages.getString(153));
			linkDetailButton.setMnemonic(EditorMessages.getString(154).charAt(0));
			masterColumnsPanel.setBorder(new TitledBorder(EditorMessages.getString(106)));
			unlinkMasterButton.setText(EditorMessages.getString(4));
			unlinkMasterButton.setMnemonic(EditorMessages.getString(5).charAt(0));
			detailColumnsPanel.setBorder(new TitledBorder(EditorMessages.getString(62)));
			unlinkDetailButton.setText(EditorMessages.getString(2));
			unlinkDetailButton.setMnemonic(EditorMessages.getString(3).charAt(0));
			fetchAsNeededBox.setText(EditorMessages.getString(58));
			fetchAsNeededBox.setMnemonic(EditorMessages.getString(59).charAt(0));
			cascadeDeletesBox.setText(EditorMessages.getString(33));
			cascadeDeletesBox.setMnemonic(EditorMessages.getString(34).charAt(0));
			cascadeUpdatesBox.setText(EditorMessages.getString(35));
			cascadeUpdatesBox.setMnemonic(EditorMessages.getString(36).charAt(0));
			testLinkButton.setText(EditorMessages.getString(193));
			testLinkButton.setMnemonic(EditorMessages.getString(194).charAt(0));
			buildLayout();
		} catch (Exception e) {
		}
	}
}
