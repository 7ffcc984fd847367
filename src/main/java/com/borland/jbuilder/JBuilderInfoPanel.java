/*
 * Builds a panel with product and user labels, a two-column table of the Java system properties,
 * and a memory-usage label refreshed once a second while the panel is displayed. The table model
 * takes and sorts its snapshot of the system properties at construction, and its renderer bolds
 * rows that InfoTableRow flags. The Ctrl+C and Ctrl+Insert keys and the mouse handler's popup item
 * all call copySelection, which writes the chosen rows to the system clipboard. Static accessors
 * let InfoTableMouseHandler and the anonymous listeners reach the panel's private state.
 */
package com.borland.jbuilder;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class JBuilderInfoPanel extends JPanel {
  private JTable table;
  private SystemInfoTableModel model;
  private Timer refreshTimer;
  private JButton copyButton;
  private JLabel memoryLabel = new JLabel();

  /**
   * One owner is shared by every clipboard write; its lostOwnership is empty, so another program
   * taking the clipboard has no effect here.
   */
  private static ClipboardOwner clipboardObserver = new ClipboardObserver();

  static JBuilderInfoPanel.SystemInfoTableModel getModel(JBuilderInfoPanel that) {
    return that.model;
  }

  static JTable getTable(JBuilderInfoPanel that) {
    return that.table;
  }

  static void runGarbageCollection(JBuilderInfoPanel that) {
    that.collectGarbage();
  }

  static void copySelectionAction(JBuilderInfoPanel that) {
    that.copySelection();
  }

  static void refreshMemory(JBuilderInfoPanel that) {
    that.updateMemoryLabel();
  }

  private void updateMemoryLabel() {
    Runtime runtime = Runtime.getRuntime();
    long freeMemory = runtime.freeMemory();
    long totalMemory = runtime.totalMemory();
    // The first value is used memory (total minus free), not free memory; multiplying by 10 before
    // the integer division by 1 MiB keeps one truncated decimal, e.g. 52,690,944 used bytes gives
    // 526,909,440 / 1,048,576 = 502, then 50.2.
    float freemb = ((float) ((totalMemory - freeMemory) * 10 / 0x100000)) / 10.0F;
    float totalmb = ((float) (totalMemory * 10 / 0x100000)) / 10.0F;

    memoryLabel.setText(Strings.format(Messages.getString(47), new Float(freemb), new Float(totalmb)));
  }

  /**
   * Stopping the timer here and starting it in addNotify means the one-second refresh runs only
   * while the panel is displayable.
   */
  public void removeNotify() {
    super.removeNotify();
    refreshTimer.stop();
  }

  public void addNotify() {
    super.addNotify();
    refreshTimer.start();
  }



private void copySelection() {
  int[] rows = table.getSelectedRows();
  // With no selected rows, every row of the table is copied.
  if (rows.length == 0) {
    rows = new int[table.getRowCount()];
    for (int i = 0; i < rows.length; i++)
      rows[i] = i;
  }
  // Sorting puts the copied rows in ascending table order.
  Arrays.sort(rows);
  String eolString = System.getProperty("line.separator", "\n");
  StringBuffer buf = new StringBuffer();
  // Each row becomes its name line, its value line and a blank line, so name "a" with value "b"
  // and a "\n" separator yields "a\nb\n\n".
  for (int i = 0; i < rows.length; i++) {
    int row = rows[i];
    buf.append(String.valueOf(table.getValueAt(row, 0)).concat(String.valueOf(eolString)));
    buf.append(String.valueOf(new StringBuffer(String.valueOf(table.getValueAt(row, 1))).append(eolString).append(eolString)));
  }
  Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(buf.toString()), clipboardObserver);
}

private void collectGarbage() {
  Runtime runtime = Runtime.getRuntime();
  runtime.gc();
  runtime.runFinalization();
}

