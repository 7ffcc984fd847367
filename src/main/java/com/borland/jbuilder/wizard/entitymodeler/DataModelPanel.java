/*
 * Shows the wizard's selected tables as a diagram on the left, and on the right a pair of lists of
 * available and selected columns for the table chosen in the diagram. activated refills the
 * diagram from wizardState and from the relationship list that TableModel keeps, adding one link
 * per relationship. A diagram selection change reloads the column lists. Moving columns between
 * the lists writes both arrays back to that table. The add, edit and delete buttons, and link
 * gestures in the diagram, go through editRelationship. It opens a LinkageDlg, registers the
 * result and redraws every link. checkPage vetoes leaving while any table has no selected field.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.wizard.datamodeler.DataModelerInfo;
import com.borland.jbuilder.wizard.datamodeler.diagram.DefaultDiagramModel;
import com.borland.jbuilder.wizard.datamodeler.diagram.DiagramSelectionListener;
import com.borland.jbuilder.wizard.datamodeler.diagram.Diagrammer;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.LinkageDlg;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jdbcx.common.DualListEvent;
import com.borland.jdbcx.common.DualListEventListener;
import com.borland.jdbcx.common.DualLists;
import com.borland.jdbcx.metadata.ColumnInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;

public class DataModelPanel extends JPanel implements DiagramSelectionListener, DualListEventListener {

  JButton deleteButton;
  JButton editButton;
  JButton addButton;
  GridBagLayout buttonsLayout;
  JPanel buttonPanel;
  Diagrammer diagrammer;
  JScrollPane diagramScroll;
  GridBagLayout leftLayout;
  JPanel leftPanel;
  /**
   * Shared with the wizard page; it must be set before activated, checkPage or any relationship
   * edit, since all of them read it.
   */
  EntityWizardState wizardState;
  /**
   * Holds the same TableModel objects, in the same order, as wizardState.getSelectedTableModels();
   * addLinkGesture relies on that order to map indices.
   */
  DefaultDiagramModel diagramModel;
  DualLists columnLists;
  GridBagLayout rightLayout;
  JPanel rightPanel;
  GridBagLayout panelLayout = new GridBagLayout();
  JSplitPane splitPane;

  /**
   * With more than one relationship on the selected table, the user picks one and cancelling does
   * nothing. With exactly one, it is used directly.
   */
  void onEditRelationship(ActionEvent e) {
    TableModel current = (TableModel) diagrammer.getSelectedValue();
    RelationshipInfo[] relationships = current.getRelationships();
    RelationshipInfo ri;
    if (relationships.length > 1) {
      Object tempRI = JOptionPane.showInputDialog(this,
              ResourceStrings.lookup(47),
              ResourceStrings.lookup(55),
              JOptionPane.QUESTION_MESSAGE,
              null,
              relationships,
              relationships[0]);
      if (tempRI == null)
        return;
      ri = (RelationshipInfo) tempRI;
    } else {
      ri = relationships[0];
    }

    // The chosen relationship's own master and detail are passed, so the dialog opens on that
    // pairing.
    editRelationship((TableModel) ri.getMasterRI(), (TableModel) ri.getDetailRI());

  }

  void onDeleteRelationship(ActionEvent e) {
    TableModel current = (TableModel) diagrammer.getSelectedValue();
    RelationshipInfo[] relationships = current.getRelationships();
    RelationshipInfo ri;
    if (relationships.length > 1) {
      Object tempRI = JOptionPane.showInputDialog(this,
              ResourceStrings.lookup(115),
              ResourceStrings.lookup(55),
              JOptionPane.QUESTION_MESSAGE,
              null,
              relationships,
              relationships[0]);
      if (tempRI == null)
        return;
      ri = (RelationshipInfo) tempRI;
    } else {
      ri = relationships[0];
    }
    // removeLink gets the same object that addLink was given, and the relationship is then cleared
    // and dropped from the static registry.
    diagramModel.removeLink(ri);
    ri.clear();
    TableModel.removeRelationship(ri);
    updateButtonStates();
  }

  void onAddRelationship(ActionEvent e) {

    TableModel current = (TableModel) diagrammer.getSelectedValue();
    // A null master means add mode; editRelationship may pick a default master.
    editRelationship(null, current);

  }

  void buildLayout() throws Exception {

    setPreferredSize(new Dimension(50, 50));
    diagrammer.setDrawArrowHead(false);
    diagrammer.setDrawRelationType(false);
    this.setLayout(panelLayout);
    rightPanel.setLayout(rightLayout);
    diagrammer.setModel(diagramModel);
    // Each diagram selection change calls valueChanged, which reloads the column lists.
    diagrammer.addListSelectionListener(this);

    rightPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(124)));
    leftPanel.setLayout(leftLayout);
    leftPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(127)));
    buttonPanel.setLayout(buttonsLayout);

    addButton.setText(ResourceStrings.lookup(0));
    addButton.setMnemonic(ResourceStrings.lookup(1).charAt(0));
    addButton.addActionListener(new DataModelCommandListenerB(this));
    editButton.setText(ResourceStrings.lookup(45));
    editButton.setMnemonic(ResourceStrings.lookup(46).charAt(0));
    editButton.addActionListener(new DataModelCommandListenerA(this));
    deleteButton.setText(ResourceStrings.lookup(113));
    deleteButton.setMnemonic(ResourceStrings.lookup(114).charAt(0));
    deleteButton.addActionListener(new DataModelCommandListenerC(this));
    columnLists.addDualListEventListener(this);

    // Both sides have weightx 1.0, so extra width is split evenly; the left side takes a smaller
    // share of extra height.
    this.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.75, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    this.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    rightPanel.add(columnLists, new GridBagConstraints(0, 0, 1, 1, 1, .2, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    leftPanel.add(diagramScroll, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Buttons stack top to bottom as add, edit, delete, by their gridy values rather than the
    // order they are added.
    leftPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(deleteButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    buttonPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    diagramScroll.getViewport().add(diagrammer, null);
  }

  /**
   * Rebuilds both column arrays from the list models after any move and stores them on the table
   * selected in the diagram, so a table must be selected. Moving one of five available columns,
   * for example, stores four available and one more selected, then refreshes the map columns.
   */
  public void dualListItemMoved(DualListEvent e) {

    DefaultListModel dvm = (DefaultListModel) columnLists.getSelectedList().getModel();
    DefaultListModel dm = (DefaultListModel) columnLists.getAvailableList().getModel();
    int count = dm.size();
    ColumnInfo[] ci = new ColumnInfo[count];
    for (int i = 0; i < count; i++) {
      ci[i] = (ColumnInfo) dm.elementAt(i);
    }
    TableModel currentTable = (TableModel) diagrammer.getSelectedValue();
    currentTable.setAvailableColumns(ci);
    int selectionCount = dvm.size();
    ci = new ColumnInfo[selectionCount];
    for (int i = 0; i < selectionCount; i++) {
      ci[i] = (ColumnInfo) dvm.elementAt(i);
    }
    currentTable.setSelectedColumns(ci);
    currentTable.updateMapColumns();
  }

  public void activated() {
    // The rebuild flag is set by a confirmed relationship edit and cleared on every visit to this
    // page.
    wizardState.setRebuildRelationships(false);
    paintAll(getGraphics());
    // The diagram is hidden while its model is emptied and refilled, and shown again once every
    // link is added.
    diagrammer.setVisible(false);
    diagramScroll.setVisible(false);
    diagramModel.removeAllElements();
    int count = wizardState.getSelectedTableModels().length;
    int selectionIndex = 0;
    for (int i = 0; i < count; i++) {
      diagramModel.addElement(wizardState.getSelectedTableModels()[i]);
      // selectionIndex stays 0 if the current table model is not in the list, so the first table
      // gets selected.
      if (wizardState.getSelectedTableModels()[i] == wizardState.getCurrentTableModel())
        selectionIndex = i;
    }
    // With no tables, no selection is made.
    if (count > 0)
      diagrammer.setSelectedIndex(selectionIndex);
    RelationshipInfo[] ris = TableModel.getAllRelationships();
    for (RelationshipInfo ri : ris) {
      diagramModel.addLink(ri,
              ri.getMasterRI(),
              ri.getDetailRI(),
              DataModelerInfo.getLinkTypeFromRelationshipType(ri.getRelationType()));
    }
    diagramScroll.setVisible(true);
    diagrammer.setVisible(true);
    // Scrolls back to the top-left corner of the diagram.
    diagrammer.scrollRectToVisible(new Rectangle(0, 0));
  }

  /**
   * Stops at the first table with no selected field, warns with its name and vetoes. Only when
   * every table passes is the diagram's selection stored as the current table.
   */
  public void checkPage() throws VetoException {
    int count = wizardState.getSelectedTableModels().length;
    for (int i = 0; i < count; i++) {
      TableModel current = wizardState.getSelectedTableModels()[i];
      if (!current.isAtLeastOneFieldSelected()) {
        JOptionPane.showMessageDialog(this,
                Strings.format(ResourceStrings.lookup(97), current.toString()),
                ResourceStrings.lookup(2),
                JOptionPane.WARNING_MESSAGE);
        throw new VetoException();
      }
    }
    wizardState.setCurrentTableModel((TableModel) diagrammer.getSelectedValue());

  }

  /**
   * Empties both list models and refills them from the selected table's arrays, then recomputes
   * the button states; a table must be selected.
   */
  void refreshColumnLists() {

    TableModel currentTable = (TableModel) diagrammer.getSelectedValue();
    DefaultListModel dvm = (DefaultListModel) columnLists.getSelectedList().getModel();
    dvm.removeAllElements();

    DefaultListModel dm = (DefaultListModel) columnLists.getAvailableList().getModel();
    dm.removeAllElements();
    int count = currentTable.getAvailableColumns().length;
    for (int i = 0; i < count; i++) {
      dm.addElement(currentTable.getAvailableColumns()[i]);
    }
    count = currentTable.getSelectedColumns().length;
    for (int i = 0; i < count; i++) {
      dvm.addElement(currentTable.getSelectedColumns()[i]);
    }

    columnLists.setAvailableModel(dm);
    columnLists.setSelectedModel(dvm);
    updateButtonStates();
  }

  /**
   * Re-entry guard; a second call while the linkage dialog is open returns at once. The finally
   * block always resets it.
   */
  boolean relationshipDialogOpen = false;
  private void editRelationship(TableModel master, TableModel detail) {
    if (relationshipDialogOpen)
      return;
    try {
      relationshipDialogOpen = true;

      if (master == null && detail != null && detail.getRelationships().length > 0) {
      }

      // If we are in add mode, and the selected table is the first table,
      // then we want to default to the second table as the master
      TableModel[] currentTables = wizardState.getSelectedTableModels();
      // For example, with tables [A, B, C] and A selected in add mode, B becomes the default
      // master; with B selected the master stays null.
      if (master == null && currentTables.length > 0 && detail == currentTables[0] && currentTables.length > 1) {
        master = currentTables[1];
      }

      // Only let the dialog predetermine the master side when the table
      // has no relationship yet
      boolean create = !detail.getRelationshipInfo().hasRelationships();
      detail.getRelationshipInfo().setPredetermine(create);
      // The same table array is offered for both the master and the detail side.
      LinkageDlg lDlg = new LinkageDlg(currentTables, currentTables
              , master, detail, false, false);
      lDlg.setAllowManyToManyRelationships(false);
      lDlg.setAllowCircularRelations(true);
      lDlg.setAllowPKOnlyLink(false);
      lDlg.setTitle(ResourceStrings.lookup(86));
      lDlg.setEnableQueryCheckBoxes(false);
      lDlg.getMasterLabel().setText(ResourceStrings.lookup(90));
      lDlg.getDetailLabel().setText(ResourceStrings.lookup(39));
      lDlg.getSpecifyLabel().setText(ResourceStrings.lookup(110));
      lDlg.setLocationRelativeTo(this);
      lDlg.show();

      // Nothing is registered or redrawn when the dialog reports a cancel.
      if (lDlg.notCancelled()) {
        wizardState.setRebuildRelationships(true);

        // remove the current ri's from the diagram
        RelationshipInfo[] infos = TableModel.getAllRelationships();
        for (int i = 0; i < infos.length; i++) {
          diagramModel.removeLink(infos[i]);
        }

        // Add the edited relationship
        RelationshipInfo ri = lDlg.getRelationshipInfo();
        // The dialog's result is copied into a new RelationshipInfo, so the registry holds an
        // object separate from the dialog's.
        RelationshipInfo tri = new RelationshipInfo();
        ri.copyTo(tri);
        TableModel.addRelationship(tri);

        // now add links for all relationships
        infos = TableModel.getAllRelationships();
        // Links are redrawn only for entries that still have relationships, but both ends of every
        // entry get their map columns refreshed.
        for (int i = 0; i < infos.length; i++) {
          RelationshipInfo normalRi = infos[i];
          if (normalRi != null && normalRi.hasRelationships()) {
            diagramModel.addLink(normalRi,
                    normalRi.getMasterRI(),
                    normalRi.getDetailRI(),
                    DataModelerInfo.getLinkTypeFromRelationshipType(normalRi.getRelationType()));
          }
          // Ensure map column exists
          ((TableModel) normalRi.getDetailRI()).updateMapColumns();
          ((TableModel) normalRi.getMasterRI()).updateMapColumns();
        }
        lDlg.shutdown();
      }
    } finally {
      // Runs on confirm, cancel or exception, so the buttons always match the registry afterwards.
      relationshipDialogOpen = false;
      updateButtonStates();
    }
  }

  void updateButtonStates() {
    // Only enable the edit and delete buttons if the current selection
    // has at least one relationship
    TableModel current = (TableModel) diagrammer.getSelectedValue();
    // Scans the global registry for any relationship with the selected table as master or detail.
    RelationshipInfo[] relationships = TableModel.getAllRelationships();
    boolean hasRelationships = false;
    for (int i = 0; i < relationships.length; i++) {
      if (relationships[i].getMasterRI() == current || relationships[i].getDetailRI() == current) {
        hasRelationships = true;
        break;
      }
    }
    // Adding needs at least two tables in the diagram; with one table, Add is disabled.
    addButton.setEnabled(diagramModel.getSize() > 1);
    editButton.setEnabled(hasRelationships);
    deleteButton.setEnabled(hasRelationships);
  }

  public void valueChanged(ListSelectionEvent e) {
    refreshColumnLists();
  }

  public void addLinkGesture(ListSelectionEvent e) {
    // The event's first and last indices are the source and target tables, looked up in the
    // selected table list and passed as master and detail.
    int sourceIndex = e.getFirstIndex();
    int targetIndex = e.getLastIndex();
    editRelationship(wizardState.getSelectedTableModels()[sourceIndex], wizardState.getSelectedTableModels()[targetIndex]);
  }

  public void setEntityWizardState(EntityWizardState entityState) {
    this.wizardState = entityState;
  }

  public DataModelPanel() {
    rightPanel = new JPanel();
    rightLayout = new GridBagLayout();
    columnLists = new DualLists();
    diagramModel = new DefaultDiagramModel();
    leftPanel = new JPanel();
    leftLayout = new GridBagLayout();
    diagramScroll = new JScrollPane();
    diagrammer = new Diagrammer();
    buttonPanel = new JPanel();
    buttonsLayout = new GridBagLayout();
    addButton = new JButton();
    editButton = new JButton();
    deleteButton = new JButton();
    splitPane = new JSplitPane();

    // Layout errors are ignored, leaving the panel partly built.
    try {
      buildLayout();
    } catch (Exception e) {
    }
  }


}
