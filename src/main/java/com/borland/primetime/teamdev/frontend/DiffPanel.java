/*
 * Shows two revision tables side by side above a diff view, and diffs the revision selected on the
 * left against the one selected on the right. update fills both tables from the same revision
 * vector (the right one also gets a current-revision row), then loadDiffTables sorts them and
 * picks a right-hand row. Selection changes go through onSelectionChanged to scheduleDiff, which
 * waits one second before loadRevisions runs the diff; a double-click or the space key diffs at
 * once through openSelectedDiff. lastLeftRevision and lastRightRevision hold the last pair loaded
 * so an unchanged pair is not diffed again, and diffTimer holds the one pending delayed diff.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.WaitCursor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiffPanel extends JPanel {
  /**
   * Starts as a placeholder so the comparison in scheduleDiff does not match until loadRevisions
   * records a real pair.
   */
  private String lastRightRevision = "not set";
  private String lastLeftRevision = "not set";
  /**
   * The pending delayed diff, or null; scheduleDiff stops it before replacing it and
   * cancelScheduledDiff clears it.
   */
  private Timer diffTimer;
  private HistoryViewerComponent historyComponent;
  private Splitter splitter;
  private GridBagLayout rightLayout;
  private GridBagLayout leftLayout;
  private JPanel rightPanel;
  private JPanel leftPanel;
  private GridLayout tablesLayout;
  private JPanel tablesPanel;
  private DiffView diffView;
  private DefaultListSelectionModel rightSelectionModel;
  private DefaultListSelectionModel leftSelectionModel;
  private RevTable leftTable;
  private GridBagLayout titledLayout;
  private RevTable rightTable;
  private JScrollPane rightScroll;
  private JScrollPane leftScroll;
  private JLabel rightLabel;
  private JLabel leftLabel;
  private JScrollPane unusedScroll;
  private JPanel titledPanel;
  private JPanel diffContainer = new JPanel();

  /**
   * Lets the timer's listener in scheduleDiff reach the private loadRevisions.
   */
  static void loadRevisionsFor(DiffPanel panel, RevisionInfo leftInfo, RevisionInfo rightInfo) {
    panel.loadRevisions(leftInfo, rightInfo);
  }

  /**
   * Acts only when the click count is above one and both selected view rows map to non-negative
   * model rows.
   */
  void onTableMouseClicked(MouseEvent event) {
    int leftRow = leftTable.getSelectedRow();
    int rightRow = rightTable.getSelectedRow();
    int modelLeftRow = leftTable.getTableSorter().getUnsortedRowIndex(leftRow);
    int modelRightRow = rightTable.getTableSorter().getUnsortedRowIndex(rightRow);
    if (event.getClickCount() > 1 && modelLeftRow >= 0 && modelRightRow >= 0) {
      openSelectedDiff();
    }
  }

  /**
   * Key code 32 is KeyEvent.VK_SPACE; like a double-click, the space key diffs the selected pair
   * at once instead of waiting for the timer.
   */
  void onTableKeyReleased(KeyEvent event) {
    int leftRow = leftTable.getSelectedRow();
    int modelLeftRow = leftTable.getTableSorter().getUnsortedRowIndex(leftRow);
    int rightRow = rightTable.getSelectedRow();
    int modelRightRow = rightTable.getTableSorter().getUnsortedRowIndex(rightRow);
    if (event.getKeyCode() == 32 && modelLeftRow >= 0 && modelRightRow >= 0) {
      openSelectedDiff();
    }
  }

  /**
   * Both selection models call this, but it does nothing unless the left table has a selected row,
   * so a selection made only on the right schedules no diff. The left row is mapped from view
   * order to model order before the history component is told about it.
   */
  void onSelectionChanged(ListSelectionEvent event) {
    int leftRow = leftTable.getSelectedRow();
    if (leftRow >= 0) {
      int leftUnsorted = leftTable.getTableSorter().getUnsortedRowIndex(leftRow);
      if (leftUnsorted >= 0) {
        historyComponent.updateTableSelections(leftUnsorted);
      }
      scheduleDiff();
    }
  }

  /**
   * Records the pair's revision strings before diffing, so even a diff that throws counts as the
   * last one loaded and scheduleDiff skips that pair next time. The diff needs the browser's
   * active file node; with none, nothing is shown. Any exception is printed, and the finally block
   * restores the cursor in every case.
   */
  private void loadRevisions(RevisionInfo leftInfo, RevisionInfo rightInfo) {
    WaitCursor waitCursor = new WaitCursor(historyComponent);
    waitCursor.set();
    try {
      lastLeftRevision = leftInfo.getRevisionNumber().getRevisionString();
      lastRightRevision = rightInfo.getRevisionNumber().getRevisionString();
      FileNode selectedNode = VCSUtils.getBrowserActiveNode();
      if (selectedNode != null) {
        diffView.showDiff(leftInfo, rightInfo, selectedNode.getUrl());
        int selectedRow = leftTable.getSelectedRow();
        int modelRow = leftTable.getTableSorter().getUnsortedRowIndex(selectedRow);
        if (modelRow >= 0) {
          historyComponent.updateTableSelections(modelRow);
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    } finally {
      waitCursor.restore();
    }
  }

  /**
   * Converts both view selections to model rows before reading revisions, because the tables may
   * be sorted.
   */
  private void openSelectedDiff() {
    int leftUnsortedRow = leftTable.getTableSorter().getUnsortedRowIndex(leftTable.getSelectedRow());
    int rightUnsortedRow = rightTable.getTableSorter().getUnsortedRowIndex(rightTable.getSelectedRow());
    RevisionInfo leftRevision = leftTable.getTableModel().getRevisionAt(leftUnsortedRow);
    RevisionInfo rightRevision = rightTable.getTableModel().getRevisionAt(rightUnsortedRow);
    loadRevisions(leftRevision, rightRevision);
  }

  /**
   * Selects and diffs the left row whose revision string matches. If none matches, it tries again
   * with resource string 45, unless that string was the one just tried.
   */
  public void updateCurrentSelection(String revisionString) {
    // Scans in model order; getSortedRowIndex turns a match back into the view row that must be
    // selected.
    for (int i = 0; i < leftTable.getRowCount(); ++i) {
      RevisionInfo rev = leftTable.getTableModel().getRevisionAt(i);
      if (rev.getRevisionNumber().getRevisionString().equals(revisionString)) {
        int viewIndex = leftTable.getTableSorter().getSortedRowIndex(i);
        leftTable.setRowSelectionInterval(viewIndex, viewIndex);
        // A failure to scroll is ignored so the diff still opens.
        try {
          leftTable.scrollRectToVisible(leftTable.getCellRect(viewIndex, 1, true));
        } catch (Exception exc) {
        }
        openSelectedDiff();
        return;
      }
    }
    String fallback = ResTableStrings.lookup(45);
    if (!fallback.equals(revisionString)) {
      updateCurrentSelection(fallback);
    }
  }

  public void loadDiffTables() {
    // Sorts both tables on column 2 only when the right table holds more than one row; the right
    // sorter is told its data changed and both headers repaint to show the new order.
    if (rightTable.getTableModel().getRowCount() > 1) {
      leftTable.getTableSorter().sortByColumn(2, false);
      rightTable.getTableSorter().sortByColumn(2, false);
      rightTable.getTableSorter().fireTableDataChanged();
      leftTable.getTableHeader().repaint();
      rightTable.getTableHeader().repaint();
    }
    // With any left rows, selects the right row whose revision string equals resource string 8, or
    // the first row if none does; the selection change then reaches onSelectionChanged.
    if (leftTable.getTableModel().getRowCount() > 0) {
      int currentIndex = 0;
      for (int i = 0; i < rightTable.getTableModel().getRowCount(); ++i) {
        RevisionInfo rev = rightTable.getTableModel().getRevisionAt(i);
        if (rev.getRevisionNumber().getRevisionString().equals(ResTableStrings.lookup(8))) {
          currentIndex = rightTable.getTableSorter().getSortedRowIndex(i);
          rightTable.setRowSelectionInterval(currentIndex, currentIndex);
          return;
        }
      }
      rightTable.setRowSelectionInterval(0, 0);
    }
  }

  /**
   * Debounces diffs: each call stops the pending timer, so only the last selection within one
   * second is loaded. Example: picking rows A, B and C 300 ms apart loads only C, one second after
   * it was picked.
   */
  void scheduleDiff() {
    if (diffTimer != null) {
      diffTimer.stop();
    }
    int leftUnsortedRow = leftTable.getTableSorter().getUnsortedRowIndex(leftTable.getSelectedRow());
    int rightUnsortedRow = rightTable.getTableSorter().getUnsortedRowIndex(rightTable.getSelectedRow());
    final RevisionInfo leftRevision = leftTable.getTableModel().getRevisionAt(leftUnsortedRow);
    final RevisionInfo rightRevision = rightTable.getTableModel().getRevisionAt(rightUnsortedRow);
    if (leftRevision != null && rightRevision != null) {
      // Returns when the selected pair is the one last loaded; the timer was already stopped
      // above, so nothing stays pending.
      if (leftRevision.getRevisionNumber().getRevisionString().equals(lastLeftRevision) &&
          rightRevision.getRevisionNumber().getRevisionString().equals(lastRightRevision)) {
        return;
      }
      // Delay the diff so that quickly changing selections do not each reload it.
      diffTimer = new Timer(1000, new ActionListener() {
        private final DiffPanel panel;
        private final RevisionInfo left;
        private final RevisionInfo right;
        
        public void actionPerformed(ActionEvent event) {
          DiffPanel.loadRevisionsFor(panel, left, right);
        }
        
        {
          panel = DiffPanel.this;
          left = leftRevision;
          right = rightRevision;
        }
      });
      // One-shot: the diff runs once rather than every second.
      diffTimer.setRepeats(false);
      diffTimer.start();
    } else {
      // When either side yields no revision, any pending diff is dropped.
      cancelScheduledDiff();
    }
  }

  public void setSynchScroll(boolean enabled, SynchScrollState state) {
    diffView.setSynchScroll(enabled, state);
  }

  public SynchScrollState getSynchScrollState() {
    // Builds a new state object from the diff editor on each call.
    return new SynchScrollState(diffView.getEditor());
  }

  void cancelScheduledDiff() {
    if (diffTimer != null) {
      diffTimer.stop();
    }
    diffTimer = null;
  }

  /**
   * The history component calls this before it drops the panel: a diff still waiting on the timer
   * is not loaded.
   */
  public void releaseResources() {
    cancelScheduledDiff();
  }

  /**
   * Both tables get the same revisions and only the right one gains the current-revision row;
   * loadDiffTables then sorts both and selects on the right.
   */
  public void update(Vector revisions) {
    leftTable.getTableModel().clear();
    leftTable.getTableModel().add(revisions);
    rightTable.getTableModel().clear();
    rightTable.getTableModel().add(revisions);
    rightTable.getTableModel().addCurrentRevision();
    loadDiffTables();
  }

  public void removeNotify() {
    // Empties the panel and drops the diff view when the panel leaves the component hierarchy.
    removeAll();
    diffView = null;
    super.removeNotify();
  }

  /**
   * Needs every field already built, as the constructor does. Both tables send clicks and key
   * releases to the same handlers, and both selection models notify onSelectionChanged.
   */
  void initLayout() throws Exception {
    setLayout(new GridBagLayout());
    FlowLayout flowLayout = new FlowLayout();
    flowLayout.setVgap(1);
    tablesPanel.setLayout(tablesLayout);
    leftPanel.setLayout(leftLayout);
    rightPanel.setLayout(rightLayout);
    rightTable.addMouseListener(new MouseAdapter() {
      private final DiffPanel panel;
      public void mouseClicked(MouseEvent event) {
        panel.onTableMouseClicked(event);
      }
      {
        panel = DiffPanel.this;
      }
    });
    leftSelectionModel.addListSelectionListener(new ListSelectionListener(){
      private final DiffPanel panel;
      public void valueChanged(ListSelectionEvent event) {
        panel.onSelectionChanged(event);
        
      }
      {
        panel = DiffPanel.this;
      }
    });
    rightSelectionModel.addListSelectionListener(new ListSelectionListener(){
      private final DiffPanel panel;
      public void valueChanged(ListSelectionEvent event) {
        panel.onSelectionChanged(event);
      }
      {
        panel = DiffPanel.this;
      }
    });
    leftTable.addMouseListener(new MouseAdapter(){
      private final DiffPanel panel;
      public void mouseClicked(MouseEvent event) {
        panel.onTableMouseClicked(event);
      }
      {
        panel = DiffPanel.this;
      }
    });
    leftTable.addKeyListener(new KeyAdapter() {
      private final DiffPanel panel;

      public void keyReleased(KeyEvent event) {
        panel.onTableKeyReleased(event);
      }
      {
        panel = DiffPanel.this;
      }
    });
    rightTable.addKeyListener(new KeyAdapter() {
      private final DiffPanel panel;
      public void keyReleased(KeyEvent event) {
        panel.onTableKeyReleased(event);
      }
      {
        panel = DiffPanel.this;
      }
    });

    // Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH, so the splitter fills the panel
    // inside a 5-pixel margin.
    add(splitter, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
    leftLabel.setText(ResTableStrings.lookup(50));
    leftLabel.setLabelFor(leftTable);
    // Mnemonics take the first character of their resource strings, so those strings must not be
    // empty.
    leftLabel.setDisplayedMnemonic(ResTableStrings.lookup(51).charAt(0));
    rightLabel.setLabelFor(rightTable);
    rightLabel.setDisplayedMnemonic(ResTableStrings.lookup(161).charAt(0));
    rightLabel.setText(ResTableStrings.lookup(160));
    titledPanel.setLayout(titledLayout);
    titledPanel.setBorder(BorderFactory.createTitledBorder(ResTableStrings.lookup(40)));
    // Labels sit in row 0 above their scroll panes in row 1; anchor 18 is NORTHWEST and 17 is
    // WEST.
    rightPanel.add(rightScroll, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 12, 6, 0), 0, 0));
    rightPanel.add(rightLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 12, 0, 4), 0, 0));
    leftPanel.add(leftScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 6, 6, 12), 0, 0));
    leftPanel.add(leftLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 6, 0, 12), 0, 0));
    rightScroll.getViewport().add(rightTable, null);
    leftScroll.getViewport().add(leftTable, null);
    rightScroll.getViewport().setBackground(Color.white);
    leftScroll.getViewport().setBackground(Color.white);
    // The one-row, two-column grid puts the left table panel first and the right one second.
    tablesPanel.add(leftPanel);
    tablesPanel.add(rightPanel);
    titledPanel.add(tablesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 0, 0, 6), 0, 0));
    splitter.setFirstComponent(titledPanel);
    GridBagLayout gridBagLayout = new GridBagLayout();
    diffContainer.setLayout(gridBagLayout);
    diffContainer.add(diffView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 18, 1, new Insets(0, 1, 0, 1), 0, 0));
    splitter.setSecondComponent(diffContainer);
    // The tables get 35% of the split and the diff view the rest.
    splitter.setProportion(0.35f);
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so each table holds one selected row. The
    // listeners added above are on these models, so they take effect once the tables use them.
    leftSelectionModel.setSelectionMode(0);
    rightSelectionModel.setSelectionMode(0);
    leftTable.setSelectionModel(leftSelectionModel);
    rightTable.setSelectionModel(rightSelectionModel);
  }

  /**
   * Creates every component before initLayout, which uses them all; historyComponent is set before
   * the DiffView that receives it. A layout failure is printed and the panel keeps whatever was
   * built.
   */
  public DiffPanel(HistoryViewerComponent component) {
    titledPanel = new JPanel();
    unusedScroll = new JScrollPane();
    leftLabel = new JLabel();
    rightLabel = new JLabel();
    leftScroll = new JScrollPane();
    rightScroll = new JScrollPane();
    rightTable = new RevTable(0);
    titledLayout = new GridBagLayout();
    leftTable = new RevTable(0);
    leftSelectionModel = new DefaultListSelectionModel();
    rightSelectionModel = new DefaultListSelectionModel();
    tablesPanel = new JPanel();
    tablesLayout = new GridLayout(1, 2);
    leftPanel = new JPanel();
    rightPanel = new JPanel();
    leftLayout = new GridBagLayout();
    rightLayout = new GridBagLayout();
    splitter = new Splitter(true);
    historyComponent = component;
    diffView = new DiffView(historyComponent);
    try {
      initLayout();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
  }
}
