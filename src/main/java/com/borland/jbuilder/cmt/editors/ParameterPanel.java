package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.ReadWriteRow;
import com.borland.jbuilder.cmt.CmtSubcomponent;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The parameters tab of the query descriptor editor: the query may take its parameter values
 * from any DataSet or ReadWriteRow subcomponent of the same outer component. The list offers
 * "<none>" first, then those subcomponents; choosing one marks the descriptor changed.
 */
class ParameterPanel extends JPanel implements ListSelectionListener {

  QueryDescriptorChooserPanel owner;

  /** the rows offered, parallel to the list entries; entry 0 ("<none>") is null */
  ArrayList rows = new ArrayList();

  DefaultListModel listModel = new DefaultListModel();

  JList list = new JList(listModel);

  /**
   * Set while the list is rebuilt, so the selection events this causes are not taken as the user's
   * choice.
   */
  boolean refreshing;

  ParameterPanel(QueryDescriptorChooserPanel owner) {
    this.owner = owner;
    setLayout(new BorderLayout(0, 8));
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JTextArea text = new JTextArea(EditorMessages.get(137));
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    text.setFocusable(false);
    add(text, BorderLayout.NORTH);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(this);
    add(new JScrollPane(list), BorderLayout.CENTER);
    refreshParameters();
  }

  /**
   * Rebuilds the choices from the outer component's subcomponents and selects the owner's
   * current parameter row. A current row that is no subcomponent is offered as well.
   */
  void refreshParameters() {
    refreshing = true;
    try {
      rows.clear();
      listModel.clear();
      rows.add(null);
      listModel.addElement(EditorMessages.get(128));
      if (owner.propertyState != null && owner.propertyState.getSubcomponent() != null) {
        CmtSubcomponent[] subs = owner.propertyState.getSubcomponent().getOuterComponent().getSubcomponents();
        for (int i = 0; subs != null && i < subs.length; i++) {
          Object live = subs[i].getLiveInstance();
          // the data set that owns the query cannot give its own parameters
          if (live instanceof ReadWriteRow && live != owner.liveInstance && !rows.contains(live)) {
            // Each live instance is listed once, even when several subcomponents return it.
            rows.add(live);
            listModel.addElement(owner.describeLiveInstance(live));
          }
        }
      }
      Object current = owner.parameterRow;
      // A current row that is not among the subcomponents stays selectable, so a refresh never
      // drops the current choice.
      if (current != null && !rows.contains(current)) {
        rows.add(current);
        listModel.addElement(owner.describeLiveInstance(current));
      }
      list.setSelectedIndex(rows.indexOf(current));
    }
    finally {
      refreshing = false;
    }
  }

  /** The chosen row, or null for "<none>" or no choice. */
  ReadWriteRow getParameterRow() {
    int index = list.getSelectedIndex();
    // Index -1 (no selection) and index 0 both give null.
    return (index <= 0) ? null : (ReadWriteRow) rows.get(index);
  }

  public void valueChanged(ListSelectionEvent e) {
    // Events are skipped while refreshing and while the selection is still being adjusted.
    if (!refreshing && !e.getValueIsAdjusting()) {
      owner.parameterRow = getParameterRow();
      owner.markChanged(true);
    }
  }
}
