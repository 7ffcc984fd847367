/*
 * Shows a sortable table of revisions with two read-only text areas for the long label and comment
 * text of the selected revision, arranged with two splitters. Callers fill the table through
 * update, can sort it with loadRevisionListings, and can select a row by revision string with
 * updateCurrentSelection. Any row selection, by the user or by that method, reaches valueChanged
 * through the single-selection model, which fills both text areas and passes the model row index
 * to the history viewer. Rows are found in the table model by unsorted index and converted to view
 * positions through the table sorter.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.ui.Splitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RevListingPanel extends JPanel implements ListSelectionListener {

  /**
   * Receives the unsorted model index of each newly selected row from valueChanged.
   */
  private HistoryViewerComponent historyViewer;
  private DefaultListSelectionModel selectionModel;
  private JTextArea commentArea;
  private JScrollPane commentScroll;
  private JTextArea labelArea;
  private JScrollPane labelScroll;
  private JLabel titleLabel;
  private GridBagLayout detailsLayout;
  private JLabel headerLabel;
  private GridBagLayout headerLayout;
  private JPanel headerPanel;
  private JPanel detailsPanel;
  private RevTable revTable;
  private JScrollPane tableScroll;
  private GridBagLayout tableLayout;
  private JPanel tablePanel;

  private Splitter detailsSplitter = new Splitter(false);
  private Splitter outerSplitter = new Splitter(true);

  /**
   * Replaces all rows: the model is cleared first so the new revisions are not appended after the
   * old ones.
   */
  public void update(Vector newRevisions) {
    revTable.getTableModel().clear();
    revTable.getTableModel().add(newRevisions);
  }

  /**
   * Gets the selected revision of the revision listing
   *
   * @return the selected revision of the revision listing
   */
  public RevisionInfo getSelectedRevision() {
    // getSelectedRow returns -1 when nothing is selected, giving null; otherwise the view row is
    // mapped back to the model row, because the sorted view order can differ from the model order.
    if (revTable.getSelectedRow() >= 0) {
      int selectedRow = revTable.getTableSorter().getUnsortedRowIndex(revTable.getSelectedRow());
      return revTable.getTableModel().getRevisionAt(selectedRow);
    }
    return null;
  }

  /**
   * Updates the revision listing display to selected the specified revision
   *
   * @param s the revision number to select
   */
  public void updateCurrentSelection(String s) {
    int sortedIndex;
    // The loop walks model indices, comparing each revision's string with s, and converts a match
    // to its sorted view index before selecting it and scrolling to it.
    for (int i = 0; i < revTable.getRowCount();i++) {
      if (revTable.getTableModel().getRevisionAt(i).getRevisionNumber().getRevisionString().equals(s)) {
        sortedIndex = revTable.getTableSorter().getSortedRowIndex(i);
        revTable.setRowSelectionInterval(sortedIndex,sortedIndex);
        try {
          // Scroll the selected row into view
          revTable.scrollRectToVisible(revTable.getCellRect(sortedIndex,1,true));
        } catch(Exception e) {
          e.printStackTrace();
        }
        // Only the first matching revision is selected.
        return;
      }
    }
    // With no revision string matching s, the search repeats for the revision string equal to
    // entry 45, unless s already is that string.
    if (!ResTableStrings.lookup(45).equals(s)) {
      // The recursion goes at most one level deep: in the nested call s equals that entry, so a
      // second miss ends without selecting anything.
      updateCurrentSelection(ResTableStrings.lookup(45));
    }
  }

  /**
   * Sets the revision listings
   */
  public void loadRevisionListings() {
    // With zero or one row the sort, the change notice and the header repaint are all skipped.
    if (revTable.getTableModel().getRowCount() > 1) {
      // Sorts by the column at index 3 with the flag false, then fires a data change and repaints
      // the header.
      revTable.getTableSorter().sortByColumn(3,false);
      revTable.getTableSorter().fireTableDataChanged();
      revTable.getTableHeader().repaint();
    }
  }

  /**
   * When the revision listing index changes, update the display
   *
   * @param ev the list selection event
   */
  public void valueChanged(ListSelectionEvent ev) {
    int selectedRow;
    // When the selection is cleared the row is -1, and both text areas keep the text of the
    // previously selected revision.
    if (revTable.getSelectedRow() >= 0) {
      // Going through the table sorter table requires that we translate
      // the selected row to unsorted row index
      selectedRow = revTable.getTableSorter().getUnsortedRowIndex(revTable.getSelectedRow());
      commentArea.setText(revTable.getTableModel().getLongCommentText(selectedRow));
      // Moving the caret to 0 leaves each text area showing the start of its text rather than
      // wherever setText left the caret.
      commentArea.setCaretPosition(0);
      labelArea.setText(revTable.getTableModel().getLongLabelText(selectedRow));
      labelArea.setCaretPosition(0);
      historyViewer.updateTableSelections(selectedRow);
    }
  }

  /**
   * The outer splitter holds the table panel first with a 0.7 proportion and the details splitter
   * second; the details splitter holds the label text first with a 0.35 proportion and the comment
   * text second. This must run only after the constructor has created every component field, as
   * all are dereferenced here.
   */
  void layoutComponents() throws Exception {
    tablePanel.setLayout(new BorderLayout());
    this.setLayout(new GridBagLayout());
    this.add(outerSplitter,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    headerPanel.setLayout(headerLayout);
    headerLabel.setText(ResTableStrings.lookup(69));
    commentArea.setEditable(false);
    commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    labelArea.setEditable(false);
    labelScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    detailsPanel.setLayout(detailsLayout);
    titleLabel.setText(ResTableStrings.lookup(17));
    detailsPanel.add(titleLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    detailsPanel.add(commentScroll,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    commentScroll.getViewport().add(commentArea, null);
    tablePanel.setBorder(BorderFactory.createTitledBorder(ResTableStrings.lookup(130)));
    tablePanel.add(tableScroll, BorderLayout.CENTER);

    outerSplitter.setFirstComponent(tablePanel);
    outerSplitter.setSecondComponent(detailsSplitter);

    detailsSplitter.setFirstComponent(headerPanel);
    detailsSplitter.setSecondComponent(detailsPanel);

    outerSplitter.setProportion(0.7f);
    detailsSplitter.setProportion(0.35f);

    headerPanel.add(headerLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 6, 1, 1), 0, 0));
    headerPanel.add(labelScroll,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 6, 1, 1), 0, 0));
    labelScroll.getViewport().add(labelArea, null);
    tableScroll.getViewport().add(revTable, null);
    tableScroll.getViewport().setBackground(Color.white);
    tableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Single selection makes getSelectedRow name one revision; this panel listens on the same
    // model the table uses, so every row change reaches valueChanged.
    selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    revTable.setSelectionModel(selectionModel);
    selectionModel.addListSelectionListener(this);
  }

  /**
   * Every component is created before layoutComponents runs; if layout throws, the exception is
   * printed and the panel is left partly assembled.
   */
  public RevListingPanel(HistoryViewerComponent histView) {
    tablePanel = new JPanel();
    tableLayout = new GridBagLayout();
    tableScroll = new JScrollPane();
    revTable = new RevTable(RevTable.SIZE_LARGE);
    detailsPanel = new JPanel();
    headerPanel = new JPanel();
    headerLayout = new GridBagLayout();
    headerLabel = new JLabel();
    detailsLayout = new GridBagLayout();
    titleLabel = new JLabel();
    labelScroll = new JScrollPane();
    labelArea = new JTextArea();
    commentScroll = new JScrollPane();
    commentArea = new JTextArea();
    selectionModel = new DefaultListSelectionModel();
    historyViewer = histView;
    try {
      layoutComponents();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
