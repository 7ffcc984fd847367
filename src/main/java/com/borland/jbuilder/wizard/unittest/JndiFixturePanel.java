/*
 * Presents an editable two-column table of JNDI environment settings in a scroll pane that fills
 * the panel. The constructor fills the row data and the resource-string column headers, then
 * buildUi builds the DefaultTableModel from them, so buildUi depends on that order.
 */
package com.borland.jbuilder.wizard.unittest;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JndiFixturePanel extends JPanel {
  GridBagLayout layout;
  String[] columnNames;
  String[][] rowData;
  /**
   * Null until buildUi runs; after that it holds the table whose model carries the user's edits.
   */
  JTable table = null;

  void buildUi() throws Exception {
    setLayout(layout);
    DefaultTableModel model = new DefaultTableModel(rowData,
                                                    columnNames);
    table = new JTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 0, 0), 0, 0));
  }

  public JndiFixturePanel() {
    // Fifteen rows, one per key named like a javax.naming.Context constant, each with a value
    // cell. Only INITIAL_CONTEXT_FACTORY has a default, a file-system context factory.
    rowData = new String[][] {
        {
        "APPLET", ""}, {
        "AUTHORITATIVE", ""}, {
        "BATCHSIZE", ""}, {
        "DNS_URL", ""}, {
        "INITIAL_CONTEXT_FACTORY", "com.sun.jndi.fscontext.RefFSContextFactory"},
        {
        "LANGUAGE", ""}, {
        "OBJECT_FACTORIES", ""}, {
        "PROVIDER_URL", ""}, {
        "REFERRAL", ""}, {
        "SECURITY_AUTHENTICATION", ""}, {
        "SECURITY_CREDENTIALS", ""}, {
        "SECURITY_PRINCIPAL", ""}, {
        "SECURITY_PROTOCOL", ""}, {
        "STATE_FACTORIES", ""}, {
        "URL_PKG_PREFIXES", ""}};

    columnNames =
        new String[] {
        ResourceStrings.getString(63),
        ResourceStrings.getString(30)};
    layout = new GridBagLayout();
    try {
      buildUi();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