public JBuilderInfoPanel() {
  super(new GridBagLayout());
  copyButton = new JButton(Messages.getString(42));
  model = new SystemInfoTableModel();
  table = new JTable(model);

  // This button forces a collection and finalization; the memory label reflects the result at the
  // next timer tick.
  copyButton.addActionListener(new ActionListener() {

    public void actionPerformed(ActionEvent ev) {
      JBuilderInfoPanel.runGarbageCollection(JBuilderInfoPanel.this);
    }
  });
  // The timer is only created here; addNotify starts it.
  refreshTimer = new Timer(1000, new ActionListener() {

    public void actionPerformed(ActionEvent ev) {
      JBuilderInfoPanel.refreshMemory(JBuilderInfoPanel.this);
    }
  });
  // Column widths are set as multiples of the digit width so they scale with the table font, 15
  // characters for names and 30 for values.
  int charWidth = table.getFontMetrics(table.getFont()).charWidth('0');
  table.getColumnModel().getColumn(0).setWidth(15 * charWidth);
  table.getColumnModel().getColumn(1).setWidth(30 * charWidth);
  table.sizeColumnsToFit(1);
  table.addMouseListener(new InfoTableMouseHandler(this));
  table.getColumnModel().getColumn(0).setCellRenderer(model.getTableCellRenderer());
  table.getColumnModel().getColumn(1).setCellRenderer(model.getTableCellRenderer());
  // Ctrl+C fires on key release while the table has focus.
  table.registerKeyboardAction(new AbstractAction() {

    public void actionPerformed(ActionEvent e) {
      JBuilderInfoPanel.copySelectionAction(JBuilderInfoPanel.this);
    }
  }, KeyStroke.getKeyStroke(67, 2, true), 0);

  // Ctrl+Insert is a second copy shortcut, also on key release.
  table.registerKeyboardAction(new AbstractAction() {

    public void actionPerformed(ActionEvent e) {
      JBuilderInfoPanel.copySelectionAction(JBuilderInfoPanel.this);
    }
  }, KeyStroke.getKeyStroke(155, 2, true), 0);

  copyButton.setMnemonic(Messages.getString(43).charAt(0));
  // Captions sit in grid column 0, anchored west, and values span columns 1 and 2; only the user
  // and company labels take extra horizontal width.
  add(new JLabel(Messages.getString(122)), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 8, 8, 16), 0, 0));

  add(new JLabel(JBuilderInfo.getDescription()), new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(8, 0, 8, 8), 0, 0));

  add(new JLabel(Messages.getString(108)), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 0, 16), 0, 0));

  add(new JLabel(JBuilderInfo.getUserName()), new GridBagConstraints(1, 1, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 8), 0, 0));

  add(new JLabel(JBuilderInfo.getCompanyName()), new GridBagConstraints(1, 2, 2, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 8), 0, 0));

  JComponent borderedTable = new JScrollPane(table);
  borderedTable.setPreferredSize(new Dimension(100, 100));
  // Weights of 1.0 in both directions with fill BOTH let the scrolled table absorb any resizing;
  // the 100x100 preferred size keeps its requested size small.
  add(borderedTable, new GridBagConstraints(0, 4, 3, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 8, 8, 8), 0, 0));

  add(new JLabel(Messages.getString(105)), new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 8, 8, 16), 0, 0));

  add(memoryLabel, new GridBagConstraints(1, 5, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 8, 8), 0, 0));

  add(copyButton, new GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(0, 0, 8, 8), 0, 0));

  // Filling the label now keeps it from staying empty until the first timer tick.
  updateMemoryLabel();
}

/**
 * Table model over a list of InfoTableRow entries built once from the system properties, so
 * properties changed later are not shown.
 */
static class SystemInfoTableModel extends AbstractTableModel {
  private ArrayList rows = new ArrayList();

  public Object getValueAt(int row, int column) {
    InfoTableRow infoRow = (InfoTableRow) rows.get(row);
    switch (column) {
      case 0:
        return InfoTableRow.getName(infoRow);
      case 1:
        return InfoTableRow.getValue(infoRow);
      default:
        return "";
    }
  }

  public String getColumnName(int column) {
    switch (column) {
      case 0:
        return Messages.getString(110);
      case 1:
        return Messages.getString(154);
      default:
        return "";
    }
  }

  public int getColumnCount() {
    return 2;
  }

  public int getRowCount() {
    return rows == null ? 0 : rows.size();
  }

  public SystemInfoTableModel() {
    Properties properties = System.getProperties();
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements()) {
      try {
        String key = (String) keys.nextElement();
        String value = properties.getProperty(key);
        rows.add(new InfoTableRow(key, value));
      } catch (ClassCastException ex) {
        // properties with non-string keys are skipped
      }
    }
    // Sorting uses InfoTableRow's natural ordering, so table row i is the i-th property in that
    // order.
    Collections.sort(rows);
  }

  public void showProperty(int row) {
    // The range check skips the dialog for -1 and for any other index outside the list.
    if (row >= 0 && row < rows.size()) {
      InfoTableRow infoRow = (InfoTableRow) rows.get(row);
      // The -1 and 1 arguments give a default-option dialog with the information icon, showing the
      // full value in an InfoValuePanel.
      JOptionPane.showOptionDialog(Browser.getActiveBrowser(),
          new InfoValuePanel(InfoTableRow.getValue(infoRow)),
          Strings.format(Messages.getString(155), InfoTableRow.getName(infoRow)), -1, 1, null, null, null);
    }
  }

  public TableCellRenderer getTableCellRenderer() {
    return new InfoTableCellRenderer();
  }

  private class InfoTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * The super call resets the font from the table on every call, so a bold font set for one row
     * does not carry over to the next row this shared renderer draws.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (InfoTableRow.isBold((InfoTableRow) rows.get(row))) {
        setFont(getFont().deriveFont(1));
      }
      return this;
    }
  }
}

protected static class ClipboardObserver
  implements ClipboardOwner {

  public void lostOwnership(Clipboard clipboard, Transferable transferable) {
  }

  protected ClipboardObserver() {
  }
}
}
